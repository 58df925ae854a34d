/*
 * Queries InternationalFare rows from the grid with a where clause from the faresAndRules bundle.
 * Two flags in the bundle decide whether it logs the row count and the first 100 rows, the number
 * of rows under each fare file header key, or both. Each method builds its own RDD from the same
 * clause, and main logs the time elapsed since the object was initialized.
 */
package com.aa.rpt.faresAndRulesPostLinking

import java.lang.invoke.MethodHandles
import java.time.{Duration, LocalDateTime}
import java.util.ResourceBundle

import com.aa.rpt.faresAndRules.InternationalFare
import com.aa.rpt.faresAndRulesLinking.SparkObjects
import org.apache.spark.rdd.RDD
import org.insightedge.spark.implicits.all._
import org.slf4j.LoggerFactory

object QueryGridInternationalFareWithPushDownPredicate {
  private val logger = LoggerFactory.getLogger(MethodHandles.lookup.lookupClass)
  logger.info("Completed initializing logger")

  private val faresAndRulesProperties: ResourceBundle = java.util.ResourceBundle.getBundle("faresAndRules")
  private val start = LocalDateTime.now

  def main(argv: Array[String]): Unit = {
    if (faresAndRulesProperties.getString("useRdd").toBoolean) useRdd()
    // The flags are independent, so when both are true the grid is queried twice, once per method.
    if (faresAndRulesProperties.getString("doGroupByWithRdd").toBoolean) doGroupByWithRdd()

    logger info "done running query: " + Duration.between(start, LocalDateTime.now).toString
  }

  def useRdd(): Unit = {
    val fareRdd = SparkObjects.sparkSession.sparkContext.gridSql[InternationalFare](faresAndRulesProperties.getString("pushdownPredicateWhereClauseInternationalFare"))

    logger info "fareRdd count:" + fareRdd.count()
    logger info "first 100 fares returned"
    fareRdd.take(100).foreach {
      fare =>
        logger info fare.toString
    }
  }

  def doGroupByWithRdd(): Unit = {
    val fareRdd = SparkObjects.sparkSession.sparkContext.gridSql[InternationalFare](faresAndRulesProperties.getString("pushdownPredicateWhereClauseInternationalFare"))

    // group by fare file header date and time concatenated into one key
    val group: RDD[(String, Iterable[InternationalFare])] = fareRdd.groupBy { f => String.valueOf(f.getFareFileHeaderDate + f.getFareFileHeaderTime) }
    // This counts distinct keys, not fares. For example, two fares that share a key and one fare
    // with another key give 2.
    logger info "row count of group by key:" + group.count()
    logger info "now print out groups with counts"
    // Each group's line is made on the executors and logged here, on the driver. Group order
    // is not defined.
    group.map { g =>
      "group %s, count %d".format(g._1, g._2.size)
    }.collect().foreach(line => logger info line)
  }


}
