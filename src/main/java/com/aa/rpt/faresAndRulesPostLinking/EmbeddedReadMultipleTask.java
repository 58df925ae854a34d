/*
 * Runs one SQL read over all fare-and-rules entries of a GigaSpaces space and turns the matches
 * into summary strings. As a distributed task, execute runs on the space side against its injected
 * GigaSpace and returns the matching InternationalFareAndRules array. reduce then runs on the
 * caller with the collected results and flattens them into one list of strings. The query string
 * is the only state carried with the task. gigaSpace is transient and is filled in by
 * @TaskGigaSpace where the task executes.
 */
package com.aa.rpt.faresAndRulesPostLinking;

import com.aa.rpt.faresAndRules.InternationalFareAndRules;
import com.gigaspaces.async.AsyncResult;
import com.j_spaces.core.client.SQLQuery;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openspaces.core.GigaSpace;
import org.openspaces.core.executor.DistributedTask;
import org.openspaces.core.executor.TaskGigaSpace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmbeddedReadMultipleTask implements  DistributedTask<InternationalFareAndRules[],List<String>>{

    /**
     * Injected on the node that executes the task. Being transient, it is not serialized with the
     * task, so it is null until injection.
     */
    @TaskGigaSpace
    private transient GigaSpace gigaSpace;
    private static Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    /**
     * SQL where-clause for InternationalFareAndRules. It is serialized with the task so every
     * executing node builds the same query.
     */
    private String query;

    public EmbeddedReadMultipleTask(String query) {
        super();
        this.query=query;
    }

    @Override
    public List<String> reduce(List<AsyncResult<InternationalFareAndRules[]>> results) throws Exception {
        logger.info("*** Now Starting reduce");
        List<String> reducedList = new ArrayList<>();
        results.forEach(fra -> {
            // Each record's fare and record1 are dereferenced without null checks, so every
            // matched record needs both to format its five fields.
            Arrays.stream(fra.getResult()).forEach(fr->
                    reducedList.add(String.format("orig city:%s,dest city:%s,origcity fare amount:%s,rec1 loc1 geo spec:%s, rec1 loc1 type:%s",
                            fr.getFare().getOriginCity(),
                            fr.getFare().getDestinationCity(),
                            fr.getFare().getOriginCityFareAmount(),
                            fr.getRecord1().getLocation1GeoSpec(),
                            fr.getRecord1().getLocation1Type()
                            ))
            );

        });
        return reducedList;
    }

    @Override
    public InternationalFareAndRules[] execute() throws Exception {
        logger.info("*** Now Starting execute");
        // The query is rebuilt from the string on each execution, because the task carries only
        // the text.
        SQLQuery<InternationalFareAndRules> sqlQuery = new SQLQuery<>(InternationalFareAndRules.class, query);
        logger.info("*** Query string: " + query);
        InternationalFareAndRules[] fareList =gigaSpace.readMultiple(sqlQuery);
        logger.info("*** fareList size: " + fareList.length);
        return fareList;
    }
}
