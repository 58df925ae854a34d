/*
 * Turns the InternationalFareAndRules RDD from GridRddHelper into a DataFrame and exposes it to
 * SQL as the view fr. It then runs the query stored under fareAndRulesSelectQuery in the
 * faresAndRules bundle and logs up to 100 result rows, followed by the elapsed time.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFareAndRules;
import com.aa.rpt.faresAndRulesLinking.GridRddHelper;
import com.aa.rpt.faresAndRulesLinking.SparkObjects;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ResourceBundle;

import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.slf4j.LoggerFactory;

public class QueryGridInternationalFareAndRulesAsRDDThenConvertToDataset {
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
        // Columns come from the bean getters of InternationalFareAndRules; the configured query
        // must refer to the view name fr, and createOrReplaceTempView replaces any earlier view of
        // that name in this session.
        sparkSession.createDataFrame(GridRddHelper.getGridRdd(GridRddHelper.getClassTag(InternationalFareAndRules.class)), InternationalFareAndRules.class).createOrReplaceTempView("fr");
        // showString(100, 0, false) renders at most 100 rows; truncation 0 keeps full cell values
        // and false keeps the row layout rather than vertical.
        logger.info("query results:\n" + sparkSession.sql(faresAndRulesProperties.getString("fareAndRulesSelectQuery")).showString(100, 0, false));
        logger.info("done " + MethodHandles.lookup().lookupClass() + ":" + Duration.between(start, LocalDateTime.now()).toString());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        sparkSession.stop();
    }

}
