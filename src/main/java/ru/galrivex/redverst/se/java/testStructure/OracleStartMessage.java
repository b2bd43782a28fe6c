/*
 * Oracle message marking when a check began.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;
import java.util.Date;

public class OracleStartMessage extends OracleMessage implements Serializable {

    static final long serialVersionUID = -5381851850645365465L;

    /**
     * Defaults to the moment the object is built, so it is non-null even if setTime is never
     * called.
     */
    private Date time = new Date();


    public Date getTime() {
        return time;
    }

    public void setTime(final Date t) {
        this.time = t;
    }

}
