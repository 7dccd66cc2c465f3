/*
 * Checks the log2, log10 and natural-log plugins, both on a sheet named through SHEET_PARAM and on
 * the active sheet. logOf builds a one-row cube, adds the same row again under that sheet name,
 * runs the plugin and reads the named sheet back. Inputs 0 and -1 are expected to give negative
 * infinity and NaN.
 */
package com.lanteno.analysis.plugins;

import static com.lanteno.TestCubes.cube;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.datacube.Matrix;
import com.lanteno.common.utils.pipeline.Plugin;
import com.lanteno.common.utils.pipeline.PluginParams;

import org.junit.Test;

public class LogPluginsTest {

    private static Float[] logOf(Plugin plugin, float value) {
        DataCube dataCube = cube(new float[][]{{value, 0, -1}}, "a", "b", "c");
        // The named sheet repeats the primary row, so only the plugin's named-sheet path decides
        // what is read back.
        dataCube.addSheet("intensitiesSheet", Matrix.factory(new float[][]{{value, 0, -1}}));
        PluginParams params = new PluginParams();
        params.addParam("SHEET_PARAM", "intensitiesSheet");
        return (Float[]) plugin.execute(dataCube, params).getSheet("intensitiesSheet").getRowSlice(0);
    }

    @Test
    public void log2() {
        assertArrayEquals(new Float[]{3f, Float.NEGATIVE_INFINITY, Float.NaN}, logOf(new Log2Plugin(), 8));
    }

    @Test
    public void log10() {
        assertArrayEquals(new Float[]{2f, Float.NEGATIVE_INFINITY, Float.NaN}, logOf(new Log10Plugin(), 100));
    }

    @Test
    public void logN() {
        Float[] logs = logOf(new LogNPlugin(), (float) Math.E);
        // Math.E cast to float is not exact, so the natural log is compared within a tolerance.
        assertEquals(1f, logs[0], 1e-6f);
        assertArrayEquals(new Float[]{Float.NEGATIVE_INFINITY, Float.NaN}, new Float[]{logs[1], logs[2]});
    }

    @Test
    public void withoutASheetParamTheActiveSheetIsReplaced() {
        // With empty params no sheet is named, and the result's single sheet must hold log2 of 4
        // and 16, which is 2 and 4.
        DataCube result = new Log2Plugin().execute(cube(new float[][]{{4, 16}}, "a", "b"), new PluginParams());
        assertArrayEquals(new Float[]{2f, 4f}, result.getSingleSheet().getRowSlice(0));
    }
}
