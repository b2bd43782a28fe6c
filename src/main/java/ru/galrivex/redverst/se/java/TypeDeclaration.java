/*
 * Abstract base node for type declarations; it adds no members to BaseNode.
 */
package ru.galrivex.redverst.se.java;

public abstract class TypeDeclaration extends BaseNode {

}
