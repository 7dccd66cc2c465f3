/*
 * Stand-in: joda-primitives 1.0, the version served, has no list of arbitrary objects. This is a
 * small replacement that holds the text annotation columns and SortingByIndexesPlugin's sorted
 * annotations; it is not part of joda-primitives.
 */
package org.joda.primitives.list.impl;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joda.primitives.list.PrimitiveList;

/**
 * A list of arbitrary objects that can stand where a {@link PrimitiveList} is expected.
 */
public class ArrayObjectList extends CopyOnWriteArrayList<Object> implements PrimitiveList<Object> {

    public ArrayObjectList(Collection<?> values) {
        super(values);
    }

    public Object first() {
        return get(0);
    }

    public Object last() {
        return get(size() - 1);
    }

    public boolean removeRange(int fromIndexInclusive, int toIndexExclusive) {
        if (fromIndexInclusive == toIndexExclusive) {
            return false;
        }
        subList(fromIndexInclusive, toIndexExclusive).clear();
        return true;
    }

    public boolean containsAny(Collection<?> values) {
        for (Object value : values) {
            if (contains(value)) {
                return true;
            }
        }
        return false;
    }

    public void optimize() {
    }

    public boolean isModifiable() {
        return true;
    }
}
