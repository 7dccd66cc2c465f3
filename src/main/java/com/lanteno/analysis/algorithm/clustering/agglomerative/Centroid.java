package com.lanteno.analysis.algorithm.clustering.agglomerative;

/**
 * Centroid linkage: the size-weighted mean of the two distances, less the size-weighted distance
 * between i and j.
 */
public class Centroid implements AgglomerationRule {

    @Override
    public float distance(int sizeK, int sizeI, int sizeJ, float distanceKI, float distanceKJ, float distanceIJ) {
        float sizeIJ = sizeI + sizeJ;
        return (sizeI * distanceKI + sizeJ * distanceKJ) / sizeIJ - sizeI * sizeJ / (sizeIJ * sizeIJ) * distanceIJ;
    }
}
