/*
 * Checks that each constructor of a class assigns every instance final field that has no
 * initializer, and sends "might not have been initialized" messages to the class loader's message
 * box. check collects those fields and walks each constructor body with an analyzer that holds the
 * set of fields still unassigned; each assignment to such a field removes it from the set. At an
 * if or a switch the analyzer forks a copy of the set for each branch, and continueCheck carries
 * each copy through the statements that follow, out through the enclosing blocks, to the end of
 * the constructor, where a non-empty set is reported. After all branches are walked, the forking
 * analyzer clears its own set and throws InterruptStatementException so its caller stops walking a
 * path that has already been checked; break, return and throw end a path the same way. A static
 * table of reported errors, cleared for each checked class, keeps the same message at the same
 * position from being reported twice.
 */
package ru.galrivex.redverst.se.java;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.VisitorException;

/**
 * An auxiliary class of AST-visitor providing analysis of control-flow of a program.
 * It is used for detecting uninitialized final fields (corresponding to semantic rule 8.3.1.2 of the JLS).
 */

class ControlFlowAnalyzer extends EmptyVisitor {
    /**
     * Gives the file named in messages and the class loader whose message box receives them.
     */
    private CompilationUnitDescriptor compilation_unit;
    private MessageBox message_box;
    /**
     * Fields not yet assigned on the path this analyzer walks. Assignments remove fields from it,
     * and each branch analyzer gets its own clone, so one branch's assignments do not reach
     * another branch.
     */
    private HashSet uninitialized_final_fields;

    /**
     * Maps the position of each reported error to its message. It is static, so every analyzer of
     * one check call shares it, including forked ones. This matters because many forked paths end
     * at the same constructor and report at that same position.
     */
    private static Hashtable errors;

    /**
     * The set is stored as given, not copied, so a caller that must keep its own set passes a
     * clone.
     */
    private ControlFlowAnalyzer(CompilationUnitDescriptor compilation_unit, HashSet uninitialized_final_fields) {
        this.compilation_unit = compilation_unit;
        message_box = compilation_unit.getClassLoader().getMessageBox();
        this.uninitialized_final_fields = uninitialized_final_fields;
    }

    /**
     * Checks the specified class for the rule of definite assignment (JLS 8.3.1.2).
     * @param cls a descriptor of the class to check
     */

    static void check(J_Class cls) {
        // Collects the non-static final fields whose declaration has no initializer; only these
        // must be assigned by every constructor. The cast assumes that each field's node is a
        // FieldDeclaration.
        HashSet uninitialized_final_fields = new HashSet();

        for (int i = 0; i < cls.sizeFieldList(); i++) {
            Field f = cls.getField(i);
            // 8 is the "static" modifier bit
            if (f.getIsFinal() && (f.getModifiers() & 8) == 0 &&
                    ((FieldDeclaration) f.getOptNode()).getOptInitializer() == null) {
                uninitialized_final_fields.add(f);
            }
        }

        // With no such fields there is nothing to check, and the error table is left as it is.
        if (uninitialized_final_fields.isEmpty()) {
            return;
        }

        // Clearing here limits duplicate suppression to the current class. The table stays null
        // until the first error is reported.
        if (errors != null) {
            errors.clear();
        }

        int total_constructors = cls.sizeConstructorList();

        for (int i = 0; i < total_constructors; i++) {
            HashSet fields_to_check;
            // Each constructor starts from the full set because walking a body removes fields from
            // it. Every constructor but the last gets a clone; the last one takes the original,
            // since the loop ends with it.
            if (i == total_constructors - 1) {
                fields_to_check = uninitialized_final_fields;
            } else {
                fields_to_check = (HashSet) uninitialized_final_fields.clone();
            }

            ControlFlowAnalyzer analyzer = new ControlFlowAnalyzer(cls.getOptCompilationUnit(), fields_to_check);

            Constructor c = cls.getConstructor(i);
            // A constructor without a node is reported at the class position. The message names
            // one field of the set, and which one is not fixed because HashSet iteration order is
            // unspecified. The loop then stops, so later constructors are not checked.
            if (c.getOptNode() == null) {
                analyzer.notifyError(new Message(1, analyzer.compilation_unit.getFile(), cls.getPosition(),
                        "variable " + ((Field) uninitialized_final_fields.toArray()[0]).getName().toString() +
                                " might not have been initialized"));
                break;
            }

            try {
                try {
                    c.getOptNode().accept(analyzer);
                } catch (InterruptStatementException e) {
                    // An interruption means the path ended inside the body at an if, switch,
                    // break, return or throw. Those statements have already walked their own
                    // continuations, so the end-of-body test below is skipped.
                    continue;
                }

                // The body ran straight through, so any field left in the set was never assigned
                // on this path, and one of them is reported at the constructor.
                if (!fields_to_check.isEmpty()) {
                    analyzer.notifyError(new Message(1, analyzer.compilation_unit.getFile(), c.getPosition(),
                            "variable " + ((Field) fields_to_check.toArray()[0]).getName().toString() +
                                    " might not have been initialized"));
                }
            } catch (VisitorException e) {
                // This visitor is not expected to raise VisitorException, so one is treated as an
                // internal error.
                throw new Bug("Unexpected VisitorException");
            }
        }
    }

