/*
 * Holds one run of a scenario: its identifier and text, the model it belongs to, and sets of
 * transitions, states, messages and partial coverage reports. Each adder puts the item in its set
 * and then points the item's thread back here when it does not already, so both sides agree after
 * one call. setFSMModel only stores the model; FSMModel.addThread calls it to complete that link.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

public class ScenarioThread implements Serializable {

    static final long serialVersionUID = -477950135866895539L;

    private String identifier;
    private String scenario;
    private FSMModel fsmModel;
    /**
     * All four collections are sets, so adding an equal item again leaves one copy, and their
     * getters return items in no fixed order.
     */
    private Collection transitions = new HashSet();
    private Collection states = new HashSet();
    private Collection messages = new HashSet();
    private Collection reports = new HashSet();


    public ScenarioThread() {}


    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(final String i) {
        this.identifier = i;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(final String s) {
        this.scenario = s;
    }

    public FSMModel getFSMModel() {
        return fsmModel;
    }

    public void setFSMModel(final FSMModel fsm) {
        this.fsmModel = fsm;
    }

    public Transition[] getTransitions() {
        return (Transition[]) transitions.toArray(new Transition[0]);
    }

    public void addTransition(final Transition t) {
        transitions.add(t);
        if (t.getThread() != this) {
            t.setThread(this);
        }
    }

    public State[] getStates() {
        return (State[]) states.toArray(new State[0]);
    }

    public void addState(final State s) {
        states.add(s);
        if (s.getThread() != this) {
            s.setThread(this);
        }
    }

    /**
     * Returns TraceMessage elements, though addMessage only accepts ScenarioMessage instances.
     */
    public TraceMessage[] getMessages() {
        return (TraceMessage[]) messages.toArray(new TraceMessage[0]);
    }

    public void addMessage(final ScenarioMessage m) {
        messages.add(m);
        if (m.getThread() != this) {
            m.setThread(this);
        }
    }

    public PartialCoverageReport[] getCoverageReports() {
        return (PartialCoverageReport[]) reports.toArray(new PartialCoverageReport[0]);
    }

    public void addCoverageReports(final PartialCoverageReport cr) {
        reports.add(cr);
        if (cr.getThread() != this) {
            cr.setThread(this);
        }
    }

}
