/*
 * Base node implementation: holds a parent that may be set once, derives its children from
 * sizeChildren and getChild (none by default), and adds read-only "parent" and "children" entries
 * to the dynamic attributes it inherits. accept dispatches to the visitor's generic visitNode.
 */
package ru.galrivex.redverst.ast;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.dynamicAttributes.AttributedClass;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public abstract class NodeClass 
    extends AttributedClass 
    implements Node 
{    
  public final Node getParent() 
  {
    return parent;
  }

  public final void setParent(Node p_parent)
  {
    // The parent may be set only once; a second call asserts, so a node cannot be moved between
    // parents.
    Bug._assert(parent == null, "parent already set"); 
    parent = p_parent;
  }

  /**
   * Builds a new NodeVector from sizeChildren and getChild on each call, so subclasses need only
   * override those two.
   */
  public NodeVector getChildren()
  {
    NodeVector node_list = new NodeVector();
    for (int i = 0; i < sizeChildren(); i ++)
      node_list.addChild(this.getChild(i));
    return node_list;
  }

  public int sizeChildren() 
  {
    return 0;
  }

  /**
   * Leaf default: with zero children any index is out of range.
   */
  public Node getChild(int i) 
  {
    throw new IndexOutOfBoundsException();
  }

  public boolean hasStaticAttribute(String key) 
  {
    return super.hasStaticAttribute(key) 
           || key.equals("parent")
           || key.equals("children");
  }
	
  public Object getAttribute(String key) 
  {
    if (key.equals("parent"))
      return getParent();
    else if (key.equals("children"))
      return getChildren();
    else 
      return super.getAttribute(key);
  }
	
  public void setAttribute(String key, Object value) 
  {
    // Both names are computed from the tree, so writing them is a bug.
    Bug._assert(!key.equals("parent") && !key.equals("children"), 
      "attribute '" + key + "' is read-only");
    super.setAttribute(key, value);
  }
	
  public Enumeration getAttributeNames() 
  {
    // Assumes the superclass returns an AttributedEnumeration, which is then extended with the two
    // computed names.
    AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("parent"); 
    ae.addAttribute("children");
    return ae;
  }

  public void accept(NodeVisitor visitor) throws VisitorException
  {
    visitor.visitNode(this);
  }

  private Node parent = null;
}
