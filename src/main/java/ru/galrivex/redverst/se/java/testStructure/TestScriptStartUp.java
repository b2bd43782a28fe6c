package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;
import java.util.Date;

/**
 *
 * The bean represents a test script startUp.
 */
public class TestScriptStartUp implements Serializable {
    /**
     * Fixed so that streams written earlier still deserialize; changing it makes them unreadable.
     */
    static final long serialVersionUID = -7070250175081117642L;

    /**
     * Sets the Date property that represents a time at which the startUp was started
     *
     * @param t  the new value of the start property
     */
    public void setStart(Date t) { start = t; }

    /**
     * Gets the Date property that represents a time at which the startUp was started
     *
     * @return the start property
     */
    public Date getStart() { return start; }

    /**
     * Sets the Date property that represents a time at which the startUp finished
     *
     * @param t  the new value of the end property
     */
    public void setEnd(Date t) { end = t; }

    /**
     * Gets the Date property that represents a time at which the startUp finished
     *
     * @return the end property
     */
    public Date getEnd() { return end; }

    /**
     * Sets the String property that represents parameters with which the test script was started
     *
     * @param p  the new value of the parameters property
     */
    public void setParameters(String p) { parameters = p; }

    /**
     * Gets the String property that represents parameters with which the test script was started
     *
     * @return the parameters property
     */
    public String getParameters() { return parameters; }

    /**
     * Sets the TestScript that was started in this startUp
     *
     * @param t the testScript
     */
    public void setTestScript(TestScript t) { testScript = t; }

    /**
     * Gets the TestScript that was started in this startUp
     *
     * @return the testScript
     */
    public TestScript getTestScript() { return testScript; }

    /**
     * Sets the Trace constructed during this startUp
     *
     * @param t the trace
     */
    public void setTrace(Trace t) {
        trace = t;
        // Trace.setTestScriptStartUp calls back into this setter. The identity check ends that
        // exchange after one round. A null trace throws.
        if (trace.getTestScriptStartUp() != this) {
            trace.setTestScriptStartUp(this);
        }
    }

    /**
     * Gets the Trace constructed during this startUp
     *
     * @return the trace
     */
    public Trace getTrace() { return trace; }

    /**
     * Sets the trace on which a problem was detected
     *
     * @param t the problem trace
     */
    public void setProblemTrace(Trace t) {
        problemTrace = t;
        // A null argument throws, because the trace is dereferenced right after it is stored.
        if (problemTrace.getTestScriptStartUp() != this) {
            problemTrace.setTestScriptStartUp(this);
        }
    }

    /**
     * Gets the trace on which a problem was detected
     *
     * @return the problem trace
     */
    public Trace getProblemTrace() { return problemTrace; }

    /**
     * Sets the FSM model built during this startUp
     *
     * @param m the FSM model
     */
    public void setFSMModel(FSMModel m) {
        fsmModel = m;
        // The model is linked back to this start-up unless it already points here. A null model
        // throws.
        if (fsmModel.getTestScriptStartUp() != this) {
            fsmModel.setTestScriptStartUp(this);
        }
    }

    /**
     * Gets the FSM model built during this startUp
     *
     * @return the FSM model
     */
    public FSMModel getFSMModel() { return fsmModel; }

    /**
     * Sets the report about failures located during this startUp
     *
     * @param r the report
     */
    public void setFailureReport(FailureReport r) {
        failureReport = r;
        // The report is linked back to this start-up unless it already points here. A null report
        // throws.
        if (failureReport.getTestScriptStartUp() != this) {
            failureReport.setTestScriptStartUp(this);
        }
    }

    /**
     * Gets the report about failures located during this startUp
     *
     * @return the report
     */
    public FailureReport getFailureReport() { return failureReport; }

    /**
     * Sets the coverage report built during this startUp
     *
     * @param t the coverage report
     */
    public void setCoverageReport(CoverageReport t) {
        coverageReport = t;
        // The report is linked back to this start-up unless it already points here. A null report
        // throws.
        if (coverageReport.getTestScriptStartUp() != this) {
            coverageReport.setTestScriptStartUp(this);
        }
    }

    /**
     * Gets the coverage report built during this startUp
     *
     * @return the coverage report
     */
    public CoverageReport getCoverageReport() { return coverageReport; }

    private Date start;
    private Date end;
    private String parameters;
    private Trace trace;
    private Trace problemTrace;
    /**
     * Transient, so the owning script is null after deserialization. TestScript does not serialize
     * its start-ups either.
     */
    private transient TestScript testScript;

    private FSMModel fsmModel;

    private FailureReport failureReport;
    private CoverageReport coverageReport;
}
