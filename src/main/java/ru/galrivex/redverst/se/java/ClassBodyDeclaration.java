/*
 * Abstract base type for the entries of a class body's declaration list.
 */
package ru.galrivex.redverst.se.java;

public abstract class ClassBodyDeclaration extends SE_ClassBodyDeclaration
{
}
