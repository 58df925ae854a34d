/*
 * Loads the linked fare-and-rule objects from the grid, groups them by a key built from seven fare
 * fields, and writes every group to disk as text. The grouping is a full shuffle, and each group's
 * records are gathered into one Iterable, so a key with very many fares is held together in one
 * task.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFareAndRules;
import com.aa.rpt.faresAndRulesLinking.GridRddHelper;
import com.aa.rpt.faresAndRulesLinking.SparkObjects;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ResourceBundle;

import org.apache.spark.api.java.JavaPairRDD;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadGridInternationalFareAndRuleAndDoGroupByThenWriteToDisk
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

        LocalDateTime start = LocalDateTime.now();

        // getFare() must return a non-null fare for every record, because the key below calls its
        // getters.
        JavaRDD<InternationalFareAndRules> faresAndRulesRdd = GridRddHelper.getGridRdd(GridRddHelper.getClassTag(InternationalFareAndRules.class));


        // The key joins seven fare fields in this order with no separator; a null field becomes
        // the text "null".
        JavaPairRDD<String, Iterable<InternationalFareAndRules>> groupByFareKeyFields =  faresAndRulesRdd.groupBy(fr -> (fr.getFare().getCarrierCode() +
                fr.getFare().getOriginCity() +
                fr.getFare().getDestinationCity() +
                fr.getFare().getFareClassCode() +
                fr.getFare().getTariffNumber() +
                fr.getFare().getRuleNumber() +
                fr.getFare().getLinkNumber()));


        // Each line holds a key and its group as rendered by toString; for example, carrier XX,
        // origin DFW, destination LON, class Y, tariff 44, rule 1234 and link 2 give the key
        // XXDFWLONY4412342. The write fails if outputzzz already exists.
        groupByFareKeyFields.saveAsTextFile("outputzzz");

        logger.info("done saving to disk: " + Duration.between(start, LocalDateTime.now()).toString());

    }

    @Override
    protected void finalize()
            throws Throwable
    {
        super.finalize();
        sparkSession.stop();
    }

}
