// Stand-in for GigaSpaces XAP, which no registry serves: only what this project calls.
package com.gigaspaces.query.aggregators;

/** The aggregations to run in the space; count is the only one. */
public class AggregationSet {
    public AggregationSet count() {
        return this;
    }
}
