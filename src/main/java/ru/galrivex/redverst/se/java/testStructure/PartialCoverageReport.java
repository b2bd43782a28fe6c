/*
 * Method coverage report tied to one scenario thread and to the coverage report that gathers it.
 * Both setters only store their value; CoverageReport.addElement and
 * ScenarioThread.addCoverageReports call them to complete their links.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;

public class PartialCoverageReport extends MethodCoverageReport implements Serializable {

    static final long serialVersionUID = -2137159247849062530L;

    private ScenarioThread thread;
    private CoverageReport report;


    public void setReport(final CoverageReport cr) {
        this.report = cr;
    }

    public CoverageReport getReport() {
        return report;
    }

    public ScenarioThread getThread() {
        return thread;
    }

    public void setThread(final ScenarioThread t) {
        this.thread = t;
    }

}
