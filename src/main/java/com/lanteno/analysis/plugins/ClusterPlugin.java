/*
 * Reorders a data cube by two agglomerative clustering passes, first over rows and then over
 * columns, using a metric and linkage chosen by enum name. The cube is sorted by the row
 * permutation and transposed so its columns become rows for the second pass. It is then sorted
 * again and transposed back, and the row and column ids are renumbered to their new positions. Any
 * failure, including the size check, is rethrown wrapped in a RuntimeException.
 */
package com.lanteno.analysis.plugins;

import com.lanteno.analysis.algorithm.clustering.agglomerative.AgglomerativeCluster;
import com.lanteno.analysis.algorithm.clustering.agglomerative.BinaryTreeResult;
import com.lanteno.analysis.algorithm.clustering.agglomerative.LinkageType;
import com.lanteno.analysis.algorithm.metric.MetricType;
import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.datacube.Matrix;
import com.lanteno.common.utils.pipeline.Plugin;
import com.lanteno.common.utils.pipeline.PluginParams;

import org.apache.log4j.Logger;
import org.joda.primitives.list.PrimitiveList;

public class ClusterPlugin implements Plugin {
    private static final Logger logger = Logger.getLogger(ClusterPlugin.class);

    public static final String METRIC_TYPE_PARAM = "Metric Type";
    public static final String LINKAGE_TYPE_PARAM = "Linkage Type";

    @Override
    public String getId() {
        return "Agglomerative Cluster";
    }

    @Override
    public DataCube execute(DataCube dataCube, PluginParams params) {
        try {
            String sheet = params.getParamKeys().contains("SHEET_PARAM")
                    ? (String) params.getParam("SHEET_PARAM") : null;
            final Matrix matrix1 = sheet == null ? dataCube.getSingleSheet() : dataCube.getSheet(sheet);
            // Both passes are limited: the rows are clustered first, then the columns.
            if (matrix1.getRowCount() > 5000 || matrix1.getColumnCount() > 5000) {
                String message = "Can't process matrix with more than 5000 records. Rows: " + matrix1.getRowCount()
                        + ", columns: " + matrix1.getColumnCount();
                logger.error(message);
                throw new RuntimeException(message);
            }
            float[][] floats = PluginUtils.getFloatPrimitiveMatrix(matrix1);
            String metricParam = params.getParam(METRIC_TYPE_PARAM).toString();
            // Params are converted with toString and matched exactly against enum constant names;
            // an unknown name makes valueOf throw.
            MetricType metricType = MetricType.valueOf(metricParam);
            String linkageTypeParam = params.getParam(LINKAGE_TYPE_PARAM).toString();
            LinkageType linkageType = LinkageType.valueOf(linkageTypeParam);
            AgglomerativeCluster agglomerativeCluster =
                    new AgglomerativeCluster(metricType.getMetric(), linkageType.getAgglomerationRule());
            BinaryTreeResult atrBinaryTree = (BinaryTreeResult) agglomerativeCluster.performClustering(floats, null);
            int[] atrPremutations = atrBinaryTree.premutations;
            // The premutations array from the tree is the new row order that sort applies.
            dataCube = dataCube.sort(atrPremutations);
            dataCube = dataCube.transpose();
            // The sheet is read again from the transposed cube, so the second pass clusters the
            // former columns with the same clustering object.
            final Matrix matrix2 = sheet == null ? dataCube.getSingleSheet() : dataCube.getSheet(sheet);
            floats = PluginUtils.getFloatPrimitiveMatrix(matrix2);
            BinaryTreeResult gtrBinaryTree = (BinaryTreeResult) agglomerativeCluster.performClustering(floats, null);
            int[] gtrPremutations = gtrBinaryTree.premutations;
            DataCube sortedDataCube = dataCube.sort(gtrPremutations);
            DataCube result = sortedDataCube.transpose();
            // Ids are rewritten as 0, 1, 2, ... so each id equals the row's position after both
            // sorts; the column ids below get the same treatment.
            PrimitiveList rowIdColumn = result.getRowsInfo().getIdColumn();
            //set row ids
            for (int newRowId = 0; newRowId < rowIdColumn.size(); ++newRowId) {
                rowIdColumn.set(newRowId, (long) newRowId);
            }
            //set column ids
            PrimitiveList colIdColumn = result.getColumnsInfo().getIdColumn();
            for (int newColId = 0; newColId < colIdColumn.size(); ++newColId) {
                colIdColumn.set(newColId, (long) newColId);
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
