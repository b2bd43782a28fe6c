/*
 * One observed failure, linked to its exception message, the error it shows and the failure report
 * that lists it. Only setMessage pushes a back reference. setError and setReport just store their
 * value, and Error.addManifestation and FailureReport.addFailure call them.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;

public class Failure implements Serializable {

    static final long serialVersionUID = -8118056868076644683L;

    private ExceptionMessage message;
    private Error error;
    private FailureReport report;


    public ExceptionMessage getMessage() {
        return message;
    }

    /**
     * m must not be null; its failure is set to this one unless it already is.
     */
    public void setMessage(final ExceptionMessage m) {
        this.message = m;
        if (message.getFailure() != this) {
            message.setFailure(this);
        }
    }

    public Error getError() {
        return error;
    }

    public void setError(final Error e) {
        this.error = e;
    }

    public final FailureReport getReport() {
        return report;
    }

    public final void setReport(final FailureReport r) {
        this.report = r;
    }

}
