/*
 * Checks the filtering plugin. It keeps the rows or columns whose annotations satisfy a list of
 * field, predicate and value filters joined by "and" or "or", and trims the sheet to match. The
 * helper turns flat triples into the filter-row maps the plugin reads, and it always filters the
 * same four-row, three-column cube whose columns are labelled x, y, x. The predicate test covers
 * numeric rounding, list membership, emptiness and matching on the ID column.
 */
package com.lanteno.analysis.plugins;

import static com.lanteno.TestCubes.column;
import static com.lanteno.TestCubes.cube;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.pipeline.PluginParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class FilteringPluginTest {

    /**
     * Row i holds 10*i, 10*i+1 and 10*i+2, so any surviving row or column can be recognised from
     * its values.
     */
    private static final float[][] VALUES = {{0, 1, 2}, {10, 11, 12}, {20, 21, 22}, {30, 31, 32}};

    /**
     * Filters given as field, predicate and value triples.
     */
    private static DataCube filter(String by, String operation, String... filters) {
        List<Map<String, String>> filterRows = new ArrayList<>();
        // The filters array is read three at a time, so its length must be a multiple of three;
        // any leftover would index past the end.
        for (int i = 0; i < filters.length; i += 3) {
            Map<String, String> filter = new HashMap<>();
            filter.put(FilteringPlugin.FIELD_PARAM, filters[i]);
            filter.put(FilteringPlugin.PREDICATE_PARAM, filters[i + 1]);
            filter.put(FilteringPlugin.VALUE_PARAM, filters[i + 2]);
            filterRows.add(filter);
        }
        PluginParams params = new PluginParams();
        params.addParam(FilteringPlugin.FILTER_BY_PARAM, by);
        params.addParam(FilteringPlugin.OPERATION_PARAM, operation);
        params.addParam(FilteringPlugin.FILTER_ROWS_PARAM, filterRows);
        return new FilteringPlugin().execute(cube(VALUES, "x", "y", "x"), params);
    }

    private static List<Object> names(DataCube cube) {
        return column(cube, "Name");
    }

    @Test
    public void andAndOrOverRowAnnotationsTrimTheSheetRows() {
        // Score above 0.5 drops F0. "doesn't equal" f2 drops F2 even though the case differs. That
        // leaves F1 and F3.
        DataCube and = filter("rowAnnotations", "and", "Score", "greater than", "0.5", "Name", "doesn't equal", "f2");
        assertEquals(List.of("F1", "F3"), names(and));
        // F3 is the second surviving row, so row slice 1 holds its values 30 to 32.
        assertArrayEquals(new Float[]{30f, 31f, 32f}, and.getSingleSheet().getRowSlice(1));
        // Score below 1 keeps F0, "ends with 2" keeps F2 and "contains 3" keeps F3. F1 matches
        // none of them, and the upper-case "OR" is accepted.
        assertEquals(List.of("F0", "F2", "F3"), names(filter("rowAnnotations", "OR",
                "Score", "less than", "1", "Name", "ends with", "2", "Name", "contains", "3")));
    }

    @Test
    public void andAndOrOverColumnAnnotationsTrimTheSheetColumns() {
        // Column IDs are 1, 2 and 3. "equals X" matches the two x columns despite the case, and ID
        // above 1 then leaves only column 3, which holds 2, 12, 22 and 32.
        DataCube and = filter("columnAnnotations", "and", "Group", "equals", "X", "ID_COLUMN", "greater than", "1");
        assertEquals("[3]", and.getColumnsInfo().getIdColumn().toString());
        assertArrayEquals(new Float[]{2f, 12f, 22f, 32f}, and.getSingleSheet().getColumnSlice(0));
        // "begins with y" keeps column 2 and ID equals 1 keeps column 1.
        DataCube or = filter("columnAnnotations", "or", "Group", "begins with", "y", "ID_COLUMN", "equals", "1");
        assertEquals("[1, 2]", or.getColumnsInfo().getIdColumn().toString());
    }

    @Test
    public void predicatesCompareNumbersRoundedToTwoDecimalsAndMatchListItems() {
        // Scores are 0 to 3, and 1.004 matches score 1 once rounded to two decimals. The next line
        // expects 1.005 to round away from 1 and match nothing.
        assertEquals(List.of("F1"), names(filter("rowAnnotations", "and", "Score", "equals", "1.004")));
        assertEquals(List.of(), names(filter("rowAnnotations", "and", "Score", "equals", "1.005")));
        // List items are split on commas, trimmed and compared without case, so F9 simply matches
        // no row.
        assertEquals(List.of("F1", "F3"), names(filter("rowAnnotations", "and", "Name", "is in", "f1, F3,F9")));
        // 2.001 rounds to 2, so the list matches scores 0 and 2.
        assertEquals(List.of("F0", "F2"), names(filter("rowAnnotations", "and", "Score", "is in", "0,2.001")));
        // "doesn't contain 3" drops F3, and every name passes "isn't empty".
        assertEquals(List.of("F0", "F1", "F2"), names(filter("rowAnnotations", "and",
                "Name", "doesn't contain", "3", "Name", "isn't empty", "")));
        assertEquals(List.of(), names(filter("rowAnnotations", "and", "Name", "is empty", "")));
        // Row IDs start at 100, so ID 102 is F2.
        assertEquals(List.of("F2"), names(filter("rowAnnotations", "and", "ID_COLUMN", "equals", "102")));
        // Values written as "0x2" and "1L" are expected to be read as the numbers 2 and 1
        // respectively.
        assertEquals(List.of("F2"), names(filter("rowAnnotations", "and", "Score", "equals", "0x2")));
        assertEquals(List.of("F0", "F2", "F3"), names(filter("rowAnnotations", "and", "Score", "doesn't equal", "1L")));
    }
}
