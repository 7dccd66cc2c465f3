/*
 * Reorders a cube's rows by an index array passed as the SORT_ORDER param. Working on a clone, it
 * builds a new float sheet from the single sheet's rows and rewrites each data-only row annotation
 * column and the row id column in the same order. It then wraps the result with the clone's row
 * and column info in a new DataCube.
 */
package com.lanteno.analysis.plugins;

import com.google.common.collect.Lists;
import com.lanteno.common.utils.columnset.DataColumn;
import com.lanteno.common.utils.columnset.DataContainer;
import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.datacube.Matrix;
import com.lanteno.common.utils.datacube.MatrixFloat;
import com.lanteno.common.utils.pipeline.Plugin;
import com.lanteno.common.utils.pipeline.PluginParams;

import org.apache.log4j.Logger;
import org.joda.primitives.list.PrimitiveList;
import org.joda.primitives.list.impl.ArrayObjectList;

public class SortingByIndexesPlugin implements Plugin {

    private static final Logger LOGGER = Logger.getLogger(SortingByIndexesPlugin.class);

    public final static String INDEX_ARRAY = "SORT_ORDER";

    @Override
    public String getId() {
        return "SORTING_BY_INDEXES_ALGORITHM";
    }

    @Override
    public DataCube execute(DataCube dataCube, PluginParams pluginParams) {
        LOGGER.debug("*** Performing datacube sorting using next params: " + pluginParams.getParams().toString());

        // If the param is missing, this is null and sorting fails with NullPointerException.
        int[] indexes = (int[]) pluginParams.getParam(INDEX_ARRAY);
        return applySortingFromIndexes(dataCube, indexes);
    }

    private DataCube applySortingFromIndexes(DataCube dataCube, int[] indexArray) {
        DataCube dataCubeClone = null;
        try {
            dataCubeClone = dataCube.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Can't create copy of datacube.");
        }
        //create new datacube from sorted array and sorted annotations
        DataContainer columnsInfo = dataCubeClone.getColumnsInfo();
        DataContainer rowsInfo = dataCubeClone.getRowsInfo();
        Matrix<Float> matrixToSort = dataCubeClone.getSingleSheet();//modify only the active after plugin chasing sheet

        //sort values in active sheet
        MatrixFloat sortedMatrix = new MatrixFloat(matrixToSort.getRowCount(), matrixToSort.getColumnCount());
        // Row i of the result is old row indexArray[i], so {2,0,1} gives old rows 2, 0 and 1 in
        // that order. The array needs at least one entry per row, and each entry must be a valid
        // old row index.
        for (int i = 0; i < matrixToSort.getRowCount(); i++) {
            Float[] rowSlice = matrixToSort.getRowSlice(indexArray[i]);
            sortedMatrix.setRowSliceAt(i, rowSlice);
        }

        //sort all row annotation data
        for (DataColumn dataColumn : rowsInfo.getDataOnlyColumns()) {
            PrimitiveList data = dataColumn.getData();
            Object[] sortedRowAnnotationData = new Object[data.size()];//TODO: can avoid it
            // Annotation values follow the same mapping as the sheet rows, so each row keeps its
            // own labels.
            for (int i = 0; i < indexArray.length; i++) {
                sortedRowAnnotationData[i] = data.get(indexArray[i]);
            }
            dataColumn.setData(new ArrayObjectList(Lists.newArrayList(sortedRowAnnotationData)));
        }

        //sort indexes
        Object[] ids = rowsInfo.getIdColumn().toArray();
        rowsInfo.getIdColumn().clear();
        for (int index : indexArray) {
            rowsInfo.getIdColumn().add(ids[index]);
        }
        return new DataCube(sortedMatrix, rowsInfo, columnsInfo);
    }

}
