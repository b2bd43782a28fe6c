/*
 * Node whose children are kept in insertion order in a vector; adding a child sets its parent, and
 * accept dispatches to visitNodeList.
 */
package ru.galrivex.redverst.ast;

import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;

public class NodeListClass extends NodeClass implements NodeList
{
  public NodeListClass()
  {
  }

  public NodeListClass(NodeVector p_children)
  {
    addChildren(p_children);
  }

  public final void addChild(Node p_child) 
  {
    Bug._assert(p_child != null, "List member can not be null"); 
    // Because setParent asserts the parent is unset, a node can join only one list, and adding the
    // same node twice fails.
    p_child.setParent(this);
    children.addElement(p_child);
  }


  public final void addChildren(NodeVector p_children)
  {
    // A null vector adds nothing, so the vector constructor accepts null.
    if (p_children == null)
      return;
    int size = p_children.sizeChildren();
    for (int i = 0; i < size; i ++)
      addChild(p_children.getChild(i));
  }

  public int sizeChildren()
  {
    return children.size();
  }

  public Node getChild(int i) 
  {
    return (Node)children.elementAt(i);
  }

  public void accept(NodeVisitor visitor) throws VisitorException
  {
    visitor.visitNodeList(this);
  }

  private Vector children = new Vector();
}
