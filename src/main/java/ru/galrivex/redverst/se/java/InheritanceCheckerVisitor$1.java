/*
 * Empty package-private class with no fields, methods or constructors declared.
 */
package ru.galrivex.redverst.se.java;

class InheritanceCheckerVisitor$1 {
}
