/*
 * Loads InternationalFareAndRules rows from the grid into a typed Spark Dataset and logs, for up
 * to the first 100 rows, the fare, record1 and, when present, record2 and its record3 list. The
 * static block loads the faresAndRules bundle and notes a start time before main runs. Main first
 * picks where the Spark session and context come from, then reads the rows through
 * GridDatasetHelper using that session.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFareAndRules;
import com.aa.rpt.faresAndRulesLinking.GridDatasetHelper;
import com.aa.rpt.faresAndRulesLinking.SparkObjects;

import java.lang.invoke.MethodHandles;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Encoders;
import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//this program demonstrates how to query grid with dataset api
public class QueryInternationalFareAndRulesDataSet {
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

        // Boolean.valueOf yields true only for the text true in any letter case, so any other
        // value builds a fresh session; a missing key makes getString throw
        // MissingResourceException.
        if (Boolean.valueOf(faresAndRulesProperties.getString("savePojosToGrid"))) {
            sparkSession = SparkObjects.sparkSession();
            sparkContext = SparkObjects.sparkContext();
        } else {

            sparkSession = SparkSession.builder().appName(MethodHandles.lookup().lookupClass().getName()).getOrCreate();
            sparkContext = JavaSparkContext.fromSparkContext(sparkSession.sparkContext());
        }

        // get data into dataset 
        // then print a sample of the first rows
        Dataset<InternationalFareAndRules> faresAndRulesDataset = GridDatasetHelper.readDataset(sparkSession, InternationalFareAndRules.class).as(Encoders.bean(InternationalFareAndRules.class));
        // head(100) pulls at most 100 rows to the driver, and fewer when the dataset is smaller.
        Arrays.stream((InternationalFareAndRules[]) faresAndRulesDataset.head(100)).forEach(fr -> {
            logger.info("fare:" + fr.getFare().toString());
            logger.info("rec1:" + fr.getRecord1().toString());
            // Record2 may be null, and then both the rec2 and rec3 lines are skipped for that row.
            if (fr.getRecord2() != null) {
                logger.info("rec2:" + fr.getRecord2().toString());

                // dig into rec3 object...
                logger.info("rec3:" + fr.getRecord2().getRecord3List());
            }
        });
	}

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        sparkSession.stop();
    }

}
