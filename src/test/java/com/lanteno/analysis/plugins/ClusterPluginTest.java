/*
 * Checks that the cluster plugin, using average linkage, reorders rows and columns so that similar
 * profiles sit next to each other. Each row's values must travel with it, and the row ID column is
 * expected as 0 through 5 afterwards. It also checks the 5000-row limit, and that an unsupported
 * metric name fails with an IllegalArgumentException as the cause.
 */
package com.lanteno.analysis.plugins;

import static com.lanteno.TestCubes.column;
import static com.lanteno.TestCubes.cube;
import static com.lanteno.TestCubes.risingAndFalling;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.pipeline.PluginParams;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class ClusterPluginTest {

    private static PluginParams params(String metric) {
        PluginParams params = new PluginParams();
        params.addParam(ClusterPlugin.METRIC_TYPE_PARAM, metric);
        params.addParam(ClusterPlugin.LINKAGE_TYPE_PARAM, "AVERAGE");
        return params;
    }

    @Test
    public void putsAlikeRowsAndColumnsSideBySide() {
        DataCube result = new ClusterPlugin().execute(cube(risingAndFalling(), "a", "b", "c", "d"),
                params("PEARSON_CORRELATION"));
        List<Object> names = column(result, "Name");
        // Either block of three may come first, but F0, F2 and F4 must stay together, as must F1,
        // F3 and F5.
        assertTrue(new HashSet<>(names.subList(0, 3)).equals(new HashSet<Object>(List.of("F0", "F2", "F4")))
                || new HashSet<>(names.subList(0, 3)).equals(new HashSet<Object>(List.of("F1", "F3", "F5"))));
        String groups = result.getColumnsInfo().getColumn("Group").getData().toString();
        // The pattern accepts a and b adjacent and c and d adjacent, in either order within each
        // pair and with either pair first.
        assertTrue(groups, groups.matches("\\[(a, b|b, a), (c, d|d, c)\\]|\\[(c, d|d, c), (a, b|b, a)\\]"));
        // Each row keeps its own values: F0 rises, whatever position it now holds.
        Float[] f0 = (Float[]) result.getSingleSheet().getRowSlice(names.indexOf("F0"));
        // Sorting the slice makes the check independent of the column order the clustering chose.
        Arrays.sort(f0);
        assertArrayEquals(new Float[]{1f, 1.2f, 5f, 5.5f}, f0);
        assertEquals("[0, 1, 2, 3, 4, 5]", result.getRowsInfo().getIdColumn().toString());
    }

    @Test
    public void rejectsTooManyRowsAndAnUnknownMetric() {
        // There are 5001 rows of zeros, one past the limit quoted in the expected message.
        RuntimeException tooMany = assertThrows(RuntimeException.class, () -> new ClusterPlugin().execute(
                cube(new float[5001][2], "a", "b"), params("PEARSON_CORRELATION")));
        assertTrue(tooMany.getMessage().contains("more than 5000 records"));
        RuntimeException unknown = assertThrows(RuntimeException.class, () -> new ClusterPlugin().execute(
                cube(risingAndFalling(), "a", "b", "c", "d"), params("EUCLIDEAN")));
        // The unknown metric's IllegalArgumentException arrives wrapped in another
        // RuntimeException, so the cause is checked rather than the thrown type.
        assertTrue(unknown.getCause() instanceof IllegalArgumentException);
    }
}
