/*
 * Checks z-scoring across rows, across columns, both or neither, written in place into the cube's
 * single sheet. zscore reads the primitive float matrix after execute, so it relies on that sheet
 * being a MatrixFloat. The expected values use the n-1 standard deviation, skip NaN, and turn a
 * row with no spread into zeros.
 */
package com.lanteno.analysis.plugins;

import static com.lanteno.TestCubes.cube;
import static org.junit.Assert.assertArrayEquals;

import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.datacube.MatrixFloat;
import com.lanteno.common.utils.pipeline.PluginParams;

import org.junit.Test;

public class ZscorePluginTest {

    private static float[][] zscore(boolean features, boolean samples) {
        DataCube dataCube = cube(new float[][]{{1, 2, 3}, {2, 6, 10}, {4, 4, Float.NaN}}, "a", "b", "c");
        PluginParams params = new PluginParams();
        params.addParam(ZscorePlugin.FEATURE_Z_SCORE_PARAM, features);
        params.addParam(ZscorePlugin.SAMPLE_Z_SCORE_PARAM, samples);
        new ZscorePlugin().execute(dataCube, params);
        return ((MatrixFloat) dataCube.getSingleSheet()).getPrimitiveMatrix();
    }

    @Test
    public void standardizesRowsColumnsBothOrNeither() {
        float[][] rows = zscore(true, false);
        // Row 1, 2, 3 has mean 2 and n-1 standard deviation 1, giving -1, 0, 1. Row 2, 6, 10 has
        // mean 6 and deviation 4.
        assertArrayEquals(new float[]{-1, 0, 1}, rows[0], 1e-6f);
        assertArrayEquals(new float[]{-1, 0, 1}, rows[1], 1e-6f);
        // A row with no spread becomes 0; its NaN stays NaN.
        assertArrayEquals(new float[]{0, 0, Float.NaN}, rows[2], 0f);

        float[][] columns = zscore(false, true);
        // Column 2, 6, 4 has mean 4 and n-1 deviation 2, giving -1, 1 and 0.
        assertArrayEquals(new float[]{-1, 1, 0}, new float[]{columns[0][1], columns[1][1], columns[2][1]}, 1e-6f);
        // Column 3, 10, NaN uses only two values: mean 6.5 and deviation about 4.95, so ±3.5
        // becomes ±0.7071.
        assertArrayEquals(new float[]{-0.7071068f, 0.7071068f, Float.NaN},
                new float[]{columns[0][2], columns[1][2], columns[2][2]}, 1e-6f);

        float[][] both = zscore(true, true);
        // Rows are standardized first, turning column 0 into -1, -1, 0. That column then has mean
        // -1/3 and deviation about 0.577, giving -0.577, -0.577 and 1.155.
        assertArrayEquals(new float[]{-0.5773503f, -0.5773503f, 1.1547005f},
                new float[]{both[0][0], both[1][0], both[2][0]}, 1e-6f);

        // With both flags off, the data comes back unchanged.
        assertArrayEquals(new float[]{2, 6, 10}, zscore(false, false)[1], 0f);
    }
}
