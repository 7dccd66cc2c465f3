package com.lanteno.analysis.algorithm.clustering.agglomerative;

/**
 * Median linkage: the plain mean of the two distances, less a quarter of the distance between
 * i and j.
 */
public class Median implements AgglomerationRule {

    @Override
    public float distance(int sizeK, int sizeI, int sizeJ, float distanceKI, float distanceKJ, float distanceIJ) {
        return distanceKI / 2 + distanceKJ / 2 - distanceIJ / 4;
    }
}
