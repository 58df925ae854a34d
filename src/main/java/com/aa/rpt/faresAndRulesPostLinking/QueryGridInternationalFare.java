/*
 * Takes the InternationalFare RDD that GridRddHelper builds for the class tag, keeps fares whose
 * origin city is DFW, and logs up to 100 of them followed by the elapsed time. SparkObjects
 * supplies the session and context, which main stores in the static fields.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFare;
import com.aa.rpt.faresAndRulesLinking.GridRddHelper;
import com.aa.rpt.faresAndRulesLinking.SparkObjects;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ResourceBundle;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.slf4j.LoggerFactory;

public class QueryGridInternationalFare {
    private static org.slf4j.Logger logger;
    private static ResourceBundle faresAndRulesProperties;


    static {
        logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
        logger.info("Completed initializing logger");
        faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules");
    }


    /**
     * Set once when the class initializes, before main runs, so the logged duration includes
     * getting the Spark session and reading the RDD.
     */
    private static LocalDateTime start = LocalDateTime.now();
    private static SparkSession sparkSession;
    private static JavaSparkContext sparkContext;

    public static void main(String[] argv) {
        sparkSession = SparkObjects.sparkSession();
        sparkContext = SparkObjects.sparkContext();
        JavaRDD<InternationalFare> fares = GridRddHelper.getGridRdd(GridRddHelper.getClassTag(InternationalFare.class));
        // Every fare needs a non-null origin city, since equals is called on it; take(100) returns
        // at most 100 matches to the driver, and fewer are logged when fewer match.
        fares.filter(fare -> {
            return fare.getOriginCity().equals("DFW");
        }).take(100).forEach(f -> logger.info(String.format("fare:%s", f.toString())));
        logger.info("done querying InternationalFare for first 100 that match condition: " + Duration.between(start, LocalDateTime.now()).toString());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        sparkSession.stop();
    }

}
