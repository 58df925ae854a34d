/*
 * Runs a timed query on InternationalFare data in the grid, through a Spark Dataset, an RDD or
 * both, as switched by flags in the faresAndRules bundle. The bundle also supplies the where
 * clause and the SQL query, and each step logs the time elapsed since the object was initialized.
 */
package com.aa.faresAndRulesPreLinking

import java.lang.invoke.MethodHandles
import java.time.{Duration, LocalDateTime}
import java.util.ResourceBundle

import com.aa.rpt.faresAndRules.InternationalFare
import com.aa.rpt.faresAndRulesLinking.SparkObjects
import org.apache.spark.sql.Encoders
import org.insightedge.spark.implicits.all._
import org.slf4j.LoggerFactory

object QueryGridPojos {

  private val logger = LoggerFactory.getLogger(MethodHandles.lookup.lookupClass)
  logger.info("Completed initializing logger")
  private val faresAndRulesProperties: ResourceBundle = java.util.ResourceBundle.getBundle("faresAndRules")
  private val start: LocalDateTime = LocalDateTime.now

  def main(argv: Array[String]): Unit = {

    // The Dataset path runs before the RDD path when both flags are true; a value that toBoolean
    // cannot parse throws.
    if (faresAndRulesProperties.getString("useDataset").toBoolean) useDataset()
    if (faresAndRulesProperties.getString("useRdd").toBoolean) useRdd()

    logger info "done running query: " + Duration.between(start, LocalDateTime.now).toString

  }

  def useRdd(): Unit = {
    val fareRdd = SparkObjects.sparkSession.sparkContext.gridSql[InternationalFare](faresAndRulesProperties.getString("pushdownPredicateWhereClauseInternationalFare"))
    // take pulls at most 100 rows to the driver, and the count logged below runs as a separate
    // Spark job over the same RDD.
    fareRdd.take(100).foreach(fr => logger.info(fr.toString))
    logger info "done take first 100: " + Duration.between(start, LocalDateTime.now).toString

    // count
    logger info f"done count: ${fareRdd.count}%d, total elapsed time:${Duration.between(start, LocalDateTime.now).toString}%s "
  }

  def useDataset(): Unit = {
    val internationalFareDataSet = SparkObjects.sparkSession.read.grid[InternationalFare].as(Encoders.bean(classOf[InternationalFare])).where(faresAndRulesProperties.getString("pushdownPredicateWhereClauseInternationalFare"))
    // The view is registered under the name fares so that the configured query can name it.
    internationalFareDataSet.createOrReplaceTempView("fares")

    logger info "done pulling back Dataset: " + Duration.between(start, LocalDateTime.now).toString

    SparkObjects.sparkSession.sql(faresAndRulesProperties.getString("internationFareDataSetQuery1")).show
  }

}
