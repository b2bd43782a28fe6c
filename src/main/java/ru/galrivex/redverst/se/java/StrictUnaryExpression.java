/*
 * Represents a prefix unary operator applied to one UnaryExpression operand. The constructor
 * checks the operator code against the PLUS to NOT range and makes this node the operand's parent.
 * The operand is the only child, and the string-keyed attribute methods expose "operator" and
 * "argument" by name, routing writes to processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public class StrictUnaryExpression extends UnaryExpression
{
  public static final int PLUS = 1;
  public static final int MINUS = 2;
  public static final int COMPLEMENT = 3;
  public static final int NOT = 4;

  /**
   * One of PLUS, MINUS, COMPLEMENT or NOT, that is a value from 1 to 4.
   */
  private int operator;
  /**
   * Typed as UnaryExpression, so one unary operator may wrap another of these nodes, for example a
   * minus over a complement.
   */
  private UnaryExpression argument;

  public int getOperator()
  {
    return operator;
  }

  public UnaryExpression getArgument()
  {
    Bug._assert(argument != null,
        "non-optional attribute 'argument' not inited");
    return argument;
  }

  public StrictUnaryExpression(int p_operator, UnaryExpression p_argument)
  {
    operator = p_operator;
    // Values outside 1 to 4, such as 0 or 5, fail; the check depends on the four constants being
    // consecutive.
    Bug._assert((PLUS <= p_operator) && (p_operator <= NOT),
      "wrong value of enum type for attribute 'operator'");
    argument = p_argument;
    argument.setParent(this);
    Bug._assert(p_argument != null,
      "null value of non-optional attribute 'argument'");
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
      (name.equals("operator"))
      ||
      (name.equals("argument"))
      ||
      (super.hasStaticAttribute(name));
  }

  /**
   * @hidden
   */
  public boolean isList(java.lang.String name)
  {
    if (name.equals("operator")) {return false;}
    if (name.equals("argument")) {return false;}
    return super.isList(name);
  }

  /**
   * @hidden
   */
  public java.lang.Object getAttribute(java.lang.String name)
  {
    // Boxed because the generic accessor returns Object; callers unbox the value before comparing
    // it with PLUS to NOT.
    if (name.equals("operator")) {return new Integer(getOperator());}
    if (name.equals("argument")) {return getArgument();}
    return super.getAttribute(name);
  }

  /**
   * @hidden
   */
  public void setAttribute(java.lang.String name, java.lang.Object value)
  {
    if (name.equals("operator")) {processReadOnly(name); return;}
    if (name.equals("argument")) {processReadOnly(name); return;}
    super.setAttribute(name, value);
  }

  public java.util.Enumeration getAttributeNames()
  {
    ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration ae = (ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("operator");
    ae.addAttribute("argument");
    return ae;
  }

  public void accept(NodeVisitor visitor)
    throws VisitorException
  {
    ((Visitor)visitor).visitStrictUnaryExpression(this);
  }

}
