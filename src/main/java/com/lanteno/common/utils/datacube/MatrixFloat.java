package com.lanteno.common.utils.datacube;

/**
 * A sheet of float values, NaN marking a missing one.
 */
public class MatrixFloat extends Matrix<Float> {

    public MatrixFloat(float[][] values) {
        super(values, Float.class);
    }

    public MatrixFloat(int rows, int columns) {
        this(new float[rows][columns]);
    }

    @Override
    protected Matrix<Float> create(Object values) {
        return new MatrixFloat((float[][]) values);
    }

    /**
     * The backing array itself, not a copy: writes to it change the sheet.
     */
    public float[][] getPrimitiveMatrix() {
        return (float[][]) values;
    }

    public void setRowSliceAt(int row, Float[] slice) {
        for (int col = 0; col < slice.length; col++) {
            getPrimitiveMatrix()[row][col] = slice[col];
        }
    }
}
