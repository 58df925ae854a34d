/*
 * Checks FareAndRulesModelOptimizedForGrid on three hand-built linked fares: f1 has all three
 * records, f2 shares f1's Record1 and Record2 but has no footnote, and f3 has none.
 */
package com.aa.rpt.faresAndRulesPostLinking

import com.aa.rpt.faresAndRules._
import com.aa.rpt.faresAndRulesLinking.SparkObjects
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

import scala.collection.JavaConverters._

class FareAndRulesModelOptimizedForGridTest {
  /**
   * The same key goes on the fare and on the wrapper, because the assertions read it back through
   * getFare.
   */
  private def linked(key: String, record1: Record1, record2: Record2, footnote: Record2Footnote) = {
    val fare = new InternationalFare
    fare.setSpaceFareKey(key)
    val fr = new InternationalFareAndRules
    fr.setSpaceFareKey(key)
    fr.setFare(fare)
    fr.setRecord1(record1)
    fr.setRecord2(record2)
    fr.setRecord2Footnote(footnote)
    fr
  }

  @Test def keysEachFareAndKeepsEachRecordOnce(): Unit = {
    val record1 = new Record1
    record1.setFareLookupString("AA-101-R100-Y")
    record1.setSequenceNumber(1000)
    val record2 = new Record2
    record2.setKey("AA-1-R100")
    val footnote = new Record2Footnote
    footnote.setKey("AA-101-F1")
    // With two partitions, f1 lands in the first and f2 and f3 in the second. The shared records
    // must then be merged by reduceByKey across partitions.
    val model = new FareAndRulesModelOptimizedForGrid(SparkObjects.sparkContext().parallelize(Seq(
      linked("f1", record1, record2, footnote), linked("f2", record1, record2, null), linked("f3", null, null, null)).asJava, 2))

    // The output is sorted so the check does not depend on element order. f3's null keys print as
    // the string "null".
    assertEquals(Seq("f1,AA-101-R100-Y1000,AA-1-R100", "f2,AA-101-R100-Y1000,AA-1-R100", "f3,null,null"),
      model.getLinkedFaresWithRuleKeys.collect().asScala.map(f => s"${f.getFare.getSpaceFareKey},${f.getRecord1Key},${f.getRecord2Key}").sorted)
    // The key is fareLookupString plus sequenceNumber: "AA-101-R100-Y" + 1000 gives
    // "AA-101-R100-Y1000". f2 repeats it and f3's null is filtered out, which leaves one.
    assertEquals(Seq("AA-101-R100-Y1000"), model.getUniqueRecord1s.collect().asScala.map(_.getKey))
    assertEquals(Seq("AA-1-R100"), model.getUniqueRecord2s.collect().asScala.map(_.getKey))
    // Only f1 carries a footnote.
    assertEquals(Seq("AA-101-F1"), model.getUniqueRecord2Footnotes.collect().asScala.map(_.getKey))
  }
}
