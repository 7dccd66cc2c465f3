/*
 * Runs a one-way ANOVA for each feature row of a data cube, comparing sample groups read from a
 * column annotation. It writes the p-values into the row annotations and, when asked, the values
 * FDR.benjaminiYekute derives from them. execute first orients the cube so rows are features, then
 * maps each sample column to a group index and checks group sizes. For each feature it fills
 * per-group arrays while skipping NaN cells, then calls Apache Commons Math OneWayAnova. The
 * oriented cube is what gets returned, so a caller passing a cube with samples as rows gets it
 * back transposed.
 */
package com.lanteno.analysis.plugins;

import com.lanteno.analysis.algorithm.statistics.FDR;
import com.lanteno.common.utils.columnset.BasicDataTable;
import com.lanteno.common.utils.columnset.DataColumn;
import com.lanteno.common.utils.columnset.persistence.DataCubePersistence;
import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.datacube.LineDataType;
import com.lanteno.common.utils.pipeline.Plugin;
import com.lanteno.common.utils.pipeline.PluginParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.stat.inference.OneWayAnova;
import org.apache.log4j.Logger;
import org.joda.primitives.list.PrimitiveList;
import org.joda.primitives.list.impl.ArrayFloatList;
import org.joda.primitives.list.impl.ArrayIntList;

public class ANOVAPlugin implements Plugin {
    private static final Logger LOGGER = Logger.getLogger(ANOVAPlugin.class);

    // Params keys
    public static final String GROUP_COLUMN_NAME_PARAM = "Group Column Name";
    public static final String RUN_FDR_PARAM = "Run FDR";

    public static final String P_VALUE_COLUMN = "p-value";
    public static final String FDR_COLUMN = "FDR";

    @Override
    public String getId() {
        return "ANOVA";
    }

