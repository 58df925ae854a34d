// Stand-in for GigaSpaces XAP, which no registry serves: only what this project calls.
package org.openspaces.core.executor;

import com.gigaspaces.async.AsyncResult;

import java.io.Serializable;
import java.util.List;

/** A task sent to the space: execute() runs there, reduce() on the caller with what execute returned. */
public interface DistributedTask<T extends Serializable, R> extends Serializable {
    T execute() throws Exception;

    R reduce(List<AsyncResult<T>> results) throws Exception;
}
