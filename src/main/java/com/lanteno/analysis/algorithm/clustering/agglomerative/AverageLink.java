package com.lanteno.analysis.algorithm.clustering.agglomerative;

/**
 * Average linkage: the mean of the distances, weighted by the sizes of i and j.
 */
public class AverageLink implements AgglomerationRule {

    @Override
    public float distance(int sizeK, int sizeI, int sizeJ, float distanceKI, float distanceKJ, float distanceIJ) {
        return (sizeI * distanceKI + sizeJ * distanceKJ) / (sizeI + sizeJ);
    }
}
