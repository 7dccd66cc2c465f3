package com.lanteno.analysis.algorithm.metric;

/**
 * The metrics a clustering can use.
 */
public enum MetricType {
    PEARSON_CORRELATION;

    /**
     * Pearson distance: 1 - r over the positions where both values are present (not NaN, not
     * masked). Fewer than two such positions, or no variance, gives NaN.
     */
    public Metric getMetric() {
        return new Metric() {
            @Override
            public float applyDistance(float[] a, float[] b) {
                return applyDistance(a, null, b, null);
            }

            @Override
            public float applyDistance(float[] a, boolean[] aMask, float[] b, boolean[] bMask) {
                int count = 0;
                // Values are taken relative to the first present pair, so that a constant row
                // sums to exactly zero variance.
                double shiftA = 0, shiftB = 0;
                double sumA = 0, sumB = 0, sumAA = 0, sumBB = 0, sumAB = 0;
                for (int i = 0; i < a.length; i++) {
                    if (Float.isNaN(a[i]) || Float.isNaN(b[i])
                            || (aMask != null && aMask[i]) || (bMask != null && bMask[i])) {
                        continue;
                    }
                    if (count == 0) {
                        shiftA = a[i];
                        shiftB = b[i];
                    }
                    double x = a[i] - shiftA;
                    double y = b[i] - shiftB;
                    count++;
                    sumA += x;
                    sumB += y;
                    sumAA += x * x;
                    sumBB += y * y;
                    sumAB += x * y;
                }
                double varianceA = sumAA - sumA * sumA / count;
                double varianceB = sumBB - sumB * sumB / count;
                if (count < 2 || varianceA <= 0 || varianceB <= 0) {
                    return Float.NaN;
                }
                double r = (sumAB - sumA * sumB / count) / Math.sqrt(varianceA * varianceB);
                return (float) (1 - r);
            }
        };
    }
}
