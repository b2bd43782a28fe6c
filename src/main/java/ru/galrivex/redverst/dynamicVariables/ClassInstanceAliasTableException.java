package ru.galrivex.redverst.dynamicVariables;

/**
 *
 *
 * @package redverst.dynamicVariables
 * @purpose support class to create names for instances of classes
 */
public
class ClassInstanceAliasTableException extends Exception
{
    /**
     * Package-private, so only this package can raise it.
     */
    ClassInstanceAliasTableException(String message)
    {
        super(message);
    }
}