    /**
     * Optional children may be absent, and null is skipped instead of visited.
     */
    private void optAccept(Node node) throws VisitorException {
        if (node != null) {
            node.accept(this);
        }
    }

    /**
     * The first call creates the table and always reports. Later calls drop a message equal to the
     * one already stored for the same position. For example, if both branches of an if reach the
     * end of the constructor with a field unassigned, only one message is shown at the
     * constructor. A different message at the same position is still reported and replaces the
     * stored one.
     */
    private void notifyError(Message error) {
        if (errors == null) {
            errors = new Hashtable();
        } else {
            if (error.getMessage().equals(errors.get(error.getPosition()))) {
                return;
            }
        }
        errors.put(error.getPosition(), error.getMessage());
        message_box.put(error);
    }

    /**
     * Returns the field written by an assignment, or null when the target is not a field this
     * check tracks. A simple name counts only when it resolves to exactly one descriptor and that
     * descriptor is a Field.
     */
    private Field getDestinationField(LeftHandSide node) {
        if (node instanceof NameLeftHandSide) {
            Vector v = ((NameLeftHandSide) node).getName().getName().getDescriptorList();
            if (v.size() == 1) {
                Descriptor d = (Descriptor) v.elementAt(0);
                if (d instanceof Field) {
                    return (Field) d;
                }
            }
        } else if (node instanceof FieldLeftHandSide) {
            AbstractFieldAccess field_access = ((FieldLeftHandSide) node).getField();
            if (field_access instanceof FieldAccess) {
                Expression expr = ((FieldAccess) field_access).getObject();
                // Strips parentheses until an unqualified this remains, so ((this)).x yields x.
                // For Outer.this.x or obj.x the loop meets something that is neither parentheses
                // nor a plain this and returns null.
                while (!(expr instanceof This) || ((This) expr).getOptClassName() != null) {
                    if (expr instanceof ParenthesizedExpression) {
                        expr = ((ParenthesizedExpression) expr).getExpression();
                    } else {
                        return null;
                    }
                }
                return (Field) ((FieldAccess) field_access).getField().getDescriptor();
            }
        }
        return null;
    }

