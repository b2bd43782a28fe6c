package ru.galrivex.redverst.ast;

/**
 * A node whose children are only ever appended at the end.
 */
public interface NodeList extends Node 
{
  /*
   * Include element to the end of vector.
   */
  void addChild(Node child); 

  /*
   * Include vector to the end of vector.
   */
  void addChildren(NodeVector children);
}
