/*
 * Connects to the space named by the spaceURL property and logs how many InternationalFareAndRules
 * entries match the where clause held in the getSpaceMultipleReadQuery property, then logs the
 * elapsed time. The count is computed in the space through an aggregation, so the matching objects
 * themselves are not read back.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFareAndRules;
import com.gigaspaces.query.aggregators.AggregationSet;
import com.j_spaces.core.client.SQLQuery;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ResourceBundle;

import org.openspaces.core.GigaSpace;
import org.openspaces.core.GigaSpaceConfigurer;
import org.openspaces.core.space.UrlSpaceConfigurer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// program for querying fare and rules objects from the grid
public class QueryInternationalFareAndRulesUsingSpaceApi {

    private static Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    private static ResourceBundle faresAndRulesProperties;

    static {
        logger.info("Completed initializing logger");
        faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules");
    }

    public static void main(String[] argv) {

        LocalDateTime start = LocalDateTime.now();
        UrlSpaceConfigurer urlSpaceConfigurer = new UrlSpaceConfigurer(faresAndRulesProperties.getString("spaceURL"));
        GigaSpaceConfigurer gigaSpaceConfigurer = new GigaSpaceConfigurer(urlSpaceConfigurer);
        GigaSpace gigaSpace = gigaSpaceConfigurer.gigaSpace();

        SQLQuery<InternationalFareAndRules> query = new SQLQuery<>(InternationalFareAndRules.class, faresAndRulesProperties.getString("getSpaceMultipleReadQuery"));        
        // Only one aggregator, count, is added, so index 0 of the aggregation result holds the
        // count.
        logger.info("count:" + gigaSpace.aggregate(query, new AggregationSet().count()).get(0));

        // Closing the URL configurer after the query releases the space proxy, so the gigaSpace
        // reference must not be used afterwards.
        urlSpaceConfigurer.close();
        logger.info("done query of InternationalFareAndRules: " + Duration.between(start, LocalDateTime.now()).toString());
    }
}
