/*
 * Rebuilds a symbolic-execution statement tree as Java statements, letting a pluggable State
 * replace marks, returns, branch statements, names and prime formulas; each State hook throws
 * StateException to fall back to the inherited handling. Decisive-predicate and prime-formula
 * attributes set on nodes by DecisivePredicatesFinder drive the inserted code: fork-point calls
 * before if branches and case bodies, and guarded formula calls after switch labels. setState must
 * run before visiting, since it wires the state into both this visitor and the nested
 * FormulasModifier and clears branch_reached. Once a branch is reached, a block stops emitting
 * further statements, and an if keeps that flag only when both of its branches reached it.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.util.Stack;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.ast.modifier.ModifierManager;
import ru.galrivex.redverst.ast.modifier.NodeModifierAux;
import ru.galrivex.redverst.se.java.Block;
import ru.galrivex.redverst.se.java.BooleanLiteral;
import ru.galrivex.redverst.se.java.CaseLabel;
import ru.galrivex.redverst.se.java.CaseStatement;
import ru.galrivex.redverst.se.java.DefaultLabel;
import ru.galrivex.redverst.se.java.Expression;
import ru.galrivex.redverst.se.java.ExpressionName;
import ru.galrivex.redverst.se.java.ExpressionStatement;
import ru.galrivex.redverst.se.java.IfStatement;
import ru.galrivex.redverst.se.java.NameMethodInvocation;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.ReturnStatement;
import ru.galrivex.redverst.se.java.SE_BranchStatement;
import ru.galrivex.redverst.se.java.SE_MarkStatement;
import ru.galrivex.redverst.se.java.SE_PreValue;
import ru.galrivex.redverst.se.java.SE_SuperPre;
import ru.galrivex.redverst.se.java.SE_Thrown;
import ru.galrivex.redverst.se.java.Statement;
import ru.galrivex.redverst.se.java.StatementExpression;
import ru.galrivex.redverst.se.java.SwitchBlockStatement;
import ru.galrivex.redverst.se.java.SwitchStatement;

/**
 * Collects condition blocks (executed at decisive predicates)
 * and also modifies formulas to a given manner
 * (e.g., replaces formulas with global variables).
 */
