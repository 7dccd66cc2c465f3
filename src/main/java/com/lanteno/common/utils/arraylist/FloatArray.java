package com.lanteno.common.utils.arraylist;

import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.lang.ArrayUtils;

/**
 * Helpers for float arrays.
 */
public class FloatArray {

    /**
     * Returns the indexes of the values in ascending order of value, NaN last; the array itself is
     * left as it is. For example, {0.5, NaN, 0.1} gives {2, 0, 1}.
     */
    public static int[] sort(final float[] values) {
        Integer[] indexes = new Integer[values.length];
        for (int i = 0; i < values.length; i++) {
            indexes[i] = i;
        }
        Arrays.sort(indexes, new Comparator<Integer>() {
            public int compare(Integer index1, Integer index2) {
                return Float.compare(values[index1], values[index2]);
            }
        });
        return ArrayUtils.toPrimitive(indexes);
    }
}
