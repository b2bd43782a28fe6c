package ru.galrivex.redverst.ast.tool;

/**
 * This interface is implemented by actions and attributes.
 */
public interface Helper {

    /**
     * Provides help on action or attribute.
     *
     * @return help
     */
    String help();
}
