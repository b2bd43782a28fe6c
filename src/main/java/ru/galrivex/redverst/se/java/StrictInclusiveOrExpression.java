/*
 * Represents an inclusive-or expression as one node that holds an ordered list of operands, each
 * read back as an ExclusiveOrExpression. The constructor takes the list and becomes its parent.
 * That list is the only child reported through sizeChildren and getChild. The string-keyed
 * attribute methods mirror the typed getters for the name "argument_list" and pass every other
 * name to the superclass, while every write path for that name goes to processReadOnly instead of
 * touching the field. accept hands the node to the visitor's dedicated method.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public class StrictInclusiveOrExpression extends InclusiveOrExpression
{
  /**
   * Set only by the constructor; no method here reassigns it, so the list stays the same object
   * for the node's lifetime.
   */
  private NodeList argument_list;

  public NodeList getArgumentList()
  {
    Bug._assert(argument_list != null,
        "non-optional attribute 'argument_list' not inited");
    return argument_list;
  }

  public int sizeArgumentList()
  {
    // Counts operands, not children of this node, because this node reports the whole list as a
    // single child.
    return getArgumentList().sizeChildren();
  }

  public ExclusiveOrExpression getArgument(int i)
  {
    // The cast requires the list element at i to be an ExclusiveOrExpression; any other node type
    // there fails here with ClassCastException.
    return (ExclusiveOrExpression)getArgumentList().getChild(i);
  }

  public StrictInclusiveOrExpression(NodeList p_argument_list)
  {
    argument_list = p_argument_list;
    // Makes this expression the parent of the operand list, so a walk upward from the list reaches
    // this node.
    argument_list.setParent(this);
    Bug._assert(p_argument_list != null,
      "null value of non-optional attribute 'argument_list'");
  }

  public int sizeChildren()
  {
    // The operand list counts as one child; the operands themselves sit one level deeper, as
    // children of that list.
    return 1;
  }

  public Node getChild(int i)
  {
    switch(i) {
    case 0:
      return argument_list;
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
      (name.equals("argument_list"))
      ||
      (super.hasStaticAttribute(name));
  }

  /**
   * @hidden
   */
  public boolean isList(java.lang.String name)
  {
    if (name.equals("argument_list")) {return true;}
    return super.isList(name);
  }

  /**
   * @hidden
   */
  public java.lang.Object getAttribute(java.lang.String name)
  {
    if (name.equals("argument_list")) {return getArgumentList();}
    return super.getAttribute(name);
  }

  /**
   * @hidden
   */
  public void setAttribute(java.lang.String name, java.lang.Object value)
  {
    if (name.equals("argument_list")) {processReadOnly(name); return;}
    super.setAttribute(name, value);
  }

  /**
   * @hidden
   */
  public int sizeAttribute(java.lang.String name)
  {
    if (name.equals("argument_list")) {return sizeArgumentList();}
    return super.sizeAttribute(name);
  }

  /**
   * @hidden
   */
  public java.lang.Object getAttributeElement(java.lang.String name, int i)
  {
    if (name.equals("argument_list")) {return getArgument(i);}
    return super.getAttributeElement(name, i);
  }

  /**
   * @hidden
   */
  public void setAttributeElement(java.lang.String name, java.lang.Object value, int i)
  {
    if (name.equals("argument_list")) {processReadOnly(name); return;}
    super.setAttributeElement(name, value, i);
  }

  /**
   * @hidden
   */
  public void appendAttributeElement(java.lang.String name, java.lang.Object element)
  {
    if (name.equals("argument_list")) {processReadOnly(name); return;}
    super.appendAttributeElement(name, element);
  }

  public java.util.Enumeration getAttributeNames()
  {
    // The cast requires the superclass to return an AttributedEnumeration; the name added here
    // joins whatever names the superclass already listed.
    ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration ae = (ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("argument_list");
    return ae;
  }

  /**
   * The visitor must implement this package's Visitor; any other NodeVisitor fails the cast.
   */
  public void accept(NodeVisitor visitor)
    throws VisitorException
  {
    ((Visitor)visitor).visitStrictInclusiveOrExpression(this);
  }

}
