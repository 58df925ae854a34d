// Stand-in for InsightEdge, which no registry serves: only what this project calls. It reads and writes through
// the space stand-in (org.openspaces.core.space.SpaceServer) at the URL that the session's configuration names.
package org.insightedge.spark.implicits

import com.j_spaces.core.client.SQLQuery
import org.apache.spark.{Partition, SparkContext, TaskContext}
import org.apache.spark.rdd.RDD
import org.apache.spark.sql.{DataFrame, DataFrameReader, SparkSession}
import org.openspaces.core.space.SpaceServer

import scala.reflect.{ClassTag, classTag}

object all {
  /** The session setting that names the space. */
  val SpaceUrlKey = "spark.insightedge.spaceURL"

  private def spaceUrl: String = SparkSession.active.conf.get(SpaceUrlKey)

  implicit class GridSparkContext(sc: SparkContext) {
    /** The grid's objects of type T that match the where clause, which the space evaluates. */
    def gridSql[T: ClassTag](where: String): RDD[T] = new GridRDD[T](sc, spaceUrl, where)

    /** All the grid's objects of type T. */
    def gridRdd[T: ClassTag](): RDD[T] = gridSql[T](null)
  }

  implicit class GridRddFunctions[T](rdd: RDD[T]) {
    /** Writes each element to the grid; one whose id is there replaces it. */
    def saveToGrid(): Unit = {
      val url = spaceUrl
      rdd.foreachPartition(partition => SpaceServer.connect(url).writeMultiple(partition.map(_.asInstanceOf[AnyRef]).toArray))
    }
  }

  implicit class GridDataFrameReader(reader: DataFrameReader) {
    /** The grid's objects of type T, as a DataFrame whose columns are T's bean properties. */
    def grid[T: ClassTag]: DataFrame = {
      val session = SparkSession.active
      session.createDataFrame(session.sparkContext.gridRdd[T](), classTag[T].runtimeClass)
    }
  }

  implicit class GridDataFrame(df: DataFrame) {
    /** Writes the rows to the grid as the collection of that name, replacing an earlier one. */
    def saveToGrid(collection: String): Unit =
      SpaceServer.connect(spaceUrl).writeCollection(collection, df.collect().map(_.asInstanceOf[AnyRef]))
  }
}

/** One partition that reads the matching objects from the space when it is computed. */
class GridRDD[T: ClassTag](sc: SparkContext, url: String, where: String) extends RDD[T](sc, Nil) {
  override protected def getPartitions: Array[Partition] = Array(new Partition {
    override def index: Int = 0
  })

  override def compute(split: Partition, context: TaskContext): Iterator[T] =
    SpaceServer.connect(url).readMultiple(new SQLQuery[T](classTag[T].runtimeClass.asInstanceOf[Class[T]], where)).iterator
}
