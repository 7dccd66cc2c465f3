package com.lanteno;

import com.lanteno.common.utils.columnset.BasicDataTable;
import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.datacube.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.primitives.list.impl.ArrayDoubleList;
import org.joda.primitives.list.impl.ArrayLongList;
import org.joda.primitives.list.impl.ArrayObjectList;

/**
 * Builds the cubes the tests run on: row i has id 100 + i, Name "F" + i and Score i; column j
 * has id 1 + j and the given Group.
 */
public class TestCubes {

    public static DataCube cube(float[][] values, String... groups) {
        ArrayLongList rowIds = new ArrayLongList();
        List<String> names = new ArrayList<>();
        ArrayDoubleList scores = new ArrayDoubleList();
        for (int i = 0; i < values.length; i++) {
            rowIds.add(100 + i);
            names.add("F" + i);
            scores.add(i);
        }
        BasicDataTable rowsInfo = new BasicDataTable(rowIds);
        rowsInfo.addColumn("Name", new ArrayObjectList(names));
        rowsInfo.addColumn("Score", scores);
        ArrayLongList columnIds = new ArrayLongList();
        for (int j = 0; j < groups.length; j++) {
            columnIds.add(1 + j);
        }
        BasicDataTable columnsInfo = new BasicDataTable(columnIds);
        columnsInfo.addColumn("Group", new ArrayObjectList(Arrays.asList(groups)));
        return new DataCube(Matrix.factory(values), rowsInfo, columnsInfo);
    }

    /**
     * Rows 0, 2, 4 rise across the columns and rows 1, 3, 5 fall; columns 0 and 1 are alike, and
     * so are columns 2 and 3.
     */
    public static float[][] risingAndFalling() {
        return new float[][]{
                {1, 1.2f, 5, 5.5f}, {5, 5.3f, 1, 1.1f}, {2, 2.1f, 7, 7.3f},
                {7, 6.8f, 2, 2.2f}, {0.5f, 0.7f, 3, 3.2f}, {3, 3.1f, 0.5f, 0.4f}};
    }

    /**
     * The values of a column in record order.
     */
    public static List<Object> column(DataCube cube, String name) {
        return new ArrayList<Object>(cube.getRowsInfo().getColumn(name).getData());
    }
}
