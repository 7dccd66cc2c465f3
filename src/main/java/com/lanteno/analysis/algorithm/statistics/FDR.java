package com.lanteno.analysis.algorithm.statistics;

import com.lanteno.common.utils.arraylist.FloatArray;

import java.util.Arrays;

public class FDR {

    public static void main(String[] args) {
        float[] pvalues = {0.000001f, 0.001f, 0.01f, 0.1f, 0.5f, 0.9f};

        float[] qvalues = FDR.benjaminiYekute(pvalues);

        System.out.println(Arrays.toString(qvalues));
    }

    /**
     * Computes Q values using Benjamin-Hochberg method
     * @param pvalues - array of p values to compute Q
     * @return - Q values for pvalues
     */
    public static float[] benjaminiHochberg(float[] pvalues) {
        int n = pvalues.length;

        int[] ordered = FloatArray.sort(pvalues);

        float[] qval = new float[n];

        // Walks from the largest p down, capping each q by the q of the next larger p so that q
        // never decreases with p; e.g. n 2, p 0.01 and 0.04 give q 0.02 and 0.04. A NaN p keeps a
        // NaN q and leaves the minimum alone.
        float min = 1;
        for (int i = n - 1; i >= 0; i--) {
            float p = pvalues[ordered[i]];
            if (p < 0 || p > 1) {
                throw new IllegalArgumentException("p-value must be in range [0,1]");
            }

            qval[ordered[i]] = Math.min(p * n / (i + 1), min);
            if (!Float.isNaN(qval[ordered[i]])) min = qval[ordered[i]];
        }

        return qval;
    }
    
    /**
     * Computes Q values using Benjamin-Yekuteli method
     *
     */
    public static float[] benjaminiYekute(float[] pvalues) {
        int n = pvalues.length;

        int[] ordered = FloatArray.sort(pvalues);

        float[] qval = new float[n];

        // Harmonic sum 1 + 1/2 + ... + 1/n, e.g. 1.8333 for n 3.
        double harmonicSum = 0;
        for (int i = 1; i <= n; i++) {
            harmonicSum += 1.0 / i;
        }

        // Walks from the largest p down with a running minimum, as benjaminiHochberg does, so a
        // smaller p never gets a larger q; a NaN p keeps a NaN q and leaves the minimum alone.
        double min = 1;
        for (int i = n - 1; i >= 0; i--) {
          double q = Math.min(pvalues[ordered[i]]*harmonicSum*n /(i+1), min);
            qval[ordered[i]] = (float)q;
            if (!Double.isNaN(q)) min = q;
        }

        return qval;
    }

    /**
     * Computes the p-value cut-off using Benjamin-Hochberg method
     *
     * @return boundaries according to FDR
     */
      public static float benjaminiHochbergCut(float[] pvalues, double fdr) {
        int n = pvalues.length;

        int[] ordered = FloatArray.sort(pvalues);

        float con = 0;
        // Returns the first p below fdr * (i + 1) / n, scanning from the largest, e.g. n 4, fdr
        // 0.05, i 2 gives 0.0375; returns 0 when none qualifies or the array is empty.
        for (int i = n - 1; i >= 0; i--) {
            float p = pvalues[ordered[i]];

            if (p < 0 || p > 1) {
                throw new IllegalArgumentException("p-value must be in range [0,1]");
            }

            con = (float) fdr * (i + 1) / n;
            if (p < con) return p;
        }

        return 0;
    }

    /**
     * Computes the p-value cut-off using Benjamin-Yekuteli method
     *
     * @return boundaries according to FDR
     */
    public static float benjaminiYekuteliCut(float[] pvalues, double fdr) {
        int n = pvalues.length;

        int[] ordered = FloatArray.sort(pvalues);

        double harmonicSum = 0;
        for (int i = 1; i <= n; i++) {
            harmonicSum += 1.0 / i;
        }


        // The level is divided by the harmonic sum, e.g. fdr 0.05 and n 3 give 0.0273.
        double qmod = fdr / harmonicSum;
        float con = 0;

        for (int i = n - 1; i >= 0; i--) {
            float p = pvalues[ordered[i]];

            if (p < 0 || p > 1) {
                throw new IllegalArgumentException("p-value must be in range [0,1]");
            }

            con = (float) (qmod * (i + 1) / n);

            if (p < con) return p;
        }

        return 0;
    }
}
