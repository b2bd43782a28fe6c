package ru.galrivex.redverst.se.java.toJava.util;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.ast.modifier.NodeModifier;
import ru.galrivex.redverst.ast.modifier.NodeModifierAux;
import ru.galrivex.redverst.se.java.DefaultCopyVisitor;

/**
 * Fully clones 'node' then provides a caller with the modified copy<br>
 *
 */
public class Cloner extends DefaultCopyVisitor implements NodeModifier {

  /***********************************************************************************************
   * NodeModifier interface
   **********************************************************************************************/

  /**
   * Returns a fully re-copied subtree of a given node
   * @param node subtree root, may be null
   * @return the copy, or null for a null node
   */
  public Object copy(Node node) {
    // A null subtree is returned as null without being visited.
    if (node == null) {
      return null;
    }
    return modify(node);
  }

  /**
   * Copies the named attribute of the node currently being modified.
   */
  protected Object copy(String attr) { return FromSE.copy(topNode(), attr); }

  /**
   * Lists need modifyList so that each element is copied. Any other node goes through the regular
   * modify.
   */
  public Object modify(Node node) {
    if(node instanceof NodeList)
      return node_modifier_aux.modifyList((NodeList) node);

    return node_modifier_aux.modify(node);
  }

  public Object modify(Node node, String attr) {
    return node_modifier_aux.modify(node, attr);
  }

  /**
   * Creates a modification of a given tree using this visitor<br>
   * After finishing visit any attributes from the old tree are copied
   * to the modification (accordingly to FromSE.copyAttributes)
   * @param node tree root
   * @return the modification
   */
  public Object createModification(Node node) throws VisitorException {
    Bug._assert(node != null, "Unexpected node == null");
    // result is cleared first, so a visit that sets nothing yields null rather than a tree from an
    // earlier run.
    result = null;
    node.accept(this);

    // Attributes are copied only after the visit, onto the new root, because the copy does not
    // exist before that.
    FromSE.copyAttributes(node, result);
    return result;
  }

  /***********************************************************************************************
   * Helper methods
   **********************************************************************************************/

  protected String str(String s) {  return FromSE.str(topNode(), s); }
  protected static String str(Node node) {  return FromSE.str(node); }

  protected String optString(String opt_str, String attr) {
    return FromSE.optString(opt_str, topNode(), attr);
  }

  protected static String optString(String opt_str, boolean condition) {
    return FromSE.optString(opt_str, condition);
  }

  protected Object run(String attr, String visitor) {
    return node_modifier_aux.run(attr, visitor);
  }

  protected Object run(Node node, String visitor) {
    return node_modifier_aux.run(node, visitor);
  }

  protected Object run(String attr) { return node_modifier_aux.run(attr); }

  protected Node topNode() { return node_modifier_aux.topNode(); }

  protected NodeModifierAux node_modifier_aux = new NodeModifierAux(this);
}
