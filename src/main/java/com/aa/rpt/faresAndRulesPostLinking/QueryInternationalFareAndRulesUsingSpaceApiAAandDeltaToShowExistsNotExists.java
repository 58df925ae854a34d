/*
 * Reads every InternationalFareAndRules entry matching the qetSpaceIteratorQuery property, turns
 * each fare into nine display strings, and groups them on tariff number, origin city, destination
 * city and scaled amount. Groups holding more than one fare print as a match table, and each lone
 * fare prints as a no-match line. The total fare count and run time are then logged. Because
 * carrier is not part of the key, fares from different carriers with the same tariff, cities and
 * amount fall into one group.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFare;
import com.aa.rpt.faresAndRules.InternationalFareAndRules;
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

// program for querying fare and rules objects from the grid
public class QueryInternationalFareAndRulesUsingSpaceApiAAandDeltaToShowExistsNotExists {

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

        SQLQuery<InternationalFareAndRules> query = new SQLQuery<>(InternationalFareAndRules.class, faresAndRulesProperties.getString("qetSpaceIteratorQuery"));
        // The space iterator is wrapped as a sequential stream, and entries are pulled only when
        // the collect below runs.
        Stream<String[]> streamOfStringArray = StreamSupport.stream(gigaSpace.iterator(query).spliterator(), false).map(fr -> {
            InternationalFare f = fr.getFare();
            // When the decimal-place count is positive, the amount is divided by ten to that power;
            // for example an amount of 12500 with 2 decimal places gives 125.0.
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

        // The strings are kept in a list so that results.size can be logged after grouping, since
        // a stream can be consumed only once.
        List<String[]> results = streamOfStringArray.collect(Collectors.toList());

        // The key joins four fields with no separator; for example tariff 1, ABC, XYZ and 125.0
        // give 1ABCXYZ125.0. An amount of 12500 with 0 decimal places gives 12500, not 12500.0, so
        // it keys differently from a scaled 12500.0.
        Map<String, List<String[]>> m = results.stream().collect(Collectors.groupingBy(sa -> sa[0] + sa[1] + sa[2] + sa[3]));

        m.forEach((str,lst) -> {
            if (lst.size() > 1) {
                System.out.println("found match: \ttariff#\torig\tdest\torigFare\tcarrier\tfareclass\tfootnote\troundTrip\trtg#");
                lst.stream().forEach(sa -> System.out.println(String.format("\t\t%s\t%s\t%s\t%s\t\t%s\t%s\t\t%s\t%s\t\t%s", sa[0], sa[1], sa[2], sa[3], sa[4], sa[5], sa[6], sa[7], sa[8])));
            } else {
                // str is the concatenated grouping key, not a readable row.
                System.out.println("no match found for " + str);
            }
        });

        // This is the number of fares read, not the number of groups.
        logger.info("result set size:" + results.size());

        urlSpaceConfigurer.close();
        logger.info("done:" + Duration.between(start, LocalDateTime.now()).toString());
    }
}
