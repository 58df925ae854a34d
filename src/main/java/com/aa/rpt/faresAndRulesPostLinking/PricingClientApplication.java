/*
 * Connects to the space named by the "spaceURL" property and measures how long reads of
 * fare-and-rules data take. main runs only the task path. It sends the "getSpaceMultipleReadQuery"
 * query as an EmbeddedReadMultipleTask, then logs the size and first ten of the reduced strings.
 * The static gigaSpace proxy is set in main and used by every query helper, so the helpers work
 * only after main's setup. The other helpers read query lists from a file, drain iterators, time
 * readMultiple calls or clear stored types.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFare;
import com.aa.rpt.faresAndRules.InternationalFareAndRules;
import com.aa.rpt.faresAndRules.Record1;
import com.aa.rpt.faresAndRules.Record2;
import com.aa.rpt.faresAndRules.Record2Footnote;
import com.aa.rpt.faresAndRules.Record3;
import com.aa.rpt.faresAndRules.Record3Cat14;
import com.gigaspaces.async.AsyncFuture;
import com.gigaspaces.client.iterator.SpaceIterator;
import com.j_spaces.core.client.SQLQuery;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.openspaces.core.GigaSpace;
import org.openspaces.core.GigaSpaceConfigurer;
import org.openspaces.core.space.UrlSpaceConfigurer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PricingClientApplication {

    private static Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    /**
     * Loaded once at class initialization from the "faresAndRules" bundle on the classpath. A
     * missing bundle stops the class from loading.
     */
    private static ResourceBundle faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules");
    /**
     * Shared proxy for every helper. It stays null until main creates it.
     */
    private static GigaSpace gigaSpace;

    public static void main(String args[]) throws ExecutionException, InterruptedException {

        // The timer starts before the connection, so the final duration includes connecting, the
        // task and the close.
        LocalDateTime start = LocalDateTime.now();
        UrlSpaceConfigurer urlSpaceConfigurer = new UrlSpaceConfigurer(faresAndRulesProperties.getString("spaceURL"));
        gigaSpace = new GigaSpaceConfigurer(urlSpaceConfigurer).create();
        try {
            runQueryWithTask();
        } finally {
            // Closed only after the task's result has been awaited, or has failed, because the
            // proxy is needed for the whole run.
            urlSpaceConfigurer.close();
        }
        // Duration.toString prints ISO-8601 form, such as PT12.5S for twelve and a half seconds.
        logger.info("done querying: " + Duration.between(start, LocalDateTime.now()).toString());
    }

    /**
     * Runs each distinct query from the file in order. For each one it logs how many records it
     * gets and the time from building the query until the whole iterator has been collected into a
     * list.
     */
    private static void runQueryWithIterator() {
        String inputFileName = "/apps/rfdb/data/queryList";

        // Duplicate lines are already dropped here, so each distinct query runs once.
        List<String> queryList = readQueryList(inputFileName);

        for (String queryString : queryList) {
            LocalDateTime start = LocalDateTime.now();
            SQLQuery<InternationalFareAndRules> query = new SQLQuery<InternationalFareAndRules>(InternationalFareAndRules.class, queryString);
            logger.info("## Query: " + query);
            SpaceIterator<InternationalFareAndRules> res = gigaSpace.iterator(query);

            // Drains the iterator sequentially into memory, so the logged size is the full match
            // count.
            List<InternationalFareAndRules> fareList = StreamSupport
                    .stream(res.spliterator(), false)
                    .collect(Collectors.toList());
            System.out.println("## Input List size: " + fareList.size());
            logger.info("## Input List size: " + fareList.size());

            LocalDateTime end = LocalDateTime.now();
            logger.info("## Runtime duration for first item in iterator " + Duration.between(start, end).toString());
        }
    }

    /**
     * The query text comes from the "getSpaceMultipleReadQuery" property. A missing key throws
     * MissingResourceException before anything is sent.
     */
    private static void runQueryWithTask() throws ExecutionException, InterruptedException {
        String queryString = faresAndRulesProperties.getString("getSpaceMultipleReadQuery");

        // Returns at once with a future. The per-node reads and the client-side reduce finish
        // asynchronously.
        AsyncFuture<List<String>> task = gigaSpace.execute(new EmbeddedReadMultipleTask(queryString));
        try {

            // 600000 ms is a ten-minute wait. If the task completed on this call, the second get
            // returns the same list without running the task again.
            logger.info("size of result:" + task.get(600000, TimeUnit.MILLISECONDS).size());
            logger.info("first 10");
            // Logs at most the first ten strings, in reduce order.
            task.get(600000, TimeUnit.MILLISECONDS).stream()
                    .limit(10)
                    .forEach(s -> logger.info(s));

        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            // Failures and timeouts are logged rather than rethrown, so main still closes the
            // configurer and logs the total time.
            logger.info("got exception:" + e);
        }


    }

    /**
     * Logs a start line, runs the task on the calling thread and logs the elapsed time. If the
     * task throws, no duration is logged.
     */
    private static void measureTime(String text, Runnable task) {
        logger.info("## Starting [" + text + "]");
        LocalDateTime start = LocalDateTime.now();
        task.run();
        logger.info("## Runtime duration for [" + text + "]: " + Duration.between(start, LocalDateTime.now()).toString());
    }


    /**
     * Parses a six-character yyMMdd string. The pattern yy places two-digit years in 2000–2099, so
     * "180218" becomes 2018-02-18. Null, a length other than six, "999999" and "000000" all return
     * LocalDate.MAX. Six characters that are not a valid date throw DateTimeParseException.
     */
    protected static LocalDate convertStringToDate(String s) {
        if (s == null || s.length() != 6 || s.equals("999999") || s.equals("000000")) {
            return LocalDate.MAX;
        }
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyMMdd", Locale.ENGLISH);
        return LocalDate.parse(s, formatter);
    }

    /**
     * Reads UTF-8 lines and keeps only each line's first occurrence, in file order, so "a","b","a"
     * gives ["a","b"]. contains is linear, making the dedup quadratic in line count. An
     * IOException on opening is printed and yields an empty list.
     */
    private static List<String> readQueryList(String filePath) {
        List<String> queryList = new ArrayList<>();

        try (Stream<String> stream = Files.lines(Paths.get(filePath), StandardCharsets.UTF_8)) {

            stream.forEach(s -> {
                if (!queryList.contains(s))
                    queryList.add(s);

            });

        } catch (IOException e) {
            e.printStackTrace();
        }
        return queryList;
    }


    /**
     * Joins all lines, each followed by "\n", so lines "a","b" give "a\nb\n". An IOException on
     * opening is printed and yields an empty string.
     */
    private static String readLineByLine(String filePath) {
        StringBuilder contentBuilder = new StringBuilder();

        try (Stream<String> stream = Files.lines(Paths.get(filePath), StandardCharsets.UTF_8)) {
            stream.forEach(s -> contentBuilder.append(s).append("\n"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return contentBuilder.toString();
    }


    /**
     * Times one readMultiple for the given where-clause and prints the query and match count both
     * to stdout and to the log.
     */
    private static void measureTimeQuery(String title, String queryStr) {
        logger.info("## Starting [" + title + "]");
        LocalDateTime start = LocalDateTime.now();
        SQLQuery<InternationalFareAndRules> query = new SQLQuery<InternationalFareAndRules>(InternationalFareAndRules.class, queryStr);
        System.out.println("## Query: " + query);
        logger.info("## Query: " + query);
        // Loads every match into one array before counting.
        InternationalFareAndRules[] res = gigaSpace.readMultiple(query);
        logger.info("Total objects: " + res.length);
        System.out.println("Total objects: " + res.length);

        logger.info("## Runtime duration for [" + title + "]: " + Duration.between(start, LocalDateTime.now()).toString());
    }

    /**
     * Times an equality match on fare.subDateTime against one fixed LocalDateTime.
     */
    private static void measureTimeDateQuery(String title) {

        logger.info("## Starting [" + title + "]");
        LocalDateTime start = LocalDateTime.now();
        SQLQuery<InternationalFareAndRules> query = new SQLQuery<InternationalFareAndRules>(InternationalFareAndRules.class, "fare.subDateTime = ?");
        // Parameter indexes start at 1 and bind to the single '?' in the where-clause.
        query.setParameter(1, LocalDateTime.of(2018, Month.FEBRUARY, 18, 06, 00, 03));
        System.out.println("## Query: " + query);
        logger.info("## Query: " + query);
        InternationalFareAndRules[] res = gigaSpace.readMultiple(query);
        logger.info("Total objects: " + res.length);
        System.out.println("Total objects: " + res.length);

        logger.info("## Runtime duration for [" + title + "]: " + Duration.between(start, LocalDateTime.now()).toString());
    }

    /**
     * Clears InternationalFare, then Record1, Record2, Record3, Record2Footnote and Record3Cat14,
     * one clear per type, and logs the total time for all six.
     */
    private static void measureTimeClearQuery() {
        logger.info("## Starting clear query");
        LocalDateTime start = LocalDateTime.now();

        SQLQuery<InternationalFare> query = new SQLQuery<InternationalFare>(InternationalFare.class, "spaceFareKey != ?");
        query.setParameter(1, null);
        gigaSpace.clear(query);

        SQLQuery<Record1> query2 = new SQLQuery<Record1>(Record1.class, null);
        gigaSpace.clear(query2);

        SQLQuery<Record2> query3 = new SQLQuery<Record2>(Record2.class, null);
        gigaSpace.clear(query3);

        SQLQuery<Record3> query4 = new SQLQuery<Record3>(Record3.class, null);
        gigaSpace.clear(query4);

        SQLQuery<Record2Footnote> query5 = new SQLQuery<Record2Footnote>(Record2Footnote.class, null);
        gigaSpace.clear(query5);

        SQLQuery<Record3Cat14> query6 = new SQLQuery<Record3Cat14>(Record3Cat14.class, null);
        gigaSpace.clear(query6);

        logger.info("## Runtime duration for clear: " + Duration.between(start, LocalDateTime.now()).toString());
    }

    /**
     * Runs three fixed queries one after another, draining each iterator fully to count its
     * matches. The final duration spans all three.
     */
    private static void runQuery4WithIterator() {
        LocalDateTime start = LocalDateTime.now();
        SQLQuery<InternationalFareAndRules> query1 = new SQLQuery<InternationalFareAndRules>(InternationalFareAndRules.class, "fare.carrierCode like '%AA%' and fare.fareClassCode like '%F%'");
        System.out.println("## Query1: " + query1);
        SpaceIterator<InternationalFareAndRules> res = gigaSpace.iterator(query1);

        List<InternationalFareAndRules> fareList = StreamSupport
                .stream(res.spliterator(), false)
                .collect(Collectors.toList());
        System.out.println("## Total objects: " + fareList.size());
        // The bound is i <= 5, so up to six fares print: a list of 3 prints 3 and a list of 10
        // prints 6.
        for (int i = 0; i <= 5 && i < fareList.size(); i++)
            System.out.println("## Fare: " + fareList.get(i).getFare().toString());


        // record3List[*] matches when any element of the list has categoryNumber '014'.
        SQLQuery<InternationalFareAndRules> query2 = new SQLQuery<InternationalFareAndRules>(InternationalFareAndRules.class, "fare.carrierCode like '%AA%' and record2.record3List[*].categoryNumber= '014' and fare.fareClassCode = 'F'");
        System.out.println("## Query2: " + query2);
        SpaceIterator<InternationalFareAndRules> res2 = gigaSpace.iterator(query2);
        List<InternationalFareAndRules> fareList2 = StreamSupport
                .stream(res2.spliterator(), false)
                .collect(Collectors.toList());
        System.out.println("## Total objects: " + fareList2.size());

        SQLQuery<InternationalFareAndRules> query3 = new SQLQuery<InternationalFareAndRules>(InternationalFareAndRules.class, "fare.originCity = 'DFW' and fare.destinationCity = 'LHR'");
        System.out.println("## Query3: " + query3);
        SpaceIterator<InternationalFareAndRules> res3 = gigaSpace.iterator(query3);

        List<InternationalFareAndRules> fareList3 = StreamSupport
                .stream(res3.spliterator(), false)
                .collect(Collectors.toList());
        System.out.println("## Total objects: " + fareList3.size());


        LocalDateTime end = LocalDateTime.now();
        System.out.println("## Runtime duration for first item in iterator " + Duration.between(start, end).toString());
    }
}
