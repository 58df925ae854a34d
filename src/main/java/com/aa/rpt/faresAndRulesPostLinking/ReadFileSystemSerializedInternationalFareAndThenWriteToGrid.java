/*
 * Reads the serialized fare objects from the outputDirfares object files and saves them to the
 * grid as one RDD keyed by the ClassTag of InternationalFare, the same step the linked job runs in
 * its input-data branch.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFare;
import com.aa.rpt.faresAndRulesLinking.GridRddHelper;
import com.aa.rpt.faresAndRulesLinking.SparkObjects;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ResourceBundle;

import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class reads from disk files with serialized International Fares on them
 * and then writes them to the grid as an rdd.
 *
 */
public class ReadFileSystemSerializedInternationalFareAndThenWriteToGrid
{
    private static Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    static {logger.info("Completed initializing logger");}

    private static ResourceBundle faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules");

    private static LocalDateTime start = LocalDateTime.now();

    private static SparkSession sparkSession;
    private static JavaSparkContext sparkContext;

    public static void main(String[] argv)
    {
        sparkSession = SparkObjects.sparkSession();
        sparkContext = SparkObjects.sparkContext();

        // The logged time covers only the read and the save, since it starts after the Spark
        // objects are obtained.
        LocalDateTime start = LocalDateTime.now();

        // objectFile only describes the read; the files are read when the save runs.
        GridRddHelper.saveToGrid(sparkContext.objectFile("outputDirfares"), GridRddHelper.getClassTag(InternationalFare.class));

        logger.info("done reading InternationalFareAndRules from disk and then writing them all to Grid: " + Duration.between(start, LocalDateTime.now()).toString());


    }

    @Override
    protected void finalize()
            throws Throwable
    {
        super.finalize();
        sparkSession.stop();
    }


}
