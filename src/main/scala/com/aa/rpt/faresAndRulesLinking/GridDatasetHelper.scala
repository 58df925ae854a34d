package com.aa.rpt.faresAndRulesLinking

import org.apache.spark.sql.{DataFrame, Dataset, SparkSession}
import org.insightedge.spark.implicits.all._

import scala.reflect.ClassTag

/** Reads and writes Datasets of the grid's objects, for the Java programs. */
object GridDatasetHelper {
  /** The grid's objects of that type, with a column for each of its bean properties. */
  def readDataset(session: SparkSession, cls: Class[_]): DataFrame = session.read.grid(ClassTag(cls))

  /** The same, registered as a temporary view of that name. */
  def readDataset(session: SparkSession, cls: Class[_], name: String): DataFrame = {
    val dataset = readDataset(session, cls)
    dataset.createOrReplaceTempView(name)
    dataset
  }

  /** Writes the rows to the grid as the collection of that name, replacing an earlier one. */
  def saveDatasetToGrid(dataset: Dataset[_], name: String): Unit = dataset.toDF().saveToGrid(name)
}
