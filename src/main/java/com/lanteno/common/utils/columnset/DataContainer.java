package com.lanteno.common.utils.columnset;

import java.util.List;

import org.joda.primitives.list.PrimitiveList;

/**
 * An annotation table of a cube's rows or columns: one id per record and named annotation
 * columns.
 */
public interface DataContainer {

    /**
     * The record ids, as Long.
     */
    PrimitiveList getIdColumn();

    /**
     * The annotation column of that name, or null when there is none.
     */
    DataColumn getColumn(String name);

    /**
     * The annotation columns, without the ids, in order.
     */
    List<DataColumn> getDataColumns();

    /**
     * The same columns as {@link #getDataColumns()}.
     */
    List<DataColumn> getDataOnlyColumns();

    int getRowCount();
}
