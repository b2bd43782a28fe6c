/*
 * Represents a tautology statement that wraps one required expression as its single child. The
 * constructor makes this node the expression's parent, and getExpression asserts the field is set.
 * The name-based methods expose the expression as the non-list attribute "expression", refuse
 * writes by name and pass other names to the superclass.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_Tautology extends Statement
{

  private Expression expression;

  public Expression getExpression()
  {
    Bug._assert(expression != null, "non-optional attribute 'expression' not inited");
    return expression;
  }

  public SE_Tautology(Expression p_expression)
  {
    expression = p_expression;
    expression.setParent(this);
    Bug._assert(p_expression != null, "null value of non-optional attribute 'expression'");
  }

  public int sizeChildren() { return 1; }

  public Node getChild(int i)
  {
    switch(i)
    {
      case 0: return expression;
      default: return super.getChild(i);
    }
  }

  public boolean hasStaticAttribute(String name)
  {
    return name.equals("expression") || super.hasStaticAttribute(name);
  }

  public boolean isList(String name)
  {
    if (name.equals("expression"))
    return false;
    else
    return super.isList(name);
  }

  public Object getAttribute(String name)
  {
    if (name.equals("expression"))
    return getExpression();
    else
    return super.getAttribute(name);
  }

  /**
   * The expression cannot be replaced by name; processReadOnly handles the attempt.
   */
  public void setAttribute(String name, Object value)
  {
    if (name.equals("expression"))
    processReadOnly(name);
    else
    super.setAttribute(name, value);
  }

  public Enumeration getAttributeNames()
  {
    AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
    ae.addAttribute("expression");
    return ae;
  }

  /**
   * The visitor is cast to the package Visitor, so a visitor of any other type fails with
   * ClassCastException.
   */
  public void accept(NodeVisitor visitor) throws VisitorException
  {
    ((Visitor)visitor).visitSE_Tautology(this);
  }
}
