package ru.galrivex.redverst.se.java;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.Node;

/**
 * Checks method bodies. It covers assignability, normal completion of statements, the form of
 * access expressions and the reporting of checked exceptions. Problems go to message_box.
 */
class BodyCheckerVisitor implements Visitor {
      private CompilationUnitDescriptor compilation_unit;
      private MessageBox message_box;
      private J_Class cls;
      private NameTable local_name_table;
      /**
       * Makes declared exceptions an error instead of adding them to current_se_method.
       */
      private boolean externalThrowsForbidden;

      /**
       * Exceptions allowed to escape. When null, any uncaught checked exception is reported.
       */
      private J_ClassSet throws_available;
      /**
       * Must be non-null when appendThrownException runs, because contains is called on it
       * unconditionally.
       */
      private J_ClassSet catched_exceptions;
      private Method current_se_method;
      /**
       * When non-null, collects every checked exception seen, including caught ones.
       */
      private HashSet possible_exceptions;

      /**
       * Static, so the registered classes are shared by every instance. The elements are J_Class.
       */
      private static HashSet explicit_invocation_classes = new HashSet();

      /**
       * True if the expression may be assigned. A final variable is assignable only while
       * uninitialized. A final field is assignable only if cls declares it. A failed lookup yields
       * false rather than an exception.
       */
      private boolean isVariable(Node p_expr) {
            try {
                  if (p_expr instanceof NameLeftHandSide)
                        return isVariable(((NameLeftHandSide)p_expr).getName());
                  else if (p_expr instanceof FieldLeftHandSide)
                        return isVariable(((FieldLeftHandSide)p_expr).getField());
                  else if (p_expr instanceof ArrayLeftHandSide)
                        return true;
                  else if (p_expr instanceof ExpressionName) {
                        Variable v = getVariable(((ExpressionName)p_expr).getName());
                        if (v.getIsFinal()) {
                              // A final field of another class is never assignable, even before
                              // initialization.
                              if (v instanceof Field)
                                    return ((Field)v).getDeclaringClass() == cls && !v.getIsInitialized();
                              else
                                    return !v.getIsInitialized();
                        }
                        return true;
                  }
                  else if (p_expr instanceof FieldAccess) {
                        // The field is looked up on the static type of the object expression, with
                        // cls as the accessing class.
                        Field f = ((ReferenceTypeDescriptor)((FieldAccess)p_expr).getObject().getExpressionType()).findField(((FieldAccess)p_expr).getField().getId(), cls);
                        if (f.getIsFinal())
                              return f.getDeclaringClass() == cls && !f.getIsInitialized();
                        return true;
                  }
                  else if (p_expr instanceof ArrayAccess)
                        return true;
                  else if (p_expr instanceof SuperFieldAccess) {
                        Field f;
                        if (((SuperFieldAccess)p_expr).getOptClassName() != null)
                              f = getCheckedClass(((SuperFieldAccess)p_expr).getOptClassName()).getSuperClass().findField(((FieldAccess)p_expr).getField().getId(), cls);
                        else
                              f = cls.getSuperClass().findField(((FieldAccess)p_expr).getField().getId(), cls);
                        // Through super, any final field is rejected, whatever its initialization
                        // state.
                        return !f.getIsFinal();
                  }
                  else
                        return false;
            } catch (SemanticException e) {
                  return false;
            }
      }

