package com.lanteno.analysis.algorithm.hac.dendrogram;

/**
 * The cluster hierarchy that a {@link DendrogramBuilder} builds, held by its root.
 */
public final class Dendrogram {

    private final DendrogramNode root;

    public Dendrogram(DendrogramNode root) {
        this.root = root;
    }

    public DendrogramNode getRoot() {
        return root;
    }
}
