/*
 * Declares an empty package-private class with no fields or methods.
 */
package ru.galrivex.redverst.se.java;

class PrinterVisitor$1
{
}
