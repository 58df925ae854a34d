/*
 * Exposes two RDDs from GridRddHelper, one of InternationalFare and one of Record1, as the SQL
 * views fare and record1. It then runs the join query stored under fareAndRulesJoinSelectQuery and
 * logs up to 100 result rows, followed by the elapsed time. Spark SQL performs the join, so how
 * fares pair with record1 rows is set entirely by that configured query.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFare;
import com.aa.rpt.faresAndRules.Record1;
import com.aa.rpt.faresAndRulesLinking.GridRddHelper;
import com.aa.rpt.faresAndRulesLinking.SparkObjects;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ResourceBundle;

import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.slf4j.LoggerFactory;

public class QueryGridRDDsPojosThenConvertToDatasetThenJoin {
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
        sparkSession.createDataFrame(GridRddHelper.getGridRdd(GridRddHelper.getClassTag(InternationalFare.class)), InternationalFare.class).createOrReplaceTempView("fare");
        // The query text must use exactly the view names fare and record1; each RDD is read
        // separately, and only when showString triggers the query.
        sparkSession.createDataFrame(GridRddHelper.getGridRdd(GridRddHelper.getClassTag(Record1.class)), Record1.class).createOrReplaceTempView("record1");
        logger.info("query results:\n" + sparkSession.sql(faresAndRulesProperties.getString("fareAndRulesJoinSelectQuery")).showString(100, 0, false));
        logger.info("done " + MethodHandles.lookup().lookupClass() + ":" + Duration.between(start, LocalDateTime.now()).toString());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        sparkSession.stop();
    }

}
