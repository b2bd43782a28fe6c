package ru.galrivex.redverst.se.java;

/** 
 * Import declaration
 */
public abstract class SE_ImportDeclaration extends BaseNode {

}