    @Override
    public DataCube execute(DataCube dataCube, PluginParams params) {
        LOGGER.info("Started applying Anova plugin with params " + params);

        // The group parameter names a column of the column (sample) annotations; RUN_FDR_PARAM is
        // unboxed to a primitive boolean.
        final String groupColumnName = (String) params.getParam(GROUP_COLUMN_NAME_PARAM);
        final boolean runFDR = (boolean) params.getParam(RUN_FDR_PARAM);

        // Rows must be features and columns samples, because groups are read from the column
        // annotations and p-values are stored one per row.
        if (dataCube.getRowsDataType() != LineDataType.Features) {
            dataCube = dataCube.transpose();
        }

        BasicDataTable sampleTable = (BasicDataTable) dataCube.getColumnsInfo();
        if (sampleTable.getColumn(groupColumnName) == null) {
            throw new IllegalArgumentException("There are no specified columns in row/column annotations");
        }

        // Group indexes are handed out in order of first appearance: a group column A, B, A, C
        // gives A=0, B=1, C=2, samplesPerGroup [2, 1, 1] and column2groupMap {0:0, 1:1, 2:0, 3:2}.
        Map<Object, Integer> groupName2indexMap = new HashMap<Object, Integer>(5);
        Map<Integer, Integer> column2groupMap = new HashMap<Integer, Integer>(5);
        PrimitiveList groupColumn = sampleTable.getColumn(groupColumnName).getData();
        ArrayIntList samplesPerGroup = new ArrayIntList(5);
        int groupCount = 0;
        int sampleCount = sampleTable.getRowCount();
        //define map columnId -> groupId
        for (int i = 0; i < sampleCount; ++i) {
            final int groupInd;
            final Object groupName = groupColumn.get(i);
            if (!groupName2indexMap.containsKey(groupName)) {
                groupName2indexMap.put(groupName, groupCount);
                column2groupMap.put(i, groupCount);
                groupInd = groupCount;
                samplesPerGroup.add(1);
                ++groupCount;
            } else {
                groupInd = groupName2indexMap.get(groupName);
                samplesPerGroup.set(groupInd, samplesPerGroup.get(groupInd) + 1);
            }
            column2groupMap.put(i, groupInd);
        }

        // One group leaves nothing to compare, so the run stops before any per-feature work.
        if (groupCount < 2) {
            throw new RuntimeException("It should be more than 1 group to run ANOVA.");
        }

        //check values in groups
        ArrayList<double[]> categoryData = new ArrayList<double[]>(groupCount);
        // Each array is sized to the group's full sample count, the most values it can receive for
        // one feature; any group with fewer than two samples rejects the whole run.
        for (int i = 0; i < groupCount; ++i) {
            int count = samplesPerGroup.getInt(i);
            if (count < 2) {
                throw new RuntimeException("Each group should have more than 1 sample.");
            }
            categoryData.add(new double[count]);
        }

        int featureCount = dataCube.getRowCount();
        float[] pvalues = new float[featureCount];

        // An optional sheet name picks one sheet; without it the cube must supply a single sheet.
        String sheet = params.getParamKeys().contains("SHEET_PARAM")
                ? (String) params.getParam("SHEET_PARAM") : null;

        float[][] values = PluginUtils.getFloatPrimitiveMatrix(sheet == null ? dataCube.getSingleSheet() : dataCube.getSheet(sheet)).clone();

        OneWayAnova oneWayAnova = new OneWayAnova();
        for (int i = 0; i < featureCount; ++i) {
            // The clone is shallow, so the per-group arrays are shared across features and
            // overwritten each time. Only the first currentInd[group] slots are read, because
            // copyOf below trims to that count. set replaces entries in the local list only, so
            // categoryData keeps its full-size arrays.
            ArrayList<double[]> categoryDataLocal = (ArrayList<double[]>) categoryData.clone();
            int[] currentInd = new int[groupCount];
            // NaN cells are skipped, so currentInd ends as the count of real values per group for
            // this feature.
            for (int j = 0; j < sampleCount; ++j) {
                float value = values[i][j];
                if (!Float.isNaN(value)) {
                    int group = column2groupMap.get(j);
                    int ind = currentInd[group];
                    categoryDataLocal.get(group)[ind] = value;
                    ++currentInd[group];
                }
            }
            boolean isEnoughValues = true;
            for (int j = 0; j < groupCount; ++j) {
                double[] data = categoryDataLocal.get(j);
                int ind = currentInd[j];
                // A group with fewer than two real values makes the feature untestable and its
                // p-value NaN; with groups of three samples, a feature whose group 1 holds 5, NaN,
                // NaN yields NaN.
                if (ind < 2) {
                    isEnoughValues = false;
                    break;
                }
                data = Arrays.copyOf(data, ind);
                categoryDataLocal.set(j, data);
            }
            if (isEnoughValues) {
                pvalues[i] = (float) oneWayAnova.anovaPValue(categoryDataLocal);
            } else {
                pvalues[i] = Float.NaN;
            }
        }

        BasicDataTable featureTable = (BasicDataTable) dataCube.getRowsInfo();
        // An existing p-value column is overwritten rather than duplicated on reruns; the FDR
        // column below is handled the same way.
        if (featureTable.hasColumn(P_VALUE_COLUMN)) {
            DataColumn column = featureTable.getColumn(P_VALUE_COLUMN);
            column.setData(new ArrayFloatList(pvalues));
        } else featureTable.addColumn(P_VALUE_COLUMN, new ArrayFloatList(pvalues));

        if (runFDR) {
            // The FDR step receives the full p-value array, one entry per feature, NaN entries
            // included.
            float[] fdr = FDR.benjaminiYekute(pvalues);
            if (featureTable.hasColumn(FDR_COLUMN)) {
                DataColumn column = featureTable.getColumn(FDR_COLUMN);
                column.setData(new ArrayFloatList(fdr));
            } else featureTable.addColumn(FDR_COLUMN, new ArrayFloatList(fdr));
        }

        LOGGER.info("Completed applying Anova plugin with params " + params);
        return dataCube;
    }

    /**
     * Standalone run that loads a cube from a zipped file, groups by a "Condition" annotation on a
     * named sheet with FDR enabled, and prints any exception's stack trace; the result is
     * discarded.
     */
    public static void main(String[] args) {
        try {
            DataCube dataCube = DataCubePersistence.readFromZipFile(new File("/tmp/example/IG_File-1402611247420"));
            ANOVAPlugin anovaPlugin = new ANOVAPlugin();

            PluginParams params = new PluginParams();
            params.addParam(GROUP_COLUMN_NAME_PARAM, "Condition");
            params.addParam("SHEET_PARAM", "intensitiesSheet");
            params.addParam(RUN_FDR_PARAM, true);

            dataCube = anovaPlugin.execute(dataCube, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
