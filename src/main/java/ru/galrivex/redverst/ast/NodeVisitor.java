package ru.galrivex.redverst.ast;

/**
 * Интерфейс для обработки абстрактного синтаксического дерева.
 */
public interface NodeVisitor
{
  /** Обработать узел. */
  public void visitNode(Node node) throws VisitorException;

  /** Обработать список узлов. */
  public void visitNodeList(NodeList nodeList) throws VisitorException;
}
