/*
 * Only sets up Spark and logs how long that took. main gets the shared session and context from
 * SparkObjects and runs no query. The elapsed time counts from class initialization, which records
 * start after loading the "faresAndRules" bundle.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRulesLinking.SparkObjects;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ResourceBundle;

import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryAdvancePurchase7DaysUsingRDD {
    private static Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    private static ResourceBundle faresAndRulesProperties;
    private static LocalDateTime start;
    private static SparkSession sparkSession;
    private static JavaSparkContext sparkContext;

    static {
        logger.info("Completed initializing logger");
        faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules");
        // Recorded during class initialization, so the logged time includes Spark session and
        // context creation in main.
        start = LocalDateTime.now();
    }

    public static void main(String[] argv) {
        sparkSession = SparkObjects.sparkSession();
        sparkContext = SparkObjects.sparkContext();

        logger.info("done "+ MethodHandles.lookup().lookupClass()+":"+Duration.between(start,LocalDateTime.now()).toString());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        sparkSession.stop();
    }
}
