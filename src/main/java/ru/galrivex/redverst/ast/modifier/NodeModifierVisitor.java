/*
 * Base class for modifiers written as node visitors. modify calls go through a NodeModifierAux,
 * which pushes the node and calls createModification, which makes the node accept this visitor.
 * Visit methods store their output in result, which is reset to null before each visit and
 * returned afterward.
 */
package ru.galrivex.redverst.ast.modifier;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public abstract class NodeModifierVisitor implements NodeModifier, 
						NodeVisitor { 

   public NodeModifierVisitor() {
      node_modifier_aux = new NodeModifierAux(this);
   }

   public NodeModifierVisitor(AttributeModifier am) {
      node_modifier_aux = new NodeModifierAux(this, am);
   }
   public Object modify(Node node) {
      return node_modifier_aux.modify(node);
   }

   public Object modify(Node node, String attr) {
      return node_modifier_aux.modify(node, attr);
   }

   public Object createModification(Node node) throws VisitorException {
      result = null;
      node.accept(this);
      return result;
   }

   protected Object run(String attr, String visitor) {
      return node_modifier_aux.run(attr, visitor);
   }

   protected Object run(String attr) {
      return node_modifier_aux.run(attr);
   }

   protected Object result;
   protected NodeModifierAux node_modifier_aux;
}
