/*
 * Filters a data cube by its row or column annotations, using a list of field/predicate/value
 * conditions joined by AND or OR. For each condition, execute builds a DataContainerFilter over
 * the target annotations and looks up a shared FilteringPredicate from FilteringPredicatesFactory.
 * Under AND, each condition trims the cube at once and the next condition runs on the trimmed
 * annotations. Under OR, matching indexes from the untouched annotations are unioned and the cube
 * is trimmed once at the end. The three enums map case-insensitive parameter text to constants and
 * return null for unknown text.
 */
package com.lanteno.analysis.plugins;

import com.lanteno.common.utils.columnset.DataContainer;
import com.lanteno.common.utils.datacube.DataCube;
import com.lanteno.common.utils.pipeline.Plugin;
import com.lanteno.common.utils.pipeline.PluginParams;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.joda.primitives.list.PrimitiveList;

public class FilteringPlugin implements Plugin {

    private final static Logger LOGGER = Logger.getLogger(FilteringPlugin.class);

    public static final String OPERATION_PARAM = "operation";
    public static final String FILTER_ROWS_PARAM = "filterRows";
    public static final String FIELD_PARAM = "field";
    public static final String PREDICATE_PARAM = "predicate";
    public static final String VALUE_PARAM = "value";

    /**
     * Only "rowAnnotations" selects rows; every other FilterBy value, DATA included, filters by
     * column annotations.
     */
    public static final String FILTER_BY_PARAM = "by";


    @Override
    public String getId() {
        return "FILTERING_ALGORITHM";
    }

    public enum Operations {
        AND("and"),
        OR("or");

        private final String value;

        Operations(final String value) {this.value = value;}

