/*
 * Trace message holding one Date; the getter returns the stored object itself, so callers share
 * it.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;
import java.util.Date;

public class TestStartMessage extends TraceMessage implements Serializable {
    static final long serialVersionUID = -3152636170410949340L;

    public void setTime(Date t) { time = t; }
    public Date getTime() { return time; }

    private Date time;
}
