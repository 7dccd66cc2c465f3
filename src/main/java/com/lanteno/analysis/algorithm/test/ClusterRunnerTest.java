package com.lanteno.analysis.algorithm.test;

import com.lanteno.analysis.algorithm.clustering.ClusterRunner;
import com.lanteno.analysis.algorithm.clustering.PreprocessingType;
import com.lanteno.analysis.algorithm.clustering.SimpleClusterTreeResult;
import com.lanteno.analysis.algorithm.clustering.agglomerative.LinkageType;
import com.lanteno.analysis.algorithm.metric.MetricType;
import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.datacube.impl.LocalDataCubeService;
import com.lanteno.datacube.internal.DataCubePersister;

import java.io.File;
import java.util.HashMap;

public class ClusterRunnerTest {

    public static void main(String[] args) {
        String normalizedDataCubeFile = "/Users/sampleuser/.nSolver2/data/normalized/2014/05/ANOVA_probe.datacube";
        String combinedDataCubeFile = "/Users/sampleuser/Development/nsolver2.0/sources/data/combined/2013/10/nPlexTest_probe.datacube";
        String ratioDataCubeFile = "/Users/sampleuser/Development/nSolverDataCube/RatioDataCube.bin";
        String outDir = "/Users/sampleuser/Development/nSolverDataCube";

        try {
            LocalDataCubeService dataCubeService = new LocalDataCubeService();
            DataCubePersister persister = dataCubeService.createPersister(new File(normalizedDataCubeFile));
            DataCube dataCube = persister.readAll();

            ClusterRunner.executeAgglomerativeCluster(dataCube, MetricType.PEARSON_CORRELATION, LinkageType.CENTROID, PreprocessingType.LOG2, new File(outDir), "nPlexTest");

        } catch (Exception e) {
            // Any failure, including an unreadable input file, is only printed.
            e.printStackTrace();
        }


    }


    /**
     * One row per parent node: column 0 is the parent index, column 1 the left child, and column 2
     * the right child.
     */
    public static class ParentChildTree {
        int[][] parentChildTree;
        float[] distances;
        int currentRow = 0;
        float maxDistance = Float.MIN_VALUE;

        public ParentChildTree(int rows) {
            this.parentChildTree = new int[rows][3];
            for (int i = 0; i < parentChildTree.length; i++) {
                // Only the left child column is preset to -1, marking an unfilled row; the right
                // child stays 0 until addChild sets it.
                parentChildTree[i][1] = -1;

            }
            distances = new float[rows];
        }


        /**
         * The first child seen for a parent opens the next row; maxDistance tracks the largest
         * distance added so far.
         */
        private void addRecord(int parentIndex, int leftChildIndex, float distance) {
            parentChildTree[currentRow][0] = parentIndex;
            parentChildTree[currentRow][1] = leftChildIndex;
            distances[currentRow] = distance;
            if (distance > maxDistance) maxDistance = distance;
            currentRow++;
        }

        /**
         * The parameter hides the field, so this writes into the given row, not the next free one.
         */
        private void addChild(int currentRow, int rightChildIndex) {
            parentChildTree[currentRow][2] = rightChildIndex;

        }

        public int getParent(int row) {
            return parentChildTree[row][0];
        }

        public int getLeftChild(int row) {
            return parentChildTree[row][1];
        }

        public int getRightChild(int row) {
            return parentChildTree[row][2];
        }


        public float getDistance(int row) {
            return distances[row];
        }

        public float getNormalizedDistance(int row) {
            // The largest recorded distance maps to 1, so the result shifts as rows are added.
            return (distances[row]) / maxDistance;
        }


        public float getMaxDistance() {
            return maxDistance;

        }


        public int getCurrentRow() {
            return currentRow;
        }
    }

    /**
     * Records only the immediate parent of the child, without walking further up.
     */
    private static void addLeafs(SimpleClusterTreeResult.ClusterTreeNode[] treeNodes, int childNodeIndex, ParentChildTree parentChildTree, HashMap<Integer, Integer> parentMap) {
        int parentNodeIndex = treeNodes[childNodeIndex].parentIndex();
        // Stops at a node that is its own parent or whose parent is index 0, so index 0 never gets
        // a row.
        if (parentNodeIndex == childNodeIndex || parentNodeIndex == 0) return;
        // parentMap maps a parent index to its row, so a second child lands in the same row.
        if (!parentMap.containsKey(parentNodeIndex)) {
            parentMap.put(parentNodeIndex, parentChildTree.getCurrentRow());
            parentChildTree.addRecord(parentNodeIndex, childNodeIndex, treeNodes[parentNodeIndex].y());
        } else {
            int row = parentMap.get(parentNodeIndex);
            parentChildTree.addChild(row, childNodeIndex);
        }
    }

    private static void goUpTheTree(SimpleClusterTreeResult.ClusterTreeNode[] treeNodes, int childNodeIndex, ParentChildTree parentChildTree, HashMap<Integer, Integer> parentMap) {
        int parentNodeIndex = treeNodes[childNodeIndex].parentIndex();
        if (parentNodeIndex == childNodeIndex || parentNodeIndex == 0) return;
        if (!parentMap.containsKey(parentNodeIndex)) {
            parentMap.put(parentNodeIndex, parentChildTree.getCurrentRow());
            parentChildTree.addRecord(parentNodeIndex, childNodeIndex, treeNodes[parentNodeIndex].y());
            // Only a newly seen parent is followed upward; a parent already in the map had its
            // ancestors recorded when it was first added.
            goUpTheTree(treeNodes, parentNodeIndex, parentChildTree, parentMap);
        } else {
            int row = parentMap.get(parentNodeIndex);
            parentChildTree.addChild(row, childNodeIndex);
        }
    }

    /**
     * Premutes <code>labels</code> in the order specified by the <code>premutations</code>
     * array <p/>
     * e.g.     <p/>
     * labels:  A,B,C    <p/>
     * premutations: 1,0,2
     * <p/>
     * produces: B,A,C
     * <p/>
     * permutations[i] = j implies that label[i] goes to newLabels[j]
     *
     * @param labels        labels to premute
     * @param premutations to premute <code>labels</code>
     * @return new permuted <code>labels</code>
     */
    public static String[] premute(String[] labels, int[] premutations) {
        if (premutations.length != labels.length) {
            throw new IllegalArgumentException("Premutation vector length " + premutations.length + " != row count " + labels.length);
        }
        String[] newLabels = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // premutations must hold each of 0..n-1 exactly once; a repeated target overwrites one
            // label and leaves a null, and an out-of-range target throws
            // ArrayIndexOutOfBoundsException.
            newLabels[premutations[i]] = labels[i];
        }

        return newLabels;
    }


}
