package ru.galrivex.redverst.ast.tool;

/**
 * This class is the exception thrown by {@link ActionManager}.
 */
public class ActionManagerException extends Exception {
    /**
     * Package-private, so only classes of this package create it.
     */
    ActionManagerException(String message) {
        super(message);
    }
}
