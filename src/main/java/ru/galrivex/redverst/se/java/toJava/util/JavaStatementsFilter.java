/*
 * Copies a statement tree while dropping branch, coverage, mark and tautology nodes and replacing
 * each irrelevant statement with a copy of the statement it wraps.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.se.java.SE_BranchStatement;
import ru.galrivex.redverst.se.java.SE_Coverage;
import ru.galrivex.redverst.se.java.SE_IrrelevantStatement;
import ru.galrivex.redverst.se.java.SE_MarkStatement;
import ru.galrivex.redverst.se.java.SE_Tautology;

public class JavaStatementsFilter extends Cloner {
  public void visitSE_BranchStatement(SE_BranchStatement node) 
  throws VisitorException { }
  public void visitSE_Coverage(SE_Coverage node) throws VisitorException { }
  /**
   * Only the wrapped statement is copied, so the wrapper node itself leaves no trace in the
   * result.
   */
  public void visitSE_IrrelevantStatement(SE_IrrelevantStatement node) 
  throws VisitorException {
    result = copy(node.getStatement());
  }
  public void visitSE_MarkStatement(SE_MarkStatement node) 
  throws VisitorException { }
  public void visitSE_Tautology(SE_Tautology node) 
  throws VisitorException { }
}
