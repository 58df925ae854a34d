/*
 * Samples or groups Record1 rows read from an InsightEdge grid through a where clause taken from
 * the faresAndRules resource bundle; main runs each mode in order when its own bundle flag is
 * true. Elapsed time is logged from start, set when the object initializes.
 */
package com.aa.rpt.faresAndRulesPostLinking

import java.lang.invoke.MethodHandles
import java.time.{Duration, LocalDateTime}

import com.aa.rpt.faresAndRules.Record1
import com.aa.rpt.faresAndRulesLinking.SparkObjects
import org.insightedge.spark.implicits.all._
import org.slf4j.LoggerFactory

object QueryGridRecord1WithPushDownPredicate {
  private val logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass())
  logger.info("Completed initializing logger")

  private val faresAndRulesProperties = java.util.ResourceBundle.getBundle("faresAndRules")

  private val start = LocalDateTime.now

  def main(argv: Array[String]): Unit = {
    if (faresAndRulesProperties.getString ("useRdd").toBoolean)
      useRdd

   if (faresAndRulesProperties.getString ("doGroupByWithRdd").toBoolean)
     doGroupByWithRdd

    logger.info("done running query: " + Duration.between(start, LocalDateTime.now).toString)
  }

  def useRdd() {
    val r1Rdd = SparkObjects.sparkSession.sparkContext.gridSql[Record1](faresAndRulesProperties.getString ("pushdownPredicateWhereClauseRecord1")
    )

    r1Rdd.take(100).foreach(r1 => logger.info(r1.toString))
  }

  def doGroupByWithRdd(): Unit = {
    val record1Rdd = SparkObjects.sparkSession.sparkContext.gridSql[Record1](faresAndRulesProperties.getString("pushdownPredicateWhereClauseRecord1"))

    logger.info("record1Rdd count:" + record1Rdd.count())

    // Appending an empty string turns the key into a String for grouping; the RDD is not cached,
    // so each count below reads the grid again.
    var group = record1Rdd.groupBy(r1 => r1.getKey + "")

    logger.info("row count of group by key:" + group.count())

    // The same var is reused for a second grouping, by header date and time, and this is the
    // grouping printed below.
    group = record1Rdd.groupBy(r1 => r1.getRulesFileHeaderDate + r1.getRulesFileHeaderTime)

    logger.info("row count of group by header date/time:" + group.count())

    logger.info("now print out groups with counts")

    // Each group's line is made on the executors and logged here, on the driver.
    group.map(tr1 => "group %s, count %d".format(tr1._1, tr1._2.size)).collect().foreach(line => {
      logger.info(line)
   })

  }
}
