/*
 * Oracle message carrying an exception's text and the failure it belongs to. Failure.setMessage
 * sets the failure here when it differs, while setFailure itself makes no link back.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;

public class ExceptionMessage extends OracleMessage implements Serializable {

    static final long serialVersionUID = -8340077107593691837L;

    private String message;
    private Failure failure;


    public String getMessage() {
        return message;
    }

    public void setMessage(final String m) {
        this.message = m;
    }

    public Failure getFailure() {
        return failure;
    }

    public void setFailure(final Failure f) {
        this.failure = f;
    }

}