    /**
     * Walks everything that runs after node on checker's path: the statements after it in its
     * block, then those after that block, and so on up to the constructor body. At that level any
     * field still left is reported. NodeList wrappers are skipped when looking for the parent.
     */
    private void continueCheck(Node node, ControlFlowAnalyzer checker) throws VisitorException {
        Node parent = node.getParent();
        while (parent instanceof NodeList) {
            parent = parent.getParent();
        }

        if (parent instanceof ConstructorDeclaration) {
            int len = ((ConstructorDeclaration) parent).sizeOptBlockStatementList();
            // Statement i-1 is compared with node, so a match starts the walk at the statement
            // right after node. If node is the last statement there is no match and nothing is
            // walked.
            for (int i = 1; i < len; i++) {
                if (node.equals(((ConstructorDeclaration) parent).getBlockStatement(i - 1))) {
                    for (int j = i; j < len; j++) {
                        BlockStatement s = ((ConstructorDeclaration) parent).getBlockStatement(j);
                        try {
                            s.accept(checker);
                        } catch (InterruptStatementException e) {
                            // The interrupting statement has taken over the rest of this path, so
                            // the walk stops, but the set is still tested. An if or switch has
                            // cleared it. Return and throw leave it as it was, so fields still
                            // unassigned at that point are reported.
                            break;
                        }
                    }
                }
            }

            // The error is placed at the constructor, so notifyError merges duplicates coming from
            // different paths.
            if (!checker.uninitialized_final_fields.isEmpty()) {
                notifyError(new Message(1, compilation_unit.getFile(),
                        ((ConstructorDeclaration) parent).getPosition(), "variable " +
                        ((Field) checker.uninitialized_final_fields.toArray()[0]).getName().toString() +
                                " might not have been initialized"));
            }
            return;
        }

        // This is the same walk as for a constructor body, but an interruption returns at once
        // without a report, because the interrupting statement has handled or ended the path.
        if (parent instanceof Block) {
            int len = ((Block) parent).sizeOptBlockStatementList();
            for (int i = 1; i < len; i++) {
                if (node.equals(((Block) parent).getBlockStatement(i - 1))) {
                    for (int j = i; j < len; j++) {
                        BlockStatement s = ((Block) parent).getBlockStatement(j);
                        try {
                            s.accept(checker);
                        } catch (InterruptStatementException e) {
                            return;
                        }
                    }
                }
            }
            // After the block's remaining statements, the path goes on after the block in its own
            // parent.
            continueCheck(parent, checker);
            return;
        }

        // A statement inside a case entry falls through into the entries after it and then leaves
        // the switch. This assumes exactly one list level between the case entry and its switch.
        // The search starts at index 1, so an entry at index 0 finds no match and falls to the
        // general cases below.
        if (parent instanceof CaseStatement) {
            SwitchStatement s = (SwitchStatement)parent.getParent().getParent();
            int len = s.sizeOptStatementList();
            for (int i = 1; i < len; i++) {
                if (parent.equals(s.getStatement(i))) {
                    for (int j = i + 1; j < len; j++) {
                        try {
                            s.getStatement(j).accept(checker);
                        } catch (InterruptStatementException e) {
                            return;
                        }
                    }
                    continueCheck(s, checker);
                    return;
                }
            }
        }

        // A label reached as node means a fall-through path from the previous case entry is being
        // traced. The label's expression is visited, then every later entry, then the code after
        // the switch.
        if (node instanceof CaseLabel || node instanceof DefaultLabel) {
            node.accept(checker);
            SwitchStatement s = (SwitchStatement)parent;
            int len = s.sizeOptStatementList();
            for (int i = 1; i < len; i++) {
                if (node.equals(s.getStatement(i))) {
                    for (int j = i + 1; j < len; j++) {
                        try {
                            s.getStatement(j).accept(checker);
                        } catch (InterruptStatementException e) {
                            return;
                        }
                    }
                    continueCheck(s, checker);
                    return;
                }
            }
        }
        // For any other parent, such as an if, a loop or a labeled statement, there is nothing
        // after node within that parent to walk here, so the search moves up one level.
        continueCheck(parent, checker);
    }

    public void visitNodeList(NodeList node) throws VisitorException {
        for (int i = 0; i < node.sizeChildren(); i++) {
            node.getChild(i).accept(this);
        }
    }

    /**
     * Only the block statements are walked. An explicit super(...) call is never visited.
     */
    public void visitConstructorDeclaration(ConstructorDeclaration node) throws VisitorException {
        ExplicitConstructorInvocation eci = node.getOptExplicitConstructor();
        if (eci != null && eci instanceof ThisConstructorInvocation) {
            // A constructor delegating to "this(...)" leaves the final fields
            // to the invoked constructor, so nothing is checked here.
            uninitialized_final_fields.clear();
            return;
        }
        optAccept(node.getOptBlockStatementList());
    }

    public void visitBlock(Block node) throws VisitorException {
        for (int i = 0; i < node.sizeOptBlockStatementList(); i++) {
            BlockStatement s = node.getBlockStatement(i);
            s.accept(this);
        }
    }

    public void visitLocalVariableDeclarationStatement(LocalVariableDeclarationStatement node) throws VisitorException {
        optAccept(node.getOptInitializer());
    }

    public void visitSE_StableVariableDeclarationStatement(SE_StableVariableDeclarationStatement node) throws VisitorException {
        node.getDeclaration().accept(this);
    }

    public void visitVariableInitializer_Expression(VariableInitializer_Expression node) throws VisitorException {
        node.getExpression().accept(this);
    }

    public void visitVariableInitializer_ArrayInitializer(VariableInitializer_ArrayInitializer node) throws VisitorException {
        node.getArrayInitializer().accept(this);
    }

