package com.lanteno.common.utils.datacube;

/**
 * What the rows (or the columns) of a cube stand for.
 */
public enum LineDataType {
    Features,
    Samples
}