        /**
         * Matching ignores case, so "AND" and "And" both give AND; text with no match returns
         * null, which execute does not check.
         */
        public static Operations fromString(final String value) {
            for (Operations operation : values()) {
                if (operation.value.equalsIgnoreCase(value)) {
                    return operation;
                }
            }

            return null;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum Predicates {
        EQUALS("equals"),
        DOES_NOT_EQUAL("doesn't equal"),
        IS_EMPTY("is empty"),
        IS_NOT_EMPTY("isn't empty"),
        BEGINS_WITH("begins with"),
        ENDS_WITH("ends with"),
        CONTAINS("contains"),
        DOES_NOT_CONTAIN("doesn't contain"),
        IS_IN("is in"),
        GREATER_THAN("greater than"),
        LESS_THAN("less than");

        private final String value;

        Predicates(final String value) {this.value = value;}

        public static Predicates fromString(final String value) {
            for (Predicates predicate : values()) {
                if (predicate.value.equalsIgnoreCase(value)) {
                    return predicate;
                }
            }

            return null;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum FilterBy {
        ROW_ANNOTATIONS("rowAnnotations"),
        COLUMN_ANNOTATIONS("columnAnnotations"),
        DATA("data");


        private final String value;

        FilterBy(final String value) {this.value = value;}

        public static FilterBy fromString(final String value) {
            for (FilterBy filterBy : values()) {
                if (filterBy.value.equalsIgnoreCase(value)) {
                    return filterBy;
                }
            }

            return null;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    @Override
    public DataCube execute(DataCube dataCube, PluginParams pluginParams) {
        FilterBy filterBy = FilterBy.fromString((String) pluginParams.getParam(FILTER_BY_PARAM));
        // An unrecognized "by" value gives a null filterBy, and this call then throws a
        // NullPointerException.
        boolean filterByRowAnnotations = filterBy.equals(FilterBy.ROW_ANNOTATIONS);
        DataContainer dataContainerToFilter = filterByRowAnnotations ? dataCube.getRowsInfo() : dataCube.getColumnsInfo();

        LOGGER.debug("*** Performing datacube filtering using next params: " + pluginParams.getParams().toString());

        Operations operation = Operations.fromString((String) pluginParams.getParam(OPERATION_PARAM));
        // Each map in the list is one condition holding the field, predicate and value keys.
        List<Map<String, String>> filterParamList = (List<Map<String, String>>) pluginParams.getParam(FILTER_ROWS_PARAM);

        Set<Integer> filteredRecordIndexes = new HashSet<>();

        for (Map<String, String> filterParam : filterParamList) {
            String field = filterParam.get(FIELD_PARAM);
            Object value = filterParam.get(VALUE_PARAM);
            Predicates predicate = Predicates.fromString(filterParam.get(PREDICATE_PARAM));
            // Unknown predicate text gives a null Predicates, the HashMap lookup then returns
            // null, and the first apply call throws.
            FilteringPredicate filteringPredicate = FilteringPredicatesFactory.createPredicate(predicate);

            switch (operation) {
                // Indexes from this condition refer to the current, already trimmed container,
                // which is why the container is re-read after trimming; with rows 0..9 and
                // condition x keeping 2, 5, 7, condition y sees only those three rows, as 0, 1, 2.
                case AND:
                    DataContainerFilter dataContainerFilter = new DataContainerFilter(dataContainerToFilter);
                    filteredRecordIndexes = dataContainerFilter.filter(field, value, filteringPredicate);
                    dataCube = filterByRowAnnotations ? filterByRowsAnnotationsIndexes(dataCube, filteredRecordIndexes) : filterByColumnAnnotationsIndexes(dataCube, filteredRecordIndexes);
                    dataContainerToFilter = filterByRowAnnotations ? dataCube.getRowsInfo() : dataCube.getColumnsInfo();
                    break;
                // The container is never trimmed under OR, so every condition's indexes refer to
                // the original positions and can be unioned: x keeping {1, 3} and y keeping {3, 4}
                // gives {1, 3, 4}.
                case OR:
                    dataContainerFilter = new DataContainerFilter(dataContainerToFilter);
                    filteredRecordIndexes.addAll(dataContainerFilter.filter(field, value, filteringPredicate));
                    break;
            }
        }

        // With an empty condition list, AND returns the cube untouched while OR passes an empty
        // index set to the trim.
        if (operation.equals(Operations.OR)) {
            dataCube = filterByRowAnnotations ? filterByRowsAnnotationsIndexes(dataCube, filteredRecordIndexes) : filterByColumnAnnotationsIndexes(dataCube, filteredRecordIndexes);
        }

        LOGGER.debug("*** Finished filtering for params: " + pluginParams.getParams().toString());
        return dataCube;
    }

    private DataCube filterByRowsAnnotationsIndexes(DataCube dataCube, Set<Integer> rowsIndexes) {
        return dataCube.trimByRowIndexes(rowsIndexes);
    }

    private DataCube filterByColumnAnnotationsIndexes(DataCube dataCube, Set<Integer> columnIndexes) {
        return dataCube.trimByColIndexes(columnIndexes);
    }

    public interface FilteringPredicate {
        boolean apply(Object param, Object valueToCheck);
    }

    public class DataContainerFilter {

        private DataContainer dataContainer;

        public DataContainerFilter(DataContainer dataContainer) {
            this.dataContainer = dataContainer;
        }

        public Set<Integer> filter(String columnName, Object value, FilteringPredicate predicate) {
            // The field name "ID_COLUMN" selects the id column instead of a named annotation
            // column.
            PrimitiveList data = "ID_COLUMN".equals(columnName) ? dataContainer.getIdColumn() : dataContainer.getColumn(columnName).getData();
            // The linked set keeps indexes in ascending row order, the order in which the column
            // is iterated.
            Set<Integer> filteredRowsIndexes = new LinkedHashSet<>();

            int rowIndex = 0;
            for (Object o : data) {
                if (predicate.apply(value, o)) {
                    filteredRowsIndexes.add(rowIndex);
                }
                ++rowIndex;
            }
            return filteredRowsIndexes;
        }
    }

    private static class FilteringPredicatesFactory {
        /**
         * Holds one shared, stateless instance per predicate, filled once in the static block;
         * IS_IN reuses the EQUALS entry from this map.
         */
        private static Map<Predicates, FilteringPredicate> predicatesMap = new HashMap<>();

        static {
            predicatesMap.put(Predicates.EQUALS, new FilteringPredicate() {
                @Override
                public boolean apply(Object param, Object valueToCheck) {
                    String paramString = String.valueOf(param);
                    String valueToCheckString = String.valueOf(valueToCheck);

                    // Two numeric texts are compared after rounding both half-up to two decimals,
                    // so "1.004" equals "1" and "1.005" equals "1.01"; any other pair is compared
                    // ignoring case, so "abc" equals "ABC".
                    if (NumberUtils.isNumber(paramString) && NumberUtils.isNumber(valueToCheckString)) {
                        BigDecimal paramNumber = toBigDecimal(paramString);
                        BigDecimal valueToCheckNumber = toBigDecimal(valueToCheckString);
                        return paramNumber.equals(valueToCheckNumber);
                    } else {
                        return paramString.equalsIgnoreCase(valueToCheckString);
                    }
                }
            });

            predicatesMap.put(Predicates.DOES_NOT_EQUAL, new FilteringPredicate() {
                @Override
                public boolean apply(Object param, Object valueToCheck) {
                    // String.valueOf turns a null cell into the text "null", which is then
                    // compared like any other text.
                    String paramString = String.valueOf(param);
                    String valueToCheckString = String.valueOf(valueToCheck);

                    if (NumberUtils.isNumber(paramString) && NumberUtils.isNumber(valueToCheckString)) {
                        BigDecimal paramNumber = toBigDecimal(paramString);
                        BigDecimal valueToCheckNumber = toBigDecimal(valueToCheckString);
                        return !paramNumber.equals(valueToCheckNumber);
                    } else {
                        return !paramString.equalsIgnoreCase(valueToCheckString);
                    }
                }
            });

            predicatesMap.put(Predicates.GREATER_THAN, new FilteringPredicate() {
                @Override
                public boolean apply(Object param, Object valueToCheck) {
                    // The parameter must parse as a double and the cell must be a Number, or the
                    // cast throws ClassCastException; for param "2.5", a cell of 3 passes and a
                    // cell of 2.5 does not.
                    Number paramNumber = Double.valueOf(String.valueOf(param));
                    Number valueToCheckNumber = (Number) valueToCheck;
                    return (valueToCheckNumber.doubleValue() > paramNumber.doubleValue());
                }
            });

            predicatesMap.put(Predicates.LESS_THAN, new FilteringPredicate() {
                @Override
                public boolean apply(Object param, Object valueToCheck) {
                    Number paramNumber = Double.valueOf(String.valueOf(param));
                    Number valueToCheckNumber = (Number) valueToCheck;
                    return (valueToCheckNumber.doubleValue() < paramNumber.doubleValue());
                }
            });

            predicatesMap.put(Predicates.BEGINS_WITH, new FilteringPredicate() {
                @Override
                public boolean apply(Object param, Object valueToCheck) {
                    // Prefix, suffix and substring checks are case-sensitive, unlike EQUALS:
                    // "Gene" begins with "Ge" but not with "ge".
                    String paramString = String.valueOf(param);
                    String valueToCheckString = String.valueOf(valueToCheck);

                    return valueToCheckString.startsWith(paramString);
                }
            });

            predicatesMap.put(Predicates.ENDS_WITH, new FilteringPredicate() {
                @Override
                public boolean apply(Object param, Object valueToCheck) {
                    String paramString = String.valueOf(param);
                    String valueToCheckString = String.valueOf(valueToCheck);

                    return valueToCheckString.endsWith(paramString);
                }
            });

            predicatesMap.put(Predicates.CONTAINS, new FilteringPredicate() {
                @Override
                public boolean apply(Object param, Object valueToCheck) {
                    String paramString = String.valueOf(param);
                    String valueToCheckString = String.valueOf(valueToCheck);

                    return valueToCheckString.contains(paramString);
                }
            });

            predicatesMap.put(Predicates.DOES_NOT_CONTAIN, new FilteringPredicate() {
                @Override
                public boolean apply(Object param, Object valueToCheck) {
                    String paramString = String.valueOf(param);
                    String valueToCheckString = String.valueOf(valueToCheck);

                    return !valueToCheckString.contains(paramString);
                }
            });

            predicatesMap.put(Predicates.IS_NOT_EMPTY, new FilteringPredicate() {
                @Override
                public boolean apply(Object param, Object valueToCheck) {
                    // Because String.valueOf(null) is "null", a null cell counts as not empty;
                    // here and in IS_EMPTY only a cell whose text is "" is empty, and the
                    // parameter is ignored.
                    String valueToCheckString = String.valueOf(valueToCheck);

                    return !StringUtils.isEmpty(valueToCheckString);
                }
            });

            predicatesMap.put(Predicates.IS_EMPTY, new FilteringPredicate() {
                @Override
                public boolean apply(Object param, Object valueToCheck) {
                    String valueToCheckString = String.valueOf(valueToCheck);

                    return StringUtils.isEmpty(valueToCheckString);
                }
            });


            predicatesMap.put(Predicates.IS_IN, new FilteringPredicate() {
                @Override
                public boolean apply(Object param, Object valueToCheck) {
                    // Matches when the cell equals, by the EQUALS rule, one of the comma-separated
                    // items of the parameter.
                    for (String item : String.valueOf(param).split(",")) {
                        // Each trimmed item goes through EQUALS, so numeric rounding and
                        // case-insensitivity apply: "1, abc" matches a cell of 1.00 or "ABC".
                        if (predicatesMap.get(Predicates.EQUALS).apply(item.trim(), valueToCheck)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * Rounds a text that isNumber accepts half-up to two decimals. Hexadecimal text and type
         * suffixes such as "0x1A" or "2L", which BigDecimal does not read, go through createNumber.
         */
        private static BigDecimal toBigDecimal(String number) {
            try {
                return new BigDecimal(number).setScale(2, BigDecimal.ROUND_HALF_UP);
            } catch (NumberFormatException e) {
                // createNumber reads such text as a Number whose toString is plain decimal; "2L"
                // becomes a Long printing "2", which is then scaled to 2.00.
                return new BigDecimal(NumberUtils.createNumber(number).toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
            }
        }

        /**
         * Returns the shared instance for the constant, or null when the constant is null.
         */
        public static FilteringPredicate createPredicate(Predicates predicate) {
            return predicatesMap.get(predicate);
        }
    }

}
