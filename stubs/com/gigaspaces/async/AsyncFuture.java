// Stand-in for GigaSpaces XAP, which no registry serves: only what this project calls.
package com.gigaspaces.async;

import java.util.concurrent.CompletableFuture;

/** The reduced result of a task that GigaSpace.execute ran in the space. */
public class AsyncFuture<T> extends CompletableFuture<T> {
}