    public void visitArrayInitializer(ArrayInitializer node) throws VisitorException {
        optAccept(node.getOptInitializerList());
    }

    /**
     * The declaration, condition, updates, filter and body are all walked in order on the current
     * path, with no fork.
     */
    public void visitSE_Iterate(SE_Iterate node) throws VisitorException {
        node.getDeclaration().accept(this);
        optAccept(node.getOptCondition());
        optAccept(node.getOptUpdateList());
        optAccept(node.getOptFilter());
        node.getStatement().accept(this);
    }

    public void visitSE_Serialize(SE_Serialize node) throws VisitorException {
        optAccept(node.getOptBlockList());
    }

    public void visitSE_Choice(SE_Choice node) throws VisitorException {
        optAccept(node.getOptBlockList());
    }

    public void visitSE_Stop(SE_Stop node) throws VisitorException {

    }

    public void visitSE_Coverage(SE_Coverage node) throws VisitorException {
        node.getSubcoverageList().accept(this);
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
        node.getExpression().accept(this);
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
        node.getExpression().accept(this);
    }

    public void visitSE_BranchStatement(SE_BranchStatement node) throws VisitorException {
    }

    public void visitSE_MarkStatement(SE_MarkStatement node) throws VisitorException {

    }

    public void visitSE_IrrelevantStatement(SE_IrrelevantStatement node) throws VisitorException {
        node.getStatement().accept(this);
    }

    public void visitEmptyStatement(EmptyStatement node) throws VisitorException {

    }

    public void visitLabeledStatement(LabeledStatement node) throws VisitorException {
        node.getStatement().accept(this);
    }

    public void visitExpressionStatement(ExpressionStatement node) throws VisitorException {
        node.getExpression().accept(this);
    }

    public void visitStatementExpression(StatementExpression node) throws VisitorException {
        node.getExpression().accept(this);
    }

    /**
     * The condition runs on every branch, so it is walked on the current path. The then branch
     * gets a clone and, unless it interrupts itself, is continued to the end of the constructor.
     * For example, with fields {a, b} and "if (c) a = 1; else { a = 2; b = 3; }" followed by "b =
     * 4;", the then path goes {a, b}, then {b}, then {} after b = 4. The else path reaches {} as
     * well, so nothing is reported.
     */
    public void visitIfStatement(IfStatement node) throws VisitorException {
        node.getCondition().accept(this);

        boolean then_interrupted = false;
        boolean else_interrupted = false;

        ControlFlowAnalyzer checker = null;
        try {
            checker = new ControlFlowAnalyzer(compilation_unit, (HashSet) uninitialized_final_fields.clone());
            node.getThenBranch().accept(checker);
        } catch (InterruptStatementException e) {
            then_interrupted = true;
        }
        if (!then_interrupted) {
            continueCheck(node, checker);
        }

        // With no else, the path where the condition is false goes on with this analyzer's own
        // set, which the then branch did not change.
        checker = this;

        if (node.getOptElseBranch() != null) {
            try {
                checker = new ControlFlowAnalyzer(compilation_unit, (HashSet) uninitialized_final_fields.clone());
                node.getOptElseBranch().accept(checker);
            } catch (InterruptStatementException e) {
                else_interrupted = true;
            }
        }

        if (!else_interrupted) {
            continueCheck(node, checker);
        }

        // The rest of the path has already been checked along each branch,
        // so the current path ends here and its set of fields is cleared.

        uninitialized_final_fields.clear();
        // Callers react to this throw: check skips its end-of-body test, block walks return, and
        // an enclosing switch marks its current case entry as interrupted.
        throw new InterruptStatementException(this);
    }

