/*
 * Wraps an int[][] as a sheet whose cells read back as Integer; create lets Matrix.select build
 * new int sheets of this class.
 */
package com.lanteno.common.utils.datacube;

/**
 * A sheet of int values.
 */
public class MatrixInt extends Matrix<Integer> {

    public MatrixInt(int[][] values) {
        super(values, Integer.class);
    }

    @Override
    protected Matrix<Integer> create(Object values) {
        return new MatrixInt((int[][]) values);
    }

    public int[][] getPrimitiveMatrix() {
        return (int[][]) values;
    }
}
