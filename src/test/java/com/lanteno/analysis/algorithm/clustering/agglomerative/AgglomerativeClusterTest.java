/*
 * Checks AgglomerativeCluster under Pearson distance for every LinkageType: how it groups rising
 * and falling rows, that it builds a full tree over random rows, each rule's merge distance, how
 * it patches missing distances, and masks that hide values. premutations is read as the leaf
 * display order.
 */
package com.lanteno.analysis.algorithm.clustering.agglomerative;

import static com.lanteno.TestCubes.risingAndFalling;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanteno.analysis.algorithm.metric.MetricType;

import java.util.Random;

import org.junit.Test;

public class AgglomerativeClusterTest {

    private static AgglomerativeCluster pearson(LinkageType linkageType) {
        return new AgglomerativeCluster(MetricType.PEARSON_CORRELATION.getMetric(), linkageType.getAgglomerationRule());
    }

    @Test
    public void eachLinkageGroupsAlikeRowsAndClustersRandomRows() throws Exception {
        Random random = new Random(7);
        for (LinkageType linkageType : LinkageType.values()) {
            int[] order = ((BinaryTreeResult) pearson(linkageType).performClustering(risingAndFalling(), null)).premutations;
            // Rows 0, 2, 4 rise and 1, 3, 5 fall, so each half of the display order has one parity.
            for (int i = 1; i < 3; i++) {
                // For i 1 and 2, the first three positions share the parity of position 0 and the
                // last three share that of position 3.
                assertEquals(linkageType.name(), order[0] % 2, order[i] % 2);
                assertEquals(linkageType.name(), order[3] % 2, order[3 + i] % 2);
            }
            float[][] data = new float[20][5];
            for (float[] row : data) {
                for (int j = 0; j < row.length; j++) {
                    row[j] = random.nextFloat();
                }
            }
            BinaryTreeResult result = (BinaryTreeResult) pearson(linkageType).performClustering(data, null);
            // Twenty rows need 19 merges, so innerNodes[18] is the last and must hold all 20; the
            // fixed seed 7 gives the same data on every run.
            assertEquals(linkageType.name(), 20, result.innerNodes[18].numberOfMembers());
        }
    }

    @Test
    public void eachRuleIsItsLanceWilliamsUpdate() {
        // sizes k = 1, i = 1, j = 2; distances ki = 2, kj = 4, ij = 1
        float[] expected = {10f / 3, 2.75f, 4, 10f / 3 - 2f / 9, 3, 3.75f};
        for (LinkageType linkageType : LinkageType.values()) {
            // expected is indexed by ordinal, so reordering the enum's constants means reordering
            // this array.
            assertEquals(linkageType.name(), expected[linkageType.ordinal()],
                    linkageType.getAgglomerationRule().distance(1, 1, 2, 2, 4, 1), 1e-6f);
        }
    }

    @Test
    public void missingDistancesArePatchedAboveTheLargestSoThoseRowsJoinLast() throws Exception {
        // Row 3 has only one present value, so its Pearson distance to every other row is NaN.
        float[][] data = {{1, 2, 3}, {3, 2, 1}, {1, 2, 4}, {Float.NaN, 1, Float.NaN}};
        AgglomerativeCluster cluster = pearson(LinkageType.AVERAGE);
        cluster.initialize(data, null);
        assertEquals(4, cluster.distances.rows());
        // Rows 0 and 1 are exact opposites, so their distance 2 is the largest; each NaN distance
        // becomes that times 1.00001.
        float largest = cluster.distances.get(0, 1);
        assertEquals(largest * 1.00001f, cluster.distances.get(0, 3), 0f);
        assertEquals(largest * 1.00001f, cluster.distances.get(2, 3), 0f);

        BinaryTreeResult result = (BinaryTreeResult) pearson(LinkageType.AVERAGE).performClustering(data, null);
        // Being farthest from everything, row 3 comes last in the display order.
        assertEquals(3, result.premutations[3]);
        assertEquals(6, result.leafNodes[3].parentIndex);
        assertTrue(result.innerNodes[2].leftChild == result.innerNodes[1]);
    }

    @Test
    public void masksMarkMissingValues() throws Exception {
        // In the first run the mask hides row 1's -50, leaving 1, 2, 3, which matches row 0
        // exactly, so the distance is 0; unmasked, the -50 pushes it above 0.5.
        float[][] data = {{1, 2, 3, 4}, {1, 2, 3, -50}, {4, 3, 2, 1}};
        boolean[][] mask = {{false, false, false, false}, {false, false, false, true}, new boolean[4]};
        AgglomerativeCluster cluster = pearson(LinkageType.COMPLETE);
        cluster.initialize(data, mask);
        assertEquals(0, cluster.distances.get(0, 1), 1e-6f);
        cluster.initialize(data, null);
        assertTrue(cluster.distances.get(0, 1) > 0.5f);
        assertArrayEquals(new int[]{0, 1, 2},
                ((BinaryTreeResult) pearson(LinkageType.COMPLETE).performClustering(data, mask)).premutations);
    }
}
