/*
 * Scenario message that points to its Transition and carries a flag; setTransition only stores the
 * reference and does not add this message to that transition.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;

public class TransitionMessage extends ScenarioMessage implements Serializable {
    static final long serialVersionUID = 3170378615703282277L;

    public boolean getIsNew() { return isNew; }
    public void setIsNew(boolean in) { isNew = in; }

    public Transition getTransition() { return transition; }
    public void setTransition(Transition t) { transition = t; }

    private boolean isNew;
    private Transition transition;
}
