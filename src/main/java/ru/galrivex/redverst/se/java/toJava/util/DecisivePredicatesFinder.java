package ru.galrivex.redverst.se.java.toJava.util;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.se.java.Block;
import ru.galrivex.redverst.se.java.BreakStatement;
import ru.galrivex.redverst.se.java.CaseLabel;
import ru.galrivex.redverst.se.java.CaseStatement;
import ru.galrivex.redverst.se.java.DefaultLabel;
import ru.galrivex.redverst.se.java.DoStatement;
import ru.galrivex.redverst.se.java.EmptyVisitor;
import ru.galrivex.redverst.se.java.Expression;
import ru.galrivex.redverst.se.java.ForStatement;
import ru.galrivex.redverst.se.java.IfStatement;
import ru.galrivex.redverst.se.java.LocalClassDeclaration;
import ru.galrivex.redverst.se.java.RelationalExpression;
import ru.galrivex.redverst.se.java.ReturnStatement;
import ru.galrivex.redverst.se.java.SE_AccessDescription;
import ru.galrivex.redverst.se.java.SE_BranchStatement;
import ru.galrivex.redverst.se.java.SE_IrrelevantStatement;
import ru.galrivex.redverst.se.java.SE_Tautology;
import ru.galrivex.redverst.se.java.Statement;
import ru.galrivex.redverst.se.java.SwitchStatement;
import ru.galrivex.redverst.se.java.WhileStatement;

/**
 * Searches for decisive predicates for fixing them
 * during the execution of the "main" group threads.
 * A decisive predicate is such predicate of a program point
 * (which can be throwable statement or If/Loop/SwitchStatement)
 * that changing its value makes changing of
 * the path of main program execution during the group.
 */
public class DecisivePredicatesFinder extends EmptyVisitor {
  
  public DecisivePredicatesFinder( BoolTermManager p_boolterman ) {
    boolterman = p_boolterman;
    formulas_finder = new PrimeFormulasFinder( p_boolterman );
  }

  /**
   * Finds decisive predicates in a group execution tree
   * and saves results into the tree.
   */
  public void findPredicates( Node node ) {
    // Resets the stop state so findings from a previous tree do not carry over.
    state.init();
    find( node );
  }

  /**
   * Returns the children node of a node "node",
   * referencing to the boolean expression formed of "node".
   */
  public static Node getBoolExpr( Node node ) throws AttributeNotDefinedException {
    if( !node.hasAttribute( bool_expr_attr_name ) )
      throw new AttributeNotDefinedException();
    return (Node)node.getAttribute( bool_expr_attr_name );
  }

  /**
   * Returns the children node of the node "node",
   * referencing the mirror of "node" in the program boolean terms manager.
   */
  public static Node getPF( Node node ) throws AttributeNotDefinedException {
    if( !node.hasAttribute( PF_attr_name ) ) throw new AttributeNotDefinedException();
    return (Node)node.getAttribute( PF_attr_name );
  }

  /**
   * Returns the children node of the node "node",
   * referencing the mirror of "node" in the program boolean terms manager,
   * which is a decisive predicate existing in the nearest outwards program body,
   * (e.g. If/Loop/SwitchStatement or Throw/ReturnStatement).
   */
  public static Node getDP( Node node ) throws AttributeNotDefinedException {
    if( !node.hasAttribute( DP_attr_name ) ) throw new AttributeNotDefinedException();
    return (Node)node.getAttribute( DP_attr_name );
  }

  public static boolean hasBoolExpr( Node node ) {
    return node.hasAttribute( bool_expr_attr_name );
  }
  public static boolean hasPF( Node node ) {
    return node.hasAttribute( PF_attr_name );
  }
  public static boolean hasDP( Node node ) {
    return node.hasAttribute( DP_attr_name );
  }
  /**
   * Copies only the attributes that src has. The has-checks mean the getters cannot throw, so an
   * exception here is a Bug.
   */
  static void copyInfo( Node src, Node dst ) {
    try {
      if( hasBoolExpr( src ) ) {
        setBoolExpr( dst, getBoolExpr( src ) );
      }
      if( hasPF( src ) ) {
        setPF( dst, getPF( src ) );
      }
      if( hasDP( src ) ) {
        setDP( dst, getDP( src ) );
      }
    } catch( AttributeNotDefinedException e ) {
      throw new Bug( "Unexpected AttributeNotDefinedException exception" );
    }
  }
  
