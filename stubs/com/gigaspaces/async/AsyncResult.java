// Stand-in for GigaSpaces XAP, which no registry serves: only what this project calls.
package com.gigaspaces.async;

/** What a task's execute() returned in the space, or what it threw. */
public class AsyncResult<T> {
    private final T result;
    private final Exception exception;

    public AsyncResult(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
