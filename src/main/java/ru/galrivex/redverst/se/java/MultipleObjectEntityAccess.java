/*
 * Tree node pairing a required Qualident expression name with a mode that is either ID or QID. The
 * constructor makes the name point back to this node and checks that mode lies in ID..QID.
 * Afterwards both values can be read by name through the generic attribute interface but cannot be
 * written through it. The name is the node's single child while mode stays a scalar, and accept
 * dispatches to visitMultipleObjectEntityAccess.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class MultipleObjectEntityAccess extends SE_Access
{
  // attributes
  private Qualident expression_name;

  /**
   * Values 1 and 2 here equal those in MultipleFieldEntityAccess, though each class declares its
   * own constants.
   */
  public final static int ID       = 1;
  public final static int QID      = 2;

  private int    mode;

  // accessors
  public Qualident getExpressionName()
  {
    // Checks the non-null rule for expression_name on every read.
    Bug._assert(expression_name != null,
                "non-optional attribute 'expression_name' not inited");
    return expression_name;
  }

  public int getMode()
  {
    return mode;
  }

  // constructor
  public MultipleObjectEntityAccess(Qualident p_expression_name,
                                    int    p_mode)
  {
    // attributes' initializing
    expression_name = p_expression_name;
    expression_name.setParent(this);
    Bug._assert(p_expression_name != null,
                "null value of non-optional attribute 'expression_name'");
    mode = p_mode;
    // Only 1 (ID) or 2 (QID) pass.
    Bug._assert(ID <= p_mode &&
                p_mode <= QID,
                "wrong value of enum type for attribute 'mode'");
  }

  // methods required for support NodeInfrastructure
  public int sizeChildren()
  {
    // The required name is the only child node; mode is not counted.
    return 1;
  }


  public Node getChild(int i)
  {
    switch (i)
    {
      case 0: return this.expression_name;
      default: return super.getChild(i);
    }
  }


  public boolean hasStaticAttribute(String name)
  {
    return name.equals("expression_name") ||
           name.equals("mode") ||
           super.hasStaticAttribute(name);
  }


  public boolean isList(String name)
  {
    if (name.equals("expression_name"))
    {
      return false;
    }

    if (name.equals("mode"))
    {
      return false;
    }


    return super.isList(name);
  }


  public Object getAttribute(String name)
  {
    if (name.equals("expression_name"))
    {
      return getExpressionName();
    }

    if (name.equals("mode"))
    {
      // Boxed so the int can be returned as Object.
      return new Integer(getMode());
    }


    return super.getAttribute(name);
  }


  public void setAttribute(String name, Object value)
  {
    if (name.equals("expression_name"))
    {

      processReadOnly(name);
      return;
    }

    if (name.equals("mode"))
    {

      // The name is routed to processReadOnly instead of updating the field.
      processReadOnly(name);
      return;
    }


    super.setAttribute(name, value);
  }


  public Enumeration getAttributeNames()
  {
    AttributedEnumeration ae =
      (AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("expression_name");
    ae.addAttribute("mode");
    return ae;
  }

  public void accept(NodeVisitor visitor)
    throws VisitorException
  {
    ((Visitor)visitor).visitMultipleObjectEntityAccess(this);
  }
}
