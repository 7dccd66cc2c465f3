/*
 * Checks normalization of intensitiesSheet. Each column is scaled so that its mean over non-NaN
 * values equals the average of the column means. The result is a copy and the input cube is
 * unchanged. Columns holding only NaN are left out of that average, and a cube without the sheet
 * throws.
 */
package com.lanteno.analysis.plugins;

import static com.lanteno.TestCubes.cube;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.datacube.Matrix;
import com.lanteno.common.utils.pipeline.PluginParams;

import org.junit.Test;

public class NormalizationPluginTest {

    @Test
    public void makesTheColumnMeansEqualOnACopy() {
        // Column a has mean 2. Column b skips its NaN, so its mean is (4 + 8) / 2 = 6.
        float[][] values = {{1, 4}, {3, Float.NaN}, {2, 8}};
        DataCube dataCube = cube(values, "a", "b");
        dataCube.addSheet("intensitiesSheet", Matrix.factory(values));
        DataCube result = new NormalizationPlugin().execute(dataCube, new PluginParams());
        // Column means 2 and 6 average to 4: the factors are 2 and 2/3.
        assertArrayEquals(new Float[]{2f, 6f, 4f}, result.getSheet("intensitiesSheet").getColumnSlice(0));
        Float[] second = (Float[]) result.getSheet("intensitiesSheet").getColumnSlice(1);
        // 4 times 2/3 is 8/3 and 8 times 2/3 is 16/3, while the NaN passes through unchanged.
        assertEquals(8f / 3, second[0], 1e-6f);
        assertEquals(Float.NaN, second[1], 0f);
        assertEquals(16f / 3, second[2], 1e-6f);
        // The input sheet still holds 1, 3 and 2, so execute scaled a copy.
        assertArrayEquals(new Float[]{1f, 3f, 2f}, dataCube.getSheet("intensitiesSheet").getColumnSlice(0));
    }

    @Test
    public void aColumnWithOnlyMissingValuesLeavesTheOtherColumnsScaled() {
        // Column b is entirely NaN and so has no mean to contribute.
        float[][] values = {{1, Float.NaN, 4}, {3, Float.NaN, 8}};
        DataCube dataCube = cube(values, "a", "b", "c");
        dataCube.addSheet("intensitiesSheet", Matrix.factory(values));
        Matrix<Float> result = new NormalizationPlugin().execute(dataCube, new PluginParams()).getSheet("intensitiesSheet");
        // Column means 2 and 6 average to 4; the empty column is left out.
        assertArrayEquals(new Float[]{2f, 6f}, result.getColumnSlice(0));
        // The all-NaN column stays NaN in the result.
        assertArrayEquals(new Float[]{Float.NaN, Float.NaN}, result.getColumnSlice(1));
    }

    @Test
    public void aCubeWithoutAnIntensitiesSheetFails() {
        // The helper's cube has only its primary sheet and no intensitiesSheet.
        assertThrows(RuntimeException.class, () -> new NormalizationPlugin().execute(
                cube(new float[][]{{1}}, "a"), new PluginParams()));
    }
}
