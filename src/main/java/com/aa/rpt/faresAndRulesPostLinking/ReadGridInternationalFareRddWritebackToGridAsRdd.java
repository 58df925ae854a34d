/*
 * Reads all fares from the grid as an RDD, overwrites their carrier and action codes with values
 * built from the first argument, saves them back under the InternationalFare ClassTag, and logs a
 * count per code pair. It is the RDD counterpart of the Dataset job in the same package.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFare;
import com.aa.rpt.faresAndRulesLinking.GridRddHelper;
import com.aa.rpt.faresAndRulesLinking.SparkObjects;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadGridInternationalFareRddWritebackToGridAsRdd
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

        JavaRDD<InternationalFare> faresRdd = GridRddHelper.getGridRdd(GridRddHelper.getClassTag(InternationalFare.class));


        // The lambda changes each fare in place and returns it; with argument 5 the codes become
        // Test5 and I5.
        faresRdd = faresRdd.map(f -> {
            f.setCarrierCode("Test" + argv[0]);
            f.setActionCode("I" + argv[0]);
            return f;
        });

        GridRddHelper.saveToGrid(faresRdd, GridRddHelper.getClassTag(InternationalFare.class));

        logger.info(String.format("read fares as RDD, update RDD, write RDD to grid runtime: %s",
                Duration.between(start, LocalDateTime.now()).toString()));

        // faresRdd is not cached, so this recomputes the grid read and the mapping, then collects
        // one action,carrier string per fare to the driver and counts equal strings. For example,
        // three fares with argument 5 give the line key:I5,Test5, count:3. The lines come out in
        // HashMap order.
        logger.info(String.format("after writing, now read back rdd of InternationalFare:\n %s",
                faresRdd
                        .map(fare -> (fare.getActionCode() +"," + fare.getCarrierCode()))
                        .collect()
                        .stream()
                        .collect(Collectors.groupingBy(s -> s))
                        .entrySet()
                        .stream()
                        .map((Map.Entry<String, List<String>> mapItem) -> "key:" + mapItem.getKey() + ", count:" + mapItem.getValue().size()  + "\n")
                        .collect(Collectors.joining())
        ));

    }

    @Override
    protected void finalize()
            throws Throwable
    {
        super.finalize();
        sparkSession.stop();
    }
}
