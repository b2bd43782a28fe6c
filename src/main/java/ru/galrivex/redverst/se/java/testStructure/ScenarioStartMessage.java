/*
 * Scenario message marking when a scenario began; unlike the oracle start message, its time stays
 * null until setTime is called.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;
import java.util.Date;

public class ScenarioStartMessage extends ScenarioMessage implements Serializable {

    static final long serialVersionUID = -8898475939757611032L;

    private Date time;


    public Date getTime() {
        return time;
    }

    public void setTime(final Date t) {
        this.time = t;
    }

}
