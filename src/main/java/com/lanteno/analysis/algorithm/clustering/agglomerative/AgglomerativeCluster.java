/*
 * Builds a hierarchical clustering tree from the rows of a data matrix by repeatedly merging the
 * two closest live clusters. performClustering fills a half-stored distance matrix with the
 * metric, gives missing distances a value just above the largest measured one, and records each
 * row's nearest neighbour. Each merge then recomputes distances with the AgglomerationRule and
 * refreshes nearest neighbours. Dendrogram coordinates are assigned from the root down, and the
 * BinaryTreeResult is finished. The fields hold working state shared across these steps, so a call
 * must run initialize, buildUpTree and calculateCoordinates in that order.
 */
package com.lanteno.analysis.algorithm.clustering.agglomerative;

import com.lanteno.analysis.algorithm.clustering.AbstractCluster;
import com.lanteno.analysis.algorithm.clustering.ClusterCoreInterface;
import com.lanteno.analysis.algorithm.clustering.ClusterResult;
import com.lanteno.analysis.algorithm.clustering.SimpleClusterTreeResult;
import com.lanteno.analysis.algorithm.clustering.agglomerative.BinaryTreeResult.InnerNode;
import com.lanteno.analysis.algorithm.clustering.agglomerative.BinaryTreeResult.LeafNode;
import com.lanteno.analysis.algorithm.clustering.agglomerative.BinaryTreeResult.Node;
import com.lanteno.analysis.algorithm.clustering.agglomerative.BinaryTreeResult.TempEntry;
import com.lanteno.analysis.algorithm.metric.Metric;

import java.util.Arrays;

/**
 * Agglomerative algorithm to cluster observations.
 * After clustering creates the BinaryTreeResult which implements the standard ClusterResult.
 */
// process all rows, but not columns
public class AgglomerativeCluster extends AbstractCluster implements ClusterCoreInterface {

    /**
     * Drop applied to a child's y below its parent's join distance, so each child is drawn
     * slightly under the join line.
     */
    static final float LEAF_OFFSET = 0.1f;

    /**
     * number of data points (rows)
     */
    int rows;


    /**
     * One working entry per input row: its current cluster node, nearest live neighbour, and
     * whether it is still live.
     */
    TempEntry[] temporary;
    BinaryTreeResult binaryTree;
    SymmetricFloatMatrix distances;
    AgglomerationRule linkage;
    /**
     * Next x coordinate to hand to a leaf; leaves get 1, 2, 3 and so on in traversal order.
     */
    float nextX;

    public AgglomerativeCluster(Metric metric, AgglomerationRule linkage) {
        super(metric);
        this.linkage = linkage;
    }


    /**
     * perform clustering and generate cluster tree
     *
     * @param data data matrix
     * @param mask indicate missing entries
     * @return the result
     */
    @Override
    public ClusterResult performClustering(float[][] data, boolean[][] mask) throws Exception {
        try {
            // first calculate a distance matrix between all pairs of rows
            // given dist(a,b) we have dist(b,a) = dist(a,b).
            initialize(data, mask);
            buildUpTree();
            // With n rows there are n - 1 merges, stored at inner indices 0 to n - 2, so the last
            // one, innerNodes[rows - 2], is the root.
            calculateCoordinates(binaryTree.innerNodes[rows - 2]);
            // finish sorts leaves by x, so coordinates must already be set.
            binaryTree.finish();
            return binaryTree;
        } catch (OutOfMemoryError ome) {
            throw new Exception("Agglomerative clustaer is out of memory", ome);
        }
    }

    /**
     * initialize: compute nearest neighbors etc.
     */
    void initialize(float[][] data, boolean[][] mask) throws Exception {
        // Reset so that a repeated run numbers leaves from 1 again.
        nextX = 1.0f;

        rows = data.length;
        if (rows < 2) {
            throw new Exception("The number of rows should be > 2.");
        }

        temporary = new TempEntry[rows];
        binaryTree = new BinaryTreeResult(rows);

        for (int i = 0; i < rows; i++) {
            LeafNode leaf = new LeafNode(i);
            binaryTree.leafNodes[i] = leaf;
            temporary[i] = new TempEntry(leaf);
        }

        // Without a mask the metric's two-argument form is used; otherwise each pair is compared
        // with both row masks.
        if (mask == null) {
            createUnweightedDistMatrix(data);
        } else {
            createUnweightedDistMatrix(data, mask);
        }

        patchMissingDistances();

        for (int i = 0; i < rows; i++) {
            minimumDistanceForRow(i);
        }
    }

