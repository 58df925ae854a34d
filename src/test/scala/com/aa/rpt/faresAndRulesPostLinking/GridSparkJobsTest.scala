/*
 * Runs the programs that read and write the grid, after the companion's @BeforeAll has loaded the
 * sample once for the whole class. Output captured by Jobs.run is checked with has, count and
 * table. faresSelected and dfwLonKeys hold the header and rows of tables that two programs each
 * print. One test reloads the sample, and another removes the object it adds in finally, so the
 * other tests keep seeing the sample's twelve linked fares.
 */
package com.aa.rpt.faresAndRulesPostLinking

import com.aa.faresAndRulesPreLinking.QueryGridPojos
import com.aa.rpt.faresAndRules.{InternationalFare, InternationalFareAndRules, Record1, Record2}
import com.aa.rpt.faresAndRulesPostLinking.Jobs._
import com.j_spaces.core.client.SQLQuery
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.{BeforeAll, Test}
import org.openspaces.core.space.SpaceServer

/** Jobs 8-20 and 24-28: Spark on the grid, loaded from the sample. */
class GridSparkJobsTest {
  /**
   * The header, then the nine fares from DFW in the order the programs print them, with the raw
   * Int originCityFareAmount.
   */
  private val faresSelected = Seq(Seq("carrierCode", "originCity", "destinationCity", "fareClassCode", "originCityFareAmount"),
    Seq("AA", "DFW", "FRA", "Y", "87000"), Seq("AA", "DFW", "LON", "F", "900000"), Seq("AA", "DFW", "LON", "J", "450000"),
    Seq("AA", "DFW", "LON", "Y", "125000"), Seq("DL", "DFW", "LON", "J", "460000"), Seq("DL", "DFW", "LON", "Y", "125000"),
    Seq("AA", "DFW", "MAN", "Y", "110000"), Seq("AA", "DFW", "PAR", "Y", "98000"), Seq("DL", "DFW", "PAR", "Y", "98000"))
  /**
   * The header and the keys of the five fares from DFW to LON.
   */
  private val dfwLonKeys = Seq(Seq("spaceFareKey"), Seq("DFW-LON-AA-101-R100-F-1"), Seq("DFW-LON-AA-101-R100-J-1"),
    Seq("DFW-LON-AA-101-R100-Y-1"), Seq("DFW-LON-DL-101-D200-J-1"), Seq("DFW-LON-DL-101-D200-Y-1"))

  @Test def writesTheFaresToTheGrid(): Unit =
    // The trailing newline stops the class name from also matching "InternationalFareAndRules".
    has(run(ReadFileSystemSerializedInternationalFareAndThenWriteToGrid.main), "wrote 12 com.aa.rpt.faresAndRules.InternationalFare\n")

  @Test def writesTheLinkedFaresInEveryFormToTheGrid(): Unit = {
    val output = loadGrid()
    // Adds up the counts for each class name. For example, "wrote 10 X" and "wrote 12 X" give X ->
    // 22.
    val written = "wrote (\\d+) (\\S+)".r.findAllMatchIn(output).toSeq.groupBy(_.group(2)).map { case (name, writes) => name -> writes.map(_.group(1).toInt).sum }
    // Six classes are expected, each with its total.
    assertEquals(Map("com.aa.rpt.faresAndRulesOptimizedForGrid.InternationalFareWithRuleKeys" -> 12, "com.aa.rpt.faresAndRules.Record1" -> 22,
      "com.aa.rpt.faresAndRules.Record2" -> 6, "com.aa.rpt.faresAndRules.Record2Footnote" -> 2,
      "com.aa.rpt.faresAndRules.InternationalFareAndRules" -> 12, "com.aa.rpt.faresAndRules.InternationalFare" -> 12), written, output)
  }

