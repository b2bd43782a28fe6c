/*
 * Abstract base for import declaration nodes, adding nothing to SE_ImportDeclaration.
 */
package ru.galrivex.redverst.se.java;

public abstract class ImportDeclaration extends SE_ImportDeclaration {
}
