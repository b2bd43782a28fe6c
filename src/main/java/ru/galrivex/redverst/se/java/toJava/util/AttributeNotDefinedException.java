package ru.galrivex.redverst.se.java.toJava.util;

/**
 * Exception to be thrown during code generation if required
 * attribute is not defined.
 */
public class AttributeNotDefinedException extends Exception {
}
