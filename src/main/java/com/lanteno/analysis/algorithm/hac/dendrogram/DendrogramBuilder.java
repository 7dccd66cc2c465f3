package com.lanteno.analysis.algorithm.hac.dendrogram;

import com.lanteno.analysis.algorithm.hac.ClusteringBuilder;

import java.util.Arrays;

/**
 * A {@link DendrogramBuilder} will create a {@link Dendrogram} representation from information
 * about cluster mergers.  After all cluster mergers have been added, the {@link #getDendrogram()}
 * method can be called to obtain the {@link Dendrogram} instance.
 *
 */
public final class DendrogramBuilder implements ClusteringBuilder {

    private final DendrogramNode[] mergeNodes;
    private final ObservationNode[] observationNodes;
    private final BranchNode[] branchNodes;
    private BranchNode lastBranchNode;
    public int[] premutations;
    float maxDistance = Float.MIN_VALUE;
    int nextX = 1;
    int nextIndex = 1;
    int branchNodeIndex = 0;


    /**
     * Initializes this {@code DendrogramBuilder} instance with the given number of observations.
     *
     * @param nObservations number of observations
     */
    public DendrogramBuilder(int nObservations) {
        // Each observation starts as its own leaf; mergeNodes[i] then holds the current top node
        // of the cluster stored under index i.
        observationNodes = new ObservationNode[nObservations];
        mergeNodes = new DendrogramNode[nObservations];
        // n observations take exactly n - 1 mergers to reach one root, so there is one slot per
        // branch node; nObservations must be at least 1.
        branchNodes = new BranchNode[nObservations - 1];

        for (int i = 0; i < nObservations; i++) {
            observationNodes[i] = new ObservationNode(i);
            mergeNodes[i] = observationNodes[i];
        }
        premutations = new int[nObservations];
    }

    /**
     * Adds information about a cluster merger to this {@code DendrogramBuilder} instance. This
     * method must be invoked for every cluster merger within a hierarchical agglomerative
     * clustering process.
     *
     * @param mergedClusterIndex The index of one of the two clusters which were merged together; the
     *                           merged cluster is stored under this index.
     * @param targetMergeIndex   The index of the other of the two clusters which were merged together.
     * @param dissimilarity      The dissimilarity of the two clusters.
     */
    public final void merge(int mergedClusterIndex, int targetMergeIndex, double dissimilarity) {
        // The new branch takes the current top nodes of both clusters as children and replaces
        // only the node under mergedClusterIndex.
        BranchNode node = new BranchNode(nextIndex, mergeNodes[mergedClusterIndex], mergeNodes[targetMergeIndex], dissimilarity);
        nextIndex++;
        mergeNodes[mergedClusterIndex] = node;
        // Once every merger has been added, the most recent branch is the root.
        lastBranchNode = node;
    }
    /**
     * Returns the {@code Dendrogram} instance which has been constructed from the information
     * added to this {@code DendrogramBuilder} instance prior to calling this method.
     *
     * @return a {@code Dendrogram} instance corresponding to the information added prior to
     *         calling this method
     */
    public final Dendrogram getDendrogram() {
        // A single observation has no mergers, so the leaf itself is the root.
        if (mergeNodes.length == 1) {return new Dendrogram(mergeNodes[0]);}
        return new Dendrogram(lastBranchNode);
    }


    /**
     * Calculates the x and y coordinates for the given node and all child nodes (if any)
     *
     * @param node    the node for which to find and set the coordinates.
     *
     */
    final void calculateCoordinates(DendrogramNode node) {
        if (node.isLeaf()) {
            // Leaves get x = 1, 2, 3 ... in left-to-right traversal order.
            node.x = nextX;
            nextX += 1;
        } else {
            BranchNode branchNode = (BranchNode) node;
            final float joinDistance = (float) branchNode.getDissimilarity();
            // Scaled so that a join at maxDistance gives y 0 and a join at 0 gives y 1; e.g.
            // maxDistance 4 and join 1 give 0.75.
            branchNode.y = (maxDistance - joinDistance) / maxDistance;

               // Filled in pre-order; each branch is visited once, so all n - 1 slots get filled.
               branchNodes[branchNodeIndex] = branchNode;
            branchNodeIndex++;

            final DendrogramNode left = branchNode.getLeft();
            final DendrogramNode right = branchNode.getRight();
            calculateCoordinates(left);
            calculateCoordinates(right);
            // A parent sits midway between its children, e.g. children at 1 and 2 give 1.5.
            branchNode.x = (left.x + right.x) / 2f;
        }
    }

  public  BranchNode[] getBranchNodes()  {

      return  branchNodes;
  }
    /**
     * Call once, after all mergers and before reading premutations or getBranchNodes; nextX and
     * branchNodeIndex are never reset.
     */
    public void  finish ()    {

        // y divides by maxDistance, so it has to be known before calculateCoordinates runs.
        for (int i = 0; i < mergeNodes.length; i++) {
            DendrogramNode mergeNode = mergeNodes[i];
            if (!mergeNode.isLeaf()) {
                final double dissimilarity = ((BranchNode) mergeNode).getDissimilarity();
                if (dissimilarity > maxDistance) {
                     maxDistance  = (float) dissimilarity;
                }
            }
        }
        calculateCoordinates(getDendrogram().getRoot());
        // Leaves compare by x, so this gives display order, and premutations[i] is the observation
        // shown at position i.
        Arrays.sort(observationNodes);
        for (int i = 0; i < observationNodes.length; i++) {
          premutations[i] =   observationNodes[i].getObservation();
        }
        Arrays.sort(branchNodes);

    }


}
