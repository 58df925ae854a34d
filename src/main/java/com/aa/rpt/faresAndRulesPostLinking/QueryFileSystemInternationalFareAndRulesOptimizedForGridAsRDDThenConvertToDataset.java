/*
 * Reads InternationalFare objects from the "outputDirfares" object file and spreads them over 50
 * partitions. It then turns them into a DataFrame registered as view "fr". The SQL from the
 * "fareAndRulesSelectQuery" property runs against that view, and up to 50 rows are logged with the
 * time since class initialization.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFare;
import com.aa.rpt.faresAndRulesLinking.SparkObjects;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ResourceBundle;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryFileSystemInternationalFareAndRulesOptimizedForGridAsRDDThenConvertToDataset{
    private static Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    private static ResourceBundle faresAndRulesProperties;
    private static LocalDateTime start;
    private static SparkSession sparkSession;
    private static JavaSparkContext sparkContext;

    static {
        logger.info("Completed initializing logger");
        faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules");
        start = LocalDateTime.now();
    }

    public static void main(String[] argv) {
        sparkSession = SparkObjects.sparkSession();
        sparkContext = SparkObjects.sparkContext();

        JavaRDD<InternationalFare> internationalFareJavaRDD = sparkContext.objectFile("outputDirfares");

        // Convert RDD to Dataset
        internationalFareJavaRDD = internationalFareJavaRDD.repartition(50);

        // The schema is taken from the InternationalFare bean getters. With no encoder applied,
        // the view holds untyped rows.
        sparkSession.createDataFrame(internationalFareJavaRDD, InternationalFare.class).createOrReplaceTempView("fr");

        // The configured query must name the table "fr". Up to 50 rows print with cells left at
        // full length.
        logger.info("query results:\n" + sparkSession.sql(faresAndRulesProperties.getString("fareAndRulesSelectQuery")).showString(50,0, false));

        logger.info("done "+ MethodHandles.lookup().lookupClass()+":"+ Duration.between(start,LocalDateTime.now()).toString());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Runs only on finalization of an instance, after main has set sparkSession.
        sparkSession.stop();
    }
}
