/*
 * Scales each column of the intensitiesSheet sheet in a copy of the cube so that every column ends
 * up with the same mean. getNormalizedKoef computes one factor per column: the mean of all column
 * means divided by that column's own mean. execute multiplies each non-NaN cell by its column's
 * factor and puts the scaled matrix back under the same sheet name. Any exception, including a
 * sheet that is not a MatrixFloat, is rethrown wrapped in a RuntimeException.
 */
package com.lanteno.analysis.plugins;

import com.lanteno.common.utils.columnset.persistence.DataCubePersistence;
import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.datacube.Matrix;
import com.lanteno.common.utils.datacube.MatrixFloat;
import com.lanteno.common.utils.pipeline.Plugin;
import com.lanteno.common.utils.pipeline.PluginParams;

import java.io.File;

public class NormalizationPlugin implements Plugin {

    private static final String ID = "NormalizationPlugin";

    @Override
    public String getId() {
        return ID;
    }

    public DataCube execute(DataCube dataCube, PluginParams params) {
        try {
            // The sheet swap below is made on this clone, and the clone is what is returned.
            dataCube = dataCube.clone();
            Matrix<Float> intensityM = dataCube.getSheet("intensitiesSheet");
            float[][] notNormalized = ((MatrixFloat) intensityM).getPrimitiveMatrix();
            float[] koefs = getNormalizedKoef(intensityM);

            int columnCount = intensityM.getColumnCount();
            int rowCount = intensityM.getRowCount();
            float[][] normalizedMatrixArray = new float[rowCount][columnCount];
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < columnCount; col++) {
                    float val = notNormalized[row][col];
                    // NaN cells are copied through unscaled, so missing values stay missing.
                    if (Float.isNaN(val)) {
                        normalizedMatrixArray[row][col] = val;
                    } else {
                        normalizedMatrixArray[row][col] = notNormalized[row][col] * koefs[col];
                    }
                }
            }

            Matrix<Float> normalizedMatrix = Matrix.factory(normalizedMatrixArray);
            // The old sheet is removed before the scaled one is added under the same name.
            dataCube.removeSheet("intensitiesSheet");
            dataCube.addSheet("intensitiesSheet", normalizedMatrix);
            return dataCube;

        } catch (Exception e) {
            throw new RuntimeException("DataCube Normalization", e);
        }
    }

    /**
     * Example: column means 2 and 6 give an overall mean of 4, so the factors are 2 and 4/6 ≈
     * 0.667, and both columns end with mean 4.
     */
    private static float[] getNormalizedKoef(Matrix<Float> intensityM) {
        int columnCount = intensityM.getColumnCount();
        float[] intensitiesAverageByFile = new float[columnCount];
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
            Float[] columnValues = intensityM.getColumnSlice(columnIndex);
            float sum = 0f;
            int count = 0;
            for (float value : columnValues) {
                if (!Float.isNaN(value)) {
                    sum += value;
                    count++;
                }
            }
            // A column with no non-NaN values gives 0f/0 = NaN here. It is left out of the overall
            // average, and its own factor is NaN.
            intensitiesAverageByFile[columnIndex] = sum / count;
        }

        float intensityAverage = 0f;
        int fileCount = 0;
        for (float f : intensitiesAverageByFile) {
            if (!Float.isNaN(f)) {
                intensityAverage += f;
                fileCount++;
            }
        }
        // If every column is all NaN, fileCount is 0, so the overall mean and every factor are
        // NaN.
        intensityAverage = intensityAverage / fileCount;

        float[] koefs = new float[intensitiesAverageByFile.length];
        for (int i = 0; i < intensitiesAverageByFile.length; i++) {
            // A column whose mean is 0 gets an infinite factor, or NaN if the overall mean is also
            // 0.
            koefs[i] = intensityAverage / intensitiesAverageByFile[i];
        }

        return koefs;
    }

    /**
     * Runs the plugin once, with empty params, on a cube read from a zip file.
     */
    public static void main(String[] args) {
        try {
            DataCube dataCube = DataCubePersistence.readFromZipFile(new File("/Users/jdoe/Downloads/IG_File-1402611247420"));
            PluginParams params = new PluginParams();
            NormalizationPlugin normalizationPlugin = new NormalizationPlugin();
            dataCube = normalizationPlugin.execute(dataCube, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
