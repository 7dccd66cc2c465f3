package com.lanteno.analysis.algorithm.clustering.agglomerative;

/**
 * A linkage: the Lance-Williams update that gives the distance from cluster k to the union of
 * clusters i and j from the distances before the join.
 */
public interface AgglomerationRule {

    float distance(int sizeK, int sizeI, int sizeJ, float distanceKI, float distanceKJ, float distanceIJ);
}
