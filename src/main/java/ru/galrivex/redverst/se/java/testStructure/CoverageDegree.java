/*
 * Records how often each coverage element was hit, along with a percentage, the coverage it refers
 * to and the method coverage report that owns it. All hit counts live in one map from element to
 * count. getDegree reads that map, and the two addCovered overloads write to it.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ru.galrivex.redverst.se.java.Coverage;
import ru.galrivex.redverst.se.java.CoverageElement;

public class CoverageDegree implements Serializable {

    static final long serialVersionUID = -6271709845398654520L;

    private double percent;
    private Coverage coverage;
    private MethodCoverageReport report;
    /**
     * Keys are compared by equality, so an equal element adds to the same count; getCovered lists
     * the elements in no fixed order.
     */
    private Map covered2degree = new HashMap();


    public MethodCoverageReport getReport() {
        return report;
    }

    public void setReport(final MethodCoverageReport r) {
        this.report = r;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(final double p) {
        this.percent = p;
    }

    public Coverage getCoverage() {
        return coverage;
    }

    public void setCoverage(final Coverage c) {
        this.coverage = c;
    }

    public CoverageElement[] getCovered() {
        return (CoverageElement[]) covered2degree.keySet().toArray(new CoverageElement[0]);
    }

    /**
     * An element that was never added counts as 0 instead of failing.
     */
    public int getDegree(final CoverageElement ce) {
        Integer degree = (Integer) covered2degree.get(ce);
        if (degree == null) {
            return 0;
        }
        return degree.intValue();
    }

    /**
     * Adds one to the current count: an unseen element goes from 0 to 1, and one at 2 goes to 3.
     */
    public void addCovered(final CoverageElement ce) {
        int degree = this.getDegree(ce);
        degree++;
        covered2degree.put(ce, new Integer(degree));
    }

    /**
     * Replaces any earlier count for the element instead of adding to it.
     */
    public void addCovered(final CoverageElement ce, final int degree) {
        covered2degree.put(ce, new Integer(degree));
    }

}
