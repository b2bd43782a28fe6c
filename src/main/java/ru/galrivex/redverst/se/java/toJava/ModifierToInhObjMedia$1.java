/*
 * Declares an empty package-private class with no members or behaviour.
 */
package ru.galrivex.redverst.se.java.toJava;

class ModifierToInhObjMedia$1 {}
