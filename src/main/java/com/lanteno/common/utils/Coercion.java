package com.lanteno.common.utils;

import java.lang.reflect.Array;

/**
 * Converts primitive matrices from one type to another.
 */
public class Coercion {

    public static float[][] floatMatrix(byte[][] values) {
        return floatMatrix((Object[]) values);
    }

    public static float[][] floatMatrix(int[][] values) {
        return floatMatrix((Object[]) values);
    }

    /**
     * Widens every cell of rows that are primitive arrays of a type narrower than float.
     */
    private static float[][] floatMatrix(Object[] rows) {
        float[][] floats = new float[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            floats[i] = new float[Array.getLength(rows[i])];
            for (int j = 0; j < floats[i].length; j++) {
                floats[i][j] = Array.getFloat(rows[i], j);
            }
        }
        return floats;
    }
}
