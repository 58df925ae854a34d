/*
 * Runs the programs that query the grid through the space API, after the sample has been loaded
 * once for the class. Each test checks the printed output. assertMatches holds the expectations
 * shared by the two programs that print found and missing matches between the carriers' fares.
 */
package com.aa.rpt.faresAndRulesPostLinking

import com.aa.rpt.faresAndRulesPostLinking.Jobs._
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.{BeforeAll, Test}

/** Jobs 29-36: the space API on the grid, loaded from the sample. */
class SpaceApiJobsTest {
  /**
   * Nine fares from DFW are read in the space, and their nine results come back to be printed
   * here.
   */
  @Test def runsTheReadTaskInTheSpaceAndReducesHere(): Unit = {
    val output = run(PricingClientApplication.main)
    has(output, "*** fareList size: 9", "size of result:9",
      "orig city:DFW,dest city:PAR,origcity fare amount:98000,rec1 loc1 geo spec:US, rec1 loc1 type:N")
    assertEquals(9, count(output, "orig city:DFW,"), output)
  }

  @Test def countsTheLinkedFares(): Unit =
    // The trailing newline keeps "count:9" from matching a longer count such as 90.
    has(run(QueryInternationalFareAndRulesUsingSpaceApi.main), "count:9\n")

  @Test def countsTheFares(): Unit =
    has(run(QueryInternationalFareUsingSpaceApi.main), "count:9\n")

  @Test def printsTheFaresWithRuleKeys(): Unit = {
    val output = run(QueryInternationalFareWithRuleKeysUsingSpaceApi.main)
    // Sorted, so print order does not matter. The pairs at 125000 (LON) and 98000 (PAR) belong to
    // different carriers.
    assertEquals(Seq("DFW,FRA,87000", "DFW,LON,125000", "DFW,LON,125000", "DFW,LON,450000", "DFW,LON,460000",
      "DFW,LON,900000", "DFW,MAN,110000", "DFW,PAR,98000", "DFW,PAR,98000"),
      output.linesIterator.filter(_.startsWith("DFW,")).toSeq.sorted, output)
  }

  /**
   * Both programs must print 3 matches and 6 misses. The amount shown as 125000 in the grid tables
   * appears here as 1250.0.
   */
  private def assertMatches(output: String): Unit = {
    assertEquals(3, count(output, "found match: \ttariff#"), output)
    has(output, "\t\t101\tDFW\tLON\t1250.0\t\tAA\tY\t\tF1\t2\t\t1\n", "\t\t101\tDFW\tLON\t1250.0\t\tDL\tY\t\t\t2\t\t1\n",
      "\t\t101\tJFK\tLON\t700.0\t\tDL\tY\t\t\t2\t\t4\n", "no match found for 101DFWLON4500.0\n", "no match found for 101MIALON3000.0\n")
    assertEquals(6, count(output, "no match found for "), output)
  }

  @Test def matchesAaAndDeltaLinkedFares(): Unit = {
    val output = run(QueryInternationalFareAndRulesUsingSpaceApiAAandDeltaToShowExistsNotExists.main)
    assertMatches(output)
    has(output, "result set size:12")
  }

  @Test def matchesAaAndDeltaFaresWithRuleKeys(): Unit =
    assertMatches(run(QueryInternationalFareWithRuleKeysUsingSpaceApiJoinAAandDeltaToShowExistsNotExists.main))

  @Test def joinsAaFaresFromDfwToTheirRecord1s(): Unit = {
    val output = run(QueryInternationaOptimizedFRObjectsToJoinUsingSpaceApi.main)
    // Six fares have only five distinct Record1 keys, because the DFW-LON and DFW-MAN Y fares
    // share AA-101-R100-Y1000. That gives five "found match" blocks holding six fare lines.
    has(output, "count:6\n", "minRec1Key:AA-101-R100-F1000", "maxRec1Key:AA-101-R120-Y1000", "count of distinct rec1 keys:5",
      "count of record1s that query returns:5", "found match\n\t fare:[101, DFW, LON, 1250.0, AA, Y, F1, 2, 1, AA-101-R100-Y1000, AA-1-R100]\n" +
        "\t fare:[101, DFW, MAN, 1100.0, AA, Y, F1, 2, 1, AA-101-R100-Y1000, AA-1-R100]\n\t\trecord1:Record1(key=AA-101-R100-Y1000,",
      "found match\n\t fare:[101, DFW, LON, 9000.0, AA, F, F2, 2, 1, AA-101-R100-F1000, AA-1-R100]\n\t\trecord1:Record1(key=AA-101-R100-F1000,",
      "found match\n\t fare:[101, DFW, LON, 4500.0, AA, J, F1, 2, 1, AA-101-R100-J1000, AA-1-R100]\n\t\trecord1:Record1(key=AA-101-R100-J1000,",
      "found match\n\t fare:[101, DFW, PAR, 980.0, AA, Y, , 1, 2, AA-101-R110-Y2000, AA-1-R110]\n\t\trecord1:Record1(key=AA-101-R110-Y2000,",
      "found match\n\t fare:[101, DFW, FRA, 870.0, AA, Y, , 2, 3, AA-101-R120-Y1000, null]\n\t\trecord1:Record1(key=AA-101-R120-Y1000,")
    assertEquals(5, count(output, "found match"), output)
    assertEquals(6, count(output, "\t fare:"), output)
  }

  @Test def printsAaRecord2sAndFootnotesWithTheirRecord3s(): Unit = {
    val output = run(QueryRecord2UsingSpaceApi.main)
    // "count:2" appears twice, once for the Record2s and once for the footnotes. No line may
    // mention the DL rule.
    assertEquals(2, count(output, "count:2\n"), output)
    has(output, "rec2:Record2(key=AA-1-R100, carrierCode=AA, ruleTariffNumber=1, record3List=[Record3(014), Record3(003)])\n" +
      "\trec3:Record3(014)\n\trec3:Record3(003)\n", "rec2:Record2Footnote(key=AA-101-F2,", "\trec3:Record3(015)\n")
    assertEquals(0, count(output, "DL-1-D200"), output)
  }
}

/**
 * Loads the sample once before this class, as in GridSparkJobsTest.
 */
object SpaceApiJobsTest {
  @BeforeAll def load(): Unit = loadGrid()
}
