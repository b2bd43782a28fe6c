/*
 * Holds a method's name and optional parameter list as a tree node and exposes them through the
 * generic attribute interface. The constructor links both children to this node as parent.
 * opt_formal_parameter_list is the one list-valued attribute, so besides getAttribute it is
 * reachable element by element through sizeAttribute and getAttributeElement. Those two route to
 * sizeOptFormalParameterList and getFormalParameter. Writes to either attribute, whole or per
 * element, go to processReadOnly, and unknown names fall through to BaseNode.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class MethodDeclarator extends BaseNode
{
  // attributes
  private Ident name;
  private NodeList opt_formal_parameter_list;

  // accessors
  public Ident getName()
  {
    Bug._assert(name != null,
                "non-optional attribute 'name' not inited");
    return name;
  }

  public NodeList
  getOptFormalParameterList()
  {
    return opt_formal_parameter_list;
  }

  public int sizeOptFormalParameterList()
  {
    // A missing list is reported as zero parameters, so callers can loop from 0 up to this size
    // without a null check.
    if (getOptFormalParameterList() == null)
    {
      return 0;
    }
    else
    {
      return getOptFormalParameterList().sizeChildren();
    }
  }

  /**
   * Precondition: 0 <= index < sizeOptFormalParameterList(). The list is dereferenced directly, so
   * with a null list this fails even for index 0, and each element is cast to FormalParameter.
   */
  public FormalParameter getFormalParameter(int index)
  {
    return (FormalParameter)
      (getOptFormalParameterList().getChild(index));
  }

  // constructor
  public MethodDeclarator(Ident p_name,
                          NodeList p_opt_formal_parameter_list)
  {
    // attributes' initializing
    name = p_name;
    name.setParent(this);
    Bug._assert(p_name != null,
                "null value of non-optional attribute 'name'");
    opt_formal_parameter_list = p_opt_formal_parameter_list;
    if (opt_formal_parameter_list != null)
    {
      opt_formal_parameter_list.setParent(this);
    }
  }

  // methods required for support NodeInfrastructure
  public int sizeChildren()
  {
    // Two slots are reported regardless of null, so getChild(1) yields null when there is no
    // parameter list.
    return 2;
  }


  public Node getChild(int i)
  {
    switch (i)
    {
      case 0: return this.name;
      case 1: return this.opt_formal_parameter_list;
      default: return super.getChild(i);
    }
  }


  public boolean hasStaticAttribute(String name)
  {
    return name.equals("name") ||
           name.equals("opt_formal_parameter_list") ||
           super.hasStaticAttribute(name);
  }


  public boolean isList(String name)
  {
    if (name.equals("name"))
    {
      return false;
    }

    if (name.equals("opt_formal_parameter_list"))
    {
      // Marks the parameter list as list-valued, which tells generic callers to use sizeAttribute
      // and getAttributeElement for it.
      return true;
    }


    return super.isList(name);
  }


  public Object getAttribute(String name)
  {
    if (name.equals("name"))
    {
      return getName();
    }

    if (name.equals("opt_formal_parameter_list"))
    {
      return getOptFormalParameterList();
    }


    return super.getAttribute(name);
  }


  public void setAttribute(String name, Object value)
  {
    if (name.equals("name"))
    {

      processReadOnly(name);
      return;
    }

    if (name.equals("opt_formal_parameter_list"))
    {

      processReadOnly(name);
      return;
    }


    super.setAttribute(name, value);
  }


  // methods required for support AttributeInfrastructure
  public int sizeAttribute(String name)
  {
    if (name.equals("opt_formal_parameter_list"))
    {
      // Example: for a declarator with parameters (a, b) this returns 2, and getAttributeElement
      // with index 0 returns a.
      return sizeOptFormalParameterList();
    }

    return super.sizeAttribute(name);
  }


  public Object getAttributeElement(String name, int i)
  {
    if (name.equals("opt_formal_parameter_list"))
    {
      return getFormalParameter(i);
    }

    return super.getAttributeElement(name, i);
  }


  public void setAttributeElement(String name, Object value, int i)
  {
    if (name.equals("opt_formal_parameter_list"))
    {
      // Per-element edits are refused in the same way as whole-attribute writes, so the list
      // cannot be changed through the generic interface.
      processReadOnly(name);
      return;
    }

    super.setAttributeElement(name, value, i);
  }


  public void appendAttributeElement(String name, Object value)
  {
    if (name.equals("opt_formal_parameter_list"))
    {
      processReadOnly(name);
      return;
    }

    super.appendAttributeElement(name, value);
  }


  public Enumeration getAttributeNames()
  {
    // Superclass names come first, then "name" and "opt_formal_parameter_list".
    AttributedEnumeration ae =
      (AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("name");
    ae.addAttribute("opt_formal_parameter_list");
    return ae;
  }

  public void accept(NodeVisitor visitor)
    throws VisitorException
  {
    ((Visitor)visitor).visitMethodDeclarator(this);
  }
}
