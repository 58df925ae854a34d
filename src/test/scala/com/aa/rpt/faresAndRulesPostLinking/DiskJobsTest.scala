/*
 * Runs the post-linking programs that read the serialized sample from disk instead of the grid.
 * Jobs.run captures what each main prints, and the tests check counts, substrings and the tables
 * that show prints. One test swaps the sample's linked-objects folder for a one-object file and
 * puts it back in finally, so later runs see the sample again.
 */
package com.aa.rpt.faresAndRulesPostLinking

import java.io.File

import com.aa.rpt.faresAndRules.{InternationalFareAndRules, Record2, Record2Footnote}
import com.aa.rpt.faresAndRulesLinking.SparkObjects
import com.aa.rpt.faresAndRulesPostLinking.Jobs._
import org.apache.commons.io.FileUtils
import org.junit.jupiter.api.Assertions.{assertEquals, assertTrue}
import org.junit.jupiter.api.Test

import scala.collection.JavaConverters._

/** Jobs 1-7: Spark from the sample on disk. */
class DiskJobsTest {
  @Test def countsTheFares(): Unit =
    // The expected text runs the label straight into the count, 12, with no space between them.
    has(run(QueryFileSystemSerializedInternationalFare.main), "count of fares12")

  @Test def logsTheLinkedFaresWithRecord3sAndAFootnote(): Unit = {
    val output = run(QueryFileSystemInternationalFareAndRules.main)
    has(output, "count of InternationalFareAndRules RDD:12",
      "fare:InternationalFare(spaceFareKey=DFW-LON-AA-101-R100-F-1", "recor2footnote:Record2Footnote(key=AA-101-F2")
    // Exactly four footnote lines are expected, and no line for an empty Record2.
    assertEquals(4, count(output, "recor2footnote:Record2Footnote("), output)
    assertEquals(0, count(output, "record2 empty"), output)
  }

  /**
   * The replacement object has no fare and no record3List on either rule record, yet the program
   * must still count it and reach its last message.
   */
  @Test def passesOverALinkedFareWhoseRecord2HasNoRecord3List(): Unit = {
    val linked = new File("outputDirlinkedObjects")
    val sample = new File("outputDirlinkedObjectsOfTheSample")
    // A failed rename stops the test before anything is written over the sample.
    assertTrue(linked.renameTo(sample))
    try {
      val fr = new InternationalFareAndRules
      fr.setRecord2(new Record2)
      fr.setRecord2Footnote(new Record2Footnote)
      // saveAsObjectFile refuses an existing path, and the rename above has just freed this one.
      SparkObjects.sparkContext().parallelize(Seq(fr).asJava).saveAsObjectFile(linked.getPath)
      has(run(QueryFileSystemInternationalFareAndRules.main), "count of InternationalFareAndRules RDD:1", "done querying")
    } finally {
      // The one-object folder must be deleted first, or the sample cannot be renamed back into its
      // place.
      FileUtils.deleteDirectory(linked)
      sample.renameTo(linked)
    }
  }

  @Test def queriesTheLinkedFaresAsADataset(): Unit =
    // assertTable compares rows in order. The nine fares from DFW show -1 in record3s where
    // record2Key is NULL, and otherwise the number of Record3s.
    assertTable(run(QueryFileSystemInternationalFareAndRulesRDDThenConvertToDataset.main),
      Seq("carrierCode", "originCity", "destinationCity", "fareClassCode", "location1GeoSpec", "record2Key", "record3s"),
      Seq("AA", "DFW", "FRA", "Y", "US", "NULL", "-1"),
      Seq("AA", "DFW", "LON", "F", "US", "AA-1-R100", "2"),
      Seq("AA", "DFW", "LON", "J", "US", "AA-1-R100", "2"),
      Seq("AA", "DFW", "LON", "Y", "US", "AA-1-R100", "2"),
      Seq("DL", "DFW", "LON", "J", "US", "NULL", "-1"),
      Seq("DL", "DFW", "LON", "Y", "US", "DL-1-D200", "1"),
      Seq("AA", "DFW", "MAN", "Y", "US", "AA-1-R100", "2"),
      Seq("AA", "DFW", "PAR", "Y", "US", "AA-1-R110", "1"),
      Seq("DL", "DFW", "PAR", "Y", "US", "NULL", "-1"))

  @Test def queriesTheFaresAsADataset(): Unit =
    // These are the five fares from DFW to LON.
    assertTable(run(QueryFileSystemInternationalFareAndRulesOptimizedForGridAsRDDThenConvertToDataset.main),
      Seq("spaceFareKey"), Seq("DFW-LON-AA-101-R100-F-1"), Seq("DFW-LON-AA-101-R100-J-1"), Seq("DFW-LON-AA-101-R100-Y-1"),
      Seq("DFW-LON-DL-101-D200-J-1"), Seq("DFW-LON-DL-101-D200-Y-1"))

  @Test def writesTheLinkedFaresAsText(): Unit = {
    // writtenLines clears outputzz first, so part files from an earlier run add no lines. That
    // leaves 12 lines, one toString per linked fare.
    val lines = writtenLines("outputzz", ReadFileSystemSerializedInternationalFareAndRulesThenWriteToDisk.main)
    assertEquals(12, lines.size, lines.mkString("\n"))
    assertTrue(lines.forall(_.startsWith("InternationalFareAndRules(spaceFareKey=")), lines.mkString("\n"))
  }

  @Test def writesTheLinkedFaresGroupedByFareAsText(): Unit = {
    val lines = writtenLines("outputzz", ReadFileSystemSerializedInternationalFareAndRulesAndDoGroupByThenWriteToDisk.main)
    assertEquals(12, lines.size, lines.mkString("\n"))
    // Each line is a (key,[fares]) pair. This one must be the group of fare
    // DFW-MAN-AA-101-R100-Y-2.
    assertTrue(lines.exists(_.startsWith("(AADFWMANY101R1002,[InternationalFareAndRules(spaceFareKey=DFW-MAN-AA-101-R100-Y-2,")),
      lines.mkString("\n"))
  }

  @Test def createsTheSharedSession(): Unit =
    // Only the text up to ":PT" is matched, so whatever the program prints after it can vary.
    has(run(QueryAdvancePurchase7DaysUsingRDD.main), "done class com.aa.rpt.faresAndRulesPostLinking.QueryAdvancePurchase7DaysUsingRDD:PT")
}
