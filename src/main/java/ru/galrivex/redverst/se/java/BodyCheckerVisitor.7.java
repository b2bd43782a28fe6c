package ru.galrivex.redverst.se.java;
import java.util.HashSet;
import java.util.Vector;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.VisitorException;

class BodyCheckerVisitor implements Visitor
{
    
    private CompilationUnitDescriptor compilation_unit;

    
    private MessageBox message_box;

    private NameTable local_name_table;

    /**
     * Every visit method that pushes here pops its own entry before returning. Lookups therefore
     * see only the statements that enclose the current node.
     */
    private Vector current_iteration_stmts; // stack of enclosing iterate, choice, serialize, switch and loop statements
    /**
     * This is reset and recombined around branches by the if and switch visits. It is not changed
     * while in_infinite_loop is set.
     */
    private boolean value_returned;
    // This value is used to indicate whether we are within a possibly infinite loop
    private boolean in_infinite_loop;

    //Collection of defined branches, used to avoid redefinitions inside symbolic executable code
    private HashSet branches;

    private HashSet coverages;
    
    
    
    /**
     * The node is pushed before the declaration is visited and popped last, so stop and break
     * statements anywhere inside resolve to it. The name block holds the iteration variable for
     * the declaration, condition, update, filter and body.
     */
    public void visitSE_Iterate(SE_Iterate node) throws VisitorException {
        // All break and stop statements in the body will point to this node
        current_iteration_stmts.addElement(node);

        local_name_table.openBlock(); // For iteration variable
        node.getDeclaration().accept(this);

        // Temporary variable used to backup the value of this flag for nested loops
        boolean in_infinite_loop_backup = in_infinite_loop;

        try {
            TypeDescriptor iterate_variable_type = ((Variable)node.getDeclaration().
                                                        getDeclarator().getName().getDescriptor()).getType();
            if (!(iterate_variable_type instanceof Primitive)) {
                try {
                    if( iterate_variable_type instanceof J_Class ) {
                        ((J_Class)iterate_variable_type).checkInterface();
                    }
                    Method clone = ((ReferenceTypeDescriptor)iterate_variable_type).
                                   getMethod(new ID("clone"), new Vector<>());
                    // When the low bit of clone's modifiers is clear, this is reported with the
                    // same message as a missing method. A SemanticException from checkInterface or
                    // getMethod gives the same report.
                    if( (clone.getModifiers() & 1) == 0 ) {
                        message_box.put(new Message(1,
                                          compilation_unit.getFile(),
                                          node.getDeclaration().getPosition(),
                                          "iteration variable type must be primitive or have method 'public Object clone()'"));
                    }
                } catch( SemanticException e ) {
                    message_box.put(new Message(1,
                                      compilation_unit.getFile(),
                                      node.getDeclaration().getPosition(),
                                      "iteration variable type must be primitive or have method 'public Object clone()'"));
                }
            }

            Expression condition = node.getOptCondition();
            if (condition != null) {
                condition.accept(this);
                if (condition.getExpressionType() != Primitive.boolean_type) {
                    message_box.put(new Message(
                            1, compilation_unit.getFile(),
                            condition.getPosition(),
                            "boolean expression expected in iterate statement"));
                }
            }
            optAccept(node.getOptUpdateList());

            if (node.getOptFilter() != null) {
                node.getOptFilter().accept(this);
                if (node.getOptFilter().getExpressionType() != Primitive.boolean_type) {
                    message_box.put(new Message(
                            1, compilation_unit.getFile(),
                            node.getOptFilter().getPosition(),
                            "boolean expression expected in iterate statement"));
                }
            }
            // A missing condition, or a constant condition equal to true, marks the body as
            // possibly infinite. Unlike while and for, a constant false condition is not reported
            // as unreachable here.
            if (condition != null) {
                try {
                    if (isConstant(condition) ) {
                        Value v = getConstantValue(condition);
                        if( v instanceof BooleanValue ) { 
                           if( ((BooleanValue)v).getValue() ) {
                               in_infinite_loop = true;
                           }
                        }
                    }
                } catch (SemanticException e) {
                } catch (BodyCheckerException e) {
                }
            }
            else {
                in_infinite_loop = true;
            }

            node.getStatement().accept(this);
        } catch (BodyCheckerException e) {
        }

        // Restoring the flag, closing the block and popping the stack come after the try, so a
        // BodyCheckerException does not leave them unbalanced for the statements that follow.
        in_infinite_loop = in_infinite_loop_backup;
        local_name_table.closeBlock();
        current_iteration_stmts.remove(current_iteration_stmts.size()-1);
    }

