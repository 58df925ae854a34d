/*
 * Reads the InternationalFareAndRules RDD built by GridRddHelper, logs its total size, then logs
 * up to 100 entries whose fare starts in DFW. Each entry is shown with its fare, record1, record2
 * and record2's record3 list, and any null part is printed as a fixed placeholder text instead of
 * null.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFareAndRules;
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

public class QueryGridInternationalFareAndRules {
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
        // count is a separate Spark action, and the RDD is not cached, so the filter below
        // computes it again from its source.
        logger.info("count of InternationalFareAndRules RDD:" + faresAndRulesRdd.count());
        // getFare() and its origin city must be non-null for every entry, or this filter throws;
        // the record3 list is read only when record2 exists, so a missing record2 also shows as
        // record3 empty.
        faresAndRulesRdd.filter(fr -> {
            return fr.getFare().getOriginCity().equals("DFW");
        }).take(100).forEach(fr -> logger.info(String.format("fare:%s\n\trecord1:%s\n\trecord2:%s\n\trecord3:%s",
                fr.getFare(),
                fr.getRecord1() != null ? fr.getRecord1() : "record1 empty",
                fr.getRecord2() != null ? fr.getRecord2() : "record2 empty",
                (fr.getRecord2() != null && fr.getRecord2().getRecord3List() != null) ? fr.getRecord2().getRecord3List() : "record3 empty"
                )));
        logger.info("done querying InternationalFareAndRules for first 100 that match condition: " + Duration.between(start, LocalDateTime.now()).toString());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        sparkSession.stop();
    }

}