  @Test def logsTheFaresFromDfw(): Unit = {
    val output = run(QueryGridInternationalFare.main)
    // Nine fares are printed, and each one is from DFW.
    assertEquals(9, count(output, "fare:InternationalFare("), output)
    assertEquals(9, count(output, "originCity=DFW"), output)
  }

  @Test def countsTheLinkedFaresAndLogsThoseFromDfw(): Unit = {
    val output = run(QueryGridInternationalFareAndRules.main)
    has(output, "count of InternationalFareAndRules RDD:12", "record3:[Record3(014), Record3(003)]")
    assertEquals(9, count(output, "fare:InternationalFare("), output)
    // Three of the nine printed linked fares have no Record2, the same as the three NULL
    // record2Key rows in DiskJobsTest.
    assertEquals(3, count(output, "record2:record2 empty"), output)
  }

  @Test def countsTheLinkedFaresByFareFileHeader(): Unit =
    // 7 + 5 adds up to the 12 linked fares. The newlines keep each count from matching the start
    // of a longer number.
    has(run(QueryGridInternationalFareAndRulesDoCountBySubDateTime.main), "2612010600,7\n", "2612020615,5\n")

  @Test def queriesTheFaresAsAView(): Unit =
    assertTable(run(QueryGridInternationalFareAsRDDThenConvertToDataset.main), faresSelected.head, faresSelected.tail: _*)

  @Test def queriesTheFaresAsABeanDataset(): Unit =
    assertTable(run(QueryAdvancePurchase7DaysUsingRDDThenConvertToDataset.main), faresSelected.head, faresSelected.tail: _*)

  @Test def queriesTheLinkedFaresAsAView(): Unit =
    assertTable(run(QueryGridInternationalFareAndRulesAsRDDThenConvertToDataset.main), dfwLonKeys.head, dfwLonKeys.tail: _*)

  @Test def queriesTheFaresWithRuleKeysAsAView(): Unit =
    assertTable(run(QueryGridInternationalFareAndRulesOptimizedForGridAsRDDThenConvertToDataset.main), dfwLonKeys.head, dfwLonKeys.tail: _*)

  @Test def joinsTheFaresToTheirRecord1s(): Unit = {
    val rows = table(run(QueryGridRDDsPojosThenConvertToDatasetThenJoin.main))
    // The header plus 12 joined rows. Index 8 and index 12 count the header as row 0.
    assertEquals(13, rows.size, rows.mkString("\n"))
    assertEquals(Seq("AA", "DFW", "PAR", "Y", "AA-101-R110-Y", "2000", "US"), rows(8))
    assertEquals(Seq("AA", "MIA", "LON", "C", "AA-101-R140-C", "1000", "GB"), rows(12))
  }

  @Test def logsTheLinkedFaresOfABeanDataset(): Unit = {
    val output = run(QueryInternationalFareAndRulesDataSet.main)
    // All 12 fares print a Record1, but only 6 print a Record2.
    assertEquals(12, count(output, "rec1:Record1(key="), output)
    assertEquals(6, count(output, "rec2:Record2(key="), output)
    has(output, "rec1:Record1(key=AA-101-R110-Y2000", "rec3:[Record3(006)]")
  }

  /**
   * Adds a linked fare whose Record2 has a null record3List and expects "rec3:null" instead of a
   * failure.
   */
  @Test def logsALinkedFareWhoseRecord2HasNoRecord3List(): Unit = {
    val fr = new InternationalFareAndRules
    fr.setSpaceFareKey("ORD-LON-AA-101-R150-Y-1")
    fr.setFare(new InternationalFare)
    fr.setRecord1(new Record1)
    fr.setRecord2(new Record2)
    val space = SpaceServer.connect(spaceUrl)
    space.writeMultiple(Array[AnyRef](fr))
    try has(run(QueryInternationalFareAndRulesDataSet.main), "rec3:null\n")
    finally space.clear(new SQLQuery(classOf[InternationalFareAndRules], "spaceFareKey = 'ORD-LON-AA-101-R150-Y-1'"))
  }

