/*
 * Represents a stop statement with a flag word, an optional name node and a destination statement.
 * Only the name is a child in the tree. The destination is a plain reference that is not parented
 * here; it is filled in after construction through setDestination or setAttribute("destination").
 * It is the only attribute of this class that accepts writes by name, and until it is set
 * getDestination throws BodyCheckerException.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_Stop extends Statement
{
  /**
   * Single flag bit; the constructor accepts only 0 or this value for modifiers.
   */
  public final static int RECURSIVE = 0x0000001;

  private int modifiers;

  public int getModifiers()
  {
    return modifiers;
  }

  private Statement destination;

  public Statement getDestination()
  {
    // Reading the destination before it is assigned throws BodyCheckerException instead of
    // returning null, so tree walkers need it set first.
    if (destination == null)
      throw new BodyCheckerException();
    
    Bug._assert(destination != null, "non-optional attribute 'destination' not inited");
    return destination;
  }

  public void setDestination(Statement p_destination)
  {
    destination = p_destination;
    Bug._assert(p_destination != null, "null value of non-optional attribute 'destination'");
  }

  private Ident opt_name;

  public Ident getOptName()
  {
    return opt_name;
  }

  public SE_Stop(int p_modifiers, Ident p_opt_name)
  {
    modifiers = p_modifiers;
    // The range 0..1 allows either no flags or only RECURSIVE; a value such as 2 fails the
    // assertion.
    Bug._assert(0 <= p_modifiers && p_modifiers <= 1, "wrong value of flags type for attribute 'modifiers'");
    opt_name = p_opt_name;
    if (opt_name != null) opt_name.setParent(this);
  }

  /**
   * Counts only opt_name, which may be null; destination is not reported as a child.
   */
  public int sizeChildren() { return 1; }

  public Node getChild(int i)
  {
    switch(i)
    {
      case 0: return opt_name;
      default: return super.getChild(i);
    }
  }

  public boolean hasStaticAttribute(String name)
  {
    return name.equals("modifiers") || name.equals("destination") || name.equals("opt_name") || super.hasStaticAttribute(name);
  }

  public boolean isList(String name)
  {
    if (name.equals("modifiers"))
    return false;
    else
    if (name.equals("destination"))
    return false;
    else
    if (name.equals("opt_name"))
    return false;
    else
    return super.isList(name);
  }

  public Object getAttribute(String name)
  {
    // The int flag is boxed so the name-based interface can return it as an Object.
    if (name.equals("modifiers"))
    return new Integer(getModifiers());
    else
    if (name.equals("destination"))
    return getDestination();
    else
    if (name.equals("opt_name"))
    return getOptName();
    else
    return super.getAttribute(name);
  }

  /**
   * Of the three attributes only destination can be written by name; the value is cast to
   * Statement, so a value of another type fails with ClassCastException.
   */
  public void setAttribute(String name, Object value)
  {
    if (name.equals("modifiers"))
    processReadOnly(name);
    else
    if (name.equals("destination"))
    setDestination((Statement) value);
    else
    if (name.equals("opt_name"))
    processReadOnly(name);
    else
    super.setAttribute(name, value);
  }

  public Enumeration getAttributeNames()
  {
    AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
    ae.addAttribute("modifiers");
    ae.addAttribute("destination");
    ae.addAttribute("opt_name");
    return ae;
  }

  public void accept(NodeVisitor visitor) throws VisitorException
  {
    ((Visitor)visitor).visitSE_Stop(this);
  }
}