    /**
     * Take fields {a} and "switch (k) { case 1: a = 1; break; default: a = 2; }". The case 1 clone
     * becomes {}; break walks the code after the switch with {} and interrupts. The default label
     * resets the flag and gets a fresh clone, and a = 2 leaves {}. That last entry continues after
     * the switch. Because there is a default, no path skips the body.
     */
    public void visitSwitchStatement(SwitchStatement node) throws VisitorException {
        node.getCondition().accept(this);

        int i = 0;
        int len = node.sizeOptStatementList();

        boolean case_interrupted = false;
        boolean default_present = false;

        // This analyzer covers the first entry. A fresh clone of the set as it stood after the
        // condition is made at each later label.
        ControlFlowAnalyzer checker = new ControlFlowAnalyzer(compilation_unit, (HashSet) uninitialized_final_fields.clone());
        while (i < len) {
            SwitchBlockStatement s = node.getStatement(i);

            if (s instanceof DefaultLabel) {
                default_present = true;
            }

            // If the previous entry was not interrupted, it falls into this label, and
            // continueCheck traces that fall-through path from the label to the end. A fresh clone
            // then covers the path that jumps straight to this label.
            if (i != 0 && (s instanceof CaseLabel || s instanceof DefaultLabel)) {
                if (!case_interrupted) {
                    continueCheck(s, checker);
                } else {
                    case_interrupted = false;
                }
                checker = new ControlFlowAnalyzer(compilation_unit, (HashSet) uninitialized_final_fields.clone());
            }

            try {
                s.accept(checker);
            } catch (InterruptStatementException e) {
                case_interrupted = true;

                // After an interruption, the case statements left before the next label belong to
                // a path that has already ended, so they are skipped.
                for (int j = i + 1; j < len && node.getStatement(j) instanceof CaseStatement ; j++) {
                    i++;
                }
            }

            i++;
        }

        // The last entry, if it ran through, continues after the switch.
        if (!case_interrupted) {
            continueCheck(node, checker);
        }

        // Without a default, no label may match and the whole body is skipped, so the code after
        // the switch is walked with this analyzer's own set.
        if (!default_present) {
            continueCheck(node, this);
        }

        // The rest of the path has already been checked along each case,
        // so the current path ends here and its set of fields is cleared.

        uninitialized_final_fields.clear();
        throw new InterruptStatementException(this);
    }

    public void visitSwitchBlockStatement(SwitchBlockStatement node) throws VisitorException {

    }

    /**
     * Case label expressions are walked, so assignments inside them count on the path entering
     * that label.
     */
    public void visitCaseLabel(CaseLabel node) throws VisitorException {
        node.getExpression().accept(this);
    }

    public void visitDefaultLabel(DefaultLabel node) throws VisitorException {

    }

    public void visitCaseStatement(CaseStatement node) throws VisitorException {
        node.getStatement().accept(this);
    }

    /**
     * The condition and then the body are walked once on the current path, with no fork.
     */
    public void visitWhileStatement(WhileStatement node) throws VisitorException {
        node.getCondition().accept(this);
        node.getStatement().accept(this);
    }

    public void visitDoStatement(DoStatement node) throws VisitorException {
        node.getStatement().accept(this);
        node.getCondition().accept(this);
    }

    public void visitForStatement(ForStatement node) throws VisitorException {
        optAccept(node.getOptInit());
        optAccept(node.getOptCondition());
        optAccept(node.getOptUpdateList());
        node.getStatement().accept(this);
    }

    public void visitStatementExpressionForInit(StatementExpressionForInit node) throws VisitorException {
        node.getExpressionList().accept(this);
    }

    public void visitLocalVariableDeclarationForInit(LocalVariableDeclarationForInit node) throws VisitorException {
        node.getVariableList().accept(this);
    }

    public void visitForInitVariable(ForInitVariable node) throws VisitorException {
        optAccept(node.getOptInitializer());
    }

    /**
     * The path continues from the break target, so the statements after the loop or switch that
     * break leaves are walked with this set before the path ends.
     */
    public void visitBreakStatement(BreakStatement node) throws VisitorException {
        continueCheck(node.getDestination(), this);

        // The current path is interrupted by the "break" statement

        throw new InterruptStatementException(this);
    }

    public void visitContinueStatement(ContinueStatement node) throws VisitorException {

    }

    /**
     * The returned expression is walked first, so assignments inside it count before the path
     * ends.
     */
    public void visitReturnStatement(ReturnStatement node) throws VisitorException {
        optAccept(node.getOptExpression());

        // The current path is interrupted by the "return" statement

        throw new InterruptStatementException(this);
    }

    public void visitThrowStatement(ThrowStatement node) throws VisitorException {
        node.getException().accept(this);

        // The current path is interrupted by the "throw" statement

        throw new InterruptStatementException(this);
    }

    public void visitSynchronizedStatement(SynchronizedStatement node) throws VisitorException {
        node.getExpression().accept(this);
        node.getBlock().accept(this);
    }

    /**
     * The try block, the catch clauses and the finally block are walked in sequence on one set.
     */
    public void visitTryStatement(TryStatement node) throws VisitorException {
        node.getBlock().accept(this);
        optAccept(node.getOptCatchClauseList());
        optAccept(node.getOptFinallyBlock());
    }