  @Test def writesTheGridsLinkedFaresAsText(): Unit = {
    val lines = writtenLines("outputzzz", ReadGridInternationalFareAndRuleThenWriteToDisk.main)
    assertEquals(12, lines.size, lines.mkString("\n"))
    // Four of the 12 lines have no footnote and a fare header date of 261202.
    assertEquals(4, lines.count(_.contains("record2Footnote=null, fareFileHeaderDate=261202")), lines.mkString("\n"))
  }

  @Test def writesTheGridsLinkedFaresGroupedByFareAsText(): Unit = {
    val lines = writtenLines("outputzzz", ReadGridInternationalFareAndRuleAndDoGroupByThenWriteToDisk.main)
    assertEquals(12, lines.size, lines.mkString("\n"))
    // Exactly one group holds the JFK-LON fare of carrier DL.
    assertEquals(1, lines.count(_.startsWith("(DLJFKLONY101D2201,[InternationalFareAndRules(spaceFareKey=JFK-LON-DL-101-D220-Y-1,")))
  }

  @Test def pushesTheFareClauseDownAndGroupsByFareFileHeader(): Unit =
    // The clause keeps 9 fares, which split 5 + 4 into two header groups.
    has(run(QueryGridInternationalFareWithPushDownPredicate.main), "fareRdd count:9", "row count of group by key:2",
      "group 2612010600, count 5", "group 2612020615, count 4")

  @Test def pushesTheLinkedFareClauseDown(): Unit = {
    val output = run(QueryGridInternationalFareAndRulesWithPushDownPredicate.main)
    has(output, "count of rows:  5")
    // The leading newline counts only lines that begin with a DFW-LON fare: five, as in
    // dfwLonKeys.
    assertEquals(5, count(output, "\nInternationalFareAndRules(spaceFareKey=DFW-LON-"), output)
  }

  @Test def pushesTheFareWithRuleKeysClauseDownAndMatchesFares(): Unit = {
    val output = run(QueryGridInternationalFareWithRuleKeysWithPushDownPredicate.main)
    // Row 8 of the printed table, with the header as row 0, carries the AA-101-R110-Y2000 Record1
    // key.
    assertEquals(Seq("AA", "PAR", "Y", "AA-101-R110-Y2000", "AA-1-R110"), table(output)(8))
    assertEquals(9, count(output, "WithPushDownPredicate$: InternationalFareWithRuleKeys("), output)
    // The 9 fares form 7 groups, and exactly 2 of them find a match.
    has(output, "frRdd count:9", "group count:7", "no match found:101DFWFRA87000")
    assertEquals(2, count(output, "found match:"), output)
  }

  @Test def pushesTheRecord1ClauseDownAndGroupsByRulesFileHeader(): Unit = {
    val output = run(QueryGridRecord1WithPushDownPredicate.main)
    assertEquals(7, count(output, "WithPushDownPredicate$: Record1(key=AA-"), output)
    // Seven Record1s, each in its own key group, split 4 + 3 into two header groups.
    has(output, "record1Rdd count:7", "row count of group by key:7", "row count of group by header date/time:2",
      "group 2611302300, count 4", "group 2612012300, count 3")
  }

  @Test def queriesTheFaresFromDfwAsADatasetAndAnRdd(): Unit = {
    val output = run(QueryGridPojos.main)
    // The counts per destination, 1+3+1+1+2+1, add up to the 9 of "done count".
    assertEquals(Seq(Seq("carrierCode", "destinationCity", "fares"), Seq("AA", "FRA", "1"), Seq("AA", "LON", "3"),
      Seq("AA", "MAN", "1"), Seq("AA", "PAR", "1"), Seq("DL", "LON", "2"), Seq("DL", "PAR", "1")), table(output))
    has(output, "done count: 9,")
  }
}

object GridSparkJobsTest {
  @BeforeAll def load(): Unit = loadGrid()
}
