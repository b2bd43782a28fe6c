/*
 * Keeps child nodes in insertion order in a Vector; addChild rejects null by assertion and
 * getChildren returns the object itself.
 */
package ru.galrivex.redverst.ast;

import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;

/** Вспомогательный класс, объединяющий общие методы списков узлов и произвольных узлов. */

public class NodeVector
{
  /** Добавить порожденный узел. */
  public final void addChild(Node p_child)
  {
    Bug._assert(p_child != null, "List member can not be null");
    children.addElement(p_child);
  }

  /** Добавить порожденные узлы. */
  public final void addChildren(NodeVector nodes)
  {
    if (nodes == null) return;

    // Size is read once, so adding a vector to itself copies its original elements once instead of
    // looping forever.
    int size = nodes.sizeChildren();

    for (int i = 0; i < size; i++)
      {
	addChild(nodes.getChild(i));
      }
  }

  public NodeVector getChildren()
  { return this; }

  public int sizeChildren()
  { return children.size(); }

  public Node getChild(int i)
  {
    return (Node)(children.elementAt(i));
  }

  public NodeList toList()
  {
    return new NodeListClass(this);
  }

  private Vector children = new Vector();
}
