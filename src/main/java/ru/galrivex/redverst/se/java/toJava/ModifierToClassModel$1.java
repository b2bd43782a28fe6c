/*
 * Empty package-private class in this package, declaring no members.
 */
package ru.galrivex.redverst.se.java.toJava;

class ModifierToClassModel$1
{
}
