/*
 * Root of the scenario threads for one test script start-up. Adding a thread also sets the
 * thread's model to this one. Attaching a start-up asks it to point back here unless it already
 * does.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

public class FSMModel implements Serializable {

    static final long serialVersionUID = -7769756451326679829L;

    private TestScriptStartUp testScriptStartUp;
    /**
     * A set, so an equal thread added twice is kept once.
     */
    private Collection threads = new HashSet();


    public FSMModel() {}


    public TestScriptStartUp getTestScriptStartUp() {
        return testScriptStartUp;
    }

    /**
     * t must not be null, as its back reference is read right away.
     */
    public void setTestScriptStartUp(final TestScriptStartUp t) {
        this.testScriptStartUp = t;
        if (testScriptStartUp.getFSMModel() != this) {
            testScriptStartUp.setFSMModel(this);
        }
    }

    public ScenarioThread[] getThreads() {
        return (ScenarioThread[]) threads.toArray(new ScenarioThread[0]);
    }

    public void addThread(final ScenarioThread s) {
        threads.add(s);
        if (s.getFSMModel() != this) {
            s.setFSMModel(this);
        }
    }

}
