package com.aa.rpt.faresAndRulesPostLinking

import com.aa.rpt.faresAndRules.{InternationalFareAndRules, Record1, Record2, Record2Footnote}
import com.aa.rpt.faresAndRulesOptimizedForGrid.InternationalFareWithRuleKeys
import org.apache.spark.api.java.JavaRDD
import org.apache.spark.rdd.RDD

import scala.reflect.ClassTag

/**
 * The linked fares in the form that suits the grid: each fare with the keys of its rule records, and each
 * Record1, Record2 and Record2Footnote once.
 */
class FareAndRulesModelOptimizedForGrid(faresAndRules: JavaRDD[InternationalFareAndRules]) {
  import FareAndRulesModelOptimizedForGrid.unique

  private val linked = faresAndRules.rdd

  /** One per linked fare; a key is null where the fare has no such record. */
  def getLinkedFaresWithRuleKeys: JavaRDD[InternationalFareWithRuleKeys] = linked.map { fr =>
    val withRuleKeys = new InternationalFareWithRuleKeys
    withRuleKeys.setSpaceFareKey(fr.getSpaceFareKey)
    withRuleKeys.setFare(fr.getFare)
    withRuleKeys.setRecord1Key(Option(fr.getRecord1).map(_.getKey).orNull)
    withRuleKeys.setRecord2Key(Option(fr.getRecord2).map(_.getKey).orNull)
    withRuleKeys
  }.toJavaRDD()

  def getUniqueRecord1s: JavaRDD[Record1] = unique(linked.map(_.getRecord1))(_.getKey)

  def getUniqueRecord2s: JavaRDD[Record2] = unique(linked.map(_.getRecord2))(_.getKey)

  def getUniqueRecord2Footnotes: JavaRDD[Record2Footnote] = unique(linked.map(_.getRecord2Footnote))(_.getKey)
}

object FareAndRulesModelOptimizedForGrid {
  private def unique[R: ClassTag](records: RDD[R])(key: R => String): JavaRDD[R] =
    records.filter(_ != null).keyBy(key).reduceByKey((first, _) => first).values.toJavaRDD()
}
