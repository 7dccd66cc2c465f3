/*
 * Replaces a sheet of the cube with the natural log of each cell. The sheet is named by the
 * optional SHEET_PARAM, or is the cube's single sheet when that param is absent, and the same cube
 * instance is returned.
 */
package com.lanteno.analysis.plugins;

import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.datacube.Matrix;
import com.lanteno.common.utils.pipeline.Plugin;
import com.lanteno.common.utils.pipeline.PluginParams;

public class LogNPlugin implements Plugin {

    private static final String ID = "LogNPlugin";

    @Override
    public String getId() {
        return ID;
    }

    public DataCube execute(DataCube dataCube, PluginParams params) {

        String sheet = params.getParamKeys().contains("SHEET_PARAM") ? (String) params.getParam("SHEET_PARAM") : null;
        // With no SHEET_PARAM, sheet is null: the single sheet is read here, and the result is
        // later added under that null name.
        float[][] matrix = PluginUtils.getFloatPrimitiveMatrix(sheet == null ? dataCube.getSingleSheet() : dataCube.getSheet(sheet)).clone();

        float[][] resultMatrix = new float[dataCube.getRowCount()][dataCube.getColumnCount()];

        for (int i = 0; i < dataCube.getRowCount(); i++) {
            for (int j = 0; j < dataCube.getColumnCount(); j++) {
                // Math.log gives -Infinity for 0 and NaN for negative or NaN cells. The loop
                // bounds come from the cube's row and column counts, not from this matrix.
                resultMatrix[i][j] = (float) Math.log(matrix[i][j]);
            }
        }

        dataCube.addSheet(sheet, Matrix.factory(resultMatrix));

        return dataCube;
    }
}
