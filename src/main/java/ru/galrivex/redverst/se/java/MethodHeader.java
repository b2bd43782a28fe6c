/*
 * Describes a method signature as a tree node: a modifier bit set, an optional result Type, the
 * required MethodDeclarator, and two optional lists, one of Qualident exceptions and one of
 * SE_AccessDescription entries. The constructor checks the modifier range and makes every non-null
 * child point back to this node. Generic callers read the scalar attributes through getAttribute
 * and read the two lists element by element through sizeAttribute and getAttributeElement. Every
 * write path ends in processReadOnly. Children are numbered 0 to 3 in the order type, declarator,
 * exceptions, access list.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class MethodHeader extends BaseNode
{
  /**
   * Each modifier is a distinct power of two, so several combine with bitwise OR into the
   * modifiers field. For example, PUBLIC | STATIC | FINAL is 1 + 16 + 32 = 49, and (modifiers &
   * STATIC) != 0 tests a single flag.
   */
  public static final int PUBLIC        = 1;
  public static final int PROTECTED     = 2;
  public static final int PRIVATE       = 4;
  public static final int ABSTRACT      = 8;
  public static final int STATIC        = 16;
  public static final int FINAL         = 32;
  public static final int SYNCHRONIZED  = 64;
  public static final int NATIVE        = 128;
  public static final int STRICTFP      = 256;


  // attributes
  private int modifiers;
  /**
   * Optional; null when the header carries no result type.
   */
  private Type opt_type;
  private MethodDeclarator declarator;
  private NodeList opt_exception_list;
  private NodeList opt_access_list;

  // accessors
  public int getModifiers()
  {
    return modifiers;
  }

  public Type getOptType()
  {
    return opt_type;
  }

  public MethodDeclarator getDeclarator()
  {
    Bug._assert(declarator != null,
                "non-optional attribute 'declarator' not inited");
    return declarator;
  }

  public NodeList
  getOptExceptionList()
  {
    return opt_exception_list;
  }

  public int sizeOptExceptionList()
  {
    if (getOptExceptionList() == null)
    {
      return 0;
    }
    else
    {
      return getOptExceptionList().sizeChildren();
    }
  }

  /**
   * Precondition: index is below sizeOptExceptionList(). The element is cast to Qualident, and a
   * null list is dereferenced directly.
   */
  public Qualident getException(int index)
  {
    return (Qualident)
      (getOptExceptionList().getChild(index));
  }

  public NodeList
  getOptAccessList()
  {
    return opt_access_list;
  }

  public int sizeOptAccessList()
  {
    if (getOptAccessList() == null)
    {
      return 0;
    }
    else
    {
      return getOptAccessList().sizeChildren();
    }
  }

  /**
   * Same contract as getException, applied to the access list, with elements cast to
   * SE_AccessDescription.
   */
  public SE_AccessDescription getAccess(int index)
  {
    return (SE_AccessDescription)
      (getOptAccessList().getChild(index));
  }

  // constructor
  public MethodHeader(int p_modifiers,
                      Type p_opt_type,
                      MethodDeclarator p_declarator,
                      NodeList p_opt_exception_list,
                      NodeList p_opt_access_list)
  {
    // attributes' initializing
    modifiers = p_modifiers;
    // 511 is the sum of all nine flags (1 + 2 + ... + 256), so any combination of them passes.
    // Negative values and values with higher bits, such as 512, fail. The check bounds the number
    // only and does not examine which flags are combined.
    Bug._assert(0 <= p_modifiers && p_modifiers <= 511,
                "wrong value of flags type for attribute 'modifiers'");
    opt_type = p_opt_type;
    if (opt_type != null)
    {
      opt_type.setParent(this);
    }
    declarator = p_declarator;
    declarator.setParent(this);
    Bug._assert(p_declarator != null,
                "null value of non-optional attribute 'declarator'");
    opt_exception_list = p_opt_exception_list;
    if (opt_exception_list != null)
    {
      opt_exception_list.setParent(this);
    }
    opt_access_list = p_opt_access_list;
    if (opt_access_list != null)
    {
      opt_access_list.setParent(this);
    }
  }

  // methods required for support NodeInfrastructure
  public int sizeChildren()
  {
    // All four slots are counted even when null, so getChild(0), getChild(2) or getChild(3) may
    // return null for a header without a type, exceptions or an access list.
    return 4;
  }


  public Node getChild(int i)
  {
    switch (i)
    {
      case 0: return this.opt_type;
      case 1: return this.declarator;
      case 2: return this.opt_exception_list;
      case 3: return this.opt_access_list;
      default: return super.getChild(i);
    }
  }


  public boolean hasStaticAttribute(String name)
  {
    return name.equals("modifiers") ||
           name.equals("opt_type") ||
           name.equals("declarator") ||
           name.equals("opt_exception_list") ||
           name.equals("opt_access_list") ||
           super.hasStaticAttribute(name);
  }


  public boolean isList(String name)
  {
    if (name.equals("modifiers"))
    {
      return false;
    }

    if (name.equals("opt_type"))
    {
      return false;
    }

    if (name.equals("declarator"))
    {
      return false;
    }

    // Both NodeList attributes answer true, so generic callers size and index them instead of
    // treating them as single values.
    if (name.equals("opt_exception_list"))
    {
      return true;
    }

    if (name.equals("opt_access_list"))
    {
      return true;
    }


    return super.isList(name);
  }


  public Object getAttribute(String name)
  {
    if (name.equals("modifiers"))
    {
      // The int bit set is boxed as an Integer for the Object-returning interface.
      return new Integer(getModifiers());
    }

    if (name.equals("opt_type"))
    {
      return getOptType();
    }

    if (name.equals("declarator"))
    {
      return getDeclarator();
    }

    if (name.equals("opt_exception_list"))
    {
      return getOptExceptionList();
    }

    if (name.equals("opt_access_list"))
    {
      return getOptAccessList();
    }


    return super.getAttribute(name);
  }


  public void setAttribute(String name, Object value)
  {
    if (name.equals("modifiers"))
    {

      processReadOnly(name);
      return;
    }

    if (name.equals("opt_type"))
    {

      processReadOnly(name);
      return;
    }

    if (name.equals("declarator"))
    {

      processReadOnly(name);
      return;
    }

    if (name.equals("opt_exception_list"))
    {

      processReadOnly(name);
      return;
    }

    if (name.equals("opt_access_list"))
    {

      processReadOnly(name);
      return;
    }


    super.setAttribute(name, value);
  }


  // methods required for support AttributeInfrastructure
  public int sizeAttribute(String name)
  {
    if (name.equals("opt_exception_list"))
    {
      // Example: a header with a two-entry exception list returns 2 here, and returns 0 for
      // opt_access_list when that list is null.
      return sizeOptExceptionList();
    }

    if (name.equals("opt_access_list"))
    {
      return sizeOptAccessList();
    }

    return super.sizeAttribute(name);
  }


  public Object getAttributeElement(String name, int i)
  {
    if (name.equals("opt_exception_list"))
    {
      return getException(i);
    }

    if (name.equals("opt_access_list"))
    {
      // Index i follows getAccess, so it must be below sizeAttribute("opt_access_list").
      return getAccess(i);
    }

    return super.getAttributeElement(name, i);
  }


  public void setAttributeElement(String name, Object value, int i)
  {
    if (name.equals("opt_exception_list"))
    {
      // Element writes to either list are refused in the same way as whole-attribute writes.
      processReadOnly(name);
      return;
    }

    if (name.equals("opt_access_list"))
    {
      processReadOnly(name);
      return;
    }

    super.setAttributeElement(name, value, i);
  }


  public void appendAttributeElement(String name, Object value)
  {
    if (name.equals("opt_exception_list"))
    {
      processReadOnly(name);
      return;
    }

    if (name.equals("opt_access_list"))
    {
      processReadOnly(name);
      return;
    }

    super.appendAttributeElement(name, value);
  }


  public Enumeration getAttributeNames()
  {
    // Inherited names come first, then the five own names in declaration order.
    AttributedEnumeration ae =
      (AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("modifiers");
    ae.addAttribute("opt_type");
    ae.addAttribute("declarator");
    ae.addAttribute("opt_exception_list");
    ae.addAttribute("opt_access_list");
    return ae;
  }

  public void accept(NodeVisitor visitor)
    throws VisitorException
  {
    ((Visitor)visitor).visitMethodHeader(this);
  }
}
