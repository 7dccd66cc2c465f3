/*
 * Checks Benjamini-Hochberg and Benjamini-Yekutieli q-values and cut-offs. Each q is p times n
 * over its rank, also times the harmonic sum for Yekutieli, followed by a running minimum from the
 * largest p down.
 */
package com.lanteno.analysis.algorithm.statistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class FDRTest {

    @Test
    public void benjaminiHochbergNeverGivesASmallerPALargerQ() {
        // Sorted, 0.01, 0.03 and 0.04 give 0.03, 0.045 and 0.04, and the running minimum lowers
        // 0.045 to 0.04.
        assertArrayEquals(new float[]{0.04f, 0.03f, 0.04f}, FDR.benjaminiHochberg(new float[]{0.04f, 0.01f, 0.03f}), 1e-7f);
        // n here is 3, counting the NaN: 0.02·3/1 and 0.04·3/2 both give 0.06.
        assertArrayEquals(new float[]{0.06f, Float.NaN, 0.06f}, FDR.benjaminiHochberg(new float[]{0.02f, Float.NaN, 0.04f}), 1e-7f);
        assertThrows(IllegalArgumentException.class, () -> FDR.benjaminiHochberg(new float[]{0.5f, 1.5f}));
    }

    @Test
    public void benjaminiYekuteliAppliesTheRunningMinimumAndKeepsNaN() {
        // With n 2 and harmonic sum 1.5, 0.01 gives 0.03 and 0.011 gives 0.0165, and the running
        // minimum pulls 0.03 down; in the next case 0.5 gives about 1.39 and is capped at 1.
        assertArrayEquals(new float[]{0.0165f, 0.0165f}, FDR.benjaminiYekute(new float[]{0.01f, 0.011f}), 1e-7f);
        // n 4, harmonic sum 25/12: p 0.01 and 0.02 both give 0.0833.
        assertArrayEquals(new float[]{0.0833333f, Float.NaN, 0.0833333f, 1},
                FDR.benjaminiYekute(new float[]{0.02f, Float.NaN, 0.01f, 0.5f}), 1e-6f);
    }

    @Test
    public void cutOffsCompareRankIWithIPlusOneOverNOfTheLevel() {
        assertEquals(0.001f, FDR.benjaminiHochbergCut(new float[]{0.001f}, 0.05), 0f);
        assertEquals(0.001f, FDR.benjaminiYekuteliCut(new float[]{0.001f}, 0.05), 0f);
        // Sorted, 0.01 and 0.02 fall under 0.0125 and 0.025 but 0.045 is above 0.0375, so 0.02 is
        // the largest passing p.
        assertEquals(0.02f, FDR.benjaminiHochbergCut(new float[]{0.5f, 0.01f, 0.02f, 0.045f}, 0.05), 0f);
        // The level 0.05 over the harmonic sum 1.5 gives thresholds 0.0167 and 0.0333.
        assertEquals(0.015f, FDR.benjaminiYekuteliCut(new float[]{0.04f, 0.015f}, 0.05), 0f);
        // When no p passes, the cut-off is 0.
        assertEquals(0, FDR.benjaminiHochbergCut(new float[]{0.5f, 0.9f}, 0.05), 0f);
        assertThrows(IllegalArgumentException.class, () -> FDR.benjaminiYekuteliCut(new float[]{-0.1f}, 0.05));
    }
}
