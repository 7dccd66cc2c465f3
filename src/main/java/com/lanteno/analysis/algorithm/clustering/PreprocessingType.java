package com.lanteno.analysis.algorithm.clustering;

/**
 * What is done to the values before they are clustered.
 */
public enum PreprocessingType {
    LOG2
}
