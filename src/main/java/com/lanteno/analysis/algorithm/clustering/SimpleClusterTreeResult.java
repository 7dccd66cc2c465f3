package com.lanteno.analysis.algorithm.clustering;

import java.util.ArrayList;
import java.util.List;

/**
 * A cluster tree as a flat node array: the leaves in display order at 0..rows-1, then join k at
 * rows + k. Each node carries the array index of its parent; the root's is 0.
 */
public class SimpleClusterTreeResult implements ClusterResult {

    private List<ClusterTreeNode> nodeList;
    private ClusterTreeNode[] nodes;

    /**
     * Starts an empty node list for rows leaves and rows - 1 joins.
     */
    @Override
    public void prepare(int rows) {
        nodeList = new ArrayList<ClusterTreeNode>(2 * rows - 1);
    }

    public void addNode(int inputIndex, int parentIndex, float x, float y, boolean leaf) {
        nodeList.add(new ClusterTreeNode(inputIndex, parentIndex, x, y, leaf));
    }

    @Override
    public void finish() {
        nodes = nodeList.toArray(new ClusterTreeNode[nodeList.size()]);
    }

    public ClusterTreeNode[] getNodes() {
        return nodes;
    }

    public static class ClusterTreeNode {
        private final int inputIndex;
        private final int parentIndex;
        private final float x, y;
        private final boolean leaf;

        ClusterTreeNode(int inputIndex, int parentIndex, float x, float y, boolean leaf) {
            this.inputIndex = inputIndex;
            this.parentIndex = parentIndex;
            this.x = x;
            this.y = y;
            this.leaf = leaf;
        }

        /**
         * The input row of a leaf; 0 for a join.
         */
        public int inputIndex() {
            return inputIndex;
        }

        public int parentIndex() {
            return parentIndex;
        }

        public float y() {
            return y;
        }

        public boolean isLeaf() {
            return leaf;
        }
    }
}
