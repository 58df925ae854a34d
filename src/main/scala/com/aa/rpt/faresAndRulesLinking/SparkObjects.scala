package com.aa.rpt.faresAndRulesLinking

import java.util.ResourceBundle

import org.apache.spark.api.java.JavaSparkContext
import org.apache.spark.sql.SparkSession
import org.insightedge.spark.implicits.all.SpaceUrlKey

/** The session that the Spark programs share, configured with the grid that spaceURL names. */
object SparkObjects {
  private val faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules")

  // the master comes from spark.master, as under a submit
  private lazy val session = SparkSession.builder()
    .appName("faresAndRules")
    .config(SpaceUrlKey, faresAndRulesProperties.getString("spaceURL"))
    .getOrCreate()

  def sparkSession(): SparkSession = session

  def sparkContext(): JavaSparkContext = JavaSparkContext.fromSparkContext(session.sparkContext)
}
