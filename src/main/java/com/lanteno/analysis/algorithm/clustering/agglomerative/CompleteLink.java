package com.lanteno.analysis.algorithm.clustering.agglomerative;

/**
 * Complete linkage: the larger of the two distances.
 */
public class CompleteLink implements AgglomerationRule {

    @Override
    public float distance(int sizeK, int sizeI, int sizeJ, float distanceKI, float distanceKJ, float distanceIJ) {
        return Math.max(distanceKI, distanceKJ);
    }
}
