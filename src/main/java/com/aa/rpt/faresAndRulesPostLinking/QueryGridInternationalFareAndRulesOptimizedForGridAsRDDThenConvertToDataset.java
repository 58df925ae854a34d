/*
 * Turns the InternationalFareWithRuleKeys RDD from GridRddHelper into a DataFrame and registers it
 * as the view fr. It then runs the query stored under fareAndRulesSelectQuery and logs up to 100
 * untruncated rows, followed by the time since class initialization.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRulesLinking.GridRddHelper;
import com.aa.rpt.faresAndRulesLinking.SparkObjects;
import com.aa.rpt.faresAndRulesOptimizedForGrid.InternationalFareWithRuleKeys;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ResourceBundle;

import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.slf4j.LoggerFactory;

public class QueryGridInternationalFareAndRulesOptimizedForGridAsRDDThenConvertToDataset {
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
        // The schema comes from the getters of InternationalFareWithRuleKeys, so the configured
        // query may name only columns those getters produce.
        // QueryGridInternationalFareAndRulesAsRDDThenConvertToDataset reads the same key over a
        // different class, so one query text has to fit both schemas.
        sparkSession.createDataFrame(GridRddHelper.getGridRdd(GridRddHelper.getClassTag(InternationalFareWithRuleKeys.class)), InternationalFareWithRuleKeys.class).createOrReplaceTempView("fr");
        logger.info("query results:\n" + sparkSession.sql(faresAndRulesProperties.getString("fareAndRulesSelectQuery")).showString(100, 0, false));
        logger.info("done " + MethodHandles.lookup().lookupClass() + ":" + Duration.between(start, LocalDateTime.now()).toString());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        sparkSession.stop();
    }

}
