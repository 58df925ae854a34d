/*
 * Reads the linked fare-and-rule objects from the serialized object files and writes each one to
 * disk as a line of text, using its toString, so the result can be inspected.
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

public class ReadFileSystemSerializedInternationalFareAndRulesThenWriteToDisk
{

    private static Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    static {logger.info("Completed initializing logger");}

    private static ResourceBundle faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules");

    private static LocalDateTime start = LocalDateTime.now();

    private static SparkSession sparkSession;
    private static JavaSparkContext sparkContext;

    public static void main(String[] argv)
    {
        // Unlike the grid jobs, the session is built here with the class name as the application
        // name; getOrCreate returns an existing session if one is active.
        sparkSession = SparkSession.builder()
                .appName(MethodHandles.lookup().lookupClass().getName())
                .getOrCreate();

        sparkContext = JavaSparkContext.fromSparkContext(sparkSession.sparkContext());

        LocalDateTime start = LocalDateTime.now();

        //serializable class representing each of the international fare and this fare's corresponding matching rules
        //if any are found.  Each object is stored as its own row in rdd
        JavaRDD<InternationalFareAndRules> faresAndRulesRdd = sparkContext.objectFile("outputDirlinkedObjects");

        // Writes part files under outputzz on the default file system; Spark refuses to write if
        // that directory already exists, so it must be removed before a rerun.
        faresAndRulesRdd.saveAsTextFile("outputzz");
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