    void patchMissingDistances() {
        // NOW PATCH MISSING
        float m = distances.maxValue();
        // Float.MIN_VALUE is the smallest positive float, not the most negative one.
        float filler = Float.MIN_VALUE;

        if (m != 0) {
            // Missing pairs become 0.001% farther apart than any measured pair, so they are merged
            // only after every real distance. NaNs do not affect the maximum because comparisons
            // with NaN are false.
            filler = m * 1.00001f;
        }

        distances.replaceNaNs(filler);
    }

    void createUnweightedDistMatrix(float[][] data) {
        // right triangular
        distances = new SymmetricFloatMatrix(rows);
        int len = data.length;

        // Only pairs with j > i are computed, giving rows*(rows-1)/2 metric calls; 4 rows give 6
        // calls.
        for (int i = 0; i < len; i++) {
            if ((i > 0) && (i % logInterval == 0)) {
                System.out.println("AgglomerativeCluster: creating distance matrix for row " + i + "; time = " + System.currentTimeMillis());
            }

            float[] ithRow = data[i];
            for (int j = i + 1; j < len; j++) {
                float[] jthRow = data[j];
                distances.set(i, j, getMetric().applyDistance(ithRow, jthRow));
            }
            checkAborted();
        }
    }

    void createUnweightedDistMatrix(float[][] data, boolean[][] mask) {
        // right triangular
        distances = new SymmetricFloatMatrix(rows);
        // fill the upper triangle of the matrix
        int len = data.length;

        for (int i = 0; i < len; i++) {
            if ((i > 0) && (i % logInterval == 0)) {
                System.out.println("AgglomerativeCluster: creating distance matrix for row " + i + "; time = " + System.currentTimeMillis());
            }

            float[] ithRow = data[i];
            boolean[] ithMask = null;
            if (mask != null) ithMask = mask[i];

            // Same triangle walk as the unmasked version; each row's mask is passed alongside its
            // data.
            for (int j = i + 1; j < len; j++) {
                float[] jthRow = data[j];
                if (mask == null) {
                    distances.set(i, j, getMetric().applyDistance(ithRow, jthRow));
                } else {
                    boolean[] jthMask = mask[j];
                    distances.set(i, j, getMetric().applyDistance(ithRow, ithMask, jthRow, jthMask));
                }
            }
            checkAborted();
        }
    }

    final void minimumDistanceForRow(int row) throws Exception {
        float dist = Float.POSITIVE_INFINITY;
        int index = Integer.MAX_VALUE;

        // A full scan over live entries other than row itself. The strict comparison keeps the
        // lowest index on ties.
        for (int i = 0; i < rows; i++) {
            // do a linear search to find the nearest neighbor
            if ((i != row) && temporary[i].alive) {
                float distr = distances.get(row, i);
                if (distr < dist) {
                    dist = distr;
                    index = i;
                }
            }
        }

        // The index is still unset when no other entry is live.
        if (index == Integer.MAX_VALUE) {
            throw new Exception("Isoltated points");
        }

        TempEntry r = temporary[row];
        r.distNearestNeighbor = dist;
        r.indexNearestNeighbor = index;
    }

