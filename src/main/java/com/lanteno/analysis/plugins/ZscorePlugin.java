/*
 * Standardizes a cube's values as z-scores per feature, per sample, or both. execute first
 * transposes the cube when its rows are not features, so that rows are features and columns are
 * samples. It then reads the chosen sheet as floats and applies zScoreRows for features and
 * zScoreCols for samples. Each one-argument form computes means and sample deviations over non-NaN
 * values using commons-math, and the three-argument form applies them with rules for zero or
 * undefined spread.
 */
package com.lanteno.analysis.plugins;

import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.datacube.LineDataType;
import com.lanteno.common.utils.pipeline.Plugin;
import com.lanteno.common.utils.pipeline.PluginParams;

import java.util.Arrays;

import org.apache.commons.math3.stat.descriptive.moment.Mean;
import org.apache.commons.math3.stat.descriptive.moment.StandardDeviation;
import org.apache.log4j.Logger;

public class ZscorePlugin implements Plugin{

    private static final Logger logger = Logger.getLogger(ZscorePlugin.class);

    public static final String FEATURE_Z_SCORE_PARAM = "Feature z-score";
    public static final String SAMPLE_Z_SCORE_PARAM = "Sample z-score";


    @Override
    public String getId() {
        return "Z-Score";
    }

    @Override
    public DataCube execute(DataCube dataCube, PluginParams params) {
        if (dataCube.getRowsDataType() != LineDataType.Features) {
            dataCube = dataCube.transpose();
        }
        // Both flags must be present; a missing one unboxes null and throws NullPointerException
        // at the test below.
        Boolean featureZscore = (Boolean) params.getParam(FEATURE_Z_SCORE_PARAM);
        Boolean sampleZscore = (Boolean) params.getParam(SAMPLE_Z_SCORE_PARAM);

        String sheet = params.getParamKeys().contains("SHEET_PARAM") ? (String) params.getParam("SHEET_PARAM") : null;
        // The standardizing calls below overwrite this values array in place.
        float[][] values = PluginUtils.getFloatPrimitiveMatrix(sheet == null ? dataCube.getSingleSheet() : dataCube.getSheet(sheet));

        // With both flags set, rows are standardized first and columns are then computed on those
        // standardized values. If neither flag is set, the values are left as they are.
        if (featureZscore && sampleZscore) {
            zScoreRows(values);
            zScoreCols(values);
        } else if (featureZscore) {
            zScoreRows(values);
        } else if (sampleZscore) {
            zScoreCols(values);
        }
        return dataCube;
    }


    /**
     * Returns two rows: the means, then the standard deviations, one entry per column. NaN cells
     * are skipped by packing the other values at the front and trimming to k. Example: column {1,
     * NaN, 3} keeps {1, 3}, giving mean 2 and, with StandardDeviation's default n-1 divisor, about
     * 1.414. An all-NaN column gives NaN for both values, and a single value gives deviation 0.
     * data needs at least one row.
     */
    public static float[][] stddevCols(float[][] data) {
        int rows = data.length;
        int cols = data[0].length;

        float[] stdvs = new float[cols];
        float[] means = new float[cols];
        for (int i = 0;i < cols;i++){
            double[] columnValues = new double[rows];
            int k = 0;
            for (int j = 0; j < rows; j++) {
                float value = data[j][i];
                if (!Float.isNaN(value)) {
                    columnValues[k] = value;
                    k++;
                }
            }
            columnValues = Arrays.copyOf(columnValues, k);
            Mean mean = new Mean();
            means[i] = (float) mean.evaluate(columnValues);
            StandardDeviation standardDeviation = new StandardDeviation();
            stdvs[i] = (float) standardDeviation.evaluate(columnValues);

        }

        return new float[][]{means, stdvs};
    }

    /**
     * Same as stddevCols with rows and columns swapped: one mean and one deviation per row, over
     * that row's non-NaN cells.
     */
    public static float[][] stddevRows(float[][] data) {
        int rows = data.length;
        int cols = data[0].length;

        float[] stdvs = new float[rows];
        float[] means = new float[rows];
        for (int i = 0;i < rows;i++){
            double[] rowValues = new double[cols];
            int k = 0;
            for (int j = 0; j < cols; j++) {
                float value = data[i][j];
                if (!Float.isNaN(value)) {
                    rowValues[k] = value;
                    k++;
                }
            }
            rowValues = Arrays.copyOf(rowValues, k);
            Mean mean = new Mean();
            means[i] = (float) mean.evaluate(rowValues);
            StandardDeviation standardDeviation = new StandardDeviation();
            stdvs[i] = (float) standardDeviation.evaluate(rowValues);
        }

        return new float[][]{means, stdvs};
    }

    public static void zScoreCols(float[][] data) {
        float[][] stdvs = stddevCols(data);

        zScoreCols(data, stdvs[0], stdvs[1]);
    }

    public static void zScoreRows(float[][] data) {
        float[][] stdvs = stddevRows(data);

        zScoreRows(data, stdvs[0], stdvs[1]);
    }

    /**
     * A cell becomes (value - mean) / stdv when stdv is positive: with mean 2 and stdv 1.414, a
     * value of 3 becomes about 0.707, and NaN cells stay NaN. When stdv is 0, finite cells become
     * 0. In every other case, including an undefined stdv from an all-NaN column, the cell becomes
     * NaN. The arrays may be longer than the column count but not shorter.
     */
    public static void zScoreCols(float[][] experimentSet, float[] means, float[] stddev) {
            int rows = experimentSet.length;
            int cols = experimentSet[0].length;
        if(means.length < cols){
                throw new IllegalArgumentException("mean.length < experimentSet.columns()");
            } else if(stddev.length < cols) {
                throw new IllegalArgumentException("stddev.length < experimentSet.columns()");
            } else {
                for (int i = 0; i < cols; i++) {
                    float mean = means[i];
                    float stdv = stddev[i];
                    for (int j = 0; j < rows; j++) {
                        float value = experimentSet[j][i];
                        if (stddev[i] > 0) {
                            experimentSet[j][i] = (value - mean) / stdv;
                        } else if ((stdv == 0 && finite(value) && finite(mean))) {
                            experimentSet[j][i] = 0;
                        } else {
                            experimentSet[j][i] = Float.NaN;
                        }
                    }
                }
            }
    }

    /**
     * Row counterpart of zScoreCols: entry i of means and stddev applies to every cell of row i,
     * under the same positive, zero and NaN rules.
     */
    public static void zScoreRows(float[][] experimentSet, float[] means, float[] stddev) {
        int rows = experimentSet.length;
        int cols = experimentSet[0].length;
        if(means.length < rows){
            throw new IllegalArgumentException("mean.length < experimentSet.columns()");
        } else if(stddev.length < rows) {
            throw new IllegalArgumentException("stddev.length < experimentSet.columns()");
        } else {
            for (int i = 0; i < rows; i++) {
                float mean = means[i];
                float stdv = stddev[i];
                for (int j = 0; j < cols; j++) {
                    float value = experimentSet[i][j];
                    if (stddev[i] > 0) {
                        experimentSet[i][j] = (value - mean) / stdv;
                    } else if ((stdv == 0 && finite(value) && finite(mean))) {
                        experimentSet[i][j] = 0;
                    } else {
                        experimentSet[i][j] = Float.NaN;
                    }
                }
            }
        }
    }

    public static boolean finite(final float x) {
        return !Float.isNaN(x) && !Float.isInfinite(x);
    }
}
