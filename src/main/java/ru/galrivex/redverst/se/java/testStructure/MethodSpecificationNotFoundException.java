/*
 * Thrown by the MethodSpecification constructors when no method qualifies.
 */
package ru.galrivex.redverst.se.java.testStructure;

public class MethodSpecificationNotFoundException extends Exception {

    public MethodSpecificationNotFoundException() {}

    public MethodSpecificationNotFoundException(final String message) {
        super(message);
    }

}