    public void visitCatchClause(CatchClause node) throws VisitorException {
        node.getBlock().accept(this);
    }

    public void visitAssertStatement(AssertStatement node) throws VisitorException {
        node.getCondition().accept(this);
        optAccept(node.getOptParameter());
    }

    public void visitPrimary(Primary node) throws VisitorException {

    }

    public void visitPrimaryNoNewArray(PrimaryNoNewArray node) throws VisitorException {

    }

    public void visitSE_Thrown(SE_Thrown node) throws VisitorException {

    }

    public void visitSE_SuperPre(SE_SuperPre node) throws VisitorException {

    }

    public void visitSE_PreValue(SE_PreValue node) throws VisitorException {
        node.getExpression().accept(this);
    }

    public void visitClassLiteral(ClassLiteral node) throws VisitorException {

    }

    public void visitThis(This node) throws VisitorException {

    }

    public void visitParenthesizedExpression(ParenthesizedExpression node) throws VisitorException {
        node.getExpression().accept(this);
    }

    public void visitClassInstanceCreationExpression(ClassInstanceCreationExpression node) throws VisitorException {

    }

    public void visitUnqualifiedClassInstanceCreationExpression(UnqualifiedClassInstanceCreationExpression node) throws VisitorException {
        optAccept(node.getOptArgumentList());
    }

    public void visitQualifiedClassInstanceCreationExpression(QualifiedClassInstanceCreationExpression node) throws VisitorException {
        optAccept(node.getOptArgumentList());
        node.getPrimary().accept(this);
    }

    public void visitArrayCreationExpression(ArrayCreationExpression node) throws VisitorException {

    }

    public void visitUninitializedArrayCreationExpression(UninitializedArrayCreationExpression node) throws VisitorException {
        node.getDimExpressionList().accept(this);
    }

    public void visitInitializedArrayCreationExpression(InitializedArrayCreationExpression node) throws VisitorException {
        node.getInitializer().accept(this);
    }

    public void visitAbstractFieldAccess(AbstractFieldAccess node) throws VisitorException {

    }

    /**
     * Only the object part is walked; reading a field does not change the set.
     */
    public void visitFieldAccess(FieldAccess node) throws VisitorException {
        node.getObject().accept(this);
    }

    public void visitSuperFieldAccess(SuperFieldAccess node) throws VisitorException {

    }

    public void visitMethodInvocation(MethodInvocation node) throws VisitorException {

    }

    public void visitNameMethodInvocation(NameMethodInvocation node) throws VisitorException {
        optAccept(node.getOptArgumentList());
    }

    public void visitExpressionMethodInvocation(ExpressionMethodInvocation node) throws VisitorException {

    }

    public void visitPrimaryMethodInvocation(PrimaryMethodInvocation node) throws VisitorException {
        node.getObject().accept(this);
        optAccept(node.getOptArgumentList());
    }

    public void visitSuperMethodInvocation(SuperMethodInvocation node) throws VisitorException {
        optAccept(node.getOptArgumentList());
    }

    public void visitArrayAccess(ArrayAccess node) throws VisitorException {
        node.getArray().accept(this);
        node.getIndex().accept(this);
    }

    /**
     * Reading a name changes nothing; only assignments remove fields.
     */
    public void visitExpressionName(ExpressionName node) throws VisitorException {

    }

    public void visitStrictPostfixExpression(StrictPostfixExpression node) throws VisitorException {
        node.getArgument().accept(this);
    }

    public void visitPostfixExpression(PostfixExpression node) throws VisitorException {

    }

    public void visitStrictUnaryExpression(StrictUnaryExpression node) throws VisitorException {
        node.getArgument().accept(this);
    }

    public void visitStatementUnaryExpression(StatementUnaryExpression node) throws VisitorException {
        node.getArgument().accept(this);
    }

    public void visitUnaryExpression(UnaryExpression node) throws VisitorException {

    }

    public void visitCastExpression(CastExpression node) throws VisitorException {
        node.getExpression().accept(this);
    }

    public void visitStrictMultiplicativeExpression(StrictMultiplicativeExpression node) throws VisitorException {
        node.getArgumentList().accept(this);
    }

    /**
     * The Strict variants walk their operands, while this base node type is not descended into.
     */
    public void visitMultiplicativeExpression(MultiplicativeExpression node) throws VisitorException {

    }

