package com.lanteno.analysis.algorithm.clustering;

/**
 * The outcome of a clustering, filled between prepare and finish.
 */
public interface ClusterResult {

    void prepare(int rows);

    void finish();
}
