/*
 * Ordered list of failures for one test script start-up. Adding a failure points its report back
 * here, and attaching a start-up asks it to refer back to this report if it does not yet.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

public class FailureReport implements Serializable {

    static final long serialVersionUID = 3793942376971266320L;

    private TestScriptStartUp testScriptStartUp;
    /**
     * A Vector, so failures keep the order they were added in and duplicates stay, unlike the sets
     * used elsewhere.
     */
    private Collection failures = new Vector();


    public TestScriptStartUp getTestScriptStartUp() {
        return testScriptStartUp;
    }

    public void setTestScriptStartUp(final TestScriptStartUp t) {
        this.testScriptStartUp = t;
        if (testScriptStartUp.getFailureReport() != this) {
            testScriptStartUp.setFailureReport(this);
        }
    }

    public Failure[] getFailures() {
        return (Failure[]) failures.toArray(new Failure[0]);
    }

    public void addFailure(final Failure f) {
        failures.add(f);
        if (f.getReport() != this) {
            f.setReport(this);
        }
    }

}
