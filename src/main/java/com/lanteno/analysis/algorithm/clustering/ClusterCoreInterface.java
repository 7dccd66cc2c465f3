package com.lanteno.analysis.algorithm.clustering;

/**
 * A clustering algorithm over the rows of a matrix.
 */
public interface ClusterCoreInterface {

    /**
     * @param data one row per observation
     * @param mask true marks a missing entry; null when there is none
     */
    ClusterResult performClustering(float[][] data, boolean[][] mask) throws Exception;
}
