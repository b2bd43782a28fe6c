/*
 * Trace message holding one Date; the setter keeps the caller's object, so later changes to it
 * show here.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;
import java.util.Date;

public class TestEndMessage extends TraceMessage implements Serializable {
    static final long serialVersionUID = -2285406732717640047L;

    public void setTime(Date t) { time = t; }
    public Date getTime() { return time; }

    private Date time;
}