      // stmt_to_search: 1 - break only, 2 - also continue, 3 - also stop
      private boolean hasExitStatement(BlockStatement p_destination, BlockStatement p_stmt, int stmt_to_search) {
            Statement break_destination, continue_destination, stop_destination;

            if (p_stmt == null)
                  return false;
            if (p_stmt instanceof Block) {
                  for (int i = 0; i < ((Block)p_stmt).sizeOptBlockStatementList(); i++) {
                        if (hasExitStatement(p_destination, ((Block)p_stmt).getBlockStatement(i), stmt_to_search))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof BreakStatement) {
                  try {
                        break_destination = ((BreakStatement)p_stmt).getDestination();
                  } catch (BodyCheckerException e) {
                        return false;
                  }
                  if (((BreakStatement)p_stmt).getOptLabel() != null) {
                        // A labeled break matches if its target is p_destination itself or the
                        // labeled statement wrapping it. For example, "L: while (true) { break L;
                        // }" exits the while.
                        if (break_destination.equals(p_destination) ||
                                ((LabeledStatement)break_destination).getStatement().equals(p_destination))
                              return true;
                  }
                  else if (break_destination.equals(p_destination))
                        return true;
                  return false;
            }
            else if (p_stmt instanceof ContinueStatement) {
                  // Continue is matched only in mode 2. Mode 3 therefore matches break and SE_Stop
                  // but not continue.
                  if (stmt_to_search == 2) {
                        try {
                              continue_destination = ((ContinueStatement)p_stmt).getDestination();
                        } catch (BodyCheckerException e) {
                              return false;
                        }
                        if (((ContinueStatement)p_stmt).getOptLabel() != null) {
                              if (continue_destination.equals(p_destination) ||
                                      ((LabeledStatement)continue_destination).getStatement().equals(p_destination))
                                    return true;
                        }
                        else if (continue_destination.equals(p_destination))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof DoStatement)
                  return hasExitStatement(p_destination, ((DoStatement)p_stmt).getStatement(), stmt_to_search);
            else if (p_stmt instanceof ForStatement)
                  return hasExitStatement(p_destination, ((ForStatement)p_stmt).getStatement(), stmt_to_search);
            else if (p_stmt instanceof IfStatement)
                  return hasExitStatement(p_destination, ((IfStatement)p_stmt).getThenBranch(), stmt_to_search) ||
                         hasExitStatement(p_destination, ((IfStatement)p_stmt).getOptElseBranch(), stmt_to_search);
            else if (p_stmt instanceof LabeledStatement)
                  return hasExitStatement(p_destination, ((LabeledStatement)p_stmt).getStatement(), stmt_to_search);
            else if (p_stmt instanceof SE_Choice) {
                  for (int i = 0; i < ((SE_Choice)p_stmt).sizeOptBlockList(); i++) {
                        if (hasExitStatement(p_destination, ((SE_Choice)p_stmt).getBlock(i), stmt_to_search))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof SE_IrrelevantStatement)
                  return hasExitStatement(p_destination, ((SE_IrrelevantStatement)p_stmt).getStatement(), stmt_to_search);
            else if (p_stmt instanceof SE_Iterate)
                  return hasExitStatement(p_destination, ((SE_Iterate)p_stmt).getStatement(), stmt_to_search);
            else if (p_stmt instanceof SE_Serialize) {
                  for (int i = 0; i < ((SE_Serialize)p_stmt).sizeOptBlockList(); i++) {
                        if (hasExitStatement(p_destination, ((SE_Serialize)p_stmt).getBlock(i), stmt_to_search))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof SE_Stop) {
                  if (stmt_to_search == 3) {
                        try {
                              stop_destination = ((SE_Stop)p_stmt).getDestination();
                        } catch (BodyCheckerException e) {
                              return false;
                        }
                        if (stop_destination.equals(p_destination))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof SwitchStatement) {
                  for (int i = 0; i < ((SwitchStatement)p_stmt).sizeOptStatementList(); i++) {
                        // Only CaseStatement bodies are searched; bare labels hold no statements.
                        if (((SwitchStatement)p_stmt).getStatement(i) instanceof CaseStatement &&
                                hasExitStatement(p_destination, ((CaseStatement)((SwitchStatement)p_stmt).getStatement(i)).getStatement(), stmt_to_search))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof SynchronizedStatement)
                  return hasExitStatement(p_destination, ((SynchronizedStatement)p_stmt).getBlock(), stmt_to_search);
            else if (p_stmt instanceof TryStatement) {
                  // The finally block and every catch block can hold the exit as well.
                  if (hasExitStatement(p_destination, ((TryStatement)p_stmt).getBlock(), stmt_to_search) ||
                          hasExitStatement(p_destination, ((TryStatement)p_stmt).getOptFinallyBlock(), stmt_to_search))
                        return true;
                  for (int i = 0; i < ((TryStatement)p_stmt).sizeOptCatchClauseList(); i++) {
                        if (hasExitStatement(p_destination, ((TryStatement)p_stmt).getCatchClause(i).getBlock(), stmt_to_search))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof WhileStatement)
                  return hasExitStatement(p_destination, ((WhileStatement)p_stmt).getStatement(), stmt_to_search);
            return false;
      }

      /**
       * Decides whether a statement can complete normally. Return, throw, break, continue and any
       * statement kind not listed here fall to the final false. SemanticException from constant
       * evaluation of a loop condition propagates to the caller.
       */
      private boolean canCompleteNormally(BlockStatement p_stmt) throws SemanticException {
            int len;
            SwitchBlockStatement stmt;
            boolean stmts_complete_normally, default_label_found;

            if (p_stmt instanceof Block) {
                  len = ((Block)p_stmt).sizeOptBlockStatementList();
                  for (int i = 0; i < len; i++) {
                        if (!canCompleteNormally(((Block)p_stmt).getBlockStatement(i)))
                              return false;
                  }
                  return true;
            }
            else if (p_stmt instanceof LocalClassDeclaration ||
                     p_stmt instanceof LocalVariableDeclarationStatement ||
                     p_stmt instanceof SE_StableVariableDeclarationStatement ||
                     p_stmt instanceof EmptyStatement ||
                     p_stmt instanceof ExpressionStatement ||
                     p_stmt instanceof AssertStatement ||
                     p_stmt instanceof SE_BranchStatement ||
                     p_stmt instanceof SE_Coverage ||
                     p_stmt instanceof SE_MarkStatement ||
                     p_stmt instanceof SE_Tautology ||
                     p_stmt instanceof SE_Stop)
                  return true;
            else if (p_stmt instanceof DoStatement) {
                  // A do loop with a constant true condition ends only by a break targeting it.
                  // Otherwise it completes if the body completes, or if a continue reaches the
                  // condition test.
                  if (isConstant(((DoStatement)p_stmt).getCondition())) {
                        Value v = getConstantValue(((DoStatement)p_stmt).getCondition());
                        if (v instanceof BooleanValue && ((BooleanValue)v).getValue()) {
                              return hasExitStatement(p_stmt, ((DoStatement)p_stmt).getStatement(), 1);
                        }
                  }
                  return canCompleteNormally(((DoStatement)p_stmt).getStatement()) ||
                         hasExitStatement(p_stmt, ((DoStatement)p_stmt).getStatement(), 2);
            }
            else if (p_stmt instanceof ForStatement) {
                  // A for loop with a condition that is not constant true always completes
                  // normally. With no condition it is treated like constant true.
                  if (((ForStatement)p_stmt).getOptCondition() != null) {
                        if (isConstant(((ForStatement)p_stmt).getOptCondition())) {
                              Value v = getConstantValue(((ForStatement)p_stmt).getOptCondition());
                              if (v instanceof BooleanValue && ((BooleanValue)v).getValue())
                                    return hasExitStatement(p_stmt, ((ForStatement)p_stmt).getStatement(), 1);
                        }
                        return true;
                  }
                  return hasExitStatement(p_stmt, ((ForStatement)p_stmt).getStatement(), 1);
            }
            else if (p_stmt instanceof IfStatement) {
                  // An if without an else always completes normally, because the condition may be
                  // false.
                  if (((IfStatement)p_stmt).getOptElseBranch() == null)
                        return true;
                  return canCompleteNormally(((IfStatement)p_stmt).getThenBranch()) ||
                         canCompleteNormally(((IfStatement)p_stmt).getOptElseBranch());
            }
            else if (p_stmt instanceof LabeledStatement) {
                  // A labeled statement also completes normally when a break to its label exits
                  // it.
                  if (canCompleteNormally(((LabeledStatement)p_stmt).getStatement()))
                        return true;
                  return hasExitStatement(p_stmt, ((LabeledStatement)p_stmt).getStatement(), 1);
            }
            else if (p_stmt instanceof SE_Choice) {
                  // SE_Choice, and SE_Serialize below, require every block to complete normally,
                  // unlike if, where either branch suffices.
                  for (int i = 0; i < ((SE_Choice)p_stmt).sizeOptBlockList(); i++) {
                        if (!canCompleteNormally(((SE_Choice)p_stmt).getBlock(i)))
                              return false;
                  }
                  return true;
            }
            else if (p_stmt instanceof SE_IrrelevantStatement)
                  return canCompleteNormally(((SE_IrrelevantStatement)p_stmt).getStatement());
            else if (p_stmt instanceof SE_Iterate) {
                  // An SE_Iterate with no condition or a constant true condition completes only
                  // through a break or an SE_Stop aimed at it.
                  if (((SE_Iterate)p_stmt).getOptCondition() != null) {
                        if (isConstant(((SE_Iterate)p_stmt).getOptCondition())) {
                              Value v = getConstantValue(((SE_Iterate)p_stmt).getOptCondition());
                              if (v instanceof BooleanValue && ((BooleanValue)v).getValue())
                                    return hasExitStatement(p_stmt, ((SE_Iterate)p_stmt).getStatement(), 3);
                        }
                        return true;
                  }
                  return hasExitStatement(p_stmt, ((SE_Iterate)p_stmt).getStatement(), 3);
            }
            else if (p_stmt instanceof SE_Serialize) {
                  for (int i = 0; i < ((SE_Serialize)p_stmt).sizeOptBlockList(); i++) {
                        if (!canCompleteNormally(((SE_Serialize)p_stmt).getBlock(i)))
                              return false;
                  }
                  return true;
            }
            else if (p_stmt instanceof SwitchStatement) {
                  len = ((SwitchStatement)p_stmt).sizeOptStatementList();
                  stmt = ((SwitchStatement)p_stmt).getStatement(len - 1);
                  // A trailing case or default label with no statement after it lets control fall
                  // out of the switch.
                  if (stmt instanceof CaseLabel || stmt instanceof DefaultLabel)
                        return true;
                  // stmts_complete_normally stays false once any case body cannot complete
                  // normally. Later bodies are then not evaluated.
                  stmts_complete_normally = true;
                  default_label_found = false;
                  for (int i = 0; i < len; i++) {
                        stmt = ((SwitchStatement)p_stmt).getStatement(i);
                        if (stmt instanceof CaseStatement) {
                              if (stmts_complete_normally)
                                    stmts_complete_normally = canCompleteNormally(((CaseStatement)stmt).getStatement());
                        }
                        else if (stmt instanceof DefaultLabel)
                              default_label_found = true;
                  }
                  // Without a default label, an unmatched value leaves the switch, so it completes
                  // normally. With a default label and a non-completing body, only a break
                  // targeting the switch lets it complete. For example, "switch (x) { case 1:
                  // return; default: return; }" is false.
                  if (!stmts_complete_normally && default_label_found) {
                        // The switch is passed as both target and search root, so its own case
                        // bodies are scanned for a break to it.
                        return hasExitStatement(p_stmt, p_stmt, 1);
                  }
                  return true;
            }
            else if (p_stmt instanceof SynchronizedStatement)
                  return canCompleteNormally(((SynchronizedStatement)p_stmt).getBlock());
            else if (p_stmt instanceof TryStatement) {
                  // A finally block that cannot complete normally makes the whole try unable to
                  // complete, whatever the try and catch blocks do.
                  if (((TryStatement)p_stmt).getOptFinallyBlock() != null) {
                        if (!canCompleteNormally(((TryStatement)p_stmt).getOptFinallyBlock()))
                              return false;
                  }
                  // Any single catch block that completes normally is enough. Only then does the
                  // try block itself decide.
                  for (int i = 0; i < ((TryStatement)p_stmt).sizeOptCatchClauseList(); i++) {
                        if (canCompleteNormally(((TryStatement)p_stmt).getCatchClause(i).getBlock()))
                              return true;
                  }
                  return canCompleteNormally(((TryStatement)p_stmt).getBlock());
            }
            else if (p_stmt instanceof WhileStatement) {
                  // A while loop completes normally unless its condition is constant true, even if
                  // its body cannot complete.
                  if (isConstant(((WhileStatement)p_stmt).getCondition())) {
                        Value v = getConstantValue(((WhileStatement)p_stmt).getCondition());
                        if (v instanceof BooleanValue && ((BooleanValue)v).getValue()) {
                              return hasExitStatement(p_stmt, ((WhileStatement)p_stmt).getStatement(), 1);
                        }
                  }
                  return true;
            }
            return false;
      }

      /**
       * Variant that matches both break and continue. A labeled jump counts as an exit as soon as
       * local_name_table resolves its label; its destination is not compared with p_destination.
       */
      private boolean hasExitStatement(BlockStatement p_destination, BlockStatement p_stmt) {
            Statement break_destination, continue_destination;

            if (p_stmt == null)
                  return false;
            if (p_stmt instanceof Block) {
                  for (int i = 0; i < ((Block)p_stmt).sizeOptBlockStatementList(); i++) {
                        if (hasExitStatement(p_destination, ((Block)p_stmt).getBlockStatement(i)))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof BreakStatement) {
                  try {
                        break_destination = ((BreakStatement)p_stmt).getDestination();
                  } catch (BodyCheckerException e) {
                        return false;
                  }
                  if (((BreakStatement)p_stmt).getOptLabel() != null) {
                        try {
                              local_name_table.findLabel(((BreakStatement)p_stmt).getOptLabel().getId());
                              return true;
                        } catch (SemanticException e) {
                              return false;
                        }
                  }
                  else if (break_destination.equals(p_destination))
                        return true;
                  return false;
            }
            else if (p_stmt instanceof ContinueStatement) {
                  try {
                        continue_destination = ((ContinueStatement)p_stmt).getDestination();
                  } catch (BodyCheckerException e) {
                        return false;
                  }
                  if (((ContinueStatement)p_stmt).getOptLabel() != null) {
                        try {
                              local_name_table.findLabel(((ContinueStatement)p_stmt).getOptLabel().getId());
                              return true;
                        } catch (SemanticException e) {
                              return false;
                        }
                  }
                  else if (continue_destination.equals(p_destination))
                        return true;
                  return false;
            }
            else if (p_stmt instanceof DoStatement)
                  return hasExitStatement(p_destination, ((DoStatement)p_stmt).getStatement());
            else if (p_stmt instanceof ForStatement)
                  return hasExitStatement(p_destination, ((ForStatement)p_stmt).getStatement());
            else if (p_stmt instanceof IfStatement)
                  return hasExitStatement(p_destination, ((IfStatement)p_stmt).getThenBranch()) ||
                         hasExitStatement(p_destination, ((IfStatement)p_stmt).getOptElseBranch());
            else if (p_stmt instanceof LabeledStatement)
                  return hasExitStatement(p_destination, ((LabeledStatement)p_stmt).getStatement());
            else if (p_stmt instanceof SE_Choice) {
                  for (int i = 0; i < ((SE_Choice)p_stmt).sizeOptBlockList(); i++) {
                        if (hasExitStatement(p_destination, ((SE_Choice)p_stmt).getBlock(i)))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof SE_IrrelevantStatement)
                  return hasExitStatement(p_destination, ((SE_IrrelevantStatement)p_stmt).getStatement());
            else if (p_stmt instanceof SE_Iterate)
                  return hasExitStatement(p_destination, ((SE_Iterate)p_stmt).getStatement());
            else if (p_stmt instanceof SE_Serialize) {
                  for (int i = 0; i < ((SE_Serialize)p_stmt).sizeOptBlockList(); i++) {
                        if (hasExitStatement(p_destination, ((SE_Serialize)p_stmt).getBlock(i)))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof SwitchStatement) {
                  for (int i = 0; i < ((SwitchStatement)p_stmt).sizeOptStatementList(); i++) {
                        if (((SwitchStatement)p_stmt).getStatement(i) instanceof CaseStatement &&
                                hasExitStatement(p_destination, ((CaseStatement)((SwitchStatement)p_stmt).getStatement(i)).getStatement()))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof SynchronizedStatement)
                  return hasExitStatement(p_destination, ((SynchronizedStatement)p_stmt).getBlock());
            else if (p_stmt instanceof TryStatement) {
                  if (hasExitStatement(p_destination, ((TryStatement)p_stmt).getBlock()) ||
                          hasExitStatement(p_destination, ((TryStatement)p_stmt).getOptFinallyBlock()))
                        return true;
                  for (int i = 0; i < ((TryStatement)p_stmt).sizeOptCatchClauseList(); i++) {
                        if (hasExitStatement(p_destination, ((TryStatement)p_stmt).getCatchClause(i).getBlock()))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof WhileStatement)
                  return hasExitStatement(p_destination, ((WhileStatement)p_stmt).getStatement());
            return false;
      }

      /**
       * Walks down field, array and parenthesized access to the base expression. The base must be
       * a primary other than a literal, class literal, instance creation, method invocation,
       * SE_Thrown or SE_SuperPre. One message is reported, at the position of the offending base.
       */
      private boolean checkAccessExpressionSyntax(Expression p_expr) {
            if (p_expr instanceof FieldAccess)
                  return checkAccessExpressionSyntax(((FieldAccess)p_expr).getObject());
            else if (p_expr instanceof ArrayAccess)
                  return checkAccessExpressionSyntax(((ArrayAccess)p_expr).getArray());
            else if (p_expr instanceof ParenthesizedExpression)
                  return checkAccessExpressionSyntax(((ParenthesizedExpression)p_expr).getExpression());
            else if (p_expr instanceof PrimaryNoNewArray &&
                    !(p_expr instanceof Literal) &&
                    !(p_expr instanceof ClassLiteral) &&
                    !(p_expr instanceof ClassInstanceCreationExpression) &&
                    !(p_expr instanceof MethodInvocation) &&
                    !(p_expr instanceof SE_Thrown) &&
                    !(p_expr instanceof SE_SuperPre))
                  return true;
            message_box.put(new Message(1, compilation_unit.getFile(), p_expr.getPosition(), "incorrect access specification"));
            return false;
      }

      /**
       * True if a registered class is p_cls or a subtype of it, or if p_cls encloses a registered
       * class at any depth of J_Class parents.
       */
      private boolean isInExplicitInvocations(J_Class p_cls) {
            Iterator i = explicit_invocation_classes.iterator();
            while (i.hasNext()) {
                  J_Class c = (J_Class)i.next();
                  if (c.isInstanceOf(p_cls))
                        return true;
                  Descriptor d = (Descriptor)c.getParent();
                  while (d instanceof J_Class) {
                        if (p_cls == d)
                              return true;
                        d = (Descriptor)d.getParent();
                  }
            }
            return false;
      }

      /**
       * Unchecked means a subtype of Error or RuntimeException as known to the class loader of
       * cls.
       */
      private boolean isUncheckedException(TypeDescriptor exception) {
            return exception.isInstanceOf(cls.getClassLoader().java_lang_Error) ||
                   exception.isInstanceOf(cls.getClassLoader().java_lang_RuntimeException);
      }

      /**
       * Order matters. Unchecked exceptions are dropped first. possible_exceptions then collects
       * every checked one, including caught ones. Caught exceptions are silenced before the throws
       * rules are applied.
       */
      private void appendThrownException(J_Class exception, BaseNode node) {
            if (isUncheckedException(exception))
                  return;
            if (possible_exceptions != null)
                  possible_exceptions.add(exception);
            if (catched_exceptions.contains(exception))
                  return;
            if (throws_available != null && throws_available.contains(exception)) {
                  // When externalThrowsForbidden is set, a declared exception is still an error
                  // and is never added to the method.
                  if (externalThrowsForbidden) {
                        message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "uncatched exception in constraint"));
                        return;
                  }
                  // With no current method, an allowed exception is accepted without being
                  // recorded.
                  if (current_se_method == null)
                        return;
                  Vector v = current_se_method.getOptThrownExceptionList();
                  if (v == null) {
                        v = new Vector();
                        v.add(exception);
                        current_se_method.setOptThrownExceptionList(v);
                  }
                  else if (!v.contains(exception)) {
                        // keep only the most general exception classes in the list
                        for (int i = 0; i < v.size(); i++) {
                              J_Class c = (J_Class)v.get(i);
                              if (exception.isInstanceOf(c))
                                    return;
                              // i-- after remove keeps the index on the element that shifted into
                              // slot i.
                              if (c.isInstanceOf(exception))
                                    v.remove(i--);
                        }
                        v.add(exception);
                  }
            }
            else {
                  // Reached also when throws_available is null, so no checked exception may
                  // escape.
                  message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "unreported exception " + exception.getName().toString() + "; must be caught or declared to be thrown"));
            }
      }

}
