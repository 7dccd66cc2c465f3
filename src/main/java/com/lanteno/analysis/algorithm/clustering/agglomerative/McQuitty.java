package com.lanteno.analysis.algorithm.clustering.agglomerative;

/**
 * McQuitty's linkage: the plain mean of the two distances.
 */
public class McQuitty implements AgglomerationRule {

    @Override
    public float distance(int sizeK, int sizeI, int sizeJ, float distanceKI, float distanceKJ, float distanceIJ) {
        return (distanceKI + distanceKJ) / 2;
    }
}
