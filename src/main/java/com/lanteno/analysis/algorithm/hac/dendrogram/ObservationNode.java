package com.lanteno.analysis.algorithm.hac.dendrogram;

/**
 * An {@code ObservationNode} is a {@link DendrogramNode} which represents a cluster which is a
 * leaf node in a cluster hierarchy result such as a {@link Dendrogram} instance, and which has no
 * child nodes.
 *
 */
public final class ObservationNode extends DendrogramNode {
    /**
     * Initializes this {@code ObservationNode} instance with the given observation.
     *
     * @param observation the original observation corresponding to this observation node.
     */
    public ObservationNode(int observation) {
        // The observation number is stored as the node index and read back by getObservation.
        super(observation);
    }

    /**
     * This will always return {@code null}.
     *
     * @return {@code null}
     */
    @Override
    public final DendrogramNode getLeft() {
        return null;
    }

    /**
     * This will always return {@code null}.
     *
     * @return {@code null}
     */
    @Override
    public final DendrogramNode getRight() {
        return null;
    }

    /**
     * This will always return 1.
     *
     * @return {@code 1}
     */
    @Override
    public int getObservationCount() {
        return 1;
    }

    public final int getObservation() {return index;}

    /**
     * This will always return {@code true}. Since an
     * {@code ObservationNode} has no child nodes, this method always returns {@code
     * true}.
     *
     * @return {@code true}
     */
    @Override
    public boolean isLeaf() {
        return true;
    }


    /**
     * Orders by x coordinate only, so leaves sort into left-to-right order once coordinates are
     * set; equal x compares as 0, and any other type of argument throws ClassCastException.
     */
    public int compareTo(Object o) {
        DendrogramNode other = (DendrogramNode) o;
        if (x < other.x) {
            return -1;
        } else if (x > other.x) {
            return 1;
        } else {
            return 0;
        }
    }
}
