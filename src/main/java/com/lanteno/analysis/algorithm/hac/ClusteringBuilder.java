package com.lanteno.analysis.algorithm.hac;

/**
 * Receives the cluster mergers of a hierarchical agglomerative clustering, one call per merger.
 */
public interface ClusteringBuilder {

    void merge(int firstCluster, int secondCluster, double dissimilarity);
}
