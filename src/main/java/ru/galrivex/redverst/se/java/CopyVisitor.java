/*
 * Copies a syntax tree by running the inherited copying visitor on a node. For BaseNode results it
 * then carries over the source range and the first and last tokens, and records the source node as
 * the copy's origin. copyTree runs this on one shared instance and turns a VisitorException into a
 * Bug.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.VisitorException;

public class CopyVisitor extends DefaultCopyVisitor {

    private static final CopyVisitor visitor = new CopyVisitor();

    public Object copy(Node node) throws VisitorException {
        if (node != null) {
            node.accept(this);
            if (node instanceof BaseNode) {
               BaseNode src = (BaseNode)node;
               // The cast assumes the inherited visit leaves a BaseNode in result whenever the
               // source is a BaseNode.
               BaseNode res= (BaseNode)result;
               res.setOptRange(src.getOptRange());
               res.setFirstToken(src.getFirstToken());
               res.setLastToken(src.getLastToken());
               res.setOptOrigin(src);
            }
        } else {
            result = null;
        }
        return result;
    }

    public static Object copyTree(Node node) {
        try {
            return visitor.copy(node);
        } catch (VisitorException e) {
            throw new Bug("Unexpected VisitorException");
        }
    }
}
