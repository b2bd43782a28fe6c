/*
 * Unchecked Error subtype with no fields or members of its own.
 */
package ru.galrivex.redverst.se.java;

public class BodyCheckerException extends Error {}
