package com.lanteno.analysis.algorithm.hac.dendrogram;

/**
 * A node of a {@link Dendrogram}: an observation or a merger of two clusters, with the
 * coordinates it is drawn at.
 */
public abstract class DendrogramNode implements Comparable {

    protected final int index;
    public float x;
    public float y;

    public DendrogramNode(int index) {
        this.index = index;
    }

    public abstract DendrogramNode getLeft();

    public abstract DendrogramNode getRight();

    public abstract int getObservationCount();

    public abstract boolean isLeaf();
}
