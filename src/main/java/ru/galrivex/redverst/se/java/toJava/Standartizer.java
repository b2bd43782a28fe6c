package ru.galrivex.redverst.se.java.toJava;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.se.java.CaseStatement;
import ru.galrivex.redverst.se.java.DefaultLabel;
import ru.galrivex.redverst.se.java.EmptyVisitor;
import ru.galrivex.redverst.se.java.IfStatement;
import ru.galrivex.redverst.se.java.Qualident;
import ru.galrivex.redverst.se.java.SE_CompilationUnit;
import ru.galrivex.redverst.se.java.SwitchBlockStatement;
import ru.galrivex.redverst.se.java.SwitchStatement;
import ru.galrivex.redverst.se.java.toJava.util.FromSE;

//-----------------------------------------------------------------------------
// S t a n d a r t i z e r
//-----------------------------------------------------------------------------
/*-
 *
 *  Nodes with equal types only are replaced in standartizator.
 *
 */
public class Standartizer
    extends EmptyVisitor {
  //---------------------------------------------------------------------------
  //  P u b l i c  M E T H O D S
  //---------------------------------------------------------------------------

  public void go(Node node) {
    if( node == null ) {
      return;
    }

    try {
      node.accept( this );
    } catch( VisitorException e ) {
      // No visitor here is expected to throw; a VisitorException is treated as an internal error.
      throw new Bug( "Unexpected VisitorException" );
    }

    // A visitor that called irr() has handled the node's children itself, so default descent is
    // skipped. The flag is cleared at once, so it covers only this node.
    if( is_irrelevant ) {
      is_irrelevant = false;
      return;
    }
    /* default action: */
    for( int i = 0; i < node.sizeChildren(); i++ ) {
      go( node.getChild( i ) );
    }
  }

  public void goPackageNameAndImports(SE_CompilationUnit node) {
    // Only the package name and imports are visited here, not type declarations.
    go( node.getOptPackageName() );
    for( int i = 0; i < node.sizeOptImportDeclarationList(); i++ ) {
      go( node.getImportDeclaration( i ) );
    }
  }

  //---------------------------------------------------------------------------
  //  P r i v a t e  M E T H O D S
  //---------------------------------------------------------------------------

  private void irr() {
    is_irrelevant = true;
  }

  private boolean is_irrelevant = false;

  //---------------------------------------------------------------------------
  //  V i s i t o r  M E T H O D S
  //---------------------------------------------------------------------------

  public void visitQualident(Qualident node)
      throws VisitorException {
    String std = FromSE.getStdModifiedQualident( node );
    if( std == null ) { // It may be already standard
      return;
    }

    FromSE.setStdQID( node, std );

    // Once rewritten, the qualident's children are not visited. When std is null, irr() is not
    // called, so go() descends into its parts.
    irr();
  }

  // <if> is ALWAYS equipped with <else> part in Standartizator.

  public void visitIfStatement(IfStatement node)
      throws VisitorException {
    go( node.getCondition() );
    go( node.getThenBranch() );
    Node else_branch = node.getOptElseBranch();
    if( else_branch == null ) {
      // The added else branch is not visited.
      FromSE.setElseBranch( node );
    } else {
      go( else_branch );
    }

    // irr() must come after the nested go() calls, since each of them clears the flag on return.
    irr();
  }

  // <switch statement> is NEVER equipped with <default> part in Standartizator.

  private static final int BEFORE_DEFAULT = 0;
  private static final int DEFAULT_EXISTS = 1;
  private static final int DEFAULT_NOT_EMPTY = 2;

  public void visitSwitchStatement(SwitchStatement node)
      throws VisitorException {
    go( node.getCondition() );

    int mode = BEFORE_DEFAULT;
    for( int i = 0; i < node.sizeOptStatementList(); i++ ) {
      SwitchBlockStatement st = node.getStatement( i );
      go( st );
      // A case label after default means default is not the last label; such a switch is left
      // unchanged.
      if( mode == DEFAULT_EXISTS && st instanceof CaseStatement ) {
        mode = DEFAULT_NOT_EMPTY;
      }

      if( st instanceof DefaultLabel ) {
        mode = DEFAULT_EXISTS;
      }
    }

    // "case 1: a; default: b;" gives true, and a switch with no default gives false. "default: b;
    // case 2: c;" gets no call.
    switch( mode ) {
      case BEFORE_DEFAULT:
        FromSE.setDefaultBranch( node, false );
        break;
      case DEFAULT_EXISTS:
        FromSE.setDefaultBranch( node, true );
        break;
      default:
        break;
    }

    irr();
  }
}
