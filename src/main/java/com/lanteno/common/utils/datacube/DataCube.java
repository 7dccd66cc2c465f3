package com.lanteno.common.utils.datacube;

import com.lanteno.common.utils.columnset.BasicDataTable;
import com.lanteno.common.utils.columnset.DataColumn;
import com.lanteno.common.utils.columnset.DataContainer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.ArrayUtils;
import org.joda.primitives.list.PrimitiveList;

/**
 * A table of numbers: one or more named sheets of the same shape, one annotation table for the
 * rows and one for the columns. The sheet added last is the active one.
 */
public class DataCube {

    /**
     * Sheets in the order they were added, so the last entry is the active sheet. A null name is
     * a valid one.
     */
    private final Map<String, Matrix> sheets = new LinkedHashMap<String, Matrix>();
    private final DataContainer rowsInfo;
    private final DataContainer columnsInfo;
    private LineDataType rowsDataType = LineDataType.Features;
    private int[] viewIndexes;

    /**
     * A cube whose only sheet, with the name null, is the active one.
     */
    public DataCube(Matrix sheet, DataContainer rowsInfo, DataContainer columnsInfo) {
        this(rowsInfo, columnsInfo);
        addSheet(null, sheet);
    }

    private DataCube(DataContainer rowsInfo, DataContainer columnsInfo) {
        this.rowsInfo = rowsInfo;
        this.columnsInfo = columnsInfo;
    }

    /**
     * The sheet of that name, or null when there is none.
     */
    public Matrix getSheet(String name) {
        return sheets.get(name);
    }

    /**
     * The active sheet: the one added last.
     */
    public Matrix getSingleSheet() {
        Matrix active = null;
        for (Matrix sheet : sheets.values()) {
            active = sheet;
        }
        return active;
    }

    /**
     * Puts the sheet under that name, replacing one of the same name, and makes it active.
     */
    public void addSheet(String name, Matrix sheet) {
        sheets.remove(name);
        sheets.put(name, sheet);
    }

    public void removeSheet(String name) {
        sheets.remove(name);
    }

    public DataContainer getRowsInfo() {
        return rowsInfo;
    }

    public DataContainer getColumnsInfo() {
        return columnsInfo;
    }

    public int getRowCount() {
        return rowsInfo.getRowCount();
    }

    public int getColumnCount() {
        return columnsInfo.getRowCount();
    }

    public LineDataType getRowsDataType() {
        return rowsDataType;
    }

    public void setRowsDataType(LineDataType rowsDataType) {
        this.rowsDataType = rowsDataType;
    }

    /**
     * The display order of the rows, set without moving any data; null when none was set.
     */
    public int[] getViewIndexes() {
        return viewIndexes;
    }

    public void setViewIndexes(int[] viewIndexes) {
        this.viewIndexes = viewIndexes;
    }

    /**
     * A new cube with every sheet transposed, the row and column tables swapped and the line type
     * flipped.
     */
    public DataCube transpose() {
        return select(all(getRowCount()), all(getColumnCount()), true);
    }

    /**
     * A new cube whose row i is this cube's row order[i], in every sheet and in the row table.
     */
    public DataCube sort(int[] order) {
        return select(order, all(getColumnCount()), false);
    }

    /**
     * A new cube that keeps only the given row positions, in ascending order.
     */
    public DataCube trimByRowIndexes(Set<Integer> rowIndexes) {
        return select(ascending(rowIndexes), all(getColumnCount()), false);
    }

    /**
     * A new cube that keeps only the given column positions, in ascending order.
     */
    public DataCube trimByColIndexes(Set<Integer> colIndexes) {
        return select(all(getRowCount()), ascending(colIndexes), false);
    }

    /**
     * A deep copy: sheets, tables and view indexes.
     */
    @Override
    public DataCube clone() throws CloneNotSupportedException {
        DataCube copy = select(all(getRowCount()), all(getColumnCount()), false);
        copy.viewIndexes = viewIndexes == null ? null : viewIndexes.clone();
        return copy;
    }

    private DataCube select(int[] rows, int[] columns, boolean transposed) {
        BasicDataTable newRowsInfo = select(rowsInfo, rows);
        BasicDataTable newColumnsInfo = select(columnsInfo, columns);
        DataCube result = transposed
                ? new DataCube(newColumnsInfo, newRowsInfo) : new DataCube(newRowsInfo, newColumnsInfo);
        for (Map.Entry<String, Matrix> sheet : sheets.entrySet()) {
            result.sheets.put(sheet.getKey(), sheet.getValue().select(rows, columns, transposed));
        }
        result.rowsDataType = !transposed ? rowsDataType
                : rowsDataType == LineDataType.Features ? LineDataType.Samples : LineDataType.Features;
        return result;
    }

    private static BasicDataTable select(DataContainer table, int[] records) {
        BasicDataTable result = new BasicDataTable(select(table.getIdColumn(), records));
        for (DataColumn column : table.getDataColumns()) {
            result.addColumn(column.getName(), select(column.getData(), records));
        }
        return result;
    }

    private static PrimitiveList select(PrimitiveList list, int[] records) {
        PrimitiveList result = (PrimitiveList) list.clone();
        result.clear();
        for (int record : records) {
            result.add(list.get(record));
        }
        return result;
    }

    private static int[] all(int count) {
        int[] indexes = new int[count];
        for (int i = 0; i < count; i++) {
            indexes[i] = i;
        }
        return indexes;
    }

    private static int[] ascending(Set<Integer> indexes) {
        return ArrayUtils.toPrimitive(new TreeSet<Integer>(indexes).toArray(new Integer[0]));
    }
}
