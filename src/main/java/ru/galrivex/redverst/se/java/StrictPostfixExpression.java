/*
 * Represents a postfix increment or decrement applied to one operand expression. The constructor
 * stores the operand and makes this node its parent. It forbids the operand from being another
 * node of this same class, and it checks the operator code against the INC to DEC range. The
 * operand is the only child and the operator code is a plain attribute. The string-keyed attribute
 * methods expose both by name and send writes to processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public class StrictPostfixExpression extends PostfixExpression
{
  private PostfixExpression argument;

  public static final int INC = 1;
  public static final int DEC = 2;

  /**
   * Valid values are INC or DEC; the range check in the constructor is the only place that
   * enforces this.
   */
  private int operator;

  public PostfixExpression getArgument()
  {
    Bug._assert(argument != null,
        "non-optional attribute 'argument' not inited");
    return argument;
  }

  public int getOperator()
  {
    return operator;
  }

  public StrictPostfixExpression(PostfixExpression p_argument, int p_operator)
  {
    argument = p_argument;
    argument.setParent(this);
    Bug._assert(p_argument != null,
      "null value of non-optional attribute 'argument'");
    // Forbids placing one of these nodes directly inside another, so an operand that is already a
    // postfix increment or decrement is refused, while other PostfixExpression subclasses are
    // accepted.
    Bug._assert(!(argument instanceof StrictPostfixExpression),
        "StrictPostfixExpression 'argument' can't be of class StrictPostfixExpression");
    operator = p_operator;
    // The test relies on INC and DEC being consecutive: 0 or 3 fail it, and a new constant would
    // need the bounds widened.
    Bug._assert((INC <= p_operator) && (p_operator <= DEC),
      "wrong value of enum type for attribute 'operator'");
  }

  public int sizeChildren()
  {
    // Only the operand is a child; the int operator is not a node.
    return 1;
  }

  public Node getChild(int i)
  {
    switch(i) {
    case 0:
      return argument;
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
      (name.equals("argument"))
      ||
      (name.equals("operator"))
      ||
      (super.hasStaticAttribute(name));
  }

  /**
   * @hidden
   */
  public boolean isList(java.lang.String name)
  {
    if (name.equals("argument")) {return false;}
    if (name.equals("operator")) {return false;}
    return super.isList(name);
  }

  /**
   * @hidden
   */
  public java.lang.Object getAttribute(java.lang.String name)
  {
    if (name.equals("argument")) {return getArgument();}
    // Boxed because the generic accessor returns Object; callers unbox the value before comparing
    // it with INC or DEC.
    if (name.equals("operator")) {return new Integer(getOperator());}
    return super.getAttribute(name);
  }

  /**
   * @hidden
   */
  public void setAttribute(java.lang.String name, java.lang.Object value)
  {
    if (name.equals("argument")) {processReadOnly(name); return;}
    if (name.equals("operator")) {processReadOnly(name); return;}
    super.setAttribute(name, value);
  }

  public java.util.Enumeration getAttributeNames()
  {
    ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration ae = (ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("argument");
    ae.addAttribute("operator");
    return ae;
  }

  public void accept(NodeVisitor visitor)
    throws VisitorException
  {
    ((Visitor)visitor).visitStrictPostfixExpression(this);
  }

}
