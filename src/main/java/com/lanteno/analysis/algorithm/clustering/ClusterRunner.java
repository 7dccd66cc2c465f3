/*
 * Clusters the rows and, separately, the columns of a cube's active sheet and exports the result
 * as the three tab-separated files of a tree viewer. For each direction a copy of the values is
 * preprocessed and clustered into SimpleClusterTreeResult's flat node array, leaves first in
 * display order. writeTree turns the nodes' parent links into one parent/left/right record per
 * join through ParentChildTree and goUpTheTree. The .cdt writer reorders ids and values by the
 * leaves' display order, and uses the same GENE…X and ARRY…X leaf names as the tree files, which
 * links the three files.
 */
package com.lanteno.analysis.algorithm.clustering;

import com.lanteno.analysis.algorithm.clustering.agglomerative.AgglomerativeCluster;
import com.lanteno.analysis.algorithm.clustering.agglomerative.LinkageType;
import com.lanteno.analysis.algorithm.metric.MetricType;
import com.lanteno.analysis.plugins.PluginUtils;
import com.lanteno.common.utils.columnset.DataContainer;
import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.datacube.Matrix;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Clusters the rows and the columns of a cube's active sheet and writes the two trees and the
 * reordered values as tree-viewer files: &lt;name&gt;.gtr (rows), &lt;name&gt;.atr (columns) and
 * &lt;name&gt;.cdt (values).
 */
public class ClusterRunner {
    private static final Logger LOGGER = Logger.getLogger(ClusterRunner.class);

    /**
     * Clusters a copy of the active sheet's values, log2 of each for LOG2, so the cube is not
     * changed.
     */
    public static void executeAgglomerativeCluster(DataCube dataCube, MetricType metricType, LinkageType linkageType,
                                                   PreprocessingType preprocessingType, File outDir, String name) throws Exception {
        float[][] rowValues = preprocess(dataCube.getSingleSheet(), preprocessingType);
        // The transposed cube's sheet has one row per original column, so the same clustering code
        // groups the columns; it is preprocessed on its own, independent of rowValues.
        float[][] columnValues = preprocess(dataCube.transpose().getSingleSheet(), preprocessingType);
        SimpleClusterTreeResult.ClusterTreeNode[] rowNodes = cluster(rowValues, metricType, linkageType);
        SimpleClusterTreeResult.ClusterTreeNode[] columnNodes = cluster(columnValues, metricType, linkageType);

        // The leaf count passed is the input row count, which is also the index where join nodes
        // start in the node array.
        writeTree(new File(outDir, name + ".gtr"), rowNodes, rowValues.length, "GENE");
        writeTree(new File(outDir, name + ".atr"), columnNodes, columnValues.length, "ARRY");

        // Column ids end up in display order; e.g. leaves with input indexes {2,0,1} give
        // premutations {1,2,0}, so ids A,B,C become C,A,B and header cell j matches
        // columnNodes[j].
        String[] columnIds = premute(ids(dataCube.getColumnsInfo()), premutations(columnNodes, columnValues.length));
        try (PrintWriter cdt = new PrintWriter(new File(outDir, name + ".cdt"))) {
            StringBuilder header = new StringBuilder("GID\tUNIQID\tNAME\tGWEIGHT");
            // The three empty cells sit under UNIQID, NAME and GWEIGHT, so each ARRY name lines up
            // with its column header.
            StringBuilder aid = new StringBuilder("AID\t\t\t");
            StringBuilder eweight = new StringBuilder("EWEIGHT\t\t\t");
            for (int j = 0; j < columnIds.length; j++) {
                header.append('\t').append(columnIds[j]);
                aid.append("\tARRY").append(columnNodes[j].inputIndex()).append('X');
                eweight.append("\t1");
            }
            cdt.println(header);
            cdt.println(aid);
            cdt.println(eweight);
            String[] rowIds = ids(dataCube.getRowsInfo());
            for (int i = 0; i < rowValues.length; i++) {
                // Input row shown at display position i; ids and values are both read by this
                // input index.
                int row = rowNodes[i].inputIndex();
                StringBuilder line = new StringBuilder("GENE" + row + "X\t" + rowIds[row] + "\t" + rowIds[row] + "\t1");
                for (int j = 0; j < columnIds.length; j++) {
                    float value = rowValues[row][columnNodes[j].inputIndex()];
                    // NaN is written as an empty cell.
                    line.append('\t').append(Float.isNaN(value) ? "" : String.valueOf(value));
                }
                cdt.println(line);
            }
        }
        LOGGER.info("Wrote " + name + ".cdt, .gtr and .atr to " + outDir);
    }

