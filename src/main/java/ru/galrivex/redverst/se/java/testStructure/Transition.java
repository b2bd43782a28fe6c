/*
 * Serializable transition with one start State, a set of end States, a ScenarioThread, a certainty
 * flag and its messages. addMessage links each message back to this transition, and transitions
 * sort by identifier.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

public final class Transition implements Serializable, Comparable {
    static final long serialVersionUID = 2186496536273250038L;

    public String getIdentifier() { return identifier; }
    public void setIdentifier(String i) { identifier = i; }

    public void setStart(State s) { startState = s; }
    public State getStart() { return startState; }

    /**
     * End states live in a HashSet, so equal states collapse into one and the array order is not
     * defined.
     */
    public final State[] getEnds() { return (State[]) endStates.toArray(new State[0]); }
    public void addEnd(State s) { endStates.add(s); }

    public ScenarioThread getThread() { return thread; }
    public void setThread(ScenarioThread t) { thread = t; }

    /**
     * Messages are kept in a Vector, so the array follows insertion order.
     */
    public TraceMessage[] getMessages() { return (TraceMessage[]) messages.toArray(new TraceMessage[0]); }
    public void addMessage(TransitionMessage m) {
        messages.add(m);
        if (m.getTransition() != this) {
            m.setTransition(this);
        }
    }

    public void setCertain(boolean isCertain) {
        this.isCertain = isCertain;
    }

    public boolean isCertain() {
        return isCertain;
    } 

    /**
     * Compares identifiers as strings; a null identifier on either side throws
     * NullPointerException, and a non-Transition argument throws ClassCastException.
     */
    public int compareTo( Object obj ) {        
        return identifier.compareTo(((Transition)obj).identifier);
    }

    private boolean isCertain;
    private String identifier;
    private ScenarioThread thread;
    private State startState;
    private Collection endStates = new HashSet();
    private Collection messages = new Vector();
}
