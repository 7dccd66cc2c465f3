/*
 * Checks the Pearson metric's distance, 1 minus r over the positions where both values are present
 * and unmasked, and the cases where it gives NaN.
 */
package com.lanteno.analysis.algorithm.metric;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MetricTypeTest {

    private final Metric pearson = MetricType.PEARSON_CORRELATION.getMetric();

    @Test
    public void pearsonDistanceIsOneMinusRWhereBothValuesArePresent() {
        assertEquals(0, pearson.applyDistance(new float[]{1, 2, 3, Float.NaN}, new float[]{2, 4, 6, 100}), 1e-6f);
        assertEquals(2, pearson.applyDistance(new float[]{1, 2, 3}, new float[]{3, 2, 1}), 1e-6f);
        // Centred, these give products 0.25, -0.25, -0.25 and 0.25, so r is 0 and the distance is
        // 1.
        assertEquals(1, pearson.applyDistance(new float[]{1, 2, 1, 2}, new float[]{1, 1, 2, 2}), 1e-6f);
        assertEquals(0, pearson.applyDistance(new float[]{9, 2, 3, 4}, new boolean[]{true, false, false, false},
                new float[]{1, 2, 3, 4}, new boolean[4]), 1e-6f);
    }

    @Test
    public void pearsonDistanceIsNaNWithFewerThanTwoPairsOrNoVariance() {
        // Only position 0 has both values, which is a single pair.
        assertEquals(Float.NaN, pearson.applyDistance(new float[]{1, Float.NaN, 3}, new float[]{1, 2, Float.NaN}), 0f);
        // A constant row has no variance.
        assertEquals(Float.NaN, pearson.applyDistance(new float[]{0.1f, 0.1f, 0.1f}, new float[]{1, 2, 3}), 0f);
        // The mask drops the second pair, leaving one.
        assertEquals(Float.NaN, pearson.applyDistance(new float[]{1, 2}, new boolean[]{false, true},
                new float[]{1, 2}, null), 0f);
    }
}
