/*
 * Declares an empty package-private class with no members or logic.
 */
package ru.galrivex.redverst.se.java.toJava;

class ModifierToObjOracle$1 {}