    public void visitStrictAdditiveExpression(StrictAdditiveExpression node) throws VisitorException {
        node.getArgumentList().accept(this);
    }

    public void visitAdditiveExpression(AdditiveExpression node) throws VisitorException {

    }

    public void visitStrictShiftExpression(StrictShiftExpression node) throws VisitorException {
        node.getLeft().accept(this);
        node.getRight().accept(this);
    }

    public void visitShiftExpression(ShiftExpression node) throws VisitorException {

    }

    public void visitInstanceOfExpression(InstanceOfExpression node) throws VisitorException {
        node.getExpression().accept(this);
    }

    public void visitStrictRelationalExpression(StrictRelationalExpression node) throws VisitorException {
        node.getLeft().accept(this);
        node.getRight().accept(this);
    }

    public void visitRelationalExpression(RelationalExpression node) throws VisitorException {

    }

    public void visitStrictEqualityExpression(StrictEqualityExpression node) throws VisitorException {
        node.getLeft().accept(this);
        node.getRight().accept(this);
        // Besides walking the operands, this stamps the node's type as boolean; no other visit
        // method here changes a node.
        node.setExpressionType(Primitive.boolean_type);
    }

    public void visitEqualityExpression(EqualityExpression node) throws VisitorException {

    }

    public void visitStrictAndExpression(StrictAndExpression node) throws VisitorException {
        node.getArgumentList().accept(this);
    }

    public void visitAndExpression(AndExpression node) throws VisitorException {

    }

    public void visitStrictExclusiveOrExpression(StrictExclusiveOrExpression node) throws VisitorException {
        node.getArgumentList().accept(this);
    }

    public void visitExclusiveOrExpression(ExclusiveOrExpression node) throws VisitorException {

    }

    public void visitStrictInclusiveOrExpression(StrictInclusiveOrExpression node) throws VisitorException {
        node.getArgumentList().accept(this);
    }

    public void visitInclusiveOrExpression(InclusiveOrExpression node) throws VisitorException {

    }

    public void visitStrictConditionalAndExpression(StrictConditionalAndExpression node) throws VisitorException {
        node.getArgumentList().accept(this);
    }

    public void visitConditionalAndExpression(ConditionalAndExpression node) throws VisitorException {

    }

    public void visitStrictConditionalOrExpression(StrictConditionalOrExpression node) throws VisitorException {
        node.getArgumentList().accept(this);
    }

    public void visitConditionalOrExpression(ConditionalOrExpression node) throws VisitorException {

    }

    public void visitSE_StrictImplicationExpression(SE_StrictImplicationExpression node) throws VisitorException {
        node.getArgumentList().accept(this);
    }

    public void visitSE_ImplicationExpression(SE_ImplicationExpression node) throws VisitorException {

    }

    public void visitStrictConditionalExpression(StrictConditionalExpression node) throws VisitorException {
        node.getCondition().accept(this);
        node.getThenBranch().accept(this);
        node.getElseBranch().accept(this);
    }

    public void visitConditionalExpression(ConditionalExpression node) throws VisitorException {

    }

    /**
     * The destination and the right side are walked first, so nested assignments such as a = (b =
     * 1) remove b as well. The destination field is removed last. A null from getDestinationField
     * is a no-op for HashSet.remove.
     */
    public void visitAssignment(Assignment node) throws VisitorException {
        node.getDestination().accept(this);
        node.getExpression().accept(this);

        uninitialized_final_fields.remove(getDestinationField(node.getDestination()));
    }

    public void visitLeftHandSide(LeftHandSide node) throws VisitorException {

    }

    public void visitNameLeftHandSide(NameLeftHandSide node) throws VisitorException {
        node.getName().accept(this);
    }

    public void visitFieldLeftHandSide(FieldLeftHandSide node) throws VisitorException {
        node.getField().accept(this);
    }

    public void visitArrayLeftHandSide(ArrayLeftHandSide node) throws VisitorException {
        node.getArray().accept(this);
    }

    public void visitExpression(Expression node) throws VisitorException {

    }

    /**
     * As a RuntimeException it passes through visit methods that declare only VisitorException,
     * and the catch of VisitorException in check does not intercept it. It records the analyzer
     * whose path ended.
     */
    private static class InterruptStatementException extends RuntimeException {
        private final ControlFlowAnalyzer outer;

        private InterruptStatementException(ControlFlowAnalyzer outer) {
            this.outer = outer;
        }
    }

}
