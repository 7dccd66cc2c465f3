package com.lanteno.analysis.algorithm.metric;

/**
 * A distance between two rows of values.
 */
public interface Metric {

    float applyDistance(float[] a, float[] b);

    /**
     * A mask entry true marks a missing value.
     */
    float applyDistance(float[] a, boolean[] aMask, float[] b, boolean[] bMask);
}
