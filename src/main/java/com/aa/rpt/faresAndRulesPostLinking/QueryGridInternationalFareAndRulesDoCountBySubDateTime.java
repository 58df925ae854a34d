/*
 * Counts InternationalFareAndRules entries per file header date and time, and prints one key,count
 * line per group to the driver's standard output. The RDD comes from GridRddHelper, groupBy
 * shuffles every entry to its group, and map turns each group into a text line. collect then
 * brings all the lines to the driver before they are printed.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFareAndRules;
import com.aa.rpt.faresAndRulesLinking.GridRddHelper;
import com.aa.rpt.faresAndRulesLinking.SparkObjects;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ResourceBundle;
import java.util.stream.StreamSupport;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.slf4j.LoggerFactory;

public class QueryGridInternationalFareAndRulesDoCountBySubDateTime {
    private static org.slf4j.Logger logger;
    private static ResourceBundle faresAndRulesProperties;


    static {
        logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
        logger.info("Completed initializing logger");
        faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules");
    }


    private static LocalDateTime start = LocalDateTime.now();
    private static SparkSession sparkSession;
    private static JavaSparkContext sparkContext;

    public static void main(String[] argv) {
        sparkSession = SparkObjects.sparkSession();
        sparkContext = SparkObjects.sparkContext();
        JavaRDD<InternationalFareAndRules> faresAndRulesRdd = GridRddHelper.getGridRdd(GridRddHelper.getClassTag(InternationalFareAndRules.class));
        // The key joins date and time with no separator, so date 12 with time 3 and date 1 with
        // time 23 both give 123 and land in one group; a null part becomes the text null.
        faresAndRulesRdd
                .groupBy(fr -> fr.getFareFileHeaderDate() + fr.getFareFileHeaderTime())
                .map(pair -> pair._1 + "," + StreamSupport.stream(pair._2.spliterator(), false).count())
                .collect().forEach(System.out::println);


        logger.info("done querying InternationalFareAndRules for first 100 that match condition: " + Duration.between(start, LocalDateTime.now()).toString());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        sparkSession.stop();
    }

}
