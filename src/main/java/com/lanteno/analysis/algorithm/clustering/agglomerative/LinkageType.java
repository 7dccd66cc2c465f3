/*
 * Names the linkage rules by display label and creates the matching AgglomerationRule for each.
 */
package com.lanteno.analysis.algorithm.clustering.agglomerative;

public enum LinkageType {
    AVERAGE("Average"),
    MEDIAN("Median"),
    COMPLETE("Complete"),
    CENTROID("Centroid"),
    MCQUITTY("McQuitty"),
    WARDS_MINIMUM_DISTANCE("Wards Minimum Distance"),;

    private final String label;

    LinkageType(String label) {
        this.label = label;
    }

    /**
     * Requires an exact, case-sensitive match on the display label, for example "Complete", not
     * the constant name; returns null when nothing matches.
     */
    public static LinkageType fromString(String labelName) {
        for (LinkageType linkageType : LinkageType.values()) {
            if (linkageType.label.equals(labelName)) {
                return linkageType;
            }
        }
        return null;
    }

    /**
     * Returns a new rule instance on every call, so callers do not share rule objects.
     */
    public AgglomerationRule getAgglomerationRule() {
        AgglomerationRule agglomerationRule = null;
        switch (this) {
            case AVERAGE:
                agglomerationRule = new AverageLink();
                break;
            case MEDIAN:
                agglomerationRule = new Median();
                break;
            case COMPLETE:
                agglomerationRule = new CompleteLink();
                break;
            case CENTROID:
                agglomerationRule = new Centroid();
                break;
            case MCQUITTY:
                agglomerationRule = new McQuitty();
                break;
            case WARDS_MINIMUM_DISTANCE:
                agglomerationRule = new WardsMinimumDistance();
                break;
        }
        return agglomerationRule;
    }

    public String labelValue() {
        return this.label;
    }
}
