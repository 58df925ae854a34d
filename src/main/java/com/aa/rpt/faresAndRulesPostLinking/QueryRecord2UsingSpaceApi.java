/*
 * Runs two fixed queries against the space: first Record2 entries with carrier AA and rule tariff
 * 1, then Record2Footnote entries with fare tariff 101. For each query the matching count is
 * logged through an aggregation. The matches are then iterated again, and only those carrying a
 * non-empty Record3 list are printed, with each Record3 indented beneath.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.Record2;
import com.aa.rpt.faresAndRules.Record2Footnote;
import com.gigaspaces.query.aggregators.AggregationSet;
import com.j_spaces.core.client.SQLQuery;

import java.lang.invoke.MethodHandles;
import java.time.LocalDateTime;
import java.util.ResourceBundle;
import java.util.stream.StreamSupport;

import org.openspaces.core.GigaSpace;
import org.openspaces.core.GigaSpaceConfigurer;
import org.openspaces.core.space.UrlSpaceConfigurer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// read Record2 and Record2Footnote objects from the space and print those with linked Record3 objects
public class QueryRecord2UsingSpaceApi {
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

        // The where clause names space properties of Record2, and the count covers all matches,
        // even those without Record3 entries.
        SQLQuery<Record2> queryRecord2 = new SQLQuery<>(Record2.class, "carrierCode = 'AA' and ruleTariffNumber=1");
        logger.info("count:" + gigaSpace.aggregate(queryRecord2, new AggregationSet().count()).get(0));

        // The null check must come before size, and && stops evaluation when the list is null.
        StreamSupport.stream(gigaSpace.iterator(queryRecord2).spliterator(), false).filter(r2 -> r2.getRecord3List() != null && r2.getRecord3List().size() > 0).forEach(r2 -> {
            System.out.println("rec2:" + r2.toString());
            r2.getRecord3List().forEach(r3 -> {
                System.out.println("\trec3:" + r3.toString());
            });
        });

        // The field name fareTarriffNumber is used as it stands in the clause, and this query is
        // independent of the Record2 one.
        SQLQuery<Record2Footnote> queryRecord2Footnote = new SQLQuery<>(Record2Footnote.class, "fareTarriffNumber = 101");
        logger.info("count:" + gigaSpace.aggregate(queryRecord2Footnote, new AggregationSet().count()).get(0));

        StreamSupport.stream(gigaSpace.iterator(queryRecord2Footnote).spliterator(), false).filter(r2fn -> r2fn.getRecord3List() != null && r2fn.getRecord3List().size() > 0).forEach(r2fn -> {
            System.out.println("rec2:" + r2fn.toString());
            r2fn.getRecord3List().forEach(r3 -> {
                System.out.println("\trec3:" + r3.toString());
            });
        });
        // Closing happens only after both iterations, since each pulls entries through the same
        // proxy.
        urlSpaceConfigurer.close();
	}
}