    public void visitSE_Serialize(SE_Serialize node) throws VisitorException {
        // All break and stop statements in the body will point to this node
        current_iteration_stmts.addElement(node);

        optAccept(node.getOptBlockList());

        current_iteration_stmts.remove(current_iteration_stmts.size()-1);
    }

    public void visitSE_Choice(SE_Choice node) throws VisitorException {
        // All break and stop statements in the body will point to this node
        current_iteration_stmts.addElement(node);

        optAccept(node.getOptBlockList());

        current_iteration_stmts.remove(current_iteration_stmts.size()-1);
    }

    /**
     * A named stop looks only at enclosing SE_Iterate entries, innermost first, and matches on the
     * iteration variable name. Loops, switches, choices and serializes on the stack are skipped.
     */
    public void visitSE_Stop(SE_Stop node) throws VisitorException {
        // Find the iterate statement with the named iteration variable and add a reference from stop to it
        if (node.getOptName() != null) {
            boolean iterate_found = false;
            for (int i = current_iteration_stmts.size()-1; i >= 0; i--) {
                Statement s = (Statement) current_iteration_stmts.elementAt(i);
                if (s instanceof SE_Iterate) {
                    iterate_found = true;
                    if (node.getOptName().getId().equals(((SE_Iterate) s).getDeclaration().getDeclarator().getName().getId())) {
                        node.setDestination(s);
                        try {
                            node.getOptName().setDescriptor(((SE_Iterate) s).getDeclaration().getDeclarator().getName().getDescriptor());
                        } catch (BodyCheckerException e) {
                        }
                        return;
                    }
                }
            }
            // The two messages tell apart a name that matches no enclosing iterate from a stop
            // that has no iterate around it at all.
            if (iterate_found) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                        node.getOptName().getPosition(),
                        "unknown iteration variable in stop statement: " + node.getOptName().getId().toString()));
            } else {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                        "stop statement outside iterate statement"));
            }
        } else {
            // Find the innermost iterate, choice, or serialize statement and add a reference from stop to it
            for (int i = current_iteration_stmts.size() - 1; i >= 0; i--) {
                // An unnamed stop binds to the innermost iterate, choice or serialize. Enclosing
                // loops and switches are passed over.
                Statement s = (Statement) current_iteration_stmts.elementAt(i);
                if (s instanceof SE_Iterate || s instanceof SE_Choice || s instanceof SE_Serialize) {
                    node.setDestination(s);
                    return;
                }
            }
            message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                "stop statement outside iterate, choice or serialize statement"));
        }
    }
    
    public void visitSE_Coverage(SE_Coverage node) throws VisitorException {
        // Subcoverages are checked before the name is recorded. The set lives as long as this
        // visitor, so a coverage name must be unique across every coverage it visits, not just
        // within one block.
        node.getSubcoverageList().accept(this);

        String coverageName = node.getName().getId().toString();
        if (coverages == null) {
          coverages = new HashSet();
        }
        // HashSet.add returns false for a name already present, so the second definition is the
        // one reported.
        if (!coverages.add(coverageName)) {
          message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                    "coverage redefinition: " + coverageName));
        }
    }

    public void visitSE_SubCoverage(SE_SubCoverage node) throws VisitorException {
    }

    public void visitSE_BranchSubCoverage(SE_BranchSubCoverage node) throws VisitorException {
    }

    public void visitSE_MarkSubCoverage(SE_MarkSubCoverage node) throws VisitorException {
    }

    public void visitSE_PredicateSubCoverage(SE_PredicateSubCoverage node) throws VisitorException {
    }

    public void visitSE_DisjunctSubCoverage(SE_DisjunctSubCoverage node) throws VisitorException {
    }

    public void visitSE_ExpressionSubCoverage(SE_ExpressionSubCoverage node) throws VisitorException {
        Expression expr = node.getExpression();
        expr.accept(this);
        try {
            if (expr.getExpressionType() != Primitive.boolean_type) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                            "coverage name or boolean expression required"));
            }
        } catch (BodyCheckerException e) {}
    }

    public void visitSE_MultSubCoverage(SE_MultSubCoverage node) throws VisitorException {
        node.getLeftList().accept(this);
        node.getRightList().accept(this);
    }

    public void visitSE_SubPartitionSubCoverage(SE_SubPartitionSubCoverage node) throws VisitorException {
        node.getSubcoverageList().accept(this);
    }

    public void visitSE_ComplementSubCoverage(SE_ComplementSubCoverage node) throws VisitorException {
        node.getSubcoverageList().accept(this);
    }

    public void visitSE_Tautology(SE_Tautology node) throws VisitorException {
        // A tautology expression must be boolean
        Expression expr = node.getExpression();
        expr.accept(this);
        
        try {
            if( expr.getExpressionType() != Primitive.boolean_type ) {
                message_box.put(new Message(
                    1, compilation_unit.getFile(),
                    node.getPosition(),
                    "boolean expression expected in tautology statement"
                ));
            }
        } catch( BodyCheckerException e ) {
        }        
    }

    public void visitSE_BranchStatement(SE_BranchStatement node) throws VisitorException {       
        String branchName = node.getId().getValue();
        // Unlike coverages, this set is not created on demand here. A repeated branch name is
        // reported at its second occurrence.
        if (!branches.add(branchName)) {
            message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                        "branch " + branchName + " already defined"));
        }
    }

    public void visitSE_MarkStatement(SE_MarkStatement node) throws VisitorException {
    }
    
    public void visitSE_IrrelevantStatement(SE_IrrelevantStatement node) throws VisitorException {
        node.getStatement().accept(this);
    }


    public void visitEmptyStatement(EmptyStatement node) throws VisitorException {
    }

    /**
     * The label is registered only while its statement is visited, so breaks inside it can find
     * it. If adding fails, for example because of a duplicate, the error is reported and l stays
     * null.
     */
    public void visitLabeledStatement(LabeledStatement node) throws VisitorException {
        Label l = null;
        try {
            l = new Label(node, node.getLabel().getId());
            local_name_table.addLabel(l);
            node.getLabel().setDescriptor(l);
        } catch (SemanticException e) {
            message_box.put(new Message(1, compilation_unit.getFile(),
                node.getPosition(), e.getMessage()));
        }

        node.getStatement().accept(this);
        // Only a label that was actually added is removed. A failed add must not remove an outer
        // label with the same name.
        if( l != null ) {
            local_name_table.removeLabel(l);
        }
    }

    public void visitExpressionStatement(ExpressionStatement node) throws VisitorException {
        node.getExpression().accept(this);
    }

    public void visitStatementExpression(StatementExpression node) throws VisitorException {
        node.getExpression().accept(this);
    }

    /**
     * value_returned records whether every path through the statements visited so far returns a
     * value. It is only recomputed here when no return has been seen yet and the code is not
     * inside a loop taken as infinite.
     */
    public void visitIfStatement(IfStatement node) throws VisitorException {
        boolean return_value_check = false;
        boolean new_value_returned = false;
        if( !value_returned && !in_infinite_loop ) {
            return_value_check = true;
        }
        node.getCondition().accept(this);
        node.getThenBranch().accept(this);
        if( return_value_check ) {
            new_value_returned = value_returned;
            value_returned = false;
        }
        optAccept(node.getOptElseBranch());
        // With an else branch, value_returned stays true only if both branches returned. Example:
        // the then branch returns and the else branch does not, so the result is false. Without an
        // else branch it is always false, because the condition may be false.
        if( return_value_check ) {
            if( node.getOptElseBranch() != null ) {
                if( !new_value_returned ) {
                    value_returned = false;
                }
            } else {
                value_returned = false;
            }
        }

        // The condition type is checked after both branches. A BodyCheckerException from
        // getExpressionType only drops this check.
        try {
            if( node.getCondition().getExpressionType() != Primitive.boolean_type ) {
                message_box.put(new Message(
                    1, compilation_unit.getFile(),
                    node.getCondition().getPosition(),
                    "boolean expression expected in if statement"
                ));
            }
        } catch( BodyCheckerException e ) {
        }
    }
    

    /**
     * The return tracking below leaves value_returned true only if a default label exists, the
     * last group returns, and no earlier group both leaves the switch and fails to return.
     * hasExitStatement is checked on a group's statements until one is found, and the flag is
     * reset at the next label.
     */
    public void visitSwitchStatement(SwitchStatement node) throws VisitorException {
        boolean return_value_check = false;
        boolean default_encountered = false;
        boolean exit_stmt_encountered = false;
        boolean switch_interrupted = false;
        int len = node.sizeOptStatementList();
        
        current_iteration_stmts.addElement(node); // switchStatements can contain BreakStatements
        
        node.getCondition().accept(this);

        if( !value_returned && !in_infinite_loop  ) {
            return_value_check = true;
        }
        
        for( int i = 0; i < len; i++ ) {
            SwitchBlockStatement s = node.getStatement(i);
            s.accept(this);
            
            if( return_value_check ) {
                if( s instanceof DefaultLabel ) {
                    default_encountered = true;
                }

                // A label after the first one starts a new group. If the group just ended can
                // leave the switch without returning, the switch can complete without a value, so
                // tracking stops. Otherwise value_returned is cleared so the next group is judged
                // on its own.
                if( i != 0 && (s instanceof CaseLabel || s instanceof DefaultLabel) )
                {
                    if( exit_stmt_encountered ) {
                        if( !value_returned ) {
                            switch_interrupted = true;
                            return_value_check = false;
                        } else {
                            exit_stmt_encountered = false;
                        }
                    }
                    value_returned = false;
                } else {
                    if( s instanceof CaseStatement && !exit_stmt_encountered ) {
                        exit_stmt_encountered = hasExitStatement(node,
                                                           ((CaseStatement) s).getStatement());
                    }
                }
            }
        }
        
        // Without a default label, a condition value matching no case skips every group. So even a
        // returning last group does not make the whole switch return.
        if( switch_interrupted || return_value_check && !default_encountered && value_returned ) {
            value_returned = false;
        }
        
        try {
            TypeDescriptor cond_type_descr = node.getCondition().getExpressionType();
            boolean no_errors = true;

            // A switch statement condition must have primitive type byte, short, int, char
            if( cond_type_descr != Primitive.int_type  &&
                cond_type_descr != Primitive.byte_type &&
                cond_type_descr != Primitive.short_type &&
                cond_type_descr != Primitive.char_type ) {
                
                message_box.put(new Message(
                    1, compilation_unit.getFile(),
                    node.getCondition().getPosition(),
                    "the type of the condition in switch statement must be char, byte, short, or int"
                ));
                no_errors = false;
            }
            for( int i = 0; i < len; i++ ) {
                SwitchBlockStatement s = node.getStatement(i);
                // Cases must have a constant expression with appropriate type
                if( s instanceof CaseLabel ) {
                    // A case label must be a constant whose type assigns to the condition type.
                    // Either failure clears no_errors, which skips the duplicate check below.
                    if( !isConstant(((CaseLabel)s).getExpression()) ) {
                        message_box.put(new Message(
                            1, compilation_unit.getFile(),
                            ((CaseLabel)s).getExpression().getPosition(),
                            "constant expression required"
                        ));
                        
                        no_errors = false;
                    }
                    if( !isCorrectAssignmentConversion(((CaseLabel)s).
                               getExpression().getExpressionType(), cond_type_descr,
                               ((CaseLabel)s).getExpression()) )
                    {
                        message_box.put(new Message(
                            1, compilation_unit.getFile(),
                            ((CaseLabel)s).getExpression().getPosition(),
                            "type mismatch in case label of switch statement"
                        ));
                        
                        no_errors = false;
                    }
                } else
                // An unreachable statement after a case statement is reported
                if( s instanceof CaseStatement ) {
                    try {
                        // Only a case statement followed directly by another case statement is
                        // reported. A following label makes the next group reachable through a
                        // jump, so it is never reported.
                        if( i != (len-1) && node.getStatement(i+1) instanceof CaseStatement &&
                            !canCompleteNormally(((CaseStatement)s).getStatement()) )
                        {
                            message_box.put(new Message(
                                1, compilation_unit.getFile(),
                                node.getStatement(i+1).getPosition(),
                                "unreachable statement"
                            ));
                        }
                    } catch( SemanticException e ) {
                    }
                }
            }
            
            // Switch labels must be pair-wise distinct
            if( no_errors ) {
                // This runs only when every label is constant and convertible, because each value
                // is read as a LongValue. Each pair is compared, and the later label is reported.
                // Example: three labels all equal to 5 report the second label once and the third
                // label twice.
                for( int i = 0; i < len; i++ ) {
                    SwitchBlockStatement s = node.getStatement(i);
                    if( s instanceof CaseLabel ) {
                        Value v = getConstantValue(((CaseLabel)s).getExpression());
                        if( !(v instanceof EmptyValue) )
                        {
                            long label_value = ((LongValue)v).getValue();
                            for( int j = i+1; j < len; j++ ) {
                                SwitchBlockStatement s1 = node.getStatement(j);
                                if( s1 instanceof CaseLabel ) {
                                    Value v1 = getConstantValue(((CaseLabel)s1).getExpression());
                                    if( !(v1 instanceof EmptyValue) &&
                                        label_value == ((LongValue)v1).getValue() )
                                    {
                                        message_box.put(new Message(
                                            1, compilation_unit.getFile(),
                                            ((CaseLabel)s1).getExpression().getPosition(),
                                            "duplicate case label"
                                        ));
                                    }
                                }
                            }
                        } 
                    }
                }
            }
        } catch( SemanticException e ) {
        } catch( BodyCheckerException e ) {
        }
        current_iteration_stmts.remove(current_iteration_stmts.size()-1);
    }

    public void visitSwitchBlockStatement(SwitchBlockStatement node) throws VisitorException {
    }

    public void visitCaseLabel(CaseLabel node) throws VisitorException {
        node.getExpression().accept(this);
    }

    public void visitDefaultLabel(DefaultLabel node) throws VisitorException {
    }

    public void visitCaseStatement(CaseStatement node) throws VisitorException {
        node.getStatement().accept(this);
    }

    public void visitWhileStatement(WhileStatement node) throws VisitorException {
        current_iteration_stmts.addElement(node); // while statements can contain BreakStatements

        Expression condition = node.getCondition();
        condition.accept(this);

        // Temporary variable used to backup the value of this flag for nested loops
        boolean in_infinite_loop_backup = in_infinite_loop;

        try {
            // A while statement condition must be boolean
            if( condition.getExpressionType() == Primitive.boolean_type ) {
                
                // Check for unreachable statement errors for constant conditions
                if( isConstant(condition) ) {
                    Value v = getConstantValue(condition);
                    if( v instanceof BooleanValue ) {
                        // Constant false makes the body unreachable. Constant true marks it as
                        // possibly infinite, which turns off return tracking in nested if and
                        // switch statements until the flag is restored.
                        if( !((BooleanValue)v).getValue() ) {
                            message_box.put(new Message(
                                1, compilation_unit.getFile(),
                                node.getStatement().getPosition(),
                                "unreachable statement"
                            ));
                        } else {
                            in_infinite_loop = true;
                        }
                    }
                }
            } else {
                message_box.put(new Message(
                    1, compilation_unit.getFile(),
                    condition.getPosition(),
                    "boolean expression expected in while statement"
                ));
            }
        } catch( SemanticException e ) {
        } catch( BodyCheckerException e ) {
        }
        
        // The body is always visited, even when the condition is unreachable-false or of the wrong
        // type.
        node.getStatement().accept(this);
        
        // Restore previous value of the flag
        in_infinite_loop = in_infinite_loop_backup;
        
        current_iteration_stmts.remove(current_iteration_stmts.size()-1);
    }

    public void visitDoStatement(DoStatement node) throws VisitorException {
        current_iteration_stmts.addElement(node); // do statements can contain BreakStatements

        Expression condition = node.getCondition();
        condition.accept(this);

        // Temporary variable used to backup the value of this flag for nested loops
        boolean in_infinite_loop_backup = in_infinite_loop;

        try {
            // A do statement condition must be boolean
            if( condition.getExpressionType() == Primitive.boolean_type ) {
                // Unlike while statement, there is no unreachable statement error for a
                // constant condition being equal to false in a do statement
                if( isConstant(condition) ) {
                    Value v = getConstantValue(condition);
                    if( v instanceof BooleanValue ) {
                        if( ((BooleanValue)v).getValue() ) {
                            in_infinite_loop = true;
                        }
                    }
                }
            } else {
                message_box.put(new Message(
                    1, compilation_unit.getFile(),
                    condition.getPosition(),
                    "boolean expression expected in do statement"
                ));
            }
        } catch( SemanticException e ) {
        } catch( BodyCheckerException e ) {
        }

        node.getStatement().accept(this);

        // Restore previous value of the flag
        in_infinite_loop = in_infinite_loop_backup;
        
        current_iteration_stmts.remove(current_iteration_stmts.size()-1);
    }


    public void visitForStatement(ForStatement node) throws VisitorException {
        current_iteration_stmts.addElement(node); // For statements can contain BreakStatements
        // The block is opened before the init part, so loop variables are visible in the
        // condition, the update and the body, and are dropped at closeBlock.
        local_name_table.openBlock(); // For loop variables

        optAccept(node.getOptInit());

        Expression condition = node.getOptCondition();
        optAccept(condition);

        optAccept(node.getOptUpdateList());

        // Temporary variable used to backup the value of this flag for nested loops
        boolean in_infinite_loop_backup = in_infinite_loop;

        try {
            if( condition != null ) {
                // A for statement condition must be boolean
                if( condition.getExpressionType() == Primitive.boolean_type ) {
                    
                    // Check for unreachable statement errors for constant conditions
                    if( isConstant(condition) ) {
                        Value v = getConstantValue(condition);
                        if( v instanceof BooleanValue ) {
                            if( !((BooleanValue)v).getValue() ) {
                                message_box.put(new Message(
                                    1, compilation_unit.getFile(),
                                    node.getStatement().getPosition(),
                                    "unreachable statement"
                                ));
                            } else {
                                in_infinite_loop = true;
                            }
                        }
                    }
                } else {
                    message_box.put(new Message(
                        1, compilation_unit.getFile(),
                        condition.getPosition(),
                        "boolean expression expected in for statement"
                    ));
                }
            } else {
                // A for statement with no condition is treated like constant true.
                in_infinite_loop = true;
            }
        } catch( SemanticException e ) {
        } catch( BodyCheckerException e ) {
        }
        node.getStatement().accept(this);
        local_name_table.closeBlock();

        // Restore previous value of the flag
        in_infinite_loop = in_infinite_loop_backup;
        
        current_iteration_stmts.remove(current_iteration_stmts.size()-1);
    }

    public void visitForInit(ForInit node) throws VisitorException {
    }

    public void visitStatementExpressionForInit(StatementExpressionForInit node) throws VisitorException {
        node.getExpressionList().accept(this);
    }

    /**
     * If the declared type cannot be resolved, no variable of the declaration is added or given a
     * descriptor.
     */
    public void visitLocalVariableDeclarationForInit(LocalVariableDeclarationForInit node) throws VisitorException { 
        TypeDescriptor var_type = null;
        try {
            var_type = getTypeDescriptor(node.getType());
        } catch (SemanticException e) {
            return;
        } catch (BodyCheckerException e) {
            return;
        }
        
        for (int i = 0; i < node.sizeVariableList(); i++) {
            try {
                node.getVariable(i).accept(this);
                
                boolean constant_init = true; // Used to determine whether the variable can be marked constant
                 
                VariableInitializer init = node.getVariable(i).getOptInitializer();
                if( init != null ) {
                    if( init instanceof VariableInitializer_ArrayInitializer) {
                        constant_init = false; // array initializers cannot be constants
                        if( !(var_type instanceof Array) ) {
                            message_box.put(new Message(
                                1, compilation_unit.getFile(),
                                init.getPosition(),
                                "type mismatch in local variable initialization"
                            ));
                        } else {
                            checkArrayInitialization((Array) var_type,
                                ((VariableInitializer_ArrayInitializer)init).getArrayInitializer());
                        }
                    } else
                        if( !isCorrectAssignmentConversion(((VariableInitializer_Expression) init).
                                getExpression().getExpressionType(), var_type,
                          ((VariableInitializer_Expression) init).getExpression())) {
                        
                        message_box.put(new Message(
                            1, compilation_unit.getFile(),
                            init.getPosition(),
                            "type mismatch in local variable initialization"
                        ));
                        constant_init = false;
                    }
                }
                // Each variable is added after its own initializer has been visited and checked,
                // and before the next variable's initializer is visited.
                Variable local_var = new Variable(node, node.getVariable(i).getName().getId());
                // Bit 1 of the declaration's modifiers sets the final flag.
                local_var.setIsFinal((node.getModifiers() & 1) != 0);
                local_var.setType(var_type);
                // If the variable is final and its initializer is a constant expression, we can mark it as constant
                if( local_var.getIsFinal() && constant_init && init != null ) {
                    // A constant value is kept only for a final variable whose expression
                    // initializer passed the conversion check. If getConstantValue throws, the
                    // variable simply has no value.
                    try {
                        local_var.setValue(
                            getConstantValue(((VariableInitializer_Expression)
                                              init).getExpression()));
                    } catch( SemanticException e ) {
                    }
                }

                addVariable(local_var, node.getVariable(i).getName().getPosition());
                node.getVariable(i).getName().setDescriptor(local_var);
            } catch (BodyCheckerException e) {
            }
        }
    }

    public void visitForInitVariable(ForInitVariable node) throws VisitorException {
        optAccept(node.getOptInitializer());
    }

    public void visitBreakStatement(BreakStatement node) throws VisitorException {
        if (node.getOptLabel() != null) {
            try {
                Label l = local_name_table.findLabel(node.getOptLabel().getId());
                // A labelled break points to the labelled statement itself. An unknown label is
                // reported with the message of the lookup's exception.
                node.setDestination((LabeledStatement) l.getOptNode());
                node.getOptLabel().setDescriptor(l);
            } catch (SemanticException e) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                    node.getOptLabel().getPosition(), e.getMessage()));
            }
        } else {
            // A break statement must specify a label or appear inside a loop, or a switch statement
            if (current_iteration_stmts.size() == 0) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                            node.getPosition(), "break outside switch or loop"));
            } else {
                // An unlabelled break targets the innermost entry of the stack, whatever its kind.
                // Inside a choice, serialize or iterate that is the SE statement, not an outer
                // loop.
                node.setDestination((Statement) current_iteration_stmts.lastElement());
            }
        }
    }


}