    void buildUpTree() throws Exception {
        // Each pass merges one pair, so rows - 1 passes reduce every row to a single cluster.
        for (int i = 0; i < rows - 1; i++) {
            // Find the top-two pairs to join at this step.
            float minDist = Float.POSITIVE_INFINITY;
            int index = Integer.MAX_VALUE;

            for (int j = 0; j < rows; j++) {
                TempEntry r = temporary[j];
                float distr = r.distNearestNeighbor;
                if (r.alive && (distr < minDist)) {
                    minDist = distr;
                    index = j;
                }
            }
            TempEntry x = temporary[index];
            // The merged cluster is kept in the lower index and the higher one is retired.
            // Ordering them this way makes the choice independent of which side was found first.
            int irow = Math.min(index, x.indexNearestNeighbor);
            int jrow = Math.max(index, x.indexNearestNeighbor);

            TempEntry rx = temporary[irow];
            TempEntry ry = temporary[jrow];
            Node nx = rx.node;
            Node ny = ry.node;
            // Inner node i gets tree index rows + i, numbering inner nodes after the leaves; with
            // 4 rows the three merges become 4, 5 and 6.
            nx.setParentIndex(i + rows);
            ny.setParentIndex(i + rows);

            InnerNode n = new InnerNode(nx, ny, i, minDist);
            binaryTree.innerNodes[i] = n;
            ry.alive = false; // remove the column
            // rx now points to the merged node, while nx and ny still refer to the two old
            // clusters whose sizes the linkage needs.
            rx.node = n;

            // make a column of new values -- only live indices
            for (int j = 0; j < rows; j++) {
                TempEntry rj = temporary[j];

                if ((j != irow) && rj.alive) {
                    // The linkage derives distance(merged, j) from the sizes of j and both old
                    // clusters, their old distances to j, and the merge distance. The result
                    // overwrites row irow, while row jrow's entries are never read again.
                    float r = linkage.distance(rj.node.numberOfMembers(), nx
                            .numberOfMembers(), ny.numberOfMembers(),
                            distances.get(irow, j), distances.get(jrow, j),
                            minDist);
                    distances.set(irow, j, r);
                }
            }

            // After the final merge only one entry is live, and searching for its neighbour would
            // throw.
            if (i == rows - 2) {
                break;
            }
            // N^2 -- finding nearest neighbors
            for (int j = 0; j < rows; j++) {
                TempEntry r = temporary[j];
                if (r.alive) {
                    // Entries whose neighbour was one of the merged clusters need a full rescan,
                    // because their old distance may no longer exist or may have grown. Every
                    // other entry can only gain a closer neighbour in the new cluster.
                    if (j == irow || r.indexNearestNeighbor == irow
                            || r.indexNearestNeighbor == jrow) {
                        this.minimumDistanceForRow(j);
                    } else {
                        float dist = distances.get(irow, j);
                        if (r.distNearestNeighbor > dist) {
                            r.indexNearestNeighbor = irow;
                            r.distNearestNeighbor = dist;
                        }
                    }
                }
            }
            checkAborted();
        }
    }

    /**
     * Assigns dendrogram positions depth-first, left subtree first. Leaves take consecutive x
     * values, and inner nodes sit at the midpoint of their children at height equal to their join
     * distance. Example: two leaves joined at 2.0 get x 1 and 2, y 1.9, and the join node gets x
     * 1.5, y 2.0.
     */
    final void calculateCoordinates(Node node, float parentHeight) {
        if (node.isLeaf()) {
            node.x = nextX;
            nextX += 1.0f;
            node.y = parentHeight;
        } else {
            InnerNode n = (InnerNode) node;
            // calculate coordinates
            Node left = n.leftChild(), right = n.rightChild();
            float joinDist = n.joinDistance();
            calculateCoordinates(left, joinDist - LEAF_OFFSET);
            calculateCoordinates(right, joinDist - LEAF_OFFSET);
            node.x = (left.x + right.x) / 2;
            node.y = joinDist;
        }
    }

    final void calculateCoordinates(Node node) {
        calculateCoordinates(node, 0);
    }

    /**
     * Copies the tree into a SimpleClusterTreeResult: leaves in ascending x order, with their
     * input index, then inner nodes in merge order with index 0 and the leaf flag off.
     */
    public final ClusterResult emitResult() {
        SimpleClusterTreeResult result = new SimpleClusterTreeResult();

        Arrays.sort(binaryTree.leafNodes);
        result.prepare(rows);
        for (int i = 0; i < rows; i++) {
            LeafNode leaf = binaryTree.leafNodes[i];
            result.addNode(leaf.inputIndex(), leaf.parentIndex(), leaf.x, leaf.y, true);
        }
        for (int i = 0; i < rows - 1; i++) {
            InnerNode n = binaryTree.innerNodes[i];
            result.addNode(0, n.parentIndex(), n.x, n.y, false);
        }
        result.finish();
        return result;
    }

    /**
     * Progress is printed every this many rows while the distance matrix is built.
     */
    private int logInterval = 10000;
}
