/*
 * Trace message that belongs to one scenario thread. setThread only stores the thread, and
 * ScenarioThread.addMessage calls it to link back.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;

abstract public class ScenarioMessage extends TraceMessage implements Serializable {

    static final long serialVersionUID = -917009720361887652L;

    private ScenarioThread thread;


    public ScenarioThread getThread() {
        return thread;
    }

    public void setThread(final ScenarioThread t) {
        this.thread = t;
    }

}
