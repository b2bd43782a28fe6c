package ru.galrivex.redverst.se.java.toJava.util;

/**
 * Exception to inform about an erorr in jatva code detected during
 * generation.
 */
public class BadJatvaCodeException extends Exception {

    /**
     * Constructs the exception with the given message.
     */
    public BadJatvaCodeException (String s) {
        // The message is kept as the exception detail returned by getMessage.
        super(s);
    }

}
