/*
 * A dendrogram branch holding the two subtrees it merges and the dissimilarity of that merger; its
 * observation count comes from its subtrees.
 */
package com.lanteno.analysis.algorithm.hac.dendrogram;

/**
 * A {@link DendrogramNode} for the merger of two clusters at a given dissimilarity.
 */
public final class BranchNode extends DendrogramNode {

    private final DendrogramNode left;
    private final DendrogramNode right;
    private final double dissimilarity;

    public BranchNode(int index, DendrogramNode left, DendrogramNode right, double dissimilarity) {
        super(index);
        this.left = left;
        this.right = right;
        this.dissimilarity = dissimilarity;
    }

    @Override
    public DendrogramNode getLeft() {
        return left;
    }

    @Override
    public DendrogramNode getRight() {
        return right;
    }

    @Override
    public int getObservationCount() {
        // Recurses down both subtrees, so a branch over three observations returns 2 + 1; neither
        // child may be null.
        return left.getObservationCount() + right.getObservationCount();
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    public double getDissimilarity() {
        return dissimilarity;
    }

    /**
     * Orders by x coordinate only, like {@link ObservationNode}.
     */
    public int compareTo(Object o) {
        // Throws ClassCastException for an argument that is not a DendrogramNode; equal x gives 0
        // whatever the y.
        return Float.compare(x, ((DendrogramNode) o).x);
    }
}
