/*
 * Memberless abstract base type for declarations listed in a class body.
 */
package ru.galrivex.redverst.se.java;

public abstract class SE_ClassBodyDeclaration
/**/ extends BaseNode
{
}
