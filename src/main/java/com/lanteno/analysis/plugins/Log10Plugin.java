/*
 * Adds a sheet holding the base-10 logarithm of every cell of the source sheet, chosen by the
 * optional sheet name, and returns the same cube. Math.log10 maps 100 to 2 and 0 to negative
 * infinity, and maps negative values and NaN to NaN.
 */
package com.lanteno.analysis.plugins;

import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.datacube.Matrix;
import com.lanteno.common.utils.pipeline.Plugin;
import com.lanteno.common.utils.pipeline.PluginParams;

public class Log10Plugin implements Plugin {

    private final static String ID = "Log10Plugin";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public DataCube execute(DataCube dataCube, PluginParams params) {
        String sheet = params.getParamKeys().contains("SHEET_PARAM")
                ? (String) params.getParam("SHEET_PARAM") : null;
        float[][] matrix = PluginUtils.getFloatPrimitiveMatrix(sheet == null
                ? dataCube.getSingleSheet() : dataCube.getSheet(sheet)).clone();
        // The result is sized by the cube's row and column counts, so the source sheet must have
        // that shape.
        float[][] resultMatrix = new float[dataCube.getRowCount()][dataCube.getColumnCount()];
        for (int i = 0; i < dataCube.getRowCount(); ++i) {
            for (int j = 0; j < dataCube.getColumnCount(); j++) {
                resultMatrix[i][j] = (float) Math.log10(matrix[i][j]);
            }
        }
        // The new matrix is stored under the same sheet name that was read, which is null when no
        // name was given.
        dataCube.addSheet(sheet, Matrix.factory(resultMatrix));
        return dataCube;
    }
}
