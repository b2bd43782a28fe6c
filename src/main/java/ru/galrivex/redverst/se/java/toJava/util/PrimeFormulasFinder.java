/*
 * Rewrites a boolean expression tree and registers each indivisible boolean condition with a
 * BoolTermManager. Boolean logical operators are rebuilt from their processed operands. Equality
 * and relational comparisons become normalized atoms, negated when the relation or an enclosing
 * unary operator requires it, and stdEval copies and registers any other boolean subexpression
 * whole. The mode field carries the unary and parenthesis context down to the comparison visitors.
 * The formula field holds a pending atom until the enclosing unary or parenthesized expression
 * registers it.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.se.java.BooleanLiteral;
import ru.galrivex.redverst.se.java.Expression;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.ParenthesizedExpression;
import ru.galrivex.redverst.se.java.Primitive;
import ru.galrivex.redverst.se.java.SE_StrictImplicationExpression;
import ru.galrivex.redverst.se.java.StrictAndExpression;
import ru.galrivex.redverst.se.java.StrictConditionalAndExpression;
import ru.galrivex.redverst.se.java.StrictConditionalExpression;
import ru.galrivex.redverst.se.java.StrictConditionalOrExpression;
import ru.galrivex.redverst.se.java.StrictEqualityExpression;
import ru.galrivex.redverst.se.java.StrictExclusiveOrExpression;
import ru.galrivex.redverst.se.java.StrictInclusiveOrExpression;
import ru.galrivex.redverst.se.java.StrictRelationalExpression;
import ru.galrivex.redverst.se.java.StrictUnaryExpression;
import ru.galrivex.redverst.se.java.TypeDescriptor;

public class PrimeFormulasFinder extends Empter {
  public PrimeFormulasFinder(BoolTermManager p_boolterman) {
    boolterman = p_boolterman;
  }

  /**
   * Returns the rewritten tree; registering formulas with the constructor's manager is a side
   * effect.
   */
  public Node find(Node node) {
    return (Node) modify(node);
  }

  /**
   * True only when the expression type is a Primitive whose kind is 2; any other type descriptor
   * gives false.
   */
  public static boolean expressionIsBoolean(Expression node) {
    TypeDescriptor td = FromSE.getExpressionType(node);

    if (!(td instanceof Primitive))
      return false;

    return ((Primitive)td).getKind() == 2;
  }

  /**
   * After the visitor runs, stdEval registers the node whole if it is boolean and nothing else has
   * set a result or a pending formula.
   */
  public Object createModification(Node node) throws VisitorException {
    super.createModification(node);

    stdEval(node);
    return result;
  }

  public void visitStrictConditionalExpression(StrictConditionalExpression node) throws VisitorException {
    // A non-boolean conditional leaves result unset, so stdEval in createModification decides what
    // happens to it.
    if (!expressionIsBoolean(node)) return;
    result = NodeCreator.createStrictConditionalExpression(run("condition"), run("then_branch"),
                                                           run("else_branch"));
  }

  public void visitSE_StrictImplicationExpression(SE_StrictImplicationExpression node)
      throws VisitorException {
    result = NodeCreator.createSE_StrictImplicationExpression(run("argument_list"));
  }

  public void visitStrictConditionalOrExpression(StrictConditionalOrExpression node) throws VisitorException {
    result = NodeCreator.createStrictConditionalOrExpression(run("argument_list"));
  }

  public void visitStrictConditionalAndExpression(StrictConditionalAndExpression node) throws VisitorException {
    result = NodeCreator.createStrictConditionalAndExpression(run("argument_list"));
  }

  public void visitStrictInclusiveOrExpression(StrictInclusiveOrExpression node) throws VisitorException {
    if (!expressionIsBoolean(node)) return;
    result = NodeCreator.createStrictInclusiveOrExpression(run("argument_list"));
  }

  public void visitStrictExclusiveOrExpression(StrictExclusiveOrExpression node) throws VisitorException {
    if (!expressionIsBoolean(node)) return;
    result = NodeCreator.createStrictExclusiveOrExpression(run("argument_list"));
  }

  public void visitStrictAndExpression(StrictAndExpression node) throws VisitorException {
    if (!expressionIsBoolean(node)) return;
    result = NodeCreator.createStrictAndExpression(run("argument_list"));
  }

  public void visitStrictEqualityExpression(StrictEqualityExpression node) throws VisitorException {
    // With boolean operands, both sides are processed as formulas themselves and the equality is
    // rebuilt around them.
    if (expressionIsBoolean(node.getLeft()) && expressionIsBoolean(node.getRight())) {
      mode = RAW;
      result = NodeCreator.createStrictEqualityExpression(copy("relation"),
                                                          BoolTermManager.toArgument((Expression) run("left")),
                                                          BoolTermManager.toArgument((Expression) run("right")));
      return;
    }
      
    // Relation 2 is flagged for negation and any other relation is not; the atom itself is always
    // built with createEq.
    int rel = node.getRelation();
    Expression atom = BoolTermManager.createEq(BoolTermManager.toArgument((Expression)copy("left")),
                                               BoolTermManager.toArgument((Expression)copy("right")));
    switch (rel) {
    case 2:
      rel = 2;
      break;
    default:
      rel = 0;
    }

    atom = takeModeIntoAccount(atom, rel);

    // In RAW mode the atom is registered at once; under a unary or parenthesized context it stays
    // in formula for that caller to register.
    if (mode == RAW)
      regFormula(atom);
    else
      formula = atom;
  }

  public void visitStrictRelationalExpression(StrictRelationalExpression node) throws VisitorException {
    int rel = node.getRelation();
    Node left = BoolTermManager.toArgument((Expression)copy("left"));
    Node right = BoolTermManager.toArgument((Expression)copy("right"));

    // Relations 2 and 3 swap the operands, and the atom always uses relation 1; relations 3 and 4
    // are then flagged for negation. For example, relation 3 on a and b in RAW mode yields not of
    // relation 1 on b and a.
    if (rel == 2 || rel == 3) {
      Node tmp = left;
      left = right;
      right = tmp;
    }

    Expression atom = NodeCreator.createStrictRelationalExpression(new Integer(1),
                                                                   left, right);

    switch (rel) {
    case 3:
    case 4:
      rel = 2;
      break;
    default:
      rel = 0;
    }

    atom = takeModeIntoAccount(atom, rel);
      
    if (mode == RAW)
      regFormula(atom);
    else
      formula = atom;
  }

  /**
   * Negates when context and flag disagree: a flagged relation (2) in a RAW or PAREN context, or
   * an unflagged one (0) under NOT or NOT_PAREN. This folds an outer negation into the atom.
   */
  private Expression takeModeIntoAccount(Expression node, int rel) {
    if ((mode == NOT || mode == NOT_PAREN) && rel == 0
            || (mode == RAW || mode == PAREN) && rel == 2)
      return BoolTermManager.createNot(node);
    else
      return node;
  }

  public void visitStrictUnaryExpression(StrictUnaryExpression node) throws VisitorException {
    mode = RAW;

    // Operators other than 4 are treated as indivisible boolean terms.
    if (node.getOperator() != 4) {
      stdEval(node);
      return;
    }

    Node arg = node.getArgument();
    if (arg instanceof StrictEqualityExpression
        || arg instanceof StrictRelationalExpression
        || arg instanceof ParenthesizedExpression)
      mode = NOT;
    
    Object sub = run("argument");

    // A non-null sub means the argument was rebuilt rather than left as a pending atom, so it is
    // wrapped in a not here.
    if (sub!= null) {
      result = BoolTermManager.createNot((Expression)sub);
      mode = RAW;
      return;
    }

    switch (mode) {
    case NOT:
    case NOT_PAREN:
      // The pending atom already carries the outer negation, so it is registered in place of the
      // whole unary expression. Trace: operator 4 over parentheses over relation 2 moves through
      // NOT and NOT_PAREN, builds an atom that is not negated, and registers it here.
      if (formula != null)
        regFormula(formula);
      else {
        mode = RAW;
        stdEval(node);
      }
      break;
    default:
      throw new Bug("Unexpected mode: " + mode);
    }
  }

  public void visitParenthesizedExpression(ParenthesizedExpression node) throws VisitorException {
    Node arg = node.getExpression();
    // Only comparisons keep a parenthesized context; any other inner expression resets mode to
    // RAW.
    if ((arg instanceof StrictEqualityExpression
        || arg instanceof StrictRelationalExpression))
      switch (mode) {
      case RAW:
        mode = PAREN;
        break;
      case NOT:
        mode = NOT_PAREN;
        break;
      default:
        throw new Bug("Unexpected mode: " + mode);
      }
    else
      mode = RAW;

    Object sub = run("expression");

    if (sub != null) {
      result = BoolTermManager.toParens((Expression) sub);
      mode = RAW;
      return;
    }

    switch (mode) {
    // NOT_PAREN leaves formula pending for the enclosing unary expression.
    case NOT_PAREN:
      break;
    case PAREN:
      if (formula != null)
        regFormula(formula);
      else {
        mode = RAW;
        stdEval(node);
      }
      break;
    default:
      throw new Bug("Unexpected mode: " + mode);
    }
  }

  private final int RAW = 0,
                    PAREN = 1,
                    NOT = 2,
                    NOT_PAREN = 3;

  private int mode = RAW;
  private BoolTermManager boolterman;
  private Node formula;

  /**
   * Boolean literals become the result but are not added to the manager. Clearing formula when it
   * is the one just registered keeps it from being registered again.
   */
  private void regFormula(Node new_formula) {
    if (!(new_formula instanceof BooleanLiteral))
      boolterman.addFormula(new_formula);
    result = new_formula;
    mode = RAW;

    if (new_formula == formula)
      formula = null;       
  }

  private void stdEval(Node node) {
    if (!(node instanceof Expression)) return;
    if (!expressionIsBoolean((Expression) node)) return;

    // Registers only when nothing has been produced yet, so a node that was rebuilt or handled as
    // an atom is not added twice.
    if (result == null && formula == null && mode == RAW)
      regFormula((Node) copy(node));
  }
}
