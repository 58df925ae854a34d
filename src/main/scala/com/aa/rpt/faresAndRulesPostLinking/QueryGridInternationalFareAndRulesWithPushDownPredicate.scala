/*
 * Reads InternationalFareAndRules rows from the grid, filtered by a where clause from the
 * faresAndRules bundle, and prints their count and then every row to standard output.
 */
package com.aa.rpt.faresAndRulesPostLinking

import java.lang.invoke.MethodHandles
import java.time.LocalDateTime
import java.util.ResourceBundle

import com.aa.rpt.faresAndRules.InternationalFareAndRules
import com.aa.rpt.faresAndRulesLinking.SparkObjects
import org.insightedge.spark.implicits.all._
import org.slf4j.LoggerFactory

object QueryGridInternationalFareAndRulesWithPushDownPredicate {
  private val logger = LoggerFactory.getLogger(MethodHandles.lookup.lookupClass)
  logger.info("Completed initializing logger")


  private val faresAndRulesProperties: ResourceBundle = java.util.ResourceBundle.getBundle("faresAndRules")
  private val start = LocalDateTime.now

  def main(argv: Array[String]): Unit = {
    val frRdd = SparkObjects.sparkSession.sparkContext.gridSql[InternationalFareAndRules](faresAndRulesProperties.getString("pushdownPredicateWhereClauseInternationalFareAndRules"))
    println("count of rows:  " + frRdd.count())
    // collect brings every matching row to the driver in a second Spark job after count, so driver
    // memory limits how many rows this can print.
    frRdd.collect().foreach(fr => println(fr.toString))
  }
}
