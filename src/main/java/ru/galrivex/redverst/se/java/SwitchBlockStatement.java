/*
 * Abstract base node for the elements held in a switch statement's list.
 */
package ru.galrivex.redverst.se.java;

public abstract class SwitchBlockStatement extends BaseNode {

}
