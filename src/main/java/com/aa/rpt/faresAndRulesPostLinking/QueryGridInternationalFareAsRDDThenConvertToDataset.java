/*
 * Turns the InternationalFare RDD from GridRddHelper into a DataFrame and registers it as the view
 * fr. It then runs the SQL stored under fareSelectQuery in the faresAndRules bundle and logs up to
 * 100 full rows, followed by the elapsed time.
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
import org.slf4j.LoggerFactory;

public class QueryGridInternationalFareAsRDDThenConvertToDataset {
    private static org.slf4j.Logger logger;
    private static ResourceBundle faresAndRulesProperties;


    static {
        logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
        logger.info("Completed initializing logger");
        faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules");
    }


    /**
     * Set at class initialization, so the logged time also covers session setup.
     */
    private static LocalDateTime start = LocalDateTime.now();
    private static SparkSession sparkSession;
    private static JavaSparkContext sparkContext;

    public static void main(String[] argv) {
        sparkSession = SparkObjects.sparkSession();
        sparkContext = SparkObjects.sparkContext();
        sparkSession.createDataFrame(GridRddHelper.getGridRdd(GridRddHelper.getClassTag(InternationalFare.class)), InternationalFare.class).createOrReplaceTempView("fr");
        // Spark reads the RDD only when showString runs the query; a missing fareSelectQuery key
        // throws MissingResourceException before the query runs, and rows past 100 are not shown.
        logger.info("query results:\n" + sparkSession.sql(faresAndRulesProperties.getString("fareSelectQuery")).showString(100, 0, false));
        logger.info("done " + MethodHandles.lookup().lookupClass() + ":" + Duration.between(start, LocalDateTime.now()).toString());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        sparkSession.stop();
    }

}
