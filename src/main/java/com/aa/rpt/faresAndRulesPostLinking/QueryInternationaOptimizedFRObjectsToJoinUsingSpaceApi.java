package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFare;
import com.aa.rpt.faresAndRules.Record1;
import com.aa.rpt.faresAndRulesOptimizedForGrid.InternationalFareWithRuleKeys;
import com.gigaspaces.query.aggregators.AggregationSet;
import com.j_spaces.core.client.SQLQuery;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.openspaces.core.GigaSpace;
import org.openspaces.core.GigaSpaceConfigurer;
import org.openspaces.core.space.UrlSpaceConfigurer;
import org.slf4j.LoggerFactory;

public class QueryInternationaOptimizedFRObjectsToJoinUsingSpaceApi {

    private static org.slf4j.Logger logger;
    private static ResourceBundle faresAndRulesProperties;

    static {
        logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
        logger.info("Completed initializing logger");
        faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules");
    }


    public static void main(String[] argv) {

        LocalDateTime start = LocalDateTime.now();
        // The space is located through the configured spaceURL; a missing key throws
        // MissingResourceException before any connection.
        UrlSpaceConfigurer urlSpaceConfigurer = new UrlSpaceConfigurer(faresAndRulesProperties.getString("spaceURL"));
        GigaSpaceConfigurer gigaSpaceConfigurer = new GigaSpaceConfigurer(urlSpaceConfigurer);
        GigaSpace gigaSpace = gigaSpaceConfigurer.gigaSpace();

         // This filters on nested fare properties, so fare must be stored as a queryable nested
         // object on InternationalFareWithRuleKeys.
         final SQLQuery<InternationalFareWithRuleKeys> queryInternationalFaresWithRuleKeys = new SQLQuery<>(InternationalFareWithRuleKeys.class,
                "fare.carrierCode = 'AA' and fare.originCity='DFW'"
        );

        // The aggregation runs on the space side and returns only the count, without moving
        // objects to the client.
        logger.info("count:" + gigaSpace.aggregate(queryInternationalFaresWithRuleKeys, new AggregationSet().count()).get(0));

        // The stream is lazy. The iterator is opened and fares are fetched only when collect runs
        // below, not when the log line after this one is written.
        Stream<String[]> streamOfStringArray = StreamSupport.stream(gigaSpace.iterator(queryInternationalFaresWithRuleKeys).spliterator(), false).map(frwk -> {
            InternationalFare f = frwk.getFare();
            return new String[]{
                    String.valueOf(f.getTariffNumber()),
                    f.getOriginCity(),
                    f.getDestinationCity(),
                    f.getOriginCityFareAmountDecimalPlace() > 0 ? String.valueOf(f.getOriginCityFareAmount() / Math.pow(10, f.getOriginCityFareAmountDecimalPlace())) : String.valueOf(f.getOriginCityFareAmount()),
                    f.getCarrierCode(),
                    f.getFareClassCode(),
                    f.getFareFootnoteCode(),
                    f.getOneWayOrRoundTripIndicator(),
                    String.valueOf(f.getRoutingNumber()),
                    frwk.getRecord1Key(),
                    frwk.getRecord2Key()
            };
        });
        logger.info("done querying queryInternationalFaresWithRuleKeys");

        List<String[]> listQueryResultsOfFaresWithRuleKeys = streamOfStringArray.collect(Collectors.toList());
        // materialize the list since streamOfStringArray can only be used for one pipeline of operations.

        Map<String, List<String[]>> faredDataMap = listQueryResultsOfFaresWithRuleKeys
                .stream().filter(sa -> sa[9] != null)
                .collect(Collectors.groupingBy(sa -> sa[9]));

        // Both are empty when no fare has a record1 key, and then no fare is matched. Both min and
        // max use plain string order, which must match the space's ordering of fareLookupString.
        String minRec1Key = listQueryResultsOfFaresWithRuleKeys.stream().map(sa -> sa[9]).filter(s -> s!=null).min(Comparator.comparing(s->s)).orElse("");
        String maxRec1Key = listQueryResultsOfFaresWithRuleKeys.stream().map(sa -> sa[9]).filter(s -> s!=null).max(Comparator.comparing(s->s)).orElse("");

        logger.info("minRec1Key:" + minRec1Key);
        logger.info("maxRec1Key:" + maxRec1Key);
        logger.info("count of distinct rec1 keys:" + listQueryResultsOfFaresWithRuleKeys.stream().map(sa -> sa[9]).filter(s -> s!=null).distinct().count());

        // The range from the smallest to largest key can return many record1 objects that no fare
        // references; the map lookup below discards them. A key is fareLookupString followed by
        // sequenceNumber, so the lower bound is the smallest key without its trailing digits.
        final SQLQuery<Record1> queryRecord1 = new SQLQuery<>(Record1.class,
                "fareLookupString >= ? and fareLookupString <= ?", minRec1Key.replaceAll("\\d+$", ""), maxRec1Key
        );

        // Counting consumes one iterator, so a second query iteration follows; the two results can
        // differ if the space changes in between.
        logger.info("count of record1s that query returns:" + StreamSupport.stream(gigaSpace.iterator(queryRecord1).spliterator(), false).count());
        StreamSupport.stream(gigaSpace.iterator(queryRecord1).spliterator(), false)
                .forEach(r1 -> {
                    // The match key is fareLookupString followed by sequenceNumber with no
                    // separator, so fare keys must have exactly that concatenated form. The range
                    // query above compares only fareLookupString: its lower bound is a prefix of the
                    // smallest one, and each fareLookupString sorts before its own key.
                    if (faredDataMap.containsKey(r1.getFareLookupString() + r1.getSequenceNumber())) {
                        System.out.println("found match");
                        faredDataMap.get(r1.getFareLookupString() + r1.getSequenceNumber())
                                .stream().forEach(fd -> System.out.println("\t fare:" + Arrays.asList(fd)));
                        System.out.println("\t\trecord1:" + r1.toString());
                    }
                });

        urlSpaceConfigurer.close();
        logger.info("done:" + Duration.between(start, LocalDateTime.now()).toString());
    }
}
