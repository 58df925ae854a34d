/*
 * Checks the programs that change the grid. Because each one writes back, the sample is reloaded
 * before every test, which restores all objects to their original amounts.
 */
package com.aa.rpt.faresAndRulesPostLinking

import com.aa.rpt.faresAndRules.InternationalFareAndRules
import com.aa.rpt.faresAndRulesPostLinking.Jobs._
import com.j_spaces.core.client.SQLQuery
import org.apache.spark.SparkException
import org.junit.jupiter.api.Assertions.{assertEquals, assertThrows}
import org.junit.jupiter.api.{BeforeEach, Test}
import org.openspaces.core.space.SpaceServer

/** Jobs 21-23: they change the grid, so each starts from the sample again. */
class WriteBackJobsTest {
  @BeforeEach def load(): Unit = loadGrid()

  /**
   * Captures every number that follows "amount:" and sorts them, so print order does not matter.
   */
  private def amounts(logged: String): Seq[String] = "amount:(\\d+)".r.findAllMatchIn(logged).map(_.group(1)).toSeq.sorted

  @Test def addsToTheAmountsFromDfwToLondon(): Unit = {
    val output = run(ReadGridInternationalFareAndRuleRddUpdateBackToGrid.main, "5")
    // Amounts printed before this marker are the originals. After it, each should be 5 higher, so
    // 125000 becomes 125005.
    val after = output.indexOf("for DFW to LON after update")
    assertEquals(Seq("125000", "125000", "450000", "460000", "900000"), amounts(output.substring(0, after)), output)
    assertEquals(Seq("125005", "125005", "450005", "460005", "900005"), amounts(output.substring(after)), output)
  }

  @Test def failsAndChangesNothingWhenTheAmountIsNotANumber(): Unit = {
    val failure = assertThrows(classOf[SparkException], () => ReadGridInternationalFareAndRuleRddUpdateBackToGrid.main(Array("five")))
    // Follows getCause down to the innermost exception, which must be the NumberFormatException
    // raised by "five".
    assertEquals(classOf[NumberFormatException], Iterator.iterate[Throwable](failure)(_.getCause).takeWhile(_ != null).toSeq.last.getClass)
    val query = new SQLQuery(classOf[InternationalFareAndRules], "fare.originCity = 'DFW' and fare.destinationCity = 'LON'")
    // Reads the grid directly to show that the failed run left all five amounts unchanged.
    assertEquals(Seq(125000, 125000, 450000, 460000, 900000),
      SpaceServer.connect(spaceUrl).readMultiple(query).map(_.getFare.getOriginCityFareAmount).toSeq.sorted)
  }

  @Test def setsCarrierAndActionOfEveryFareThroughRdds(): Unit =
    // The argument 3 shows up in both new values, and all 12 fares end up in that single group.
    has(run(ReadGridInternationalFareRddWritebackToGridAsRdd.main, "3"), "key:I3,Test3, count:12\n")

  @Test def setsCarrierAndActionOfEveryFareThroughDatasets(): Unit = {
    val output = run(ReadGridInternationalFareDatasetsWriteBackToGridDataset.main, "7")
    // The argument 7 gives one group of 12 fares, and the write is reported as 12 objects.
    assertEquals(Seq(Seq("actionCode", "carrierCode", "count(1)"), Seq("I7", "Test7", "12")), table(output))
    has(output, "wrote 12 InternationalFare\n")
  }
}
