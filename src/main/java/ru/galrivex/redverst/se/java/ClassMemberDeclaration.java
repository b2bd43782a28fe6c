/*
 * Abstract subtype of ClassBodyDeclaration for class member declarations, adding no members.
 */
package ru.galrivex.redverst.se.java;

public abstract class ClassMemberDeclaration
    extends
    ClassBodyDeclaration
{
}
