/*
 * Holds a clustering tree as two arrays: one leaf per input row and one inner node per merge, each
 * node carrying its parent index and dendrogram coordinates. Nodes order themselves by x
 * coordinate. finish records the largest join distance for normalising and lists the leaves' input
 * indices in left-to-right order, which is the display order of the rows.
 */
package com.lanteno.analysis.algorithm.clustering.agglomerative;

import com.lanteno.analysis.algorithm.clustering.ClusterResult;

import java.util.Arrays;

public class BinaryTreeResult implements ClusterResult {

    public BinaryTreeResult(int rows) {
        prepare(rows);
    }

    public void prepare(int rows) {
        leafNodes = new LeafNode[rows];
        premutations = new int[rows];
        // n leaves always need exactly n - 1 binary merges.
        innerNodes = new InnerNode[rows - 1];
    }

    public void finish() {
        // calculate the max distance
        // this is used for normalization.
        for (int i = 0; i < innerNodes.length; i++) {
            InnerNode node = innerNodes[i];
            if (node.joinDistance > maxDistance) {
                maxDistance = node.joinDistance;
            }
        }
        // calculate the order
        Arrays.sort(leafNodes); // sort by x coordinate
        for (int i = 0; i < leafNodes.length; i++) {
            premutations[i] = leafNodes[i].inputIndex;
        }
    }

    public float getNormalizedDistance(int node) {
        // Maps the largest join distance to 0 and a join distance of 0 to 1; with a maximum of 4,
        // a join at 1 gives 0.75.
        return 1 - innerNodes[node].joinDistance / maxDistance;
    }

    public float maxDistance = Float.MIN_VALUE;
    public int[] premutations;
    public LeafNode[] leafNodes;
    public InnerNode[] innerNodes;

    public static abstract class Node implements Comparable {
        public int parentIndex;
        public float x, y; // coordinates

        abstract boolean isLeaf();

        abstract int numberOfMembers();

        final void setParentIndex(int i) {
            parentIndex = i;
        }

        final int parentIndex() {
            return parentIndex;
        }

        public int compareTo(Object o) {
            Node oo = (Node) o;
            if (x < oo.x) {
                return -1;
            } else if (x > oo.x) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Per-row working state used only while merging; alive turns false once the row's cluster has
     * been absorbed into another.
     */
    public static class TempEntry {
        public Node node;
        public float distNearestNeighbor;
        public int indexNearestNeighbor;
        public boolean alive = true;

        TempEntry(Node n) {
            node = n;
        }
    }

    public static class LeafNode extends Node {
        public int inputIndex;

        LeafNode(int index) {
            inputIndex = index;
        }

        final int inputIndex() {
            return inputIndex;
        }

        boolean isLeaf() {
            return true;
        }

        int numberOfMembers() {
            return 1;
        }
    }

    public static class InnerNode extends Node {
        /**
         * Size is the total leaf count of both children. index is the merge step at which this
         * node was created.
         */
        InnerNode(Node left, Node right, int index, float joinDistance) {
            this.index = index;
            this.joinDistance = joinDistance;
            leftChild = left;
            rightChild = right;
            numberOfMembers = left.numberOfMembers() + right.numberOfMembers();
        }

        Node leftChild() {
            return leftChild;
        }

        Node rightChild() {
            return rightChild;
        }

        float joinDistance() {
            return joinDistance;
        }

        boolean isLeaf() {
            return false;
        }

        int numberOfMembers() {
            return numberOfMembers;
        }

        public int getIndex() {
            return this.index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int index = -1;
        public int numberOfMembers;
        public float joinDistance;
        public Node leftChild;
        public Node rightChild;
    }
}
