/*
 * Reads the linked InternationalFareAndRules objects from the "outputDirlinkedObjects" object file
 * and spreads them over 50 partitions. It exposes them to Spark SQL as view
 * "DataSetInternationalFareAndRules". The "Query-DataSet-InternationalFareAndRules" property
 * supplies the SQL, and up to 50 result rows are logged with the time since class initialization.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFareAndRules;
import com.aa.rpt.faresAndRulesLinking.SparkObjects;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ResourceBundle;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryFileSystemInternationalFareAndRulesRDDThenConvertToDataset{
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
        sparkSession = SparkObjects.sparkSession();
        sparkContext = SparkObjects.sparkContext();

        JavaRDD<InternationalFareAndRules> internationalFareAndRulesJavaRDD = sparkContext.objectFile("outputDirlinkedObjects");

        // Shuffles into exactly 50 partitions before the DataFrame is built, whatever number of
        // splits the file produced.
        internationalFareAndRulesJavaRDD = internationalFareAndRulesJavaRDD.repartition(50);

        // The schema is derived from the InternationalFareAndRules bean getters, so nested fare
        // and record beans become struct columns that SQL can reach with dotted names.
        sparkSession.createDataFrame(internationalFareAndRulesJavaRDD, InternationalFareAndRules.class).createOrReplaceTempView("DataSetInternationalFareAndRules");

        // The configured query must refer to the view name "DataSetInternationalFareAndRules".
        // showString prints at most 50 rows without shortening cells.
        logger.info("query results:\n" + sparkSession.sql(faresAndRulesProperties.getString("Query-DataSet-InternationalFareAndRules")).showString(50,0, false));

        logger.info("done "+ MethodHandles.lookup().lookupClass()+":"+Duration.between(start,LocalDateTime.now()).toString());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Runs only on finalization of an instance, and relies on main having set sparkSession.
        sparkSession.stop();
    }
}
