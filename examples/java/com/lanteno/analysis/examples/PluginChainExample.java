/*
 * Runs a fixed chain of analysis plugins over a datacube read from the zip file given as the first
 * argument, and prints the cube before the chain and after every step. Each step builds a
 * PluginParams, calls run, and hands the returned cube to the next step, so later steps see
 * earlier results. The view indexes left by the sort step feed the index-sort step. print writes
 * the id and annotation columns, any view indexes, and each row's annotations and values.
 */
package com.lanteno.analysis.examples;

import com.lanteno.analysis.plugins.ANOVAPlugin;
import com.lanteno.analysis.plugins.ClusterPlugin;
import com.lanteno.analysis.plugins.FilteringPlugin;
import com.lanteno.analysis.plugins.Log2Plugin;
import com.lanteno.analysis.plugins.NormalizationPlugin;
import com.lanteno.analysis.plugins.PluginUtils;
import com.lanteno.analysis.plugins.SortingByIndexesPlugin;
import com.lanteno.analysis.plugins.SortingPlugin;
import com.lanteno.analysis.plugins.ZscorePlugin;
import com.lanteno.common.utils.columnset.DataColumn;
import com.lanteno.common.utils.columnset.persistence.DataCubePersistence;
import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.pipeline.Plugin;
import com.lanteno.common.utils.pipeline.PluginParams;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Does what the host pipeline does: reads the datacube file named on the command line, runs each
 * plugin once in a chain, each with its params, and prints the cube after each step.
 */
public class PluginChainExample {

    /**
     * Name of the sheet handed to the log2, z-score, ANOVA and sorting steps.
     */
    private static final String SHEET = "intensitiesSheet";

    public static void main(String[] args) throws Exception {
        // args[0] must be given; with no arguments this throws ArrayIndexOutOfBoundsException.
        DataCube dataCube = DataCubePersistence.readFromZipFile(new File(args[0]));
        print("read", dataCube);

        PluginParams log2Params = new PluginParams();
        log2Params.addParam("SHEET_PARAM", SHEET);
        dataCube = run(new Log2Plugin(), dataCube, log2Params);

        dataCube = run(new NormalizationPlugin(), dataCube, new PluginParams());

        PluginParams zscoreParams = new PluginParams();
        // Turns the feature flag on and the sample flag off.
        zscoreParams.addParam(ZscorePlugin.FEATURE_Z_SCORE_PARAM, true);
        zscoreParams.addParam(ZscorePlugin.SAMPLE_Z_SCORE_PARAM, false);
        zscoreParams.addParam("SHEET_PARAM", SHEET);
        dataCube = run(new ZscorePlugin(), dataCube, zscoreParams);

        PluginParams anovaParams = new PluginParams();
        anovaParams.addParam(ANOVAPlugin.GROUP_COLUMN_NAME_PARAM, "Condition");
        anovaParams.addParam(ANOVAPlugin.RUN_FDR_PARAM, true);
        anovaParams.addParam("SHEET_PARAM", SHEET);
        dataCube = run(new ANOVAPlugin(), dataCube, anovaParams);

        // One filter condition as a map of field, predicate and value, all strings; the value 0.05
        // is passed as text.
        Map<String, String> filter = new HashMap<String, String>();
        filter.put(FilteringPlugin.FIELD_PARAM, ANOVAPlugin.P_VALUE_COLUMN);
        filter.put(FilteringPlugin.PREDICATE_PARAM, "less than");
        filter.put(FilteringPlugin.VALUE_PARAM, "0.05");
        PluginParams filterParams = new PluginParams();
        filterParams.addParam(FilteringPlugin.FILTER_BY_PARAM, "rowAnnotations");
        filterParams.addParam(FilteringPlugin.OPERATION_PARAM, "and");
        filterParams.addParam(FilteringPlugin.FILTER_ROWS_PARAM, Collections.singletonList(filter));
        dataCube = run(new FilteringPlugin(), dataCube, filterParams);

        PluginParams sortingParams = new PluginParams();
        sortingParams.addParam(SortingPlugin.DATA_COLUMN_SORT_INDEX, 0);
        sortingParams.addParam(SortingPlugin.SORT_ORDER, SortingPlugin.SortOrder.DESCENDING);
        sortingParams.addParam(SortingPlugin.SORT_SHEET_NAME, SHEET);
        dataCube = run(new SortingPlugin(), dataCube, sortingParams);

        PluginParams indexParams = new PluginParams();
        // Reads the view indexes from the cube the sort step returned, so this step must follow
        // it; they may be null, as print allows.
        indexParams.addParam(SortingByIndexesPlugin.INDEX_ARRAY, dataCube.getViewIndexes());
        dataCube = run(new SortingByIndexesPlugin(), dataCube, indexParams);

        PluginParams clusterParams = new PluginParams();
        clusterParams.addParam(ClusterPlugin.METRIC_TYPE_PARAM, "PEARSON_CORRELATION");
        clusterParams.addParam(ClusterPlugin.LINKAGE_TYPE_PARAM, "AVERAGE");
        // The cube this step returns is not kept; run only prints it.
        run(new ClusterPlugin(), dataCube, clusterParams);
    }

    private static DataCube run(Plugin plugin, DataCube dataCube, PluginParams params) {
        DataCube result = plugin.execute(dataCube, params);
        // The heading is the plugin id followed by the params' string form.
        print(plugin.getId() + " " + params, result);
        return result;
    }

    private static void print(String step, DataCube dataCube) {
        System.out.println("== " + step);
        System.out.println("column ids " + dataCube.getColumnsInfo().getIdColumn());
        for (DataColumn column : dataCube.getColumnsInfo().getDataColumns()) {
            System.out.println("column " + column.getName() + " " + column.getData());
        }
        // View indexes are optional, so they are printed only when present.
        if (dataCube.getViewIndexes() != null) {
            System.out.println("view indexes " + Arrays.toString(dataCube.getViewIndexes()));
        }
        // Rows are read from this matrix up to getRowCount, so it must hold at least that many
        // rows.
        float[][] values = PluginUtils.getFloatPrimitiveMatrix(dataCube.getSingleSheet());
        for (int row = 0; row < dataCube.getRowCount(); row++) {
            StringBuilder line = new StringBuilder("row " + dataCube.getRowsInfo().getIdColumn().get(row));
            for (DataColumn column : dataCube.getRowsInfo().getDataColumns()) {
                // Each row annotation column adds name=value for this row.
                line.append(' ').append(column.getName()).append('=').append(column.getData().get(row));
            }
            for (float value : values[row]) {
                // Each value goes into an eight-wide field with three decimals, so 1.5 prints as '
                // 1.500' after its separating space.
                line.append(String.format(" %8.3f", value));
            }
            System.out.println(line);
        }
    }
}
