/*
 * Callback that turns a single non-node attribute value of a node into its modified result; it may
 * throw VisitorException.
 */
package ru.galrivex.redverst.ast.modifier;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.VisitorException;

public interface AttributeModifier {
    public Object createModification(Node node, 
				     String attribute_name,
				     Object attribute_value)
	throws VisitorException;
}
