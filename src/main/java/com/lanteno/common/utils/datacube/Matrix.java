package com.lanteno.common.utils.datacube;

import java.lang.reflect.Array;

/**
 * A sheet of a cube: a rectangular primitive 2-D array (float[][], int[][] or byte[][]) whose
 * cells are read back boxed as T.
 */
public abstract class Matrix<T> {

    /**
     * The backing primitive 2-D array.
     */
    protected final Object values;
    private final Class<T> boxedType;

    protected Matrix(Object values, Class<T> boxedType) {
        this.values = values;
        this.boxedType = boxedType;
    }

    public static Matrix<Float> factory(float[][] values) {
        return new MatrixFloat(values);
    }

    /**
     * Wraps a primitive 2-D array of this sheet's type in a new sheet of the same class.
     */
    protected abstract Matrix<T> create(Object values);

    public int getRowCount() {
        return Array.getLength(values);
    }

    public int getColumnCount() {
        return getRowCount() == 0 ? 0 : Array.getLength(Array.get(values, 0));
    }

    public Class getPrimitiveType() {
        return values.getClass().getComponentType().getComponentType();
    }

    public T[] getRowSlice(int row) {
        T[] slice = (T[]) Array.newInstance(boxedType, getColumnCount());
        for (int col = 0; col < slice.length; col++) {
            slice[col] = (T) Array.get(Array.get(values, row), col);
        }
        return slice;
    }

    public T[] getColumnSlice(int col) {
        T[] slice = (T[]) Array.newInstance(boxedType, getRowCount());
        for (int row = 0; row < slice.length; row++) {
            slice[row] = (T) Array.get(Array.get(values, row), col);
        }
        return slice;
    }

    /**
     * A new sheet whose cell [i][j] is this sheet's [rows[i]][columns[j]], or, when transposed,
     * whose cell [j][i] is. Every reorder, trim, transpose and copy of a sheet goes through here.
     */
    Matrix<T> select(int[] rows, int[] columns, boolean transposed) {
        Object result = transposed
                ? Array.newInstance(getPrimitiveType(), columns.length, rows.length)
                : Array.newInstance(getPrimitiveType(), rows.length, columns.length);
        for (int i = 0; i < rows.length; i++) {
            Object row = Array.get(values, rows[i]);
            for (int j = 0; j < columns.length; j++) {
                Object value = Array.get(row, columns[j]);
                if (transposed) {
                    Array.set(Array.get(result, j), i, value);
                } else {
                    Array.set(Array.get(result, i), j, value);
                }
            }
        }
        return create(result);
    }
}
