/*
 * Reads InternationalFareAndRules objects from the "outputDirlinkedObjects" object file with Spark
 * and logs the total count. It then keeps the records that have a non-empty record3 list and a
 * footnote, and logs up to 100 of them in full on the driver. The session is built directly with
 * the class name as the application name.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFareAndRules;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ResourceBundle;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryFileSystemInternationalFareAndRules {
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
        // getOrCreate returns an already active session if there is one, in which case the app
        // name given here may not apply.
        sparkSession = SparkSession.builder()
                .appName(MethodHandles.lookup().lookupClass().getName()).getOrCreate();

       sparkContext = JavaSparkContext.fromSparkContext(sparkSession.sparkContext());

        // objectFile reads Java-serialized objects such as those written by saveAsObjectFile. A
        // relative path resolves against Spark's default filesystem.
        JavaRDD<InternationalFareAndRules> faresAndRulesRdd = sparkContext.objectFile("outputDirlinkedObjects");
        // count is a full pass over the file. Since the RDD is not cached, the filter below reads
        // the data again.
        logger.info("count of InternationalFareAndRules RDD:" + faresAndRulesRdd.count());
        // The && chain is evaluated left to right, so getRecord3List is called only on a non-null
        // record2 and size only on a non-null list.
        faresAndRulesRdd.filter(
                fr -> (fr.getRecord2() != null && fr.getRecord2().getRecord3List() != null && fr.getRecord2().getRecord3List().size() > 0 && fr.getRecord2Footnote() != null)
        ).take(100).forEach(fr -> {

                    // After the filter, record2, its record3 list and the footnote are non-null,
                    // so only record1 can show its fallback text.
                    logger.info(String.format("fare:%s\n\trecord1:%s\n\trecord2:%s\n\trecord3:%s\n\trecor2footnote:%s",
                            fr.getFare(),
                            fr.getRecord1() != null ? fr.getRecord1() : "record1 empty",
                            fr.getRecord2() != null ? fr.getRecord2() : "record2 empty",
                            (fr.getRecord2() != null && fr.getRecord2().getRecord3List() != null) ? fr.getRecord2().getRecord3List() : "record3 empty",
                            fr.getRecord2Footnote() != null ? fr.getRecord2Footnote() : "record2Footnote empty"));

                }

        );

        logger.info("done querying InternationalFareAndRules for first 100 that match condition: " + Duration.between(start, LocalDateTime.now()).toString());

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        sparkSession.stop();
    }
}