  // ------ private methods --------------------------

  private static void setBoolExpr( Node dst, Node expr ) {
    dst.setAttribute( bool_expr_attr_name, expr );
  }
  private static void setPF( Node dst, Node pf ) {
    dst.setAttribute( PF_attr_name, pf );
  }
  private static void setDP( Node dst, Node dp ) {
    dst.setAttribute( DP_attr_name, dp );
  }

  public void visitSE_AccessDescription( SE_AccessDescription node ) {
    if( node.getModifiers() == 1 ) {
      for( int i=0; i<node.sizeAccessList(); i++) {
        boolterman.addReadPF( node.getAccess(i) );
      }
    }

    irr();
  }
  
  public void visitBlock( Block node ) {
    // Scanning stops after the first statement that stops the state. The before-branch flag is
    // then restored to its value on entry to the block.
    boolean was_branch = boolterman.isBeforeBranch();
    state.init();
    for( int i=0; i < node.sizeOptBlockStatementList(); i++) {
      find( node.getBlockStatement(i) );
      if( state.isStop() ) {
        // blocking "branch" flag
        boolterman.setBeforeBranch( was_branch );
        break;
      }
    }
    irr();
  }

  public void visitIfStatement( IfStatement node ) throws VisitorException {
    boolean was_branch = boolterman.isBeforeBranch();

    Node cond = node.getCondition();
    Node expr = formulas_finder.find( cond );
    // The condition's formula is attached to the condition and appended to the current else-if
    // chain.
    setBoolExpr( cond, expr );
    if_conditions.addChild( expr );

    // The stop states of both branches are added into the enclosing state. The enclosing state is
    // reset unless it ended up stopped.
    StopState res_state = state;
    state = new StopState();
    res_state.init();
    Node then = node.getThenBranch();
    // The then-branch DP is built from all conditions in the chain so far. The chain is swapped
    // out while the branch is visited, so nested ifs start a fresh chain.
    setDP( then, boolterman.createElseIfDP( if_conditions ) );
    NodeVector tmp_nv = if_conditions;
    if_conditions = new NodeVector();
    find( then );
    if_conditions = tmp_nv;
    res_state.add( state );
    
    // blocking "branch" flag
    boolterman.setBeforeBranch( was_branch );

    Statement els = FromSE.getElseBranch( node );
    if( !( els instanceof IfStatement ) ) {
      // A final else that is not an if gets the AND of the negated chain conditions, and the chain
      // then ends. An else-if keeps the chain, so its own visit extends it.
      setDP( els, boolterman.createAndOfNotDP( if_conditions ) );
      if_conditions = new NodeVector();
    }
    state.init();
    find( els );
    res_state.add( state );
    
    state = res_state;

    if( !state.isStop() ) state.init();
    irr();
  }

