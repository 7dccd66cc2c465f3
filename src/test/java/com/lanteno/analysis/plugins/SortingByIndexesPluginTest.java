/*
 * Checks that the index-array sort moves sheet rows, names, scores and row IDs together, putting
 * input row 2 first, then row 0, then row 1. It also checks that the input cube keeps its original
 * order.
 */
package com.lanteno.analysis.plugins;

import static com.lanteno.TestCubes.column;
import static com.lanteno.TestCubes.cube;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.pipeline.PluginParams;

import java.util.List;

import org.junit.Test;

public class SortingByIndexesPluginTest {

    @Test
    public void movesSheetRowsAndAnnotationsTogether() {
        DataCube dataCube = cube(new float[][]{{0, 1}, {10, 11}, {20, 21}}, "a", "b");
        PluginParams params = new PluginParams();
        // Entry k names the old row that lands at position k, so {2, 0, 1} puts F2 first with its
        // data 20.
        params.addParam(SortingByIndexesPlugin.INDEX_ARRAY, new int[]{2, 0, 1});
        DataCube result = new SortingByIndexesPlugin().execute(dataCube, params);
        assertArrayEquals(new Float[]{20f, 0f, 10f}, result.getSingleSheet().getColumnSlice(0));
        assertEquals(List.of("F2", "F0", "F1"), column(result, "Name"));
        assertEquals(List.of(2.0, 0.0, 1.0), column(result, "Score"));
        assertEquals("[102, 100, 101]", result.getRowsInfo().getIdColumn().toString());
        // The source cube's names are unchanged, so the plugin returned a reordered copy.
        assertEquals(List.of("F0", "F1", "F2"), column(dataCube, "Name"));
    }
}
