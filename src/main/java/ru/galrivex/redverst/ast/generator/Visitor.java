/*
 * Declares one visit method per node class of this AST. A node's accept casts the generic
 * NodeVisitor to this interface and calls its own method, as Tree.accept does with visitTree.
 */
package ru.galrivex.redverst.ast.generator;

import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public interface Visitor extends NodeVisitor {
    void visitTree(Tree node) throws VisitorException;
    void visitAST_Node(AST_Node node) throws VisitorException;
    void visitMember(Member node) throws VisitorException;
    void visitJavaMember(JavaMember node) throws VisitorException;
    void visitFieldMember(FieldMember node) throws VisitorException;
    void visitType(Type node) throws VisitorException;
    void visitAnonymousType(AnonymousType node) throws VisitorException;
    void visitNameType(NameType node) throws VisitorException;
    void visitName(Name node) throws VisitorException;
}
