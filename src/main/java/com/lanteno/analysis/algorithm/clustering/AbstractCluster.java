package com.lanteno.analysis.algorithm.clustering;

import com.lanteno.analysis.algorithm.metric.Metric;

import java.util.concurrent.CancellationException;

/**
 * Base of the clustering algorithms: the metric they measure rows with, and a way to stop.
 */
public abstract class AbstractCluster {

    private final Metric metric;

    public AbstractCluster(Metric metric) {
        this.metric = metric;
    }

    public Metric getMetric() {
        return metric;
    }

    /**
     * Throws once the thread running the clustering has been interrupted.
     */
    protected void checkAborted() {
        if (Thread.currentThread().isInterrupted()) {
            throw new CancellationException("Clustering was aborted");
        }
    }
}
