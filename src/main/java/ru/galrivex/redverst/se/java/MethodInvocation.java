/*
 * Abstract base for call expressions that supplies the shared optional argument list. It takes
 * slot 0 of the child numbering and handles "opt_argument_list" in every generic attribute method.
 * Subclasses therefore add their own children from index 1 and delegate index 0 and this name back
 * here. Arguments are read as Expression elements, and all writes go to processReadOnly. It
 * defines no accept method, so visitor dispatch is left to concrete subclasses.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public abstract class MethodInvocation extends PrimaryNoNewArray
{
  // attributes
  private NodeList opt_argument_list;

  // accessors
  public NodeList
  getOptArgumentList()
  {
    return opt_argument_list;
  }

  public int sizeOptArgumentList()
  {
    // A call without an argument list counts as zero arguments, so callers may loop up to this
    // size without a null check.
    if (getOptArgumentList() == null)
    {
      return 0;
    }
    else
    {
      return getOptArgumentList().sizeChildren();
    }
  }

  /**
   * Precondition: index is below sizeOptArgumentList(). The list is used directly, and each
   * element is cast to Expression.
   */
  public Expression getArgument(int index)
  {
    return (Expression)
      (getOptArgumentList().getChild(index));
  }

  // constructor
  public MethodInvocation(NodeList p_opt_argument_list)
  {
    // attributes' initializing
    opt_argument_list = p_opt_argument_list;
    if (opt_argument_list != null)
    {
      opt_argument_list.setParent(this);
    }
  }

  // methods required for support NodeInfrastructure
  public int sizeChildren()
  {
    // Subclasses return a larger count and place their own slots after this one;
    // NameMethodInvocation, for example, reports 2.
    return 1;
  }


  public Node getChild(int i)
  {
    switch (i)
    {
      // May return null when the call has no argument list.
      case 0: return this.opt_argument_list;
      default: return super.getChild(i);
    }
  }


  public boolean hasStaticAttribute(String name)
  {
    return name.equals("opt_argument_list") ||
           super.hasStaticAttribute(name);
  }


  public boolean isList(String name)
  {
    if (name.equals("opt_argument_list"))
    {
      return true;
    }


    return super.isList(name);
  }


  public Object getAttribute(String name)
  {
    if (name.equals("opt_argument_list"))
    {
      return getOptArgumentList();
    }


    return super.getAttribute(name);
  }


  public void setAttribute(String name, Object value)
  {
    if (name.equals("opt_argument_list"))
    {

      processReadOnly(name);
      return;
    }


    super.setAttribute(name, value);
  }


  // methods required for support AttributeInfrastructure
  public int sizeAttribute(String name)
  {
    if (name.equals("opt_argument_list"))
    {
      // Example: for a call with arguments (x, y) this gives 2, and getAttributeElement with index
      // 1 returns y.
      return sizeOptArgumentList();
    }

    return super.sizeAttribute(name);
  }


  public Object getAttributeElement(String name, int i)
  {
    if (name.equals("opt_argument_list"))
    {
      return getArgument(i);
    }

    return super.getAttributeElement(name, i);
  }


  public void setAttributeElement(String name, Object value, int i)
  {
    if (name.equals("opt_argument_list"))
    {
      processReadOnly(name);
      return;
    }

    super.setAttributeElement(name, value, i);
  }


  public void appendAttributeElement(String name, Object value)
  {
    if (name.equals("opt_argument_list"))
    {
      processReadOnly(name);
      return;
    }

    super.appendAttributeElement(name, value);
  }


  public Enumeration getAttributeNames()
  {
    // Subclasses call this and append their own names after "opt_argument_list".
    AttributedEnumeration ae =
      (AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("opt_argument_list");
    return ae;
  }

}
