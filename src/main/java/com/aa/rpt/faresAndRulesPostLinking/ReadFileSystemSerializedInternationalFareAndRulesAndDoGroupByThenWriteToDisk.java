/*
 * Reads InternationalFareAndRules objects that were written with Java serialization to the
 * outputDirlinkedObjects directory. It groups them on a fare key in Spark, writes each group as
 * text under outputzz, and logs the run time. The Spark session is built here rather than taken
 * from shared objects.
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

//program to read InternationalFareAndRules saved in file system via java serialization and print groupby to disk

public class ReadFileSystemSerializedInternationalFareAndRulesAndDoGroupByThenWriteToDisk {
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

        sparkSession = SparkSession.builder().appName(MethodHandles.lookup().lookupClass().getName()).getOrCreate();
        sparkContext = JavaSparkContext.fromSparkContext(sparkSession.sparkContext());
		// This local start shadows the static one, so the logged time counts from after session
		// creation.
		LocalDateTime start = LocalDateTime.now();

        // objectFile is lazy, so the files are read only when saveAsTextFile runs; each saved line
        // is the toString of a key with its grouped objects.
        JavaRDD<InternationalFareAndRules> faresAndRulesRdd = sparkContext.objectFile("outputDirlinkedObjects");
        // The key joins carrier, origin, destination, fare class, tariff, rule and link number
        // with no separator, and saving fails if "outputzz" already exists.
        faresAndRulesRdd.groupBy(fr -> fr.getFare().getCarrierCode() + fr.getFare().getOriginCity() + fr.getFare().getDestinationCity() + fr.getFare().getFareClassCode() + fr.getFare().getTariffNumber() + fr.getFare().getRuleNumber() + fr.getFare().getLinkNumber()).saveAsTextFile("outputzz");

        // The duration covers the read, the shuffle and the write, all triggered by the save.
        logger.info("done saving to disk: " + Duration.between(start, LocalDateTime.now()).toString());


	}

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        sparkSession.stop();
    }
}
