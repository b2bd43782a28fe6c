/*
 * Declares an empty package-private class with no members or behavior.
 */
package ru.galrivex.redverst.se.java.toJava.util;

class LoopStructureManager$1 {}
