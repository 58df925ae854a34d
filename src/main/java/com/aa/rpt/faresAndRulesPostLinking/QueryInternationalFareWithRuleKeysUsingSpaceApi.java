/*
 * Iterates the InternationalFareWithRuleKeys entries matching the getSpaceMultipleReadQuery
 * property. It prints one comma-separated line per entry with origin city, destination city and
 * fare amount, then logs the elapsed time.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRulesOptimizedForGrid.InternationalFareWithRuleKeys;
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

// read fares with rule keys (without any links to Record objects) from the space
public class QueryInternationalFareWithRuleKeysUsingSpaceApi {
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

        SQLQuery<InternationalFareWithRuleKeys> query = new SQLQuery<>(InternationalFareWithRuleKeys.class, faresAndRulesProperties.getString("getSpaceMultipleReadQuery"));        

        // The iterator walks each matching entry once; with no matches nothing is printed, but the
        // close and the log still run.
        gigaSpace.iterator(query).forEach(frwk -> {
            // The amount is printed raw with %d, so it must be an integer type, and it is not
            // scaled by the decimal-place count; for example 12500 prints as 12500, not 125.0.
            System.out.println(String.format("%s,%s,%d",frwk.getFare().getOriginCity(),frwk.getFare().getDestinationCity(),frwk.getFare().getOriginCityFareAmount()));
        });

        urlSpaceConfigurer.close();
        logger.info("done count:" + Duration.between(start, LocalDateTime.now()).toString());
	}
}
