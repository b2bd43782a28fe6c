/*
 * Common abstract base node for members declared inside an interface body.
 */
package ru.galrivex.redverst.se.java;

public abstract class InterfaceMemberDeclaration extends BaseNode {
}