    private static float[][] preprocess(Matrix sheet, PreprocessingType preprocessingType) {
        float[][] values = PluginUtils.getFloatPrimitiveMatrix(sheet);
        float[][] result = new float[values.length][];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i].clone();
            // The type check sits in the loop condition, so a null type leaves the copy unchanged;
            // log of 0 gives -Infinity and of a negative value NaN, which the Pearson metric
            // skips.
            for (int j = 0; preprocessingType == PreprocessingType.LOG2 && j < result[i].length; j++) {
                // log2(x) as ln x / ln 2, computed in double and narrowed to float.
                result[i][j] = (float) (Math.log(result[i][j]) / Math.log(2));
            }
        }
        return result;
    }

    /**
     * The tree nodes: the leaves in display order, then the joins.
     */
    private static SimpleClusterTreeResult.ClusterTreeNode[] cluster(float[][] values, MetricType metricType,
                                                                     LinkageType linkageType) throws Exception {
        AgglomerativeCluster agglomerativeCluster =
                new AgglomerativeCluster(metricType.getMetric(), linkageType.getAgglomerationRule());
        // A null mask means missing values can only be marked as NaN in the data.
        agglomerativeCluster.performClustering(values, null);
        return ((SimpleClusterTreeResult) agglomerativeCluster.emitResult()).getNodes();
    }

    /**
     * premutations[inputIndex] = display position.
     */
    private static int[] premutations(SimpleClusterTreeResult.ClusterTreeNode[] treeNodes, int leafCount) {
        // E.g. leaves with input indexes {2,0,1} give {1,2,0}: input 2 is shown first.
        int[] premutations = new int[leafCount];
        for (int i = 0; i < leafCount; i++) {
            premutations[treeNodes[i].inputIndex()] = i;
        }
        return premutations;
    }

    private static String[] ids(DataContainer table) {
        String[] ids = new String[table.getRowCount()];
        for (int i = 0; i < ids.length; i++) {
            // The id column holds the records' ids as Long; each becomes its decimal string.
            ids[i] = String.valueOf(table.getIdColumn().get(i));
        }
        return ids;
    }

    /**
     * One line per join, in join order: the node, its left and right child, and the similarity
     * (1 - the join's normalized distance).
     */
    private static void writeTree(File file, SimpleClusterTreeResult.ClusterTreeNode[] treeNodes, int leafCount,
                                  String leafPrefix) throws IOException {
        // One record per join: n leaves are joined by n - 1 joins.
        ParentChildTree parentChildTree = new ParentChildTree(leafCount - 1);
        HashMap<Integer, Integer> parentMap = new HashMap<Integer, Integer>();
        for (int leaf = 0; leaf < leafCount; leaf++) {
            // Leaves are walked in display order, so the first child recorded for a join, its left
            // child, is the one holding its earliest-displayed leaf.
            goUpTheTree(treeNodes, leaf, parentChildTree, parentMap);
        }
        try (PrintWriter out = new PrintWriter(file)) {
            // Output follows the join nodes' array order, but records were made in discovery
            // order, so parentMap translates node index to record row.
            for (int node = leafCount; node < treeNodes.length; node++) {
                int row = parentMap.get(node);
                out.println(nodeName(treeNodes, node, leafCount, leafPrefix)
                        + "\t" + nodeName(treeNodes, parentChildTree.getLeftChild(row), leafCount, leafPrefix)
                        + "\t" + nodeName(treeNodes, parentChildTree.getRightChild(row), leafCount, leafPrefix)
                        + "\t" + (1 - parentChildTree.getNormalizedDistance(row)));
            }
        }
    }

    private static String nodeName(SimpleClusterTreeResult.ClusterTreeNode[] treeNodes, int node, int leafCount,
                                   String leafPrefix) {
        // E.g. with 4 leaves, node 4 is NODE1X and leaf 2 with input row 7 is GENE7X.
        return node < leafCount ? leafPrefix + treeNodes[node].inputIndex() + "X" : "NODE" + (node - leafCount + 1) + "X";
    }

    /**
     * Record i holds {parent node, left child, right child} and distances[i] the parent's height,
     * in the order addRecord was called.
     */
    public static class ParentChildTree {
        int[][] parentChildTree;
        float[] distances;
        int currentRow = 0;
        /**
         * Starts at the smallest positive float and rises to the largest distance recorded, so the
         * highest join normalizes to 1.
         */
        float maxDistance = Float.MIN_VALUE;

        public ParentChildTree(int rows) {
            this.parentChildTree = new int[rows][3];
            for (int i = 0; i < parentChildTree.length; i++) {
                // -1 marks a record with no left child yet; the right child starts at 0.
                parentChildTree[i][1] = -1;

            }
            distances = new float[rows];
        }


        private void addRecord(int parentIndex, int leftChildIndex, float distance) {
            parentChildTree[currentRow][0] = parentIndex;
            parentChildTree[currentRow][1] = leftChildIndex;
            distances[currentRow] = distance;
            if (distance > maxDistance) maxDistance = distance;
            currentRow++;
        }

        /**
         * The argument is the record row, not the field of the same name.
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
            // E.g. distances 0.2, 0.5 and 1.0 normalize to 0.2, 0.5 and 1, written as similarities
            // 0.8, 0.5 and 0.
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
     * Records one child's link to its parent, like goUpTheTree, without climbing further.
     */
    private static void addLeafs(SimpleClusterTreeResult.ClusterTreeNode[] treeNodes, int childNodeIndex, ParentChildTree parentChildTree, HashMap<Integer, Integer> parentMap) {
        int parentNodeIndex = treeNodes[childNodeIndex].parentIndex();
        // A node that is its own parent, or whose parent index is 0 (the root's marker), adds
        // nothing.
        if (parentNodeIndex == childNodeIndex || parentNodeIndex == 0) return;
        if (!parentMap.containsKey(parentNodeIndex)) {
            parentMap.put(parentNodeIndex, parentChildTree.getCurrentRow());
            parentChildTree.addRecord(parentNodeIndex, childNodeIndex, treeNodes[parentNodeIndex].y());
        } else {
            int row = parentMap.get(parentNodeIndex);
            parentChildTree.addChild(row, childNodeIndex);
        }
    }

    /**
     * Climbs from a child while each parent is new; on reaching a recorded parent it only sets
     * that parent's right child and stops, so each join is recorded once and each link walked
     * once.
     */
    private static void goUpTheTree(SimpleClusterTreeResult.ClusterTreeNode[] treeNodes, int childNodeIndex, ParentChildTree parentChildTree, HashMap<Integer, Integer> parentMap) {
        int parentNodeIndex = treeNodes[childNodeIndex].parentIndex();
        if (parentNodeIndex == childNodeIndex || parentNodeIndex == 0) return;
        if (!parentMap.containsKey(parentNodeIndex)) {
            parentMap.put(parentNodeIndex, parentChildTree.getCurrentRow());
            parentChildTree.addRecord(parentNodeIndex, childNodeIndex, treeNodes[parentNodeIndex].y());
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
        // The two arrays must match in length, or a label would have no slot or a slot no label.
        if (premutations.length != labels.length) {
            throw new IllegalArgumentException("Premutation vector length " + premutations.length + " != row count " + labels.length);
        }
        String[] newLabels = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // A target repeated in premutations overwrites the earlier label and leaves another
            // slot null.
            newLabels[premutations[i]] = labels[i];
        }

        return newLabels;
    }


}
