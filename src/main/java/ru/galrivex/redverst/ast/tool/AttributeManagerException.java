package ru.galrivex.redverst.ast.tool;

/**
 * This class is the exception thrown by {@link AttributeManager}.
 */
public class AttributeManagerException extends Exception {
    /**
     * Package-private, so only classes of this package create it.
     */
    AttributeManagerException(String message) {
        super(message);
    }
}
