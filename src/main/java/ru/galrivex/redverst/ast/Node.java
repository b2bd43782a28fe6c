package ru.galrivex.redverst.ast;

import ru.galrivex.redverst.dynamicAttributes.Attributed;

/*   
 * 
 * Abstract syntax tree node
 * 
 */
public interface Node extends Attributed
{
  /* 
   * Return parent of this node. Null constant in case of root. 
   */
  Node getParent();


  /**
   * NodeClass allows only one call per node. A second call fails an assertion, so a node cannot be
   * re-parented.
   */
  void setParent(Node parent);

  /*
   * Return vector consisting of  all children.
   */
  NodeVector getChildren();

  /*
   * Return number of children.
   */
  int sizeChildren(); 

  /*
   * Return child with given index.
   */
  Node getChild(int index);


  /**
   * Invokes specified visitor's <code>visit<code> method.
   */
  void accept(NodeVisitor visitor) throws VisitorException;
}
