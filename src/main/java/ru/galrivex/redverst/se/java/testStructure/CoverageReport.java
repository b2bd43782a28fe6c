/*
 * Gathers per-thread partial coverage reports into one set and ties the whole report to a test
 * script start-up. Each link setter also sets the other side's back reference when it does not
 * already point here.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

public class CoverageReport implements Serializable {

    static final long serialVersionUID = -410139279133444096L;

    private TestScriptStartUp testScriptStartUp;
    /**
     * A set, so adding an equal report twice keeps one copy.
     */
    private Collection elements = new HashSet();


    public CoverageReport() {}


    public TestScriptStartUp getTestScriptStartUp() {
        return testScriptStartUp;
    }

    /**
     * t must not be null, because its back reference is read at once; the check skips the call
     * back when the link is already in place.
     */
    public void setTestScriptStartUp(final TestScriptStartUp t) {
        this.testScriptStartUp = t;
        if (testScriptStartUp.getCoverageReport() != this) {
            testScriptStartUp.setCoverageReport(this);
        }
    }

    public MethodCoverageReport[] getElements() {
        return (MethodCoverageReport[]) elements.toArray(new MethodCoverageReport[0]);
    }

    public void addElement(final PartialCoverageReport r) {
        elements.add(r);
        if (r.getReport() != this) {
            r.setReport(this);
        }
    }

}
