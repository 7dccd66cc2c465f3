/*
 * Runs agglomerative clustering on a six-by-four cube and checks the .gtr, .atr and .cdt files it
 * writes. leafOrder turns each tree file into a child map and walks it from the root to get the
 * display order. The .cdt lines and cells are then checked against those orders rather than the
 * input order.
 */
package com.lanteno.analysis.algorithm.clustering;

import static com.lanteno.TestCubes.cube;
import static com.lanteno.TestCubes.risingAndFalling;
import static org.junit.Assert.assertEquals;

import com.lanteno.analysis.algorithm.clustering.agglomerative.LinkageType;
import com.lanteno.analysis.algorithm.metric.MetricType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClusterRunnerFilesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The leaves of a GTR or ATR file from left to right, found by walking down from the root.
     */
    private static List<String> leafOrder(List<String> lines) {
        // Each tree line names a node in its first cell and its two children in the next two; with
        // n leaves there are n-1 lines, so the helper takes the node numbered by the line count as
        // the root, e.g. five gene lines give NODE5X.
        Map<String, String[]> children = new HashMap<>();
        for (String line : lines) {
            String[] cells = line.split("\t");
            children.put(cells[0], new String[]{cells[1], cells[2]});
        }
        List<String> leaves = new ArrayList<>();
        addLeaves("NODE" + lines.size() + "X", children, leaves);
        return leaves;
    }

    private static void addLeaves(String node, Map<String, String[]> children, List<String> leaves) {
        // A name with no line of its own is a leaf, such as GENE3X or ARRY0X.
        if (!children.containsKey(node)) {
            leaves.add(node);
            return;
        }
        addLeaves(children.get(node)[0], children, leaves);
        addLeaves(children.get(node)[1], children, leaves);
    }

    @Test
    public void writesTreesAndValuesInTheTreesLeafOrder() throws Exception {
        File outDir = folder.getRoot();
        // Columns 0 and 2 are alike, and so are 1 and 3.
        float[][] values = risingAndFalling();
        // Swapping cells 1 and 2 in every row means matching columns no longer sit next to each
        // other in the input.
        for (float[] row : values) {
            float swap = row[1];
            row[1] = row[2];
            row[2] = swap;
        }
        ClusterRunner.executeAgglomerativeCluster(cube(values, "a", "b", "c", "d"),
                MetricType.PEARSON_CORRELATION, LinkageType.CENTROID, PreprocessingType.LOG2, outDir, "run");

        List<String> gtr = Files.readAllLines(new File(outDir, "run.gtr").toPath());
        List<String> atr = Files.readAllLines(new File(outDir, "run.atr").toPath());
        List<String> cdt = Files.readAllLines(new File(outDir, "run.cdt").toPath());
        // Six rows need five merges and four columns need three.
        assertEquals(5, gtr.size());
        assertEquals(3, atr.size());
        assertEquals("NODE1X", gtr.get(0).split("\t")[0]);
        assertEquals("0.0", gtr.get(4).split("\t")[3]);
        List<String> genes = leafOrder(gtr);
        List<String> arrays = leafOrder(atr);
        // Sorting first checks that each leaf appears exactly once, whatever order the trees
        // chose.
        assertEquals(List.of("ARRY0X", "ARRY1X", "ARRY2X", "ARRY3X"), arrays.stream().sorted().toList());
        assertEquals(List.of("GENE0X", "GENE1X", "GENE2X", "GENE3X", "GENE4X", "GENE5X"), genes.stream().sorted().toList());

        assertEquals(9, cdt.size());
        String[] header = cdt.get(0).split("\t");
        String[] aid = cdt.get(1).split("\t");
        assertEquals("GID\tUNIQID\tNAME\tGWEIGHT", cdt.get(0).substring(0, 23));
        assertEquals("EWEIGHT\t\t\t\t1\t1\t1\t1", cdt.get(2));
        for (int j = 0; j < 4; j++) {
            assertEquals(arrays.get(j), aid[4 + j]);
            // The header cell is the column's id, 1 plus its index, so leaf ARRY2X must head a
            // column with id 3.
            assertEquals(String.valueOf(1 + Integer.parseInt(arrays.get(j).replaceAll("\\D", ""))), header[4 + j]);
        }
        for (int i = 0; i < 6; i++) {
            String[] line = cdt.get(3 + i).split("\t");
            int row = Integer.parseInt(genes.get(i).replaceAll("\\D", ""));
            assertEquals(genes.get(i), line[0]);
            assertEquals(String.valueOf(100 + row), line[1]);
            for (int j = 0; j < 4; j++) {
                int column = Integer.parseInt(arrays.get(j).replaceAll("\\D", ""));
                // Each cell is the log2 of the input value at the leaf's own row and column, e.g.
                // 5 gives about 2.3219.
                assertEquals(Math.log(values[row][column]) / Math.log(2), Float.parseFloat(line[4 + j]), 1e-6);
            }
        }
    }
}
