/*
 * Represents a shift with a ShiftExpression on the left, an AdditiveExpression on the right, and
 * one of three operator codes. The left side may itself be a shift expression while the right may
 * not, so a chain like a << b >> c can only nest leftward. The constructor checks the code and
 * adopts both operands, which become children 0 and 1. The string-keyed attribute methods map
 * "operator", "left" and "right" to the typed getters and route writes to processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public class StrictShiftExpression extends ShiftExpression
{
  public static final int SHL = 1;
  public static final int SHR_SIGN = 2;
  public static final int SHR_ZERO = 3;

  /**
   * One of SHL, SHR_SIGN or SHR_ZERO, that is a value from 1 to 3.
   */
  private int operator;
  private ShiftExpression left;
  private AdditiveExpression right;

  public int getOperator()
  {
    return operator;
  }

  public ShiftExpression getLeft()
  {
    Bug._assert(left != null,
        "non-optional attribute 'left' not inited");
    return left;
  }

  public AdditiveExpression getRight()
  {
    Bug._assert(right != null,
        "non-optional attribute 'right' not inited");
    return right;
  }

  public StrictShiftExpression(int p_operator, ShiftExpression p_left, AdditiveExpression p_right)
  {
    operator = p_operator;
    // Values 0 or 4 fail; the check relies on the three constants being consecutive, so a new
    // operator would need the upper bound moved.
    Bug._assert((SHL <= p_operator) && (p_operator <= SHR_ZERO),
      "wrong value of enum type for attribute 'operator'");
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
    // The left operand is child 0 and the right operand is child 1; the operator code is not a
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
      (name.equals("operator"))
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
    if (name.equals("operator")) {return false;}
    if (name.equals("left")) {return false;}
    if (name.equals("right")) {return false;}
    return super.isList(name);
  }

  /**
   * @hidden
   */
  public java.lang.Object getAttribute(java.lang.String name)
  {
    // Boxed because the generic accessor returns Object; callers unbox the value before comparing
    // it with the SHL to SHR_ZERO constants.
    if (name.equals("operator")) {return new Integer(getOperator());}
    if (name.equals("left")) {return getLeft();}
    if (name.equals("right")) {return getRight();}
    return super.getAttribute(name);
  }

  /**
   * @hidden
   */
  public void setAttribute(java.lang.String name, java.lang.Object value)
  {
    if (name.equals("operator")) {processReadOnly(name); return;}
    if (name.equals("left")) {processReadOnly(name); return;}
    if (name.equals("right")) {processReadOnly(name); return;}
    super.setAttribute(name, value);
  }

  public java.util.Enumeration getAttributeNames()
  {
    ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration ae = (ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("operator");
    ae.addAttribute("left");
    ae.addAttribute("right");
    return ae;
  }

  /**
   * The visitor must implement this package's Visitor; any other NodeVisitor fails the cast.
   */
  public void accept(NodeVisitor visitor)
    throws VisitorException
  {
    ((Visitor)visitor).visitStrictShiftExpression(this);
  }

}