public class ConditionBlockModifier extends JavaStatementsFilter
                                    implements ParameterizedVisitor {
  
  /**
   * Default implementations throw StateException,
   * meaning that the node is processed in the default way.
   */
  public abstract static class State implements ParameterizedVisitor.State {

    /**
     * Hook for mark statements; a returned object replaces the node, and the default throw makes
     * visitSE_MarkStatement use the inherited handling.
     */
    public Object mark( SE_MarkStatement node )
           throws StateException { throw new StateException(); }

    public Object returnStmt( ReturnStatement node )
           throws StateException { throw new StateException(); }

    public Object branch( SE_BranchStatement node )
           throws StateException { throw new StateException(); }

    // ----------- not statements methods --------------------------
    
    public Expression superPre( SE_SuperPre node )
           throws StateException { throw new StateException(); }

    public Expression pre( SE_PreValue node )
           throws StateException { throw new StateException(); }

    public Expression name( ExpressionName node )
           throws StateException { throw new StateException(); }

    public Expression name( NameMethodInvocation node )
           throws StateException { throw new StateException(); }

    /**
     * Called with an already cloned expression that carried prime-formula number pf_num, and from
     * addToSwitchLabel with the literal true; the returned expression replaces it.
     */
    public Expression formula( Expression node, int pf_num )
           throws StateException { throw new StateException(); }

    /**
     * Returns code placed before an if branch or at the start of a case body whose node carries
     * the decisive predicate numbered dp_num; throwing inserts nothing.
     */
    public Object forkPoint( int dp_num )
           throws StateException { throw new StateException(); }

    // ---------------------------------------------------------------
    
    protected final void branchReached() {
      // Sets the owner's flag, so the block being visited drops every statement that follows.
      host.branchReached();
    }

    protected final Object modify( Node node ) {
      return host.modify( node );
    }
    
    protected static final String str( Node node, String s ) {
      return FromSE.str( node, s );
    }

    protected final String str( String s ) {
      return host.str( s );
    }

    protected static final String str( Node node ) {
      return FromSE.str( node );
    }

    protected static final Object copy( Node node ) {
      return FromSE.copy( node );
    }
    
    /**
     * Delegates to the owner's optString, while the boolean overload below uses the enclosing
     * class's static one.
     */
    protected final String optString( String s, String cond ) {
      return host.optString( s, cond );
    }

    protected final String optString( String s, boolean cond ) {
      return ConditionBlockModifier.optString( s, cond );
    }

    /**
     * Called by setState; host stays null until then, so the helpers above only work once the
     * state is installed.
     */
    private void setHost( ConditionBlockModifier p_host ) { host = p_host; }

    private ConditionBlockModifier host;
  }

  /**
   * Asserts the state is a ConditionBlockModifier.State so the casts of hooks throwing
   * StateException hold.
   */
  public void setState( ParameterizedVisitor.State p_state ) {
    Bug._assert( p_state instanceof State,
                 "State must be ConditionBlockModifier.State" );
    state = (State)p_state;
    state.setHost( this );
    // The nested formula modifier shares this state, so formulas inside conditions and return
    // values get the same hooks.
    pf_modifier.setState( state );
    
    branch_reached = false;
  }

  public void visitBlock( Block node ) throws VisitorException {
    boolean orig_need_block = need_block;
    // Nested blocks see need_block true and come back wrapped; only a block visited with
    // need_block false returns a bare NodeVector that the caller splices into its own list.
    need_block = true;
    NodeVector res = new NodeVector();
    // Stops after the statement that sets branch_reached; with statements a, b, c where visiting b
    // sets the flag, c is dropped.
    for( int i = 0; i < node.sizeOptBlockStatementList() && !branch_reached; i++ ) {
      NodeModifierAux.addOneResToList( modify( node.getBlockStatement(i) ), res );
    }
    need_block = orig_need_block;
    if( need_block ) {
      result = NodeCreator.createBlock( res );
    } else {
      result = res;
    }
  }

  public void visitIfStatement( IfStatement node ) throws VisitorException {
    Bug._assert( !branch_reached, "Unexpected branch_reached == true" );
    // Uses the condition's attached boolean expression, with formulas rewritten, instead of the
    // raw condition when one exists.
    Node cond = modifyExpr( node.getCondition() );
    NodeVector res_then = new NodeVector();
    Object res_els = null;
    Node then = node.getThenBranch();
    Statement els = FromSE.getElseBranch( node );
    // The fork point for the then-branch's decisive predicate comes first, so it runs before the
    // branch body.
    NodeModifierAux.addOneResToList( modifyIfDP( then ), res_then );
    NodeModifierAux.addOneResToList( modify( then ), res_then );
    // Each branch starts from a cleared flag; afterwards the flag stays true only if both set it,
    // e.g. then true and else false gives false.
    boolean was_branch = branch_reached;
    branch_reached = false;
    // An else-if is visited whole so it adds its own fork points; any other else gets its fork
    // point first and is always wrapped in a block.
    if( els instanceof IfStatement ) {
      res_els = modify( els );
    } else {
      NodeVector res_els_block = new NodeVector();
      NodeModifierAux.addOneResToList( modifyIfDP( els ), res_els_block );
      NodeModifierAux.addOneResToList( modify( els ), res_els_block );
      res_els = NodeCreator.createBlock( res_els_block );
    }
    branch_reached &= was_branch;
    result = NodeCreator.createIfStatement( cond,
                                            NodeCreator.createBlock( res_then ),
                                            res_els );
  }

  public void visitSwitchStatement( SwitchStatement node )
         throws VisitorException {
    Bug._assert( !branch_reached, "Unexpected branch_reached == true" );
    NodeVector all_res = new NodeVector();
    // Pushed before the loop because labels and case statements visited inside read the number
    // through topSwitchNum; the stack restores an outer switch's number after a nested one.
    pushSwitchNum();
    ModifierManager.putMacroAlias( "GEN_switchTmpVarNum", topSwitchNum() );
    try {
      String s;
      // Declares per-switch flags so each guarded formula block and fork-point block runs at most
      // once per pass when control falls through several labels or case statements.
      s = "boolean $(&switch_pf_indicator[#GEN_switchTmpVarNum]) = false;";
      all_res.addChildren( ToJ.createBlockStatement( str(s) ) );
      s = "boolean $(&switch_dp_indicator[#GEN_switchTmpVarNum]) = false;";
      all_res.addChildren( ToJ.createBlockStatement( str(s) ) );
    } finally{
      ModifierManager.removeMacroAlias( "GEN_switchTmpVarNum" );
    }
    NodeVector res = new NodeVector();
    boolean was_branch = false;
    boolean first_case = true;
    for( int i = 0; i < FromSE.sizeSwitchBlockStatementList( node ); i++ ) {
      SwitchBlockStatement st = FromSE.getSwitchBlockStatement( node, i );
      // A label closes the previous group and clears branch_reached for the next; statements after
      // a reached branch in the same group are skipped.
      if( ( st instanceof CaseLabel ) || ( st instanceof DefaultLabel ) ) {
        if( first_case ) {
          was_branch = branch_reached;
        } else {
          was_branch &= branch_reached;
        }
        NodeModifierAux.addOneResToList( modify( st ), res );
        branch_reached = false;
        first_case = false;
      } else if( !branch_reached ) {
        NodeModifierAux.addOneResToList( modify( st ), res );
      }
    }
    // Requires at least one label in the switch block.
    Bug._assert( !first_case, "Unexpected first_case == true after loop");
    branch_reached &= was_branch;
    popSwitchNum();
    // The result is a list: the two indicator declarations followed by the rebuilt switch.
    NodeModifierAux.addOneResToList( NodeCreator.createSwitchStatement( run( "condition" ), res ),
                                     all_res );
    result = all_res;
  }

  public void visitCaseLabel( CaseLabel node ) throws VisitorException {
    super.visitCaseLabel( node );
    // The label comes back as a list with a guarded formula block appended, see addToSwitchLabel.
    result = addToSwitchLabel( (Node)result );
  }

  public void visitDefaultLabel( DefaultLabel node ) throws VisitorException {
    super.visitDefaultLabel( node );
    result = addToSwitchLabel( (Node)result );
  }

  public void visitCaseStatement( CaseStatement node ) throws VisitorException {
    NodeVector res = new NodeVector();
    try{
      // Only a case statement carrying a decisive predicate gets the guarded fork-point block; a
      // missing attribute or a default forkPoint leaves just the modified body. The shared dp flag
      // lets only the first such case statement reached in one pass run its fork point.
      Node dp = DecisivePredicatesFinder.getDP( node );
      int dp_num = BoolTermManager.getDPNum( dp );
      NodeVector then = new NodeVector();
      Node cond = null;
      ModifierManager.putMacroAlias( "GEN_switchTmpVarNum", topSwitchNum() );
      try {
        String s;
        s = "!$(&switch_dp_indicator[#GEN_switchTmpVarNum])";
        cond = ToJ.createExpression( str(s) );
        s = "$(&switch_dp_indicator[#GEN_switchTmpVarNum]) = true;";
        then.addChildren( ToJ.createBlockStatement( str(s) ) );
        NodeModifierAux.addOneResToList( state.forkPoint( dp_num ), then );
      } finally {
        ModifierManager.removeMacroAlias( "GEN_switchTmpVarNum" );
      }
      res.addChild( NodeCreator.createIfStatement( cond, NodeCreator.createBlock( then ), null ) );
    } catch( AttributeNotDefinedException e ) {
    } catch( StateException e ) {}
    NodeModifierAux.addOneResToList( modify( node.getStatement() ), res );
    // The body is always rebuilt as a block inside a fresh CaseStatement.
    result = new CaseStatement( NodeCreator.createBlock( res ) );
  }

  public void visitSE_MarkStatement( SE_MarkStatement node ) throws VisitorException {
    try{
      result = state.mark( node );
    } catch( StateException e ) {
      super.visitSE_MarkStatement( node );
    }
  }

  public void visitReturnStatement( ReturnStatement node ) throws VisitorException {
    try{
      // The state receives a new return statement whose expression is already rewritten; on
      // fallback the superclass handles the original node, so that rewrite is discarded.
      Node expr = modifyExpr( node.getOptExpression() );
      result = state.returnStmt( NodeCreator.createReturnStatement( expr ) );
    } catch( StateException e ) {
      super.visitReturnStatement( node );
    }
  }

  public void visitSE_BranchStatement( SE_BranchStatement node ) throws VisitorException {
    try{
      result = state.branch( node );
    } catch( StateException e ) {
      super.visitSE_BranchStatement( node );
    }
  }

  public void visitSE_SuperPre( SE_SuperPre node ) throws VisitorException {
    try{
      result = state.superPre( node );
    } catch( StateException e ) {
      super.visitSE_SuperPre( node );
    }
  }

  public void visitSE_PreValue( SE_PreValue node ) throws VisitorException {
    try{
      result = state.pre( node );
    } catch( StateException e ) {
      super.visitSE_PreValue( node );
    }
  }

  public void visitExpressionName( ExpressionName node ) throws VisitorException {
    try{
      result = state.name( node );
    } catch( StateException e ) {
      super.visitExpressionName( node );
    }
  }

  public void visitNameMethodInvocation( NameMethodInvocation node )
         throws VisitorException {
    try{
      super.visitNameMethodInvocation( node );
      // The state sees the call after its children were processed; on fallback the superclass
      // result already stored in result is kept.
      result = state.name( (NameMethodInvocation)result );
    } catch( StateException e ) {}
  }

  public void visitSE_Thrown( SE_Thrown node ) throws VisitorException {
    // Each thrown-value node becomes the expression built from this macro string, with no state
    // hook.
    result = ToJ.createExpression( str( "$(#thrown)" ) );
  }

  /** 
   * Recursively search for PF in a tree,
   * modifying it by the state modifying mechanism.
   */
  private static class FormulasModifier extends Cloner {

    public void setState( Object p_state ) {
      state = (ConditionBlockModifier.State)p_state;
    }

    public Object createModification( Node node ) throws VisitorException {
      try{
        // Nodes without a prime-formula number throw here and are cloned plainly below; numbered
        // nodes are cloned first and handed to state.formula unless the clone is not an
        // Expression.
        int pf_num = BoolTermManager.getPFNum( node );
        Object res = super.createModification( node );
        if( !( res instanceof Expression ) ) return res;
        try{
          return state.formula( (Expression)res, pf_num );
        } catch( StateException e ) {
          return res;
        }
      } catch( AttributeNotDefinedException e ) {
        return super.createModification( node );
      }
    }

    /**
     * Mirrors the enclosing visitor's hooks so names and pre-values inside formulas are rewritten
     * the same way.
     */
    public void visitSE_SuperPre( SE_SuperPre node ) throws VisitorException {
      try{
        result = state.superPre( node );
      } catch( StateException e ) {
        super.visitSE_SuperPre( node );
      }
    }

    public void visitSE_PreValue( SE_PreValue node ) throws VisitorException {
      try{
        result = state.pre( node );
      } catch( StateException e ) {
        super.visitSE_PreValue( node );
      }
    }

    public void visitExpressionName( ExpressionName node ) throws VisitorException {
      try{
        result = state.name( node );
      } catch( StateException e ) {
        super.visitExpressionName( node );
      }
    }

    public void visitNameMethodInvocation( NameMethodInvocation node )
           throws VisitorException {
      try{
        super.visitNameMethodInvocation( node );
        result = state.name( (NameMethodInvocation)result );
      } catch( StateException e ) {}
    }

    public void visitSE_Thrown( SE_Thrown node ) throws VisitorException {
      result = ToJ.createExpression( str( "$(#thrown)" ) );
    }

    private ConditionBlockModifier.State state;
  }

  /**
   * Modifies the boolean expression attached to expr
   * with the formulas modifier, or copies expr if it has none.
   */
  private Node modifyExpr( Node expr ) {
    // A return without an expression passes null and gets null back.
    if( expr == null ) return null;
    try {
      // Rewrites the attached boolean expression rather than expr itself; without one, expr is
      // copied unchanged.
      expr = DecisivePredicatesFinder.getBoolExpr( expr );
      return (Node)pf_modifier.modify( expr );
    } catch( AttributeNotDefinedException e ) {
      return (Node)copy( expr );
    }
  }

  /**
   * Returns the state's fork-point code for the node's decisive predicate, or null when the node
   * has none or the state keeps the default.
   */
  private Object modifyIfDP( Node node ) {
    try {
      node = DecisivePredicatesFinder.getDP( node );
      int dp_num = BoolTermManager.getDPNum( node );
      return state.forkPoint( dp_num );
    } catch( AttributeNotDefinedException e ) {
    } catch( StateException e ) {}
    return null;
  }

  /** Adds case code depending of pf to a label "node" and returns both as a list. */
  private NodeVector addToSwitchLabel( Node node ) {
    NodeVector res = new NodeVector();
    // The label stays first so the guarded block after it runs when control enters at this label.
    // Default labels carry no PF attribute, so they come back alone.
    res.addChild( node );
    try {
      Node pf = DecisivePredicatesFinder.getPF( node );
      int pf_num = BoolTermManager.getPFNum( pf );
      NodeVector then = new NodeVector();
      Node cond = null;
      ModifierManager.putMacroAlias( "GEN_switchTmpVarNum", topSwitchNum() );
      try {
        String s;
        s = "!$(&switch_pf_indicator[#GEN_switchTmpVarNum])";
        cond = ToJ.createExpression( str(s) );
        s = "$(&switch_pf_indicator[#GEN_switchTmpVarNum]) = true;";
        then.addChildren( ToJ.createBlockStatement( str(s) ) );
        // Passes the literal true as the formula's value. Because the first guarded block reached
        // sets the pf flag, falling through from an earlier label skips this one, so only the
        // entry label's formula is reported.
        then.addChild( new ExpressionStatement( new StatementExpression
                                                ( state.formula
                                                ( new BooleanLiteral( true ), pf_num ) ) ) );
      } finally {
        ModifierManager.removeMacroAlias( "GEN_switchTmpVarNum" );
      }
      // Wrapped in a CaseStatement so it fits as a statement in the switch block.
      res.addChild( new CaseStatement( NodeCreator.createIfStatement
                                       ( cond, NodeCreator.createBlock( then ), null ) ) );
    } catch( AttributeNotDefinedException e ) {
    } catch( StateException e ) {}
    return res;
  }

  private void pushSwitchNum() {
    // Numbers are strings from a counter that never decreases, so each switch handled by this
    // instance gets its own number, e.g. 0, then 1 for a nested one.
    switch_num_stack.push( "" + (switch_num++) );
  }
  private void popSwitchNum() {
    switch_num_stack.pop();
  }
  private String topSwitchNum() {
    return (String)switch_num_stack.peek();
  }
  private Stack switch_num_stack = new Stack();
  private int switch_num = 0;

  private State state;

  /**
   * Reached only through State.branchReached.
   */
  private final void branchReached() {
    branch_reached = true;
  }

  /**
   * Thrown by the default State hooks to request inherited handling; each call site in this class
   * catches it.
   */
  private static class StateException extends Exception {}

  private FormulasModifier pf_modifier = new FormulasModifier();
  /**
   * False at first, so the outermost Block visited yields a bare list.
   */
  private boolean need_block = false;

  /**
   * Set by state code through branchReached; cleared by setState and before each if branch and
   * switch group.
   */
  private boolean branch_reached = false;

}
