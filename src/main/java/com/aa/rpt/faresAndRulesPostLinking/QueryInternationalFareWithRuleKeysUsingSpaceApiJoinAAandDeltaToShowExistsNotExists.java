/*
 * Reads every InternationalFareWithRuleKeys entry matching the qetSpaceIteratorQuery property,
 * turns each embedded fare into nine display strings, and groups them on tariff number, origin
 * city, destination city and scaled amount. Groups with more than one fare print as a
 * tab-separated match table, and single fares print as a no-match line. The elapsed time is logged
 * last. The stream goes straight into the grouping map with no intermediate list, so no overall
 * row count is kept.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFare;
import com.aa.rpt.faresAndRulesOptimizedForGrid.InternationalFareWithRuleKeys;
import com.j_spaces.core.client.SQLQuery;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.openspaces.core.GigaSpace;
import org.openspaces.core.GigaSpaceConfigurer;
import org.openspaces.core.space.UrlSpaceConfigurer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// read fares with rule keys (without any links to Record objects) from the space and group matching fares
public class QueryInternationalFareWithRuleKeysUsingSpaceApiJoinAAandDeltaToShowExistsNotExists {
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

        SQLQuery<InternationalFareWithRuleKeys> query = new SQLQuery<>(InternationalFareWithRuleKeys.class, faresAndRulesProperties.getString("qetSpaceIteratorQuery"));

        // A sequential stream over the space iterator; entries are fetched only when the
        // groupingBy collect consumes it.
        Stream<String[]> streamOfStringArray = StreamSupport.stream(gigaSpace.iterator(query).spliterator(), false).map(fr -> {
            InternationalFare f = fr.getFare();
            // The nine strings follow the header order; the amount is divided by ten to the power of
            // the decimal-place count only when that count is positive, for example 12500 with 2 gives 125.0.
            return new String[] {
                    String.valueOf(f.getTariffNumber()),
                    f.getOriginCity(),
                    f.getDestinationCity(),
                    f.getOriginCityFareAmountDecimalPlace() > 0 ? String.valueOf(f.getOriginCityFareAmount()/Math.pow(10, f.getOriginCityFareAmountDecimalPlace())) : String.valueOf(f.getOriginCityFareAmount()),
                    f.getCarrierCode(),
                    f.getFareClassCode(),
                    f.getFareFootnoteCode(),
                    f.getOneWayOrRoundTripIndicator(),
                    String.valueOf(f.getRoutingNumber())
             };
        });

        // Carrier is not in the key, so two carriers' fares with tariff 1, ABC to XYZ and amount
        // 125.0 both land under key 1ABCXYZ125.0.
        Map<String, List<String[]>> m = streamOfStringArray.collect(Collectors.groupingBy(sa -> sa[0] + sa[1] + sa[2] + sa[3]));

        // groupingBy gives no ordering promise, so groups print in map iteration order rather than
        // in the order they were read from the space.
        m.forEach((str,lst) -> {
            if (lst.size() > 1) {
                System.out.println("found match: \ttariff#\torig\tdest\torigFare\tcarrier\tfareclass\tfootnote\troundTrip\trtg#");
                // Each of the nine indexes fills the header column at the same position.
                lst.stream().forEach(sa -> System.out.println(String.format("\t\t%s\t%s\t%s\t%s\t\t%s\t%s\t\t%s\t%s\t\t%s", sa[0], sa[1], sa[2], sa[3], sa[4], sa[5], sa[6], sa[7], sa[8])));
            } else {
                // A group of one still prints, showing the concatenated key rather than the row's
                // columns.
                System.out.println("no match found for " + str);
            }
        });

        urlSpaceConfigurer.close();
        logger.info("done:" + Duration.between(start, LocalDateTime.now()).toString());
	}
}
