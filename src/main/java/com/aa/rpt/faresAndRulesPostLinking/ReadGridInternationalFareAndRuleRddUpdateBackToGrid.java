/*
 * Raises the origin-city fare amount of every DFW-to-LON fare on the grid by the whole number
 * given as the first argument, and logs the amounts before and after. The grid RDD is read,
 * filtered and logged; then filtered, changed and saved; then read again and logged with the same
 * filter. Only the matching records are passed to saveToGrid.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFare;
import com.aa.rpt.faresAndRules.InternationalFareAndRules;
import com.aa.rpt.faresAndRulesLinking.GridRddHelper;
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

public class ReadGridInternationalFareAndRuleRddUpdateBackToGrid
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

        JavaRDD<InternationalFareAndRules> faresAndRulesRdd = GridRddHelper.getGridRdd(GridRddHelper.getClassTag(InternationalFareAndRules.class));
        // foreach runs on the executors, so these amount lines appear in executor logs rather than
        // the driver's.
        logger.info("fare.originCityFareAmount for DFW to LON before update");

        faresAndRulesRdd.filter(fr -> {
            return fr.getFare().getOriginCity().equals("DFW") && fr.getFare().getDestinationCity().equals("LON");
        })
        .foreach(fr -> {
            logger.info("amount:" + fr.getFare().getOriginCityFareAmount());
        });




        faresAndRulesRdd = faresAndRulesRdd.filter(fr -> {
            return fr.getFare().getOriginCity().equals("DFW") && fr.getFare().getDestinationCity().equals("LON");
        })
        .map(fr -> {

            InternationalFare fare = fr.getFare();

            // argv[0] is parsed inside the task, so a missing or non-numeric argument fails the
            // job there; an amount of 500 with argument 25 becomes 525.
            fare.setOriginCityFareAmount(fare.getOriginCityFareAmount() + Integer.valueOf(argv[0]));

            fr.setFare(fare);

            return fr;
        });

        GridRddHelper.saveToGrid(faresAndRulesRdd, GridRddHelper.getClassTag(InternationalFareAndRules.class));
        logger.info("done updating InternationalFareAndRules: " + Duration.between(start, LocalDateTime.now()).toString());

        // Reading the grid again shows what the save stored, rather than the mapped RDD held in
        // the variable.
        faresAndRulesRdd = GridRddHelper.getGridRdd(GridRddHelper.getClassTag(InternationalFareAndRules.class));
        logger.info("fare.originCityFareAmount for DFW to LON after update");
        faresAndRulesRdd.filter(fr -> {
            return fr.getFare().getOriginCity().equals("DFW") && fr.getFare().getDestinationCity().equals("LON");
        })
        .foreach(fr -> {
            logger.info("amount:" + fr.getFare().getOriginCityFareAmount());
        });
    }

    @Override
    protected void finalize()
            throws Throwable
    {
        super.finalize();
        sparkSession.stop();
    }

}
