/*
 * Declares an empty package-private class with no members beyond the implicit default constructor.
 */
package ru.galrivex.redverst.se.java.traceAnalyzer;

class TraceAnalyzer$1 {}
