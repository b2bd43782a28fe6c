/*
 * One state of a scenario thread, with the messages logged in it and its incoming and outgoing
 * transitions. addMessage sets each message's state and addOutgoing sets each transition's start
 * to this state when they differ. addIncoming only stores the transition.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

public class State implements Serializable {

    static final long serialVersionUID = -8217216792282709139L;

    private String identifier;
    private ScenarioThread thread;
    /**
     * A Vector, so messages keep the order they were added in and repeats stay; the two transition
     * collections are sets.
     */
    private Collection messages = new Vector();
    private Collection incomings = new HashSet();
    private Collection outgoings = new HashSet();


    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(final String i) {
        this.identifier = i;
    }

    public ScenarioThread getThread() {
        return thread;
    }

    /**
     * Only stores the thread; ScenarioThread.addState calls it to link back.
     */
    public void setThread(final ScenarioThread t) {
        this.thread = t;
    }

    public TraceMessage[] getMessages() {
        return (TraceMessage[]) messages.toArray(new TraceMessage[0]);
    }

    public void addMessage(final StateMessage m) {
        messages.add(m);
        if (m.getState() != this) {
            m.setState(this);
        }
    }

    public Transition[] getIncomings() {
        return (Transition[]) incomings.toArray(new Transition[0]);
    }

    public void addIncoming(final Transition t) {
        incomings.add(t);
    }

    public Transition[] getOutgoings() {
        return (Transition[]) outgoings.toArray(new Transition[0]);
    }

    public void addOutgoing(final Transition t) {
        outgoings.add(t);
        if (t.getStart() != this) {
            t.setStart(this);
        }
    }

}
