package ru.galrivex.redverst.se.java;

/**
 * Node "MemberTypeDeclaration" of the AST.
 * <p>
 * <pre>
 * abstract class MemberTypeDeclaration extends BaseNode &lt;-- Node
 * { 
 * }
 * </pre>
 */

public abstract class MemberTypeDeclaration extends BaseNode {
}
