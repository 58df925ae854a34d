// Stand-in for GigaSpaces XAP, which no registry serves: only what this project calls.
package com.gigaspaces.client.iterator;

import java.util.Iterator;
import java.util.List;

/** The objects that matched a query, read from the space at once. */
public class SpaceIterator<T> implements Iterable<T> {
    private final List<T> objects;

    public SpaceIterator(List<T> objects) {
        this.objects = objects;
    }

    @Override
    public Iterator<T> iterator() {
        return objects.iterator();
    }
}
