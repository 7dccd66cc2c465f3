/*
 * Pairs a fixed name with one list of per-record values; only the list can be replaced.
 */
package com.lanteno.common.utils.columnset;

import org.joda.primitives.list.PrimitiveList;

/**
 * A named annotation column: one value per record.
 */
public class DataColumn {

    private final String name;
    private PrimitiveList data;

    public DataColumn(String name, PrimitiveList data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public PrimitiveList getData() {
        return data;
    }

    /**
     * Swaps the whole list; the name stays.
     */
    public void setData(PrimitiveList data) {
        this.data = data;
    }
}