  public void visitSwitchStatement( SwitchStatement node ) throws VisitorException {
    boolean was_branch = boolterman.isBeforeBranch();
    StopState res_state = state;
    state = new StopState();
    res_state.init();

    // Statements before the first label, or after a stopping statement, are skipped until the next
    // label.
    boolean stopped = true;
    int cur_label = 0;
    int pre_group_label = 0;
    Node default_DP = null;
    NodeVector formulas = new NodeVector();
    // The condition is copied for each label, so every PF gets its own tree.
    Node cond = BoolTermManager.toArgument( (Expression)copy( node.getCondition() ) );
    int size = FromSE.sizeSwitchBlockStatementList( node );
    for( int i = 0; i < size; i++ ) {
      Node st = FromSE.getSwitchBlockStatement( node, i );
      if( st instanceof CaseLabel ) {

        // blocking "branch" flag
        boolterman.setBeforeBranch( was_branch );
        if( i > 0 ) {
          res_state.add( state );
          state.init();
        }
        stopped = false;
        cur_label++;
        Node expr = ( (CaseLabel)st ).getExpression();
        Node pf = boolterman.createEqPF( (RelationalExpression)copy( cond ),
                                         BoolTermManager.toArgument( (Expression)copy( expr ) ) );
        setPF( st, pf );
        formulas.addChild( pf );
        
      } else if( st instanceof CaseStatement ) {
        if( stopped ) continue;
        find( st );
        if( state.isStop() ) stopped = true;
        if( default_DP != null ) {
          setDP( st, default_DP );
          default_DP = null;
        }
        // Consecutive labels form one group: the group's first statement gets the OR of the
        // formulas in [pre_group_label, cur_label). Example: with "case 1: case 2: s1; case 3:
        // s2", s1 gets formulas 0..2 and s2 gets 2..3.
        if( pre_group_label < cur_label ) {
          setDP( st, boolterman.createOrDP( formulas, pre_group_label, cur_label ) );
          pre_group_label = cur_label;
        }
        
      } else if( st instanceof DefaultLabel ) {

        // blocking "branch" flag
        boolterman.setBeforeBranch( was_branch );
        if( i > 0 ) {
          res_state.add( state );
          state.init();
        }
        stopped = false;
        // The default DP is attached to the next case statement. If case labels come between them,
        // the OR DP set after it replaces it.
        default_DP = boolterman.createAndOfNotDP( formulas, pre_group_label );
        pre_group_label = cur_label;
      }
    }
    res_state.add( state );
    state = res_state;
    if( !state.isStop() ) state.init();
    irr();
  }

  public void visitReturnStatement( ReturnStatement node ) {
    state.stop();
    Node expr = node.getOptExpression();
    if( expr == null ) return;
    Node bool_expr = formulas_finder.find( expr );
    // The formula is recorded only when one is found for the returned expression.
    if( bool_expr != null ) setBoolExpr( expr, bool_expr );
    irr();
  }
  public void visitBreakStatement( BreakStatement node ) {
    state.stop();
    irr();
  }
  public void visitSE_Tautology( SE_Tautology node ) {
    Node expr = node.getExpression();
    setBoolExpr( expr, formulas_finder.find( expr ) );
    irr();
  }

  public void visitSE_IrrelevantStatement( SE_IrrelevantStatement node ) {
    irr();
  }

  // do not search inside local class declarations
  public void visitLocalClassDeclaration( LocalClassDeclaration node ) {
    irr();
  }

  /** Do not search inside do-while-statement. */
  public void visitDoStatement( DoStatement node ) {
    irr();
  }
  /** Do not search inside for-statement. */
  public void visitForStatement( ForStatement node ) {
    irr();
  }
  /** Do not search inside while-statement. */
  public void visitWhileStatement( WhileStatement node ) {
    irr();
  }

  public void visitSE_BranchStatement( SE_BranchStatement node ) {
    // A branch statement clears the before-branch flag. Enclosing blocks, ifs and switches restore
    // it afterwards.
    boolterman.setBeforeBranch( false );
    irr();
  }

  private void find( Node node ) {
    if( node == null ) return;
    try {
      node.accept( this );
    } catch( VisitorException e ) {
      throw new Bug( "Unexpected VisitorException" );
    }
    // Visitor methods that call irr() have already handled the node's children. The flag is reset
    // so later nodes are still descended into.
    if( is_irrelevant ) {
      is_irrelevant = false;
      return;
    }

    for( int i = 0; i < node.sizeChildren(); i++) {
      find( node.getChild(i) );
    }
  }

  private static Node copy( Node node ) {
    return (Node)FromSE.copy( node );
  }

  private void irr() {
    is_irrelevant = true;
  }

  private BoolTermManager boolterman;

  private StopState state = new StopState();
  
  private PrimeFormulasFinder formulas_finder;

  private boolean is_irrelevant = false;

  /** Seq of if-conditions of the last tree top. */
  private NodeVector if_conditions = new NodeVector();

  /** Nodes of the inner queue tree is labeled
   * by corresponding boolean DP terms. */
  private static final String bool_expr_attr_name = "bool_expr";
  /** Nodes of the inner queue tree is labeled
   * by the references to corresponding PF boolexpr. */
  private static final String PF_attr_name = "PF";
  /** Nodes of the inner queue tree is labeled
   * by the references to DP boolexprs.
   * This references indicate which DP-value group
   * the branch belongs to. */
  private static final String DP_attr_name = "DP";

}
