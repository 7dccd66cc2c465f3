/*
 * Checks DataCube operations on a cube holding a float primary sheet plus an int sheet named
 * counts: transpose, sort by row indexes, row and column trimming, deep clone, and adding and
 * removing sheets. Each operation returns a new cube and applies the same change to every sheet
 * and to both annotation tables. Where checked, the source cube is left unchanged. getSingleSheet
 * is expected to return the most recently added sheet that is still present.
 */
package com.lanteno.common.utils.datacube;

import static com.lanteno.TestCubes.column;
import static com.lanteno.TestCubes.cube;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;
import java.util.Set;

import org.junit.Test;

public class DataCubeTest {

    private static DataCube twoSheets() {
        DataCube dataCube = cube(new float[][]{{0, 1, 2}, {10, 11, 12}}, "a", "b", "c");
        dataCube.addSheet("counts", new MatrixInt(new int[][]{{5, 6, 7}, {8, 9, 10}}));
        return dataCube;
    }

    @Test
    public void transposeSwapsEverySheetTheTablesAndTheLineType() {
        DataCube dataCube = twoSheets();
        DataCube transposed = dataCube.transpose();
        assertEquals(LineDataType.Samples, transposed.getRowsDataType());
        // Row 1 of the transposed counts is old column b, holding 6 and 9. getSheet(null) reaches
        // the float primary sheet.
        assertArrayEquals(new Integer[]{6, 9}, transposed.getSingleSheet().getRowSlice(1));
        assertArrayEquals(new Float[]{2f, 12f}, transposed.getSheet(null).getRowSlice(2));
        // Transposing swaps the annotation tables, so the former column labels and the two Score
        // values now sit on the other axis.
        assertEquals(List.of("a", "b", "c"), column(transposed, "Group"));
        assertEquals(2, transposed.getColumnsInfo().getColumn("Score").getData().size());
        assertEquals(LineDataType.Features, dataCube.getRowsDataType());
    }

    @Test
    public void sortAndTrimMoveSheetsAndTablesTogether() {
        DataCube dataCube = twoSheets();
        // {1, 0} swaps the two rows in both sheets and in the row IDs.
        DataCube sorted = dataCube.sort(new int[]{1, 0});
        assertArrayEquals(new Integer[]{8, 9, 10}, sorted.getSheet("counts").getRowSlice(0));
        assertArrayEquals(new Float[]{10f, 11f, 12f}, sorted.getSheet(null).getRowSlice(0));
        assertEquals(List.of("F1", "F0"), column(sorted, "Name"));
        assertEquals("[101, 100]", sorted.getRowsInfo().getIdColumn().toString());

        // The set names the rows to keep, so keeping row 1 leaves Score 1.0 and counts 8, 9, 10.
        DataCube rows = dataCube.trimByRowIndexes(Set.of(1));
        assertEquals(List.of(1.0), column(rows, "Score"));
        assertArrayEquals(new Integer[]{8, 9, 10}, rows.getSingleSheet().getRowSlice(0));
        // Keeping columns 0 and 2 leaves IDs 1 and 3, so counts row 1 becomes 8 and 10.
        DataCube columns = dataCube.trimByColIndexes(Set.of(2, 0));
        assertEquals("[1, 3]", columns.getColumnsInfo().getIdColumn().toString());
        assertArrayEquals(new Integer[]{8, 10}, columns.getSingleSheet().getRowSlice(1));
        // After sorting and both trims, the source is still two by three.
        assertEquals(2, dataCube.getRowCount());
        assertEquals(3, dataCube.getColumnCount());
    }

    @Test
    public void cloneIsDeepAndSheetsKeepTheirOrder() throws Exception {
        DataCube dataCube = twoSheets();
        dataCube.setViewIndexes(new int[]{1, 0});
        DataCube copy = dataCube.clone();
        ((MatrixInt) copy.getSingleSheet()).getPrimitiveMatrix()[0][0] = 99;
        // Writes to the copy's int array, ID column and view index array must not reach the
        // source, which the next three assertions confirm.
        copy.getRowsInfo().getIdColumn().set(0, 7L);
        copy.getViewIndexes()[0] = 0;
        assertArrayEquals(new Integer[]{5, 6, 7}, dataCube.getSingleSheet().getRowSlice(0));
        assertEquals(100L, dataCube.getRowsInfo().getIdColumn().get(0));
        assertArrayEquals(new int[]{1, 0}, dataCube.getViewIndexes());

        Matrix counts = dataCube.getSheet("counts");
        // Re-adding the primary sheet makes it the most recently added sheet, so getSingleSheet
        // returns it.
        dataCube.addSheet(null, dataCube.getSheet(null));
        assertSame(dataCube.getSheet(null), dataCube.getSingleSheet());
        // Removing the primary sheet makes counts the single sheet again.
        dataCube.removeSheet(null);
        assertSame(counts, dataCube.getSingleSheet());
        // An unknown sheet name gives null rather than an exception.
        assertNull(dataCube.getSheet("absent"));
    }
}
