// Stand-in for GigaSpaces XAP, which no registry serves: only what this project calls.
package com.gigaspaces.query.aggregators;

/** The values of the aggregations of an AggregationSet, in their order. */
public class AggregationResult {
    private final Object[] values;

    public AggregationResult(Object... values) {
        this.values = values;
    }

    public Object get(int index) {
        return values[index];
    }
}
