/*
 * Oracle message pairing a prime formula with the boolean value it took.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;

import ru.galrivex.redverst.se.java.PrimeFormula;

public class PFMessage extends OracleMessage implements Serializable {

    static final long serialVersionUID = -1358085720180103600L;

    /**
     * Stays false until setValue is called.
     */
    private boolean value = false;
    private PrimeFormula primeFormula;

    public boolean getValue() {
        return value;
    }

    public void setValue(final boolean v) {
        this.value = v;
    }

    public PrimeFormula getPrimeFormula() {
        return primeFormula;
    }

    public void setPrimeFormula(final PrimeFormula pf) {
        this.primeFormula = pf;
    }

}
