/*
 * Implements every DescriptorVisitor method, plus the generic node and list visits, as methods
 * that do nothing, so a subclass overrides only the kinds it handles. visitNodeList here does not
 * go down into children. The abstract kinds Descriptor, TypeDescriptor and ReferenceTypeDescriptor
 * do not forward to one another. A subclass that needs traversal or fallback dispatch must
 * therefore provide it itself.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.VisitorException;

public class EmptyDescriptorVisitor implements DescriptorVisitor {



    public void visitNode(Node node) throws VisitorException {
    }

    public void visitNodeList(NodeList node) throws VisitorException {
    }

 public void visitDescriptor(Descriptor node) throws VisitorException {
    }

    public void visitPackage(Package node) throws VisitorException {
    }

   public void visitTypeDescriptor(TypeDescriptor node) throws VisitorException {
    }

   public void visitReferenceTypeDescriptor(ReferenceTypeDescriptor node) throws VisitorException {
    }

   public void visitJ_Class(J_Class node) throws VisitorException {
    }

   public void visitSE_Class(SE_Class node) throws VisitorException {
    }

   public void visitArray(Array node) throws VisitorException {
        }

   public void visitNullType(NullType node) throws VisitorException{
    }

   public void visitPrimitive(Primitive node) throws VisitorException {
    }

   public void visitVariable(Variable node) throws VisitorException {
    }

   public void visitConstructor(Constructor node) throws VisitorException {
    }

   public void visitMethod(Method node) throws VisitorException {
    }

   public void visitField(Field node) throws VisitorException {
    }

   public void visitLabel(Label node) throws VisitorException {
    }
}
