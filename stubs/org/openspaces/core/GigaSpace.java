// Stand-in for GigaSpaces XAP, which no registry serves: only what this project calls.
package org.openspaces.core;

import com.gigaspaces.async.AsyncFuture;
import com.gigaspaces.async.AsyncResult;
import com.gigaspaces.client.iterator.SpaceIterator;
import com.gigaspaces.query.aggregators.AggregationResult;
import com.gigaspaces.query.aggregators.AggregationSet;
import com.j_spaces.core.client.SQLQuery;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.openspaces.core.executor.DistributedTask;

/** A proxy of a space: each call is one request to the SpaceServer, which runs it on the objects it holds. */
public class GigaSpace {
    private final Function<Object[], Object> space;

    public GigaSpace(Function<Object[], Object> space) {
        this.space = space;
    }

    /** The objects of the query's type that match its where clause, as an array of that type. */
    @SuppressWarnings("unchecked")
    public <T> T[] readMultiple(SQLQuery<T> query) {
        return (T[]) space.apply(new Object[]{"read", query});
    }

    public <T> SpaceIterator<T> iterator(SQLQuery<T> query) {
        return new SpaceIterator<>(Arrays.asList(readMultiple(query)));
    }

    /** Counts the matching objects in the space; get(0) of the result is the count. */
    public AggregationResult aggregate(SQLQuery<?> query, AggregationSet aggregations) {
        return new AggregationResult(space.apply(new Object[]{"count", query}));
    }

    /** Takes the matching objects out of the space and returns how many. */
    public int clear(SQLQuery<?> query) {
        return (Integer) space.apply(new Object[]{"clear", query});
    }

    /** Writes each object under its type and its SpaceId; one whose id is there replaces it. */
    public void writeMultiple(Object[] objects) {
        space.apply(new Object[]{"write", null, objects});
    }

    /** Replaces the collection of that name, such as the rows of a Dataset, by the given objects. */
    public void writeCollection(String name, Object[] objects) {
        space.apply(new Object[]{"write", name, objects});
    }

    /** Runs the task's execute() in the space and its reduce() here, on what execute returned or threw. */
    @SuppressWarnings("unchecked")
    public <T extends Serializable, R> AsyncFuture<R> execute(DistributedTask<T, R> task) {
        Object result = space.apply(new Object[]{"execute", task});
        AsyncFuture<R> future = new AsyncFuture<>();
        try {
            future.complete(task.reduce(List.of(result instanceof Exception
                    ? new AsyncResult<>(null, (Exception) result) : new AsyncResult<>((T) result, null))));
        } catch (Exception e) {
            future.completeExceptionally(e);
        }
        return future;
    }
}
