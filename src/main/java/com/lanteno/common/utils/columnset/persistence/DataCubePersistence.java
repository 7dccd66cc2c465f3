package com.lanteno.common.utils.columnset.persistence;

import com.lanteno.common.utils.columnset.BasicDataTable;
import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.datacube.LineDataType;
import com.lanteno.common.utils.datacube.Matrix;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.joda.primitives.list.PrimitiveList;
import org.joda.primitives.list.impl.ArrayDoubleList;
import org.joda.primitives.list.impl.ArrayLongList;
import org.joda.primitives.list.impl.ArrayObjectList;

/**
 * Reads a datacube file: a zip archive holding the tab-separated tables rowsInfo.tsv and
 * columnsInfo.tsv and one sheets/&lt;name&gt;.tsv per sheet.
 */
public class DataCubePersistence {
    private static final Logger LOGGER = Logger.getLogger(DataCubePersistence.class);

    private static final String ROWS_INFO_ENTRY = "rowsInfo.tsv";
    private static final String COLUMNS_INFO_ENTRY = "columnsInfo.tsv";
    private static final String SHEETS_FOLDER = "sheets/";

    /**
     * The first header cell of rowsInfo.tsv names what the rows are (Features or Samples); the
     * other header cells name the annotation columns, and each further line is a record's id and
     * its annotation values. A sheet holds one line of numbers per row, NaN for a missing value,
     * and the last sheet in the archive becomes the active one.
     */
    public static DataCube readFromZipFile(File file) throws IOException {
        List<String[]> rowsInfo = null;
        List<String[]> columnsInfo = null;
        Map<String, Matrix> sheets = new LinkedHashMap<>();
        try (ZipFile zipFile = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                List<String[]> lines = readLines(new BufferedReader(new InputStreamReader(
                        zipFile.getInputStream(entry), StandardCharsets.UTF_8)));
                if (name.equals(ROWS_INFO_ENTRY)) {
                    rowsInfo = lines;
                } else if (name.equals(COLUMNS_INFO_ENTRY)) {
                    columnsInfo = lines;
                } else if (name.startsWith(SHEETS_FOLDER) && name.endsWith(".tsv")) {
                    sheets.put(name.substring(SHEETS_FOLDER.length(), name.length() - 4), readSheet(lines));
                }
            }
        }

        DataCube dataCube = null;
        for (Map.Entry<String, Matrix> sheet : sheets.entrySet()) {
            if (dataCube == null) {
                dataCube = new DataCube(sheet.getValue(), readTable(rowsInfo), readTable(columnsInfo));
                // The constructor's sheet has no name; it is put back below under its own.
                dataCube.removeSheet(null);
            }
            dataCube.addSheet(sheet.getKey(), sheet.getValue());
        }
        dataCube.setRowsDataType(LineDataType.valueOf(rowsInfo.get(0)[0]));
        LOGGER.info("Read " + file + ": " + dataCube.getRowCount() + " rows, " + dataCube.getColumnCount()
                + " columns, sheets " + sheets.keySet());
        return dataCube;
    }

    private static List<String[]> readLines(BufferedReader reader) throws IOException {
        List<String[]> lines = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            if (!line.isEmpty()) {
                lines.add(line.split("\t", -1));
            }
        }
        return lines;
    }

    private static Matrix readSheet(List<String[]> lines) {
        float[][] values = new float[lines.size()][];
        for (int row = 0; row < values.length; row++) {
            String[] cells = lines.get(row);
            values[row] = new float[cells.length];
            for (int col = 0; col < cells.length; col++) {
                values[row][col] = Float.parseFloat(cells[col]);
            }
        }
        return Matrix.factory(values);
    }

    private static BasicDataTable readTable(List<String[]> lines) {
        String[] header = lines.get(0);
        ArrayLongList ids = new ArrayLongList();
        for (String[] cells : lines.subList(1, lines.size())) {
            ids.add(Long.parseLong(cells[0]));
        }
        BasicDataTable table = new BasicDataTable(ids);
        for (int col = 1; col < header.length; col++) {
            List<String> values = new ArrayList<>();
            for (String[] cells : lines.subList(1, lines.size())) {
                values.add(col < cells.length ? cells[col] : "");
            }
            table.addColumn(header[col], readColumn(values));
        }
        return table;
    }

    /**
     * A column whose values all parse as numbers is read as numbers, any other as text.
     */
    private static PrimitiveList readColumn(List<String> values) {
        ArrayDoubleList numbers = new ArrayDoubleList(values.size());
        try {
            for (String value : values) {
                numbers.add(Double.parseDouble(value));
            }
            return numbers;
        } catch (NumberFormatException e) {
            return new ArrayObjectList(values);
        }
    }
}
