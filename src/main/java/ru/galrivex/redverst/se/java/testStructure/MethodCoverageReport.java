/*
 * Abstract base for the coverage results of one method specification: a time and a set of coverage
 * degrees. Adding a degree sets its report to this one.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

abstract public class MethodCoverageReport implements Serializable {

    static final long serialVersionUID = 5556300859314485727L;

    private MethodSpecification method;
    private Date time;
    private Collection degrees = new HashSet();


    public MethodSpecification getMethod() {
        return method;
    }

    /**
     * Works with MethodSpecification.setCoverageReport: report.setMethod(m) calls
     * m.setCoverageReport(report), which finds report.getMethod() already equal to m and stops, so
     * the pair is linked without looping. m must not be null.
     */
    public void setMethod(final MethodSpecification m) {
        this.method = m;
        if (m.getCoverageReport() != this) {
            m.setCoverageReport(this);
        }
    }

    public CoverageDegree[] getDegrees() {
        return (CoverageDegree[]) degrees.toArray(new CoverageDegree[0]);
    }

    public void addDegree(final CoverageDegree cd) {
        degrees.add(cd);
        if (cd.getReport() != this) {
            cd.setReport(this);
        }
    }

    public Date getTime() {
        return time;
    }

    public void setTime(final Date t) {
        this.time = t;
    }

}
