/*
 * Abstract scenario message that also names the method specification it reports on. The oracle
 * start, result, exception and prime formula messages extend it.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;

abstract public class OracleMessage extends ScenarioMessage implements Serializable {

    static final long serialVersionUID = 68331970702581053L;

    private MethodSpecification specification;


    public MethodSpecification getSpecification() {
        return specification;
    }

    public void setSpecification(final MethodSpecification ms) {
        this.specification = ms;
    }

}
