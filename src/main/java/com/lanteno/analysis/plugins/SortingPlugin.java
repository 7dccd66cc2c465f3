/*
 * Sorts a cube's rows, ascending or descending, either by one column of a named sheet or by one
 * row annotation column. execute picks the key from the params. getSortedIndexes sorts the
 * positions 0..n-1 by that key with ArrayIndexComparator. The resulting order is set on the passed
 * cube as view indexes rather than by moving any data, and the same cube instance is returned.
 */
package com.lanteno.analysis.plugins;

import com.lanteno.common.utils.columnset.DataColumn;
import com.lanteno.common.utils.columnset.DataContainer;
import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.datacube.Matrix;
import com.lanteno.common.utils.pipeline.Plugin;
import com.lanteno.common.utils.pipeline.PluginParams;

import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

public class SortingPlugin implements Plugin {

    private static final Logger LOGGER = Logger.getLogger(SortingPlugin.class);

    public final static String ROW_ANNOTATION_SORT_INDEX = "ROW_ANNOTATION_SORT_INDEX";
    public final static String DATA_COLUMN_SORT_INDEX = "DATA_COLUMN_SORT_INDEX";
    public final static String SORT_ORDER = "SORT_ORDER";
    public final static String SORT_SHEET_NAME = "SHEET_NAME";

    /**
     * toString gives ASC or DESC, but execute parses string params with valueOf, which needs the
     * constant names ASCENDING or DESCENDING.
     */
    public enum SortOrder {
        ASCENDING("ASC"),
        DESCENDING("DESC");

        private final String value;

        SortOrder(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    @Override
    public String getId() {
        return "SORTING_ALGORITHM";
    }

    @Override
    public DataCube execute(DataCube dataCube, PluginParams pluginParams) {
        LOGGER.debug("*** Performing datacube sorting using next params: " + pluginParams.getParams().toString());

        Integer dataColumnIndex = (Integer) pluginParams.getParam(DATA_COLUMN_SORT_INDEX);
        Integer rowAnnotationSortIndex = (Integer) pluginParams.getParam(ROW_ANNOTATION_SORT_INDEX);
        Object sortOrderParam = pluginParams.getParam(SORT_ORDER);
        // SORT_ORDER may be the enum itself or its constant name. A missing value reaches valueOf
        // as null and throws NullPointerException.
        SortOrder sortOrder = sortOrderParam instanceof SortOrder
                ? (SortOrder) sortOrderParam
                : SortOrder.valueOf((String) sortOrderParam);
        String sheetName = (String) pluginParams.getParam(SORT_SHEET_NAME);

        // A data column index of 0 or more takes precedence over the annotation index. If neither
        // is usable, IllegalArgumentException is thrown.
        if (dataColumnIndex != null && dataColumnIndex > -1) {
            return sortByDataColumn(dataCube, dataColumnIndex, sortOrder, sheetName);
        } else if (rowAnnotationSortIndex != null && rowAnnotationSortIndex > -1) {
            return sortByRowAnnotation(dataCube, rowAnnotationSortIndex, sortOrder, sheetName);
        } else throw new IllegalArgumentException("Invalid sorting params.");
    }

    private DataCube sortByDataColumn(DataCube dataCube, int columnIndexToSortBy, SortOrder sortOrder, String sheetName) {
        Matrix<Number> matrixToSort = dataCube.getSheet(sheetName);
        Number[] columnToSortBy = matrixToSort.getColumnSlice(columnIndexToSortBy);
        Integer[] sortedIndexesArray = getSortedIndexes(columnToSortBy, sortOrder);
        return applySortingFromIndexes(dataCube, sortedIndexesArray, sheetName);
    }

    private DataCube sortByRowAnnotation(DataCube dataCube, int rowAnnotationIndex, SortOrder sortOrder, String sheetName) {
        DataContainer rowsInfo = dataCube.getRowsInfo();
        // The index counts into getDataColumns. Its values must be non-null and comparable with
        // one another for the comparator to work.
        DataColumn column = rowsInfo.getDataColumns().get(rowAnnotationIndex);
        Object[] rowAnnotationToSortBy = column.getData().toArray();
        Integer[] sortedIndexesArray = getSortedIndexes(rowAnnotationToSortBy, sortOrder);
        return applySortingFromIndexes(dataCube, sortedIndexesArray, sheetName);
    }

    private Integer[] getSortedIndexes(Object[] arrayToSort, SortOrder sortOrder) {
        ArrayIndexComparator indexComparator = new ArrayIndexComparator(arrayToSort, sortOrder);
        Integer[] sortedIndexesArray = indexComparator.createIndexArray();
        // Arrays.sort on objects is stable, so rows with equal keys keep their original relative
        // order. Example: keys {5,1,3} give {1,2,0} ascending and {0,2,1} descending.
        Arrays.sort(sortedIndexesArray, indexComparator);
        return sortedIndexesArray;
    }

    private DataCube applySortingFromIndexes(DataCube dataCube, Integer[] indexArray, String sheetName) {
//        TODO: use full sorting, not View
        dataCube.setViewIndexes(ArrayUtils.toPrimitive(indexArray));
        return dataCube;
    }

    private class ArrayIndexComparator implements Comparator<Integer> {
        private final Object[] array;
        private final SortOrder sortOrder;

        private ArrayIndexComparator(Object[] array, SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            this.array = array;
        }

        /**
         * Starting from identity positions, sorting these by key gives, at slot i, the original
         * row that belongs there.
         */
        public Integer[] createIndexArray() {
            Integer[] indexes = new Integer[array.length];
            for (int i = 0; i < array.length; i++) {
                indexes[i] = i; // Autoboxing
            }
            return indexes;
        }

        /**
         * Compares the keys stored at the two positions. For descending order it swaps the
         * operands rather than negating the result.
         */
        public int compare(Integer index1, Integer index2) {
            Comparable comparable1 = (Comparable) array[index1];
            Comparable comparable2 = (Comparable) array[index2];
            if (sortOrder.equals(SortOrder.ASCENDING)) {
                return comparable1.compareTo(comparable2);
            } else {
                return comparable2.compareTo(comparable1);
            }
        }
    }
}
