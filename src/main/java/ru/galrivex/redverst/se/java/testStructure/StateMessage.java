/*
 * Scenario message holding a State reference and a boolean flag, both stored as given with no
 * checks, so null is accepted.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;

public class StateMessage extends ScenarioMessage implements Serializable {
    static final long serialVersionUID = 7210815815295337805L;

    public boolean getIsNew() { return isNew; }
    public void setIsNew(boolean in) { isNew = in; }

    public State getState() { return state; }
    public void setState(State s) { state = s; }

    private boolean isNew;
    private State state;
}
