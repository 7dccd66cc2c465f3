/*
 * Feeds three merges through a ClusteringBuilderMultiplexer to both a DendrogramBuilder and a
 * recording lambda. It then checks that the lambda saw the merges in order, and checks the
 * builder's leaf order and node heights.
 */
package com.lanteno.analysis.algorithm.hac.dendrogram;

import static org.junit.Assert.assertEquals;

import com.lanteno.analysis.algorithm.hac.ClusteringBuilderMultiplexer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DendrogramBuilderTest {

    @Test
    public void multiplexedMergersBuildADendrogramWithJoinedObservationsSideBySide() {
        DendrogramBuilder builder = new DendrogramBuilder(4);
        List<String> seen = new ArrayList<>();
        ClusteringBuilderMultiplexer multiplexer = new ClusteringBuilderMultiplexer(builder,
                (first, second, dissimilarity) -> seen.add(first + "+" + second + "@" + dissimilarity));
        multiplexer.merge(0, 2, 0.1);
        multiplexer.merge(3, 1, 0.2);
        // This merge names the two clusters by the observations 0 and 3, and the root then holds
        // all four.
        multiplexer.merge(0, 3, 0.5);
        builder.finish();

        assertEquals(Arrays.asList("0+2@0.1", "3+1@0.2", "0+3@0.5"), seen);
        // Merged observations sit side by side: 0 with 2, then 3 with 1.
        assertEquals("[0, 2, 3, 1]", Arrays.toString(builder.premutations));
        DendrogramNode root = builder.getDendrogram().getRoot();
        assertEquals(4, root.getObservationCount());
        assertEquals(0, root.y, 0f);
        assertEquals(0.8f, root.getLeft().y, 1e-6f);
        assertEquals(0.8f, builder.getBranchNodes()[0].y, 1e-6f);
    }
}
