/*
 * Models a strict implication expression as an SE_ImplicationExpression whose operands are kept in
 * one required NodeList. The constructor takes the list as its only child and sets this node as
 * its parent, and getArgument casts each element to ConditionalOrExpression. The name-based
 * methods expose the list as the list attribute "argument_list": its size and elements can be
 * read, while setting, replacing or appending by name goes to processReadOnly. Other names reach
 * the superclass.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_StrictImplicationExpression extends SE_ImplicationExpression
{

  /**
   * Required; getArgumentList asserts it is set before the size and element methods use it.
   */
  private NodeList argument_list;

  public NodeList getArgumentList()
  {
    Bug._assert(argument_list != null, "non-optional attribute 'argument_list' not inited");
    return argument_list;
  }

  public int sizeArgumentList()
  {
    return getArgumentList().sizeChildren();
  }

  /**
   * Index i must be below sizeArgumentList; a child that is not a ConditionalOrExpression fails
   * the cast.
   */
  public ConditionalOrExpression getArgument(int i)
  {
    return (ConditionalOrExpression) getArgumentList().getChild(i);
  }

  public SE_StrictImplicationExpression(NodeList p_argument_list)
  {
    argument_list = p_argument_list;
    argument_list.setParent(this);
    Bug._assert(p_argument_list != null, "null value of non-optional attribute 'argument_list'");
  }

  /**
   * The whole argument list counts as one child, so a three-operand expression still reports 1
   * here and its operands are reached through the list.
   */
  public int sizeChildren() { return 1; }

  public Node getChild(int i)
  {
    switch(i)
    {
      case 0: return argument_list;
      default: return super.getChild(i);
    }
  }

  public boolean hasStaticAttribute(String name)
  {
    return name.equals("argument_list") || super.hasStaticAttribute(name);
  }

  public boolean isList(String name)
  {
    if (name.equals("argument_list"))
    return true;
    else
    return super.isList(name);
  }

  public Object getAttribute(String name)
  {
    if (name.equals("argument_list"))
    return getArgumentList();
    else
    return super.getAttribute(name);
  }

  public void setAttribute(String name, Object value)
  {
    if (name.equals("argument_list"))
    processReadOnly(name);
    else
    super.setAttribute(name, value);
  }

  public int sizeAttribute(String name)
  {
    if (name.equals("argument_list"))
    return sizeArgumentList();
    else
    return super.sizeAttribute(name);
  }

  public Object getAttributeElement(String name, int i)
  {
    if (name.equals("argument_list"))
    return getArgument(i);
    else
    return super.getAttributeElement(name, i);
  }

  public void setAttributeElement(String name, Object value, int i)
  {
    if (name.equals("argument_list"))
    processReadOnly(name);
    else
    super.setAttributeElement(name, value, i);
  }

  /**
   * Appending an operand by name is refused, so the operand list is not changed through this
   * interface.
   */
  public void appendAttributeElement(String name, Object value)
  {
    if (name.equals("argument_list"))
    processReadOnly(name);
    else
    super.appendAttributeElement(name, value);
  }

  public Enumeration getAttributeNames()
  {
    AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
    ae.addAttribute("argument_list");
    return ae;
  }

  public void accept(NodeVisitor visitor) throws VisitorException
  {
    ((Visitor)visitor).visitSE_StrictImplicationExpression(this);
  }
}
