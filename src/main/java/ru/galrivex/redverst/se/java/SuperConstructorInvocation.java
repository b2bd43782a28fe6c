/*
 * Represents an explicit super constructor call with an optional argument list, which is passed to
 * the superclass, and an optional qualifying expression. The qualifier may be null, and in that
 * case no parent link is set and both getOptPrimary and getChild(1) return null. The node reports
 * two children: it serves index 1 itself and passes every other index to the superclass. The
 * string-keyed attribute methods add "opt_primary" on top of the superclass's attributes, and
 * writes to it go to processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public class SuperConstructorInvocation extends ExplicitConstructorInvocation
{
  private Expression opt_primary;

  public Expression getOptPrimary()
  {
    return opt_primary;
  }

  public SuperConstructorInvocation(NodeList p_opt_argument_list, Expression p_opt_primary)
  {
    // The argument list is handed to the superclass constructor; this class handles only the
    // qualifier.
    super(p_opt_argument_list);
    opt_primary = p_opt_primary;
    // A null qualifier means there is no qualifying expression, and this guard avoids calling
    // setParent on null.
    if (opt_primary != null)
    {
      opt_primary.setParent(this);
    }
  }

  public int sizeChildren()
  {
    // Index 0 comes from the superclass through the default branch of getChild, and index 1 is the
    // qualifier, which may be null, so code that walks the children must allow a null child.
    return 2;
  }

  public Node getChild(int i)
  {
    switch(i) {
    case 1:
      return opt_primary;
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
      (name.equals("opt_primary"))
      ||
      (super.hasStaticAttribute(name));
  }

  /**
   * @hidden
   */
  public boolean isList(java.lang.String name)
  {
    if (name.equals("opt_primary")) {return false;}
    return super.isList(name);
  }

  /**
   * @hidden
   */
  public java.lang.Object getAttribute(java.lang.String name)
  {
    if (name.equals("opt_primary")) {return getOptPrimary();}
    return super.getAttribute(name);
  }

  /**
   * @hidden
   */
  public void setAttribute(java.lang.String name, java.lang.Object value)
  {
    if (name.equals("opt_primary")) {processReadOnly(name); return;}
    super.setAttribute(name, value);
  }

  public java.util.Enumeration getAttributeNames()
  {
    ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration ae = (ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("opt_primary");
    return ae;
  }

  public void accept(NodeVisitor visitor)
    throws VisitorException
  {
    ((Visitor)visitor).visitSuperConstructorInvocation(this);
  }

}
