package com.lanteno.common.utils.columnset.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.datacube.LineDataType;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataCubePersistenceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsIdsAnnotationsAndSheets() throws Exception {
        File file = folder.newFile("cube.datacube");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // Score is expected back as doubles, while Batch, which has an empty cell, is expected
            // back as strings.
            String[][] entries = {
                    {"rowsInfo.tsv", "Samples\tName\tScore\n7\tA\t1.5\n9\tB\t-2\n"},
                    {"sheets/raw.tsv", "1\t2\t3\n4\t5\t6\n"},
                    {"columnsInfo.tsv", "Id\tGroup\tBatch\n1\tx\t1\n2\ty\t2\n3\tx\t\n"},
                    {"sheets/intensitiesSheet.tsv", "1.5\tNaN\t3\n4\t5\t-6\n"}};
            for (String[] entry : entries) {
                // Each entry is opened with putNextEntry before its bytes are written; the next
                // putNextEntry closes the previous entry.
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        // The zip stream is closed by the try block before reading, so the file is complete on
        // disk.
        DataCube dataCube = DataCubePersistence.readFromZipFile(file);

        assertEquals(LineDataType.Samples, dataCube.getRowsDataType());
        assertEquals("[7, 9]", dataCube.getRowsInfo().getIdColumn().toString());
        assertEquals(new ArrayList<Object>(java.util.List.of("A", "B")),
                new ArrayList<Object>(dataCube.getRowsInfo().getColumn("Name").getData()));
        assertEquals(new ArrayList<Object>(java.util.List.of(1.5, -2.0)),
                new ArrayList<Object>(dataCube.getRowsInfo().getColumn("Score").getData()));
        assertEquals(new ArrayList<Object>(java.util.List.of("1", "2", "")),
                new ArrayList<Object>(dataCube.getColumnsInfo().getColumn("Batch").getData()));
        assertEquals(3, dataCube.getColumnCount());
        // intensitiesSheet is the single sheet even though raw was written first, and the text NaN
        // parses to Float.NaN.
        assertArrayEquals(new Float[]{1.5f, Float.NaN, 3f}, dataCube.getSingleSheet().getRowSlice(0));
        assertArrayEquals(new Float[]{4f, 5f, 6f}, dataCube.getSheet("raw").getRowSlice(1));
    }
}
