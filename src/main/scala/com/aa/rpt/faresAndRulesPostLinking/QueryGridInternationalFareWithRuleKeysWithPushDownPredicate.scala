/*
 * Runs queries against InternationalFareWithRuleKeys data held in an InsightEdge grid, each
 * narrowed by one where clause read from the faresAndRules resource bundle. main runs up to three
 * independent modes in a fixed order, each switched on by its own bundle flag: a Dataset queried
 * through Spark SQL, a sample of the RDD, and a grouping of fares. Elapsed times are measured from
 * start, set once when the object initializes.
 */
package com.aa.rpt.faresAndRulesPostLinking

import java.lang.invoke.MethodHandles
import java.time.{Duration, LocalDateTime}

import com.aa.rpt.faresAndRulesLinking.SparkObjects
import com.aa.rpt.faresAndRulesOptimizedForGrid.InternationalFareWithRuleKeys
import org.apache.spark.sql.Encoders
import org.insightedge.spark.implicits.all._
import org.slf4j.LoggerFactory

object QueryGridInternationalFareWithRuleKeysWithPushDownPredicate {
  private val logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass())
  logger.info("Completed initializing logger")

  /**
   * getString throws if a key is absent, and toBoolean accepts only true or false, so each flag
   * key read in main must be present and hold one of those values.
   */
  private val faresAndRulesProperties = java.util.ResourceBundle.getBundle("faresAndRules")

  private val start = LocalDateTime.now

  def main(argv: Array[String]): Unit = {
    if (faresAndRulesProperties.getString ("useDataset").toBoolean)
      useDataset

    if (faresAndRulesProperties.getString ("useRdd").toBoolean)
      useRdd

    if (faresAndRulesProperties.getString ("doGroupByWithRdd").toBoolean)
      doGroupByWithRdd

    logger.info("done running query: " + Duration.between(start, LocalDateTime.now).toString)
  }

  def useRdd() {
    val frRdd = SparkObjects.sparkSession.sparkContext.gridSql[InternationalFareWithRuleKeys](faresAndRulesProperties.getString ("pushdownPredicateWhereClauseInternationalFareWithRuleKeys")
    )

    logger.info("done pulling back Rdd: " + Duration.between(start, LocalDateTime.now).toString)

    // take(100) brings at most 100 rows to the driver, so only those are logged.
    frRdd.take(100).foreach(fr => logger.info(fr.toString))
  }

  def useDataset(): Unit = {
    val internationalFareWithRuleKeysDataSet = SparkObjects.sparkSession.read
      .grid[InternationalFareWithRuleKeys]
      .as(Encoders.bean(classOf[InternationalFareWithRuleKeys]))
      .where(faresAndRulesProperties.getString ("pushdownPredicateWhereClauseInternationalFareWithRuleKeys"))

    // Registers the filtered Dataset as the view fares, so the configured SQL query can select
    // from it.
    internationalFareWithRuleKeysDataSet.createOrReplaceTempView("fares")

    // Datasets are lazy, so this time covers only setting up the read; rows are fetched when show
    // runs the query.
    logger.info("done pulling back Dataset: " + Duration.between(start, LocalDateTime.now).toString)

    SparkObjects.sparkSession.sql(faresAndRulesProperties.getString("internationFaresWithRuleKeysDataSetQuery1")).show

  }

  def doGroupByWithRdd(): Unit = {
    val frRdd = SparkObjects.sparkSession.sparkContext.gridSql[InternationalFareWithRuleKeys](faresAndRulesProperties.getString("pushdownPredicateWhereClauseInternationalFareWithRuleKeys"))

    println("frRdd count:" + frRdd.count())

    // group fares sharing tariff, origin, destination and origin city amount
    val group = frRdd.groupBy(f => f.getFare.getTariffNumber + f.getFare.getOriginCity + f.getFare.getDestinationCity + f.getFare.getOriginCityFareAmount)

    println("group count:" + group.count())

    // The groups are collected first, so these lines appear in the driver's log.
    group.collect().foreach(tfr => {
      // A key with a single fare is logged by its key alone.
      if (tfr._2.size > 1) {
        logger.info("found match:")
        tfr._2.foreach(f => logger.info(f.getFare.toString))
      }else {
        logger.info("no match found:"+tfr._1)
      }
    })

  }
}
