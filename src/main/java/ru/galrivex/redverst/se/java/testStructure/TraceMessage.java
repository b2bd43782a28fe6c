package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;

/**
 *
 * The abstract bean represents a trace message.
 */
public abstract class TraceMessage implements Serializable {
    /**
     * Fixed so that streams written earlier still deserialize; changing it makes them unreadable.
     */
    static final long serialVersionUID = 174822251411449418L;

    /**
     * Sets the Trace property which this message is added to
     *
     * @param t the trace
     */
    public void setTrace(Trace t) { trace = t; }

    /**
     * Gets the Trace property which this message is added to
     *
     * @return the trace
     */
    public Trace getTrace() { return trace; }

    /**
     * Sets the sequence within trace property
     *
     * @param s the sequence
     */
    public void setSequence(int s) { sequence = s; }

    /**
     * Gets the sequence within trace property
     *
     * @return the sequence
     */
    public int getSequence() { return sequence; }

    /**
     * Sets the ProblemTrace which this message belongs to
     *
     * @param t the problem trace
     */
    public void setProblemTrace(ProblemTrace t) { problemTrace = t; }

    /**
     * Gets the ProblemTrace which this message belongs to
     *
     * @return the problem trace
     */
    public ProblemTrace getProblemTrace() { return problemTrace; }

    protected Trace trace;
    protected ProblemTrace problemTrace;
    protected int sequence;
}
