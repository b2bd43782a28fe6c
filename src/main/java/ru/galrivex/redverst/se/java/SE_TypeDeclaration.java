/*
 * Abstract base tree node that declares no members of its own.
 */
package ru.galrivex.redverst.se.java;

public abstract class SE_TypeDeclaration extends BaseNode
{
}
