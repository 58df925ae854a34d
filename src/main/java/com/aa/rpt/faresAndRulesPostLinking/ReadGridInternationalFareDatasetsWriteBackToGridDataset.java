/*
 * Reads the fare dataset named fareds from the grid as InternationalFare beans, overwrites the
 * carrier and action codes of every fare with values built from the first argument, and saves the
 * result under the name InternationalFare. It then registers the mapped Dataset as a temporary
 * view and logs a count of fares per action and carrier code.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFare;
import com.aa.rpt.faresAndRulesLinking.GridDatasetHelper;
import com.aa.rpt.faresAndRulesLinking.SparkObjects;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ResourceBundle;

import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.api.java.function.MapFunction;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Encoders;
import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadGridInternationalFareDatasetsWriteBackToGridDataset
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

        // Encoders.bean maps columns to bean properties by name, so the stored columns must match
        // InternationalFare's getters and setters.
        Dataset<InternationalFare> internationalFareJavaDataset = GridDatasetHelper.readDataset(sparkSession,
                InternationalFare.class,
                "fareds")
                .as(Encoders.bean(InternationalFare.class))
                .map((MapFunction<InternationalFare, InternationalFare>) f -> {
                    // With argument 5, every fare gets carrier code Test5 and action code I5.
                    f.setCarrierCode("Test" + argv[0]);
                    f.setActionCode("I" + argv[0]);
                    return f;
                }, Encoders.bean(InternationalFare.class));


        GridDatasetHelper.saveDatasetToGrid(internationalFareJavaDataset, "InternationalFare");

        logger.info(String.format("read fares as Dataset, update fares as Dataset, write to grid as dataset runtime: %s", Duration.between(start, LocalDateTime.now()).toString()));

        // The view rests on the mapped Dataset, so the query below recomputes the read and the
        // mapping instead of loading what was saved; with argument 5 it shows one row, I5 and
        // Test5, with the total count.
        internationalFareJavaDataset.createOrReplaceTempView("InternationalFare");

        // At most 20 rows are shown, with no truncation and laid out as a table.
        logger.info(String.format("after writing, now read back rdd of InternationalFare:\n %s",
                sparkSession.sql("select actionCode, carrierCode, count(*) from InternationalFare group by actionCode, carrierCode").showString(20, 0, false)));


    }

    @Override
    protected void finalize()
            throws Throwable
    {
        super.finalize();
        sparkSession.stop();
    }
}
