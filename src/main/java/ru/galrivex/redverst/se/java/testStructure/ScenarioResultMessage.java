/*
 * Scenario message that records when a scenario ended and its boolean verdict. The time is null
 * and the verdict false until they are set.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;
import java.util.Date;

public class ScenarioResultMessage extends ScenarioMessage implements Serializable {

    static final long serialVersionUID = 4898633520512011338L;

    private Date time;
    private boolean verdict;


    public Date getTime() {
        return time;
    }

    public void setTime(final Date t) {
        this.time = t;
    }

    public boolean getVerdict() {
        return verdict;
    }

    public void setVerdict(final boolean v) {
        this.verdict = v;
    }

}
