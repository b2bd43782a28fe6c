/*
 * Contract for a tree modifier: it turns a node, or one named attribute of a node, into a result
 * object.
 */
package ru.galrivex.redverst.ast.modifier;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.VisitorException;

public interface NodeModifier {
    public Object modify(Node n);
    public Object modify(Node n, String attr);

    public Object createModification(Node node) throws VisitorException;
}
