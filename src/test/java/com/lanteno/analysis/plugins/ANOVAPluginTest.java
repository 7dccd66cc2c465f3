/*
 * Checks that the ANOVA plugin adds a p-value column and an FDR column for each feature row, with
 * samples grouped by the column annotation named in the params. All tests share one three-feature
 * fixture: one feature whose groups differ strongly, one with flat values, and one holding a NaN.
 * Each test runs a fresh plugin on a cube from the shared helper and reads the result columns
 * through column().
 */
package com.lanteno.analysis.plugins;

import static com.lanteno.TestCubes.column;
import static com.lanteno.TestCubes.cube;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.pipeline.PluginParams;

import java.util.List;

import org.junit.Test;

public class ANOVAPluginTest {

    /**
     * Row 0 separates groups A, B and C at about 1, 5 and 9. Row 1 stays between 3 and 4 in every
     * group. Row 2 repeats row 0 but ends in NaN, and the assertions expect NaN p-value and FDR
     * for it.
     */
    private static final float[][] VALUES = {
            {1, 1.1f, 5, 5.2f, 9, 9.1f},
            {3, 4, 4, 3, 3.5f, 3.6f},
            {1, 1.1f, 5, 5.2f, 9, Float.NaN}};

    /**
     * FDR is always switched on. Passing a name other than "Group" is how the missing-column case
     * is reached.
     */
    private static PluginParams params(String groupColumn) {
        PluginParams params = new PluginParams();
        params.addParam(ANOVAPlugin.GROUP_COLUMN_NAME_PARAM, groupColumn);
        params.addParam(ANOVAPlugin.RUN_FDR_PARAM, true);
        return params;
    }

    private static void assertPValues(DataCube result) {
        List<Object> pValues = column(result, ANOVAPlugin.P_VALUE_COLUMN);
        List<Object> fdr = column(result, ANOVAPlugin.FDR_COLUMN);
        assertTrue((Float) pValues.get(0) < 0.001f);
        assertTrue((Float) pValues.get(1) > 0.5f);
        assertTrue(((Float) pValues.get(2)).isNaN());
        // The adjusted value for the strongly separated row must be at least its raw p-value, yet
        // still below 0.01.
        assertTrue((Float) fdr.get(0) >= (Float) pValues.get(0) && (Float) fdr.get(0) < 0.01f);
        assertTrue(((Float) fdr.get(2)).isNaN());
    }

    @Test
    public void addsPValueAndFdrColumnsPerFeature() {
        assertPValues(new ANOVAPlugin().execute(cube(VALUES, "A", "A", "B", "B", "C", "C"), params("Group")));
    }

    @Test
    public void transposesACubeWhoseRowsAreSamples() {
        // After transposing, samples are the rows. The plugin is still expected to report three
        // feature rows, so the same p-value checks apply.
        DataCube samplesAsRows = cube(VALUES, "A", "A", "B", "B", "C", "C").transpose();
        DataCube result = new ANOVAPlugin().execute(samplesAsRows, params("Group"));
        assertEquals(3, result.getRowCount());
        assertPValues(result);
    }

    @Test
    public void rejectsMissingGroupColumnSingleGroupAndOneSampleGroup() {
        assertThrows(IllegalArgumentException.class, () -> new ANOVAPlugin().execute(
                cube(VALUES, "A", "A", "B", "B", "C", "C"), params("Condition")));
        // Six samples all labelled A form a single group, and the message check expects that to be
        // rejected.
        RuntimeException single = assertThrows(RuntimeException.class, () -> new ANOVAPlugin().execute(
                cube(VALUES, "A", "A", "A", "A", "A", "A"), params("Group")));
        assertTrue(single.getMessage().contains("more than 1 group"));
        // Labels A, A, B, B, B, C leave group C with only one sample.
        RuntimeException oneSample = assertThrows(RuntimeException.class, () -> new ANOVAPlugin().execute(
                cube(VALUES, "A", "A", "B", "B", "B", "C"), params("Group")));
        assertTrue(oneSample.getMessage().contains("more than 1 sample"));
    }
}
