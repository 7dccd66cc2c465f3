/*
 * Gives the Ward distance from cluster k to merged i and j by a size-weighted update of the three
 * prior distances.
 */
package com.lanteno.analysis.algorithm.clustering.agglomerative;

/**
 * Ward's minimum variance linkage.
 */
public class WardsMinimumDistance implements AgglomerationRule {

    @Override
    public float distance(int sizeK, int sizeI, int sizeJ, float distanceKI, float distanceKJ, float distanceIJ) {
        // Being float, n makes the division floating point.
        float n = sizeI + sizeJ + sizeK;
        return ((sizeI + sizeK) * distanceKI + (sizeJ + sizeK) * distanceKJ - sizeK * distanceIJ) / n;
    }
}
