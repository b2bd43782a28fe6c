/*
 * Memberless primary expression node whose only behavior is dispatching itself to visitSE_Thrown
 * on the package Visitor.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public class SE_Thrown extends PrimaryNoNewArray
{

  public void accept(NodeVisitor visitor) throws VisitorException
  {
    ((Visitor)visitor).visitSE_Thrown(this);
  }
}
