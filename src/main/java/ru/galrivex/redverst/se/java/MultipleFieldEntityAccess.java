/*
 * Tree node pairing an optional Primary with a mode that is either ID or QID, both fixed at
 * construction. The Primary, when present, becomes child 0 and gets this node as parent. mode is a
 * plain int, exposed through the generic attribute interface as a boxed Integer. Both attributes
 * are read-only through setAttribute, and accept dispatches to visitMultipleFieldEntityAccess.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class MultipleFieldEntityAccess extends SE_Access
{
  // attributes
  private Primary opt_object;

  /**
   * These are the only two values mode accepts; the constructor checks the range ID..QID.
   */
  public final static int ID       = 1;
  public final static int QID      = 2;

  private int    mode;

  // accessors
  public Primary getOptObject()
  {
    return opt_object;
  }

  public int getMode()
  {
    return mode;
  }

  // constructor
  public MultipleFieldEntityAccess(Primary p_opt_object,
                                   int    p_mode)
  {
    // attributes' initializing
    opt_object = p_opt_object;
    // The object is optional, so only a present one is linked to this node as parent.
    if (opt_object != null)
    {
      opt_object.setParent(this);
    }
    mode = p_mode;
    // Only 1 or 2 pass; for example, 0 or 3 fails the check.
    Bug._assert(ID <= p_mode &&
                p_mode <= QID,
                "wrong value of enum type for attribute 'mode'");
  }

  // methods required for support NodeInfrastructure
  public int sizeChildren()
  {
    // Only opt_object is a child. mode is a scalar attribute, not a node, so it never appears in
    // getChild.
    return 1;
  }


  public Node getChild(int i)
  {
    switch (i)
    {
      case 0: return this.opt_object;
      default: return super.getChild(i);
    }
  }


  public boolean hasStaticAttribute(String name)
  {
    return name.equals("opt_object") ||
           name.equals("mode") ||
           super.hasStaticAttribute(name);
  }


  public boolean isList(String name)
  {
    if (name.equals("opt_object"))
    {
      return false;
    }

    if (name.equals("mode"))
    {
      // mode is a single int, not a list.
      return false;
    }


    return super.isList(name);
  }


  public Object getAttribute(String name)
  {
    if (name.equals("opt_object"))
    {
      return getOptObject();
    }

    if (name.equals("mode"))
    {
      return new Integer(getMode());
    }


    return super.getAttribute(name);
  }


  public void setAttribute(String name, Object value)
  {
    if (name.equals("opt_object"))
    {

      processReadOnly(name);
      return;
    }

    if (name.equals("mode"))
    {

      processReadOnly(name);
      return;
    }


    super.setAttribute(name, value);
  }


  public Enumeration getAttributeNames()
  {
    AttributedEnumeration ae =
      (AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("opt_object");
    ae.addAttribute("mode");
    return ae;
  }

  public void accept(NodeVisitor visitor)
    throws VisitorException
  {
    ((Visitor)visitor).visitMultipleFieldEntityAccess(this);
  }
}
