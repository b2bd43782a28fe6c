/*
 * Oracle message that records when a check ended and its boolean verdict. The verdict stays false
 * and the time null until they are set.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;
import java.util.Date;

public class OracleResultMessage extends OracleMessage implements Serializable {

    static final long serialVersionUID = -8399488643872438261L;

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
