/*
 * Loads the linked fare-and-rule objects that an earlier step saved with Java serialization,
 * spreads them over 50 partitions, and copies them to the grid under switches read from the
 * faresAndRules property bundle. With saveLinkOptimizedDataToGrid on, that RDD feeds
 * FareAndRulesModelOptimizedForGrid and its four RDDs are saved. With saveLinkedDataToGrid on, the
 * linked objects are saved as they are. With saveInputDataToGrid on, three more object files are
 * read and saved. Each save is keyed by the ClassTag of its element class, and the branches run in
 * that order.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFare;
import com.aa.rpt.faresAndRules.InternationalFareAndRules;
import com.aa.rpt.faresAndRules.Record1;
import com.aa.rpt.faresAndRules.Record2;
import com.aa.rpt.faresAndRules.Record2Footnote;
import com.aa.rpt.faresAndRulesLinking.GridRddHelper;
import com.aa.rpt.faresAndRulesLinking.SparkObjects;
import com.aa.rpt.faresAndRulesOptimizedForGrid.InternationalFareWithRuleKeys;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ResourceBundle;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class reads from disk files with serialized International Fares And Rules on them
 * and then writes them to the grid as rdds.
 *
 */
public class ReadFileSystemSerializedInternationalFareAndRulesAndThenWriteToGrid
{
    private static Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    static {logger.info("Completed initializing logger");}

    /**
     * Loaded once when the class is initialized; a missing bundle fails class loading with
     * MissingResourceException, and each getString below throws the same exception for a missing
     * key.
     */
    private static ResourceBundle faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules");

    private static LocalDateTime start = LocalDateTime.now();

    private static SparkSession sparkSession;
    private static JavaSparkContext sparkContext;

    public static void main(String[] argv)
    {
        sparkSession = SparkObjects.sparkSession();
        sparkContext = SparkObjects.sparkContext();

        // Elapsed times in the log lines below are measured from here, after the Spark objects
        // have been obtained.
        LocalDateTime start = LocalDateTime.now();

        JavaRDD<InternationalFareAndRules> faresAndRulesRdd = sparkContext.objectFile("outputDirlinkedObjects");

        // Both the optimized model and the linked-data save use this 50-partition RDD; repartition
        // returns a new RDD, so the result must be reassigned.
        faresAndRulesRdd = faresAndRulesRdd.repartition(50);

        //if optimized saving is enabled then build the optimized model objects and save them
        if(Boolean.valueOf(faresAndRulesProperties.getString("saveLinkOptimizedDataToGrid")))
        {
            logger.info("about to start creating link optimized RDDs: " + Duration.between(start, LocalDateTime.now()).toString());
            // The four getters below are saved in this order, each with the ClassTag of its
            // element type.
            FareAndRulesModelOptimizedForGrid om = new FareAndRulesModelOptimizedForGrid(faresAndRulesRdd);
            logger.info("done creating link optimized RDDs, now about to save them to Grid: " + Duration.between(start, LocalDateTime.now()).toString());


            GridRddHelper.saveToGrid(om.getLinkedFaresWithRuleKeys(), GridRddHelper.getClassTag(InternationalFareWithRuleKeys.class));
            GridRddHelper.saveToGrid(om.getUniqueRecord1s(), GridRddHelper.getClassTag(Record1.class));
            GridRddHelper.saveToGrid(om.getUniqueRecord2s(), GridRddHelper.getClassTag(Record2.class));
            GridRddHelper.saveToGrid(om.getUniqueRecord2Footnotes(), GridRddHelper.getClassTag(Record2Footnote.class));

            logger.info("done save to Grid Optimized For Grid Linked Fares and Rules objects: " + Duration.between(start, LocalDateTime.now()).toString());

        }


        // Boolean.valueOf is true only for the text "true" in any letter case, so values such as
        // "yes" or "1" leave a branch off.
        if(Boolean.valueOf(faresAndRulesProperties.getString("saveLinkedDataToGrid")))
        {
            //each InternationalFareAndRules record
            GridRddHelper.saveToGrid(faresAndRulesRdd, GridRddHelper.getClassTag(InternationalFareAndRules.class));
        }

        // Record1 and Record2 here get the same ClassTags as the optimized save above, so with
        // both switches on they are written twice under one tag.
        if(Boolean.valueOf(faresAndRulesProperties.getString("saveInputDataToGrid")))
        {
            //serializable class representing each of the records in record 1 file
            GridRddHelper.saveToGrid(sparkContext.objectFile("outputDirrecord1"), GridRddHelper.getClassTag(Record1.class));

            //serializable class representing each of the records in record 2 file
            GridRddHelper.saveToGrid(sparkContext.objectFile("outputDirrecord2"), GridRddHelper.getClassTag(Record2.class));

            //serializable class representing each of the records in fares file
            GridRddHelper.saveToGrid(sparkContext.objectFile("outputDirfares"), GridRddHelper.getClassTag(InternationalFare.class));
        }

        logger.info("done reading InternationalFareAndRules from disk and then writing them all to Grid: " + Duration.between(start, LocalDateTime.now()).toString());


    }

    @Override
    protected void finalize()
            throws Throwable
    {
        super.finalize();
        sparkSession.stop();
    }


}
