/*
 * Visitor interface with one visit method per descriptor kind. The kinds run from the abstract
 * Descriptor, TypeDescriptor and ReferenceTypeDescriptor down to packages, classes, arrays, null
 * and primitive types, variables, constructors, methods, fields and labels. EmptyDescriptorVisitor
 * implements every method as a no-op, and DefaultDescriptorCopyVisitor overrides the concrete ones
 * to build copies.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public interface DescriptorVisitor extends NodeVisitor {

    public void visitDescriptor(Descriptor node) throws VisitorException;
    public void visitPackage(Package node) throws VisitorException;
    public void visitTypeDescriptor(TypeDescriptor node) throws VisitorException;
    public void visitReferenceTypeDescriptor(ReferenceTypeDescriptor node) throws VisitorException;
    public void visitJ_Class(J_Class node) throws VisitorException;
    public void visitSE_Class(SE_Class node) throws VisitorException;
    public void visitArray(Array node) throws VisitorException;
    public void visitNullType(NullType node) throws VisitorException;
    public void visitPrimitive(Primitive node) throws VisitorException;
    public void visitVariable(Variable node) throws VisitorException;
    public void visitConstructor(Constructor node) throws VisitorException;
    public void visitMethod(Method node) throws VisitorException;
    public void visitField(Field node) throws VisitorException;
    public void visitLabel(Label node) throws VisitorException;

}
