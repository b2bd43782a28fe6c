/*
 * Does the traversal bookkeeping for a NodeModifier, keeping a stack of the nodes being modified
 * so that attribute lookups refer to the innermost one. modify pushes a node, hands it to the
 * modifier's createModification or to run for one attribute, then pops it. run dispatches an
 * attribute by kind: lists go through runList, node values recurse through modify, and other
 * values go to an attribute strategy. That strategy either returns values unchanged or passes them
 * to an AttributeModifier. Checked VisitorExceptions are turned into Bug errors.
 */
package ru.galrivex.redverst.ast.modifier;

import java.util.Stack;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.VisitorException;

public final class NodeModifierAux {
   public NodeModifierAux(NodeModifier nm, AttributeModifier am) {
      node_modifier = nm;
      attribute_modifier_aux = new AttributeModifierWorker(am);
   }

   /**
    * Without an AttributeModifier, non-node attribute values pass through unchanged.
    */
   public NodeModifierAux(NodeModifier nm) {
      attribute_modifier_aux = new AttributeModifierLazy();
      node_modifier = nm;
   }

   public Object modify(Node node) {
      if (node == null)
         return null;
      try {
         // The push must come before createModification because the modifier reads this node back
         // through topNode when it calls run.
         pushNode(node);
         Object res = node_modifier.createModification(node);
         popNode();
         return res;
      }
      catch (VisitorException e) {
         throw new Bug("unexpected exception");
      }
   }

   public Object modify(Node node, String attr) {
      if (node == null)
         return null;

      pushNode(node);
      Object res = run(attr);
      popNode();
      return res;
   }

   public NodeVector modifyList(NodeList list) {
      if (list == null)
         return null;

      int size = list.sizeChildren();
      NodeVector res = new NodeVector();

      // Null results are dropped and vector results are flattened. For example, children yielding
      // null, a node and a two-node vector give three entries.
      for (int i = 0; i < size; i++)
         addOneResToList(modify(list.getChild(i)), res);

      return res;
   }

   public static void addOneResToList(Object one_res, NodeVector res) {
      if (one_res == null) {
         return;
      }

      if (one_res instanceof NodeVector)
         res.addChildren((NodeVector) one_res);
      else if (one_res instanceof Node)
         res.addChild((Node) one_res);
      else
         throw new Bug("Unexpected result type " +
                       one_res.getClass().getName());
   }

   public Object run(String attr, String visitor) {
      NodeModifier nm = ModifierManager.getModifier(visitor);

      // The same modifier reuses this stack through run(attr); any other registered modifier is
      // handed the current top node and the attribute name.
      if (nm == node_modifier) {
         return run(attr);
      }
      else {
         return nm.modify(topNode(), attr);
      }
   }

   public Object run(Node node, String visitor) {
      NodeModifier nm = ModifierManager.getModifier(visitor);

      if (nm == node_modifier) {
         return modify(node);
      }
      else {
         return nm.modify(node);
      }
   }

   public Object run(String attr) {
      Node node = topNode();

      // List attributes are checked first, so a list never reaches the attribute strategy as a
      // single value.
      if (node.isList(attr)) {
         return runList(attr);
      }
      else {
         Object value = node.getAttribute(attr);
         if (value instanceof Node) {
            return modify((Node) value);
         }
         else {
            return attribute_modifier_aux.run(attr, value);
         }
      }
   }

   public void pushNode(Node node) {
      node_stack.push(node);
   }

   public Node topNode() {
      return (Node) node_stack.peek();
   }

   public Node popNode() {
      return (Node) node_stack.pop();
   }

   private Object runList(String attr) {
      Object list = topNode().getAttribute(attr);

      if (list == null)
         return null;
      if (list instanceof NodeList)
         return modifyList((NodeList) list);
      if (list instanceof Vector)
         return attribute_modifier_aux.runVector(attr, (Vector) list);

      // Any list that is neither a NodeList nor a Vector is treated as an internal error.
      throw new Bug("Unexpected list type " + list.getClass().getName());
   }

   /**
    * Nodes currently being modified, innermost on top; run and the attribute strategies read the
    * top. The raw Stack needs casts back to Node.
    */
   private Stack node_stack = new Stack();
   private NodeModifier node_modifier;

   private AttributeModifierAux attribute_modifier_aux;

   private interface AttributeModifierAux {
      public Object run(String attr, Object value);
      public Vector runVector(String attr, Vector values);
   }

   private class AttributeModifierLazy implements AttributeModifierAux {
      public Object run(String attr, Object value) {
         return value;
      }

      public Vector runVector(String attr, Vector values) {
         return values;
      }
   }

   private class AttributeModifierWorker implements AttributeModifierAux {
      private AttributeModifier attribute_modifier;

      private AttributeModifierWorker(AttributeModifier am) {
         attribute_modifier = am;
      }

      public Object run(String attr, Object value) {
         try {
            return attribute_modifier.createModification(topNode(),
                                                         attr, value);
         }
         catch (VisitorException e) {
            throw new Bug("unexpected exception");
         }
      }

      public Vector runVector(String attr, Vector values) {
         Node node = topNode();
         int size = values.size();
         Vector res = new Vector();

         for (int i = 0; i < size; i++) {
            Object value = values.elementAt(i);
            try {
               Object one_res =
                  attribute_modifier.createModification(node, attr, value);

               // Null results are skipped, so the returned vector may be shorter than the input.
               if (one_res != null)
                  res.addElement(one_res);
            }
            catch (VisitorException e) {
               throw new Bug("Unexpected VisitorException");
            }
         }
         return res;
      }
   }
}
