package com.lanteno.analysis.algorithm.hac;

/**
 * A {@code ClusteringBuilderMultiplexer} passes all information about cluster mergers to two
 * {@code ClusteringBuilder} instances.
 *
 */
public final class ClusteringBuilderMultiplexer implements ClusteringBuilder {

    private final ClusteringBuilder first;
    private final ClusteringBuilder second;

    public ClusteringBuilderMultiplexer(ClusteringBuilder first, ClusteringBuilder second) {
        this.first = first;
        this.second = second;
    }

    public void merge(int firstCluster, int secondCluster, double dissimilarity) {
        // Forwards each merger to first, then second, with the same arguments; if first throws,
        // second never sees that merger.
        first.merge(firstCluster, secondCluster, dissimilarity);
        second.merge(firstCluster, secondCluster, dissimilarity);
    }
}
