/*
 * Copies descriptor nodes by visiting them and leaving a fresh instance in the protected result
 * field, which copy and copyList then return. Each concrete descriptor visit builds a new object
 * from the source's opt node plus its name, kind, type, dimension or loader fields. Lists are
 * copied child by child into a NodeVector, and nested lists are copied recursively through
 * copyList. visitNode sets result to null, and visits inherited from EmptyDescriptorVisitor leave
 * result unchanged.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.VisitorException;

public class DefaultDescriptorCopyVisitor  extends  EmptyDescriptorVisitor {
    /**
     * Holds the output of the latest visit. Nested copies overwrite it, so visitNodeList builds
     * its output in a local vector and stores it here only at the end.
     */
    protected Object result;

    public Object copy(Node node) throws VisitorException {
        if (node != null)
            node.accept(this);
        else
            result = null;
        return result;
    }

    /**
     * Copies the list through visitNodeList, which yields a NodeVector, then converts that vector
     * to a NodeList. A null list gives null.
     */
    public NodeList copyList(NodeList node) throws VisitorException {
        if (node != null)
            result = ((NodeVector)copy(node)).toList();
        else
            result = null;
        return (NodeList)result;
    }

    public void visitNode(Node node) throws VisitorException {
        result = null;
    }

    public void visitNodeList(NodeList node) throws VisitorException {
        NodeVector res = new NodeVector();
        for (int i=0; i<node.sizeChildren(); i++) {
            Node child = node.getChild(i);
            // Nested lists go through copyList, so they are stored as NodeList and not as
            // NodeVector.
            if (child instanceof NodeList)
                res.addChild(copyList((NodeList)child));
            else
                res.addChild((Node)copy(child));
        }
        result = res;
    }

   public void visitPackage(Package node) throws VisitorException {
        result = new Package(node.getOptNode(), node.getName(), node.getClassLoader());
    }

   public void visitJ_Class(J_Class node) throws VisitorException {
        result = new J_Class(node.getOptNode(), node.getName(), node.getClassLoader(), node.getOptCompilationUnit());
    }

    public void visitSE_Class(SE_Class node) throws VisitorException {
        result = new SE_Class(node.getOptNode(), node.getName(), node.getClassLoader(), node.getOptCompilationUnit());
    }

   public void visitArray(Array node) throws VisitorException {
        result = new Array(node.getOptNode(), node.getComponentType(), node.getDim(), node.getClassLoader());
   }

   public void visitNullType(NullType node) throws VisitorException{
        result = new NullType(node.getOptNode());
    }

   public void visitPrimitive(Primitive node) throws VisitorException {
       result = new Primitive(node.getOptNode(), node.getKind());
   }

   public void visitVariable(Variable node) throws VisitorException {
       result = new Variable(node.getOptNode(), node.getName());
   }

   public void visitConstructor(Constructor node) throws VisitorException {
       result = new Constructor(node.getOptNode(), node.getParameterTypeList());
   }

   public void visitMethod(Method node) throws VisitorException {
       result = new Method(node.getOptNode(), node.getName(), node.getParameterTypeList());
   }

   public void visitField(Field node) throws VisitorException {
       result = new Field(node.getOptNode(), node.getName());
   }

   public void visitLabel(Label node) throws VisitorException {
       result = new Label(node.getOptNode(), node.getName());
   }
}
