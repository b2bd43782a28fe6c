/*
 * Abstract ClassBodyDeclaration subtype, the shared base of initializer nodes such as
 * InstanceInitializer.
 */
package ru.galrivex.redverst.se.java;

public abstract class Initializer extends ClassBodyDeclaration {
}
