/*
 * Checks that the sorting plugin records a row order in the cube's view indexes while leaving
 * sheet data where it is. viewIndexes sorts a four-row cube, asserts its first column is
 * unchanged, and returns the order. The sort order can be passed as the enum or as its name.
 */
package com.lanteno.analysis.plugins;

import static com.lanteno.TestCubes.cube;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.pipeline.PluginParams;

import org.junit.Test;

public class SortingPluginTest {

    private static int[] viewIndexes(Integer dataColumn, Integer rowAnnotation, Object order) {
        // Rows 1 and 3 tie at 1 in column 0, so the expected orders also show how ties are placed.
        DataCube dataCube = cube(new float[][]{{5, 0}, {1, 0}, {3, 0}, {1, 9}}, "a", "b");
        PluginParams params = new PluginParams();
        params.addParam(SortingPlugin.DATA_COLUMN_SORT_INDEX, dataColumn);
        params.addParam(SortingPlugin.ROW_ANNOTATION_SORT_INDEX, rowAnnotation);
        params.addParam(SortingPlugin.SORT_ORDER, order);
        DataCube result = new SortingPlugin().execute(dataCube, params);
        assertArrayEquals(new Float[]{5f, 1f, 3f, 1f}, result.getSingleSheet().getColumnSlice(0));
        return result.getViewIndexes();
    }

    @Test
    public void sortsByADataColumnWithoutMovingData() {
        // Ascending over 5, 1, 3, 1 gives rows 1 and 3 (both 1), then row 2, then row 0.
        assertArrayEquals(new int[]{1, 3, 2, 0}, viewIndexes(0, 1, SortingPlugin.SortOrder.ASCENDING));
        // Descending with no row annotation gives 5, 3, 1, 1, and the tied rows 1 and 3 keep their
        // input order.
        assertArrayEquals(new int[]{0, 2, 1, 3}, viewIndexes(0, null, "DESCENDING"));
    }

    @Test
    public void sortsByARowAnnotation() {
        // A data column of -1 means the row annotation at index 0 decides the order, here in
        // reverse.
        assertArrayEquals(new int[]{3, 2, 1, 0}, viewIndexes(-1, 0, SortingPlugin.SortOrder.DESCENDING));
    }

    @Test
    public void rejectsInvalidParams() {
        // -1 with no row annotation leaves nothing to sort by. "ASC" is not a SortOrder name.
        assertThrows(IllegalArgumentException.class, () -> viewIndexes(-1, null, "ASCENDING"));
        assertThrows(IllegalArgumentException.class, () -> viewIndexes(0, null, "ASC"));
    }
}
