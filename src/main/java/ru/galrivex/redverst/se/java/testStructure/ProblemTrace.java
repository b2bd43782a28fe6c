/*
 * Trace whose messages point back at it as their problem trace.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;

public class ProblemTrace extends Trace implements Serializable {

    static final long serialVersionUID = 5623636793078876718L;


    /**
     * Appends to the inherited traceMessages collection, then sets the message's problem trace to
     * this one unless it already is.
     */
    public void addTraceMessage(final TraceMessage m) {
        traceMessages.add(m);
        if (m.getProblemTrace() != this) {
            m.setProblemTrace(this);
        }
    }

}
