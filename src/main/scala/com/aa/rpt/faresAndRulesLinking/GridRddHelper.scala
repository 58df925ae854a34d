package com.aa.rpt.faresAndRulesLinking

import org.apache.spark.api.java.JavaRDD
import org.insightedge.spark.implicits.all._

import scala.reflect.ClassTag

/** Reads and writes RDDs of the grid's objects, for the Java programs. */
object GridRddHelper {
  def getClassTag[T](cls: Class[T]): ClassTag[T] = ClassTag(cls)

  /** All objects of that type in the grid. */
  def getGridRdd[T](classTag: ClassTag[T]): JavaRDD[T] =
    SparkObjects.sparkSession().sparkContext.gridRdd[T]()(classTag).toJavaRDD()

  /** Writes each element to the grid; one whose id is there replaces it. */
  def saveToGrid[T](rdd: JavaRDD[T], classTag: ClassTag[T]): Unit = rdd.rdd.saveToGrid()
}
