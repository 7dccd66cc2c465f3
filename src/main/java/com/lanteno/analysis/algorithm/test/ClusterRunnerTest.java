/*
 * Loads a data cube from a fixed local file and runs agglomerative clustering on it, sending the
 * results to a fixed output directory. It is a manual entry point that checks nothing about the
 * output.
 */
package com.lanteno.analysis.algorithm.test;

import com.lanteno.analysis.algorithm.clustering.ClusterRunner;
import com.lanteno.analysis.algorithm.clustering.PreprocessingType;
import com.lanteno.analysis.algorithm.clustering.agglomerative.LinkageType;
import com.lanteno.analysis.algorithm.metric.MetricType;
import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.datacube.impl.LocalDataCubeService;
import com.lanteno.datacube.internal.DataCubePersister;

import java.io.File;

public class ClusterRunnerTest {

    public static void main(String[] args) {
        String normalizedDataCubeFile = "/Users/sampleuser/.nSolver2/data/normalized/2014/05/ANOVA_probe.datacube";
        String combinedDataCubeFile = "/Users/sampleuser/Development/nsolver2.0/sources/data/combined/2013/10/nPlexTest_probe.datacube";
        String ratioDataCubeFile = "/Users/sampleuser/Development/nSolverDataCube/RatioDataCube.bin";
        String outDir = "/Users/sampleuser/Development/nSolverDataCube";

        try {
            LocalDataCubeService dataCubeService = new LocalDataCubeService();
            // The persister is built for the normalized-data file, and readAll returns the whole
            // cube that the clustering call takes as input.
            DataCubePersister persister = dataCubeService.createPersister(new File(normalizedDataCubeFile));
            DataCube dataCube = persister.readAll();

            // Uses Pearson correlation as the metric, centroid linkage and log2 preprocessing, and
            // passes "nPlexTest" together with the output directory.
            ClusterRunner.executeAgglomerativeCluster(dataCube, MetricType.PEARSON_CORRELATION, LinkageType.CENTROID, PreprocessingType.LOG2, new File(outDir), "nPlexTest");

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
