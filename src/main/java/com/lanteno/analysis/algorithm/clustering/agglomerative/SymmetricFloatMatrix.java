package com.lanteno.analysis.algorithm.clustering.agglomerative;

import java.io.PrintStream;
import java.text.NumberFormat;

/**
 * The format is symmetric matrix with diagonal entries
 * all 1.0f (These are not recorded). Only one half of the
 * matrix is stored, at the cost of extra indexing.
 * <br>
 * Values can be accessed with either row &lt; col or row &gt; col.
 * If both row and col are the same, then it returns 1.
 * <br>
 */
public class SymmetricFloatMatrix {
    static final long serialVersionUID = 0x0000000000000001L;
    protected float[][] matrix;

    /**
     * Allocates size - 1 arrays of lengths size - 1, size - 2, down to 1. For example, size 4 gives
     * 6 floats. A pair with row < col is stored at matrix[row][col - row - 1].
     */
    public SymmetricFloatMatrix(int size) {
        System.out.println("Set size = " + size);
        int realSize = --size;
        matrix = new float[realSize][];
        for (int i = 0; i < realSize; i++) {
            matrix[i] = new float[realSize - i];
        }
    }

    /**
     * @param row row index (should be less than rows()).
     * @param col column index (should be less than columns()).
     * @return value at [row][col].
     */
    public final float get(int row, int col) {
        // The diagonal is not stored. The clustering code never asks for it.
        if (row == col) {
            return 1.0f;
        }
        if (row < col) {
            // row < col
            return matrix[row][col - row - 1];
        }
        // row > col
        return matrix[col][row - col - 1];
    }

    public final void set(int row, int col, float v) {
        // Writes to the diagonal are ignored. Out-of-range indices are printed rather than thrown.
        try {
            if (row < col) {
                matrix[row][col - row - 1] = v;
            } else if (row > col) {
                matrix[col][row - col - 1] = v;
            }
        } catch (Exception e) {
            System.out.println("row = " + row + ", col = " + col);
            e.printStackTrace();
        }
    }

    public final int rows() {
        return matrix.length + 1;
    }

    public final int columns() {
        return matrix[0].length + 1;
    }

    public float[][] asArray() {
        // This returns the internal storage itself, so writes to it change the matrix.
        return matrix;
    }

    public void dump(PrintStream ps, int maxRows, int maxColumns, NumberFormat nf) {
        int rmax = Math.min(maxRows, rows());
        int cmax = Math.min(maxColumns, columns());
        for (int i = 0; i < rmax; i++) {
            for (int j = 0; j < cmax; j++) {
                float value = get(i, j);
                String format = nf.format(value);
                ps.print(format);
                ps.print(' ');
            }
            ps.println();
        }
    }

    public float maxValue() {
        // The starting value is the smallest positive float, so an all-zero matrix returns that,
        // not 0. NaN entries never win a comparison and are skipped.
        float max = Float.MIN_VALUE;
        int rows = matrix.length;
        for (int i = 0; i < rows; i++) {
            int cols = matrix[i].length;
            for (int j = 0; j < cols; j++) {
                float value = matrix[i][j];
                if (value > max) {
                    max = value;
                }
            }
        }
        return max;
    }

    public void replaceNaNs(float filler) {
        int rows = matrix.length;
        for (int i = 0; i < rows; i++) {
            int cols = matrix[i].length;
            for (int j = 0; j < cols; j++) {
                float value = matrix[i][j];
                if (Float.isNaN(value)) {
                    matrix[i][j] = filler;
                }
            }
        }
    }

    public void dump(PrintStream ps, int maxRows, int maxColumns) {
        dump(ps, maxRows, maxColumns, NumberFormat.getNumberInstance());
    }
}
