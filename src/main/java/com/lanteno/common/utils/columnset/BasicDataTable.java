/*
 * Holds an id column, whose size sets the row count, and named annotation columns found by a
 * linear scan; every column also counts as data-only.
 */
package com.lanteno.common.utils.columnset;

import java.util.ArrayList;
import java.util.List;

import org.joda.primitives.list.PrimitiveList;

/**
 * An annotation table held in memory: an id column and the annotation columns in the order they
 * were added.
 */
public class BasicDataTable implements DataContainer {

    private final PrimitiveList idColumn;
    private final List<DataColumn> columns = new ArrayList<DataColumn>();

    public BasicDataTable(PrimitiveList idColumn) {
        this.idColumn = idColumn;
    }

    @Override
    public PrimitiveList getIdColumn() {
        return idColumn;
    }

    @Override
    public DataColumn getColumn(String name) {
        // The first column with the name wins, so a duplicate added later is never found; no match
        // gives null.
        for (DataColumn column : columns) {
            if (column.getName().equals(name)) {
                return column;
            }
        }
        return null;
    }

    @Override
    public List<DataColumn> getDataColumns() {
        // Returns the table's own list, not a copy.
        return columns;
    }

    @Override
    public List<DataColumn> getDataOnlyColumns() {
        return getDataColumns();
    }

    @Override
    public int getRowCount() {
        return idColumn.size();
    }

    public void addColumn(String name, PrimitiveList data) {
        // Neither the name nor the list length is checked against existing columns or the id
        // column.
        columns.add(new DataColumn(name, data));
    }

    public boolean hasColumn(String name) {
        return getColumn(name) != null;
    }
}
