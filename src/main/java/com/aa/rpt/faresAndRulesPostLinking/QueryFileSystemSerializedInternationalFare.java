/*
 * Loads InternationalFare objects that Spark earlier wrote as a serialized object file under the
 * relative path outputDirfares, and logs how many there are. main creates or reuses a SparkSession
 * named after the class, wraps its context for the Java API, then counts the loaded RDD.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFare;

import java.lang.invoke.MethodHandles;
import java.time.LocalDateTime;
import java.util.ResourceBundle;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.slf4j.LoggerFactory;

public class QueryFileSystemSerializedInternationalFare {
    private static org.slf4j.Logger logger;
    private static ResourceBundle faresAndRulesProperties;


    static {
        logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
        logger.info("Completed initializing logger");
        // getBundle looks up faresAndRules on the classpath during class initialization; if it is
        // absent, MissingResourceException stops the class from loading before main runs.
        faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules");
    }


    private static LocalDateTime start = LocalDateTime.now();
    private static SparkSession sparkSession;
    private static JavaSparkContext sparkContext;

    public static void main(String[] argv) {
        sparkSession = SparkSession.builder().appName(MethodHandles.lookup().lookupClass().getName()).getOrCreate();
        sparkContext = JavaSparkContext.fromSparkContext(sparkSession.sparkContext());
        start = LocalDateTime.now();
        JavaRDD<InternationalFare> fares = sparkContext.objectFile("outputDirfares");
        logger.info("count of fares" + fares.count());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        sparkSession.stop();
    }

}
