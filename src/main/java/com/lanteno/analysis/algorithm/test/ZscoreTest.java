/*
 * Reads a data cube from a zip file and runs the z-score plugin on one named sheet, with feature
 * z-scores on and sample z-scores off. It then reads that sheet back as a float matrix.
 */
package com.lanteno.analysis.algorithm.test;

import com.lanteno.analysis.plugins.ZscorePlugin;
import com.lanteno.common.utils.columnset.persistence.DataCubePersistence;
import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.datacube.MatrixFloat;
import com.lanteno.common.utils.pipeline.PluginParams;

import java.io.File;

public class ZscoreTest {

    public static void main(String[] args) {
        try {
            DataCube dataCube = DataCubePersistence.readFromZipFile(new File("/Users/sampleuser/Downloads/IG_File-1401886647145"));
            PluginParams params = new PluginParams();
            params.addParam(ZscorePlugin.FEATURE_Z_SCORE_PARAM, true);
            params.addParam(ZscorePlugin.SAMPLE_Z_SCORE_PARAM, false);
            // SHEET_PARAM picks the sheet the plugin works on and the one that is read back below.
            params.addParam("SHEET_PARAM", "intensitiesSheet");


            ZscorePlugin plugin = new ZscorePlugin();
            plugin.execute(dataCube, params);
            // Without SHEET_PARAM the cube's single sheet would be used. Here it is always set, so
            // "intensitiesSheet" is read.
            String sheetName = params.getParamKeys().contains("SHEET_PARAM") ?  (String)params.getParam("SHEET_PARAM") : null;
            // The cast throws ClassCastException if the sheet is not a MatrixFloat, and the catch
            // below prints it.
            MatrixFloat matrix = (MatrixFloat)(sheetName == null ? dataCube.getSingleSheet() : dataCube.getSheet(sheetName));
            matrix.getPrimitiveMatrix();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
