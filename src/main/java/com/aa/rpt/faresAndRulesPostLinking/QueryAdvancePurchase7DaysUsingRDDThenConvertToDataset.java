/*
 * Loads InternationalFare objects from the grid through GridRddHelper into a typed Spark Dataset,
 * then queries it with Spark SQL. The Dataset is registered as view "fr", and the SQL text comes
 * from the "fareSelectQuery" property. Up to 50 result rows are logged, followed by the time since
 * class initialization.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFare;
import com.aa.rpt.faresAndRulesLinking.GridRddHelper;
import com.aa.rpt.faresAndRulesLinking.SparkObjects;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ResourceBundle;

import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Encoders;
import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryAdvancePurchase7DaysUsingRDDThenConvertToDataset{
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

        // createDataFrame derives the schema from the InternationalFare bean getters. .as with a
        // bean encoder then types the rows back as InternationalFare.
        Dataset<InternationalFare> ds = sparkSession.createDataFrame(GridRddHelper.getGridRdd(
                GridRddHelper.getClassTag(InternationalFare.class)), InternationalFare.class).as(Encoders.bean(InternationalFare.class));
        // The configured query must refer to the table name "fr" to read this view.
        ds.createOrReplaceTempView("fr");
        // showString(50, 0, false) renders at most 50 rows, does not shorten cell text (0) and
        // uses the horizontal table layout.
        logger.info("query results:\n" + sparkSession.sql(faresAndRulesProperties.getString("fareSelectQuery")).showString(50,0, false));
        logger.info("done "+ MethodHandles.lookup().lookupClass()+":"+Duration.between(start,LocalDateTime.now()).toString());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Runs only if an instance of this class is finalized, and needs sparkSession set by main.
        sparkSession.stop();
    }
}
