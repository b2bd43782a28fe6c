/*
 * Represents a chain of operators over unary operands as two parallel sequences: a Vector of
 * Integer operator codes and a NodeList of UnaryExpression operands. The constructor checks that
 * there is exactly one operand more than there are operators, and it adopts the operand list,
 * which is the node's only child. Typed getters read single codes and operands. The string-keyed
 * attribute methods expose both lists by name, box operator codes as Integer on element reads, and
 * route every write or append on either list to processReadOnly. accept dispatches to the
 * visitor's method for this node.
 */
package ru.galrivex.redverst.se.java;

import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public class StrictMultiplicativeExpression extends MultiplicativeExpression
{
  /**
   * Codes stored as Integer elements of operator_list and read back as int through getOperator.
   */
  public static final int MULTIPLY = 1;
  public static final int DIVIDE = 2;
  public static final int REMAINDER = 3;

  /**
   * Raw Vector whose elements must be Integer, since getOperator unboxes them by cast; it gets no
   * parent link because it holds codes, not nodes.
   */
  private Vector operator_list;
  private NodeList argument_list;

  public Vector getOperatorList()
  {
    Bug._assert(operator_list != null,
        "non-optional attribute 'operator_list' not inited");
    return operator_list;
  }

  public int sizeOperatorList()
  {
    return getOperatorList().size();
  }

  public int getOperator(int i)
  {
    // An element that is not an Integer throws ClassCastException; an index outside 0 to size-1
    // throws from Vector.elementAt.
    return ((Integer)getOperatorList().elementAt(i)).intValue();
  }

  public NodeList getArgumentList()
  {
    Bug._assert(argument_list != null,
        "non-optional attribute 'argument_list' not inited");
    return argument_list;
  }

  public int sizeArgumentList()
  {
    return getArgumentList().sizeChildren();
  }

  public UnaryExpression getArgument(int i)
  {
    // The cast requires the list element at i to be a UnaryExpression; any other node type fails
    // with ClassCastException.
    return (UnaryExpression)getArgumentList().getChild(i);
  }

  public StrictMultiplicativeExpression(Vector p_operator_list, NodeList p_argument_list)
  {
    operator_list = p_operator_list;
    Bug._assert(p_operator_list != null,
      "null value of non-optional attribute 'operator_list'");
    argument_list = p_argument_list;
    // Only the operand list gets this node as parent; the operator Vector holds plain codes.
    argument_list.setParent(this);
    Bug._assert(p_argument_list != null,
      "null value of non-optional attribute 'argument_list'");
    // Given n operands there must be n-1 operators: three operands take two codes, such as
    // MULTIPLY then DIVIDE, and a single operand with an empty operator list also passes, because
    // 0 + 1 == 1.
    Bug._assert(operator_list.size() + 1 == argument_list.sizeChildren(), "Size of operator_list doesn't match size of argument_list");
  }

  public int sizeChildren()
  {
    // Only the operand list is a child; the operator codes are reached through getOperatorList,
    // not through child navigation.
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
      (name.equals("operator_list"))
      ||
      (name.equals("argument_list"))
      ||
      (super.hasStaticAttribute(name));
  }

  /**
   * @hidden
   */
  public boolean isList(java.lang.String name)
  {
    if (name.equals("operator_list")) {return true;}
    if (name.equals("argument_list")) {return true;}
    return super.isList(name);
  }

  /**
   * @hidden
   */
  public java.lang.Object getAttribute(java.lang.String name)
  {
    if (name.equals("operator_list")) {return getOperatorList();}
    if (name.equals("argument_list")) {return getArgumentList();}
    return super.getAttribute(name);
  }

  /**
   * @hidden
   */
  public void setAttribute(java.lang.String name, java.lang.Object value)
  {
    if (name.equals("operator_list")) {processReadOnly(name); return;}
    if (name.equals("argument_list")) {processReadOnly(name); return;}
    super.setAttribute(name, value);
  }

  /**
   * @hidden
   */
  public int sizeAttribute(java.lang.String name)
  {
    if (name.equals("operator_list")) {return sizeOperatorList();}
    if (name.equals("argument_list")) {return sizeArgumentList();}
    return super.sizeAttribute(name);
  }

  /**
   * @hidden
   */
  public java.lang.Object getAttributeElement(java.lang.String name, int i)
  {
    // The code is unboxed by getOperator and boxed again, so each element read returns a new
    // Integer with the same value.
    if (name.equals("operator_list")) {return new Integer(getOperator(i));}
    if (name.equals("argument_list")) {return getArgument(i);}
    return super.getAttributeElement(name, i);
  }

  /**
   * @hidden
   */
  public void setAttributeElement(java.lang.String name, java.lang.Object value, int i)
  {
    if (name.equals("operator_list")) {processReadOnly(name); return;}
    if (name.equals("argument_list")) {processReadOnly(name); return;}
    super.setAttributeElement(name, value, i);
  }

  /**
   * @hidden
   */
  public void appendAttributeElement(java.lang.String name, java.lang.Object element)
  {
    if (name.equals("operator_list")) {processReadOnly(name); return;}
    if (name.equals("argument_list")) {processReadOnly(name); return;}
    super.appendAttributeElement(name, element);
  }

  public java.util.Enumeration getAttributeNames()
  {
    // The cast requires the superclass to return an AttributedEnumeration; both list names are
    // appended after the superclass's names.
    ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration ae = (ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("operator_list");
    ae.addAttribute("argument_list");
    return ae;
  }

  public void accept(NodeVisitor visitor)
    throws VisitorException
  {
    ((Visitor)visitor).visitStrictMultiplicativeExpression(this);
  }

}
