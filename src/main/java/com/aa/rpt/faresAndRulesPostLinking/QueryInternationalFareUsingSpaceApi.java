/*
 * Connects to the space at the spaceURL property and logs how many InternationalFare entries match
 * the getSpaceMultipleReadQuery where clause, then logs the elapsed time. It reads the same
 * property as the InternationalFareAndRules count program, applied here to InternationalFare
 * alone.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFare;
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

// queries the space for the fare information only, without the rules
public class QueryInternationalFareUsingSpaceApi {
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

        SQLQuery<InternationalFare> query = new SQLQuery<>(InternationalFare.class, faresAndRulesProperties.getString("getSpaceMultipleReadQuery"));
        // The count runs inside the space, and get(0) reads the value of the single count
        // aggregator.
        logger.info("count:" + gigaSpace.aggregate(query, new AggregationSet().count()).get(0));
        // The proxy is closed before the final log, so the logged duration includes the connection
        // shutdown.
        urlSpaceConfigurer.close();
        logger.info("done query of InternationalFare: " + Duration.between(start, LocalDateTime.now()).toString());
	}
}
