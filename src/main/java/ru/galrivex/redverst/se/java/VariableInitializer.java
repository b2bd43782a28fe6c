/*
 * Abstract base node for variable initializers that declares no members of its own.
 */
package ru.galrivex.redverst.se.java;

abstract public class VariableInitializer extends BaseNode 
{
}
