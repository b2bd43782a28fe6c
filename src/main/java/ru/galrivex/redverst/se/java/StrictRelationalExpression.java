/*
 * Represents a comparison between a RelationalExpression on the left and a ShiftExpression on the
 * right, with one of four relation codes. The left side may itself be a relational expression
 * while the right side may not, so a chain like a < b < c can only nest leftward. The constructor
 * checks the code and adopts both operands, which become children 0 and 1 in left-then-right
 * order. The string-keyed attribute methods map "relation", "left" and "right" to the typed
 * getters and route writes to processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public class StrictRelationalExpression extends RelationalExpression
{
  public static final int LT = 1;
  public static final int GT = 2;
  public static final int LE = 3;
  public static final int GE = 4;

  /**
   * One of LT, GT, LE or GE, that is a value from 1 to 4.
   */
  private int relation;
  private RelationalExpression left;
  private ShiftExpression right;

  public int getRelation()
  {
    return relation;
  }

  public RelationalExpression getLeft()
  {
    Bug._assert(left != null,
        "non-optional attribute 'left' not inited");
    return left;
  }

  public ShiftExpression getRight()
  {
    Bug._assert(right != null,
        "non-optional attribute 'right' not inited");
    return right;
  }

  public StrictRelationalExpression(int p_relation, RelationalExpression p_left, ShiftExpression p_right)
  {
    relation = p_relation;
    // Codes outside 1 to 4, such as 0 or 5, fail; the check depends on the four constants being
    // consecutive.
    Bug._assert((LT <= p_relation) && (p_relation <= GE),
      "wrong value of enum type for attribute 'relation'");
    left = p_left;
    // Each operand gets this node as parent, matching the two children that getChild returns.
    left.setParent(this);
    Bug._assert(p_left != null,
      "null value of non-optional attribute 'left'");
    right = p_right;
    right.setParent(this);
    Bug._assert(p_right != null,
      "null value of non-optional attribute 'right'");
  }

  public int sizeChildren()
  {
    // The left operand is child 0 and the right operand is child 1; the relation code is not a
    // node.
    return 2;
  }

  public Node getChild(int i)
  {
    switch(i) {
    case 0:
      return left;
    case 1:
      return right;
    default:
      return super.getChild(i);
    }
  }

  /**
   * @hidden
   */
  public boolean hasStaticAttribute(java.lang.String name)
  {
    return
      (name.equals("relation"))
      ||
      (name.equals("left"))
      ||
      (name.equals("right"))
      ||
      (super.hasStaticAttribute(name));
  }

  /**
   * @hidden
   */
  public boolean isList(java.lang.String name)
  {
    if (name.equals("relation")) {return false;}
    if (name.equals("left")) {return false;}
    if (name.equals("right")) {return false;}
    return super.isList(name);
  }

  /**
   * @hidden
   */
  public java.lang.Object getAttribute(java.lang.String name)
  {
    // Boxed because the generic accessor returns Object; callers compare the unboxed value with
    // the LT to GE constants.
    if (name.equals("relation")) {return new Integer(getRelation());}
    if (name.equals("left")) {return getLeft();}
    if (name.equals("right")) {return getRight();}
    return super.getAttribute(name);
  }

  /**
   * @hidden
   */
  public void setAttribute(java.lang.String name, java.lang.Object value)
  {
    if (name.equals("relation")) {processReadOnly(name); return;}
    if (name.equals("left")) {processReadOnly(name); return;}
    if (name.equals("right")) {processReadOnly(name); return;}
    super.setAttribute(name, value);
  }

  public java.util.Enumeration getAttributeNames()
  {
    // The cast requires the superclass to return an AttributedEnumeration; the three names follow
    // the superclass's names in this order.
    ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration ae = (ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("relation");
    ae.addAttribute("left");
    ae.addAttribute("right");
    return ae;
  }

  public void accept(NodeVisitor visitor)
    throws VisitorException
  {
    ((Visitor)visitor).visitStrictRelationalExpression(this);
  }

}
