/*
 * Walks a post-condition block and reports, through the compilation unit's message box, three
 * kinds of problem: a path that reaches an exit or the end of the block with no branch statement,
 * or with a second one; use of 'thrown', @-expressions or specification variables before the
 * branch; and variables declared after the branch that are used inside @-expressions. Each if and
 * switch forks a fresh checker per path, carrying only the branch flag. The fork walks the
 * statements that follow through continueCheck, and the original then throws
 * InterruptStatementException so that its own walk stops. Inside loops, try, iterate, serialize,
 * choice and irrelevant statements, the irrelevant flag turns off forking and path ending. The
 * static error map and the after-branch variable set are shared by every checker during one check
 * call.
 */
package ru.galrivex.redverst.se.java;

import java.util.HashMap;
import java.util.HashSet;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.VisitorException;

/**
 * Yet another simple-minded tree-walker.
 * Semantic information aside of post-condition statements is irrelevant.
 * So let's check only post-condition parts.
 */
class BranchStructureChecker extends EmptyVisitor {
	private CompilationUnitDescriptor compilation_unit;
	private MessageBox message_box;
	/**
	 * Whether a branch statement has been seen on the path this checker walks; each fork starts
	 * with a copy of it.
	 */
	private boolean branch_defined;
	/**
	 * Set inside loops, try, iterate, serialize, choice and irrelevant statements; while set, if
	 * and switch are walked without forking and break, return and throw do not end the path. Every
	 * setter saves and restores the old value, so nesting keeps it set until the outermost
	 * construct ends.
	 */
	private boolean irrelevant;
	/**
	 * True only while the expression of an @-expression is being visited; visitExpressionName then
	 * rejects variables declared after the branch.
	 */
	private boolean in_se_prevalue;
	/**
	 * Static and shared by all forks: descriptors of locals, for-init variables and catch
	 * parameters declared while the branch was already defined. A declaration on one path
	 * therefore counts for every path. It is created once and cleared at the end of each check.
	 */
	private static HashSet after_branch_vars;
	/**
	 * Static map from position to the last message text reported there; created lazily, cleared at
	 * the start of each check, and used by notifyError to drop repeats.
	 */
	private static HashMap errors;

	/**
	 * A RuntimeException, so it passes through visit methods that declare only VisitorException.
	 * It is thrown when the current path has ended (exit, break, or an if or switch whose
	 * continuations were handed to forks) and is caught by whoever started walking that path.
	 */
	static private class InterruptStatementException extends RuntimeException {
		private final BranchStructureChecker checker;

		private InterruptStatementException(BranchStructureChecker checker) {
			this.checker = checker;
		}
	}

	private BranchStructureChecker(CompilationUnitDescriptor compilation_unit) {
		this(compilation_unit, false);
	}

	/**
	 * Forks copy only the branch flag; irrelevant and in_se_prevalue start false, which matches
	 * because forks are created only where irrelevant is false.
	 */
	private BranchStructureChecker(CompilationUnitDescriptor compilation_unit, boolean branch_defined) {
		this.compilation_unit = compilation_unit;
		this.message_box = compilation_unit.getClassLoader().getMessageBox();
		this.branch_defined = branch_defined;
	}

	/**
	 * Runs a root checker with no branch defined over the whole block; messages go to the message
	 * box and nothing is returned.
	 */
	static void check(Block post_condition_block, CompilationUnitDescriptor compilation_unit) {
		if(after_branch_vars == null) {
			after_branch_vars = new HashSet();
		}
		// Clearing before the walk keeps messages from a previous unit from suppressing identical
		// ones at the same position now.
		if(errors != null) {
			errors.clear();
		}
		// The root path normally ends with an InterruptStatementException at its first if, switch,
		// break, return or throw, so catching it here is the ordinary way a check finishes.
		try {
			post_condition_block.accept(new BranchStructureChecker(compilation_unit));
		} catch (InterruptStatementException e) {

		} catch (VisitorException e) {
			throw new Bug("Unexpected VisitorException"); // shall never happen
		}
		// Clearing after the walk leaves the set empty for the next check.
		after_branch_vars.clear();
	}

	/**
	 * Visits an optional child; null means the child is absent and nothing is checked.
	 */
	private void optAccept(Node node) throws VisitorException {
		if(node != null) {
			node.accept(this);
		}
	}

	/**
	 * Because statements after k sequential ifs are walked once per path, up to 2^k times, the
	 * same error can be found repeatedly. A repeat with the same text at the same position returns
	 * at the early exit. A different text at that position replaces the stored one and is
	 * reported.
	 */
	private void notifyError(Message error) {
		if(errors == null) {
			errors = new HashMap();
		} else if(error.getMessage().equals(errors.get(error.getPosition()))) {
			return;
		}
		errors.put(error.getPosition(), error.getMessage());
		message_box.put(error);
	}

	/**
	 * Resumes the walk for checker from just after node, climbing the tree: it runs the statements
	 * that follow node in its block or switch, then keeps climbing from that container, until an
	 * interrupt ends the path or the post-condition itself is reached. Example: for an if at index
	 * 0 of the post-condition block followed by a return, a fork resumes at index 1 and walks the
	 * return.
	 */
	private void continueCheck(Node node, BranchStructureChecker checker) throws VisitorException {
		Node parent;
		// NodeList wrappers carry no order of their own, so they are skipped to find the
		// structural parent.
		for(parent = node.getParent(); parent instanceof NodeList; parent = parent.getParent()) { }
		// The path fell off the end of the post-condition without an exit, so it must have defined
		// its branch.
		if(parent instanceof SE_PostCondition) {
			if(!checker.branch_defined) {
				notifyError(new Message(1, compilation_unit.getFile(), ((SE_PostCondition) parent).getPosition(), "missing branch statement in post condition"));
			}
			return;
		} 
		// Since i starts at 1 and statement i-1 is compared with node, a match means statements
		// i..len-1 follow it. If node is the last statement, nothing matches and the walk only
		// climbs. An interrupt means the path ended or was forked further, so climbing stops too.
		if(parent instanceof Block) {
			int len = ((Block) parent).sizeOptBlockStatementList();
			for(int i=1; i<len; i++) {
				if(node.equals(((Block) parent).getBlockStatement(i-1))) {
					for(int j=i; j<len; j++) {
						BlockStatement s = ((Block) parent).getBlockStatement(j);
						try {
							s.accept(checker);
						} catch(InterruptStatementException e) {
							return;
						}
					}
				}
			}
			// Once the block's remaining statements are done, the path continues after the block
			// itself.
			continueCheck(parent, checker);
			return;
		}
		// Node is the body of a case statement: the later statements of the switch run as
		// fall-through, then the walk continues after the switch.
		if(parent instanceof CaseStatement) {
			SwitchStatement s = (SwitchStatement)(parent.getParent().getParent()); // CaseStatementList as parent's parent
			int len = s.sizeOptStatementList();
			for(int i=1; i<len; i++) {
				if(parent.equals(s.getStatement(i))) {
					for(int j=i+1; j<len; j++) {
						try {
							s.getStatement(j).accept(checker);
						} catch(InterruptStatementException e) {
							return;
						}
					}
					continueCheck(s, checker);
					return;
				}
			}
		}
		// A label is reached here only by fall-through from the group before it. The label's own
		// expression is visited, then the statements after it, then the walk goes past the switch.
		if(node instanceof CaseLabel || node instanceof DefaultLabel) { 
			node.accept(checker);
			SwitchStatement s = (SwitchStatement) parent;
			int len = s.sizeOptStatementList();
			for(int i=1; i<len; i++) {
				if(node.equals(s.getStatement(i))) {
					for(int j=i+1; j<len; j++) {
						try {
							s.getStatement(j).accept(checker);
						} catch(InterruptStatementException e) {
							return;
						}
					}
					continueCheck(s, checker);
					return;
				}
			}
		}
		continueCheck(parent, checker);
	}

	public void visitNodeList(NodeList node) throws VisitorException {
		for(int i = 0; i < node.sizeChildren(); ++i) {
			node.getChild(i).accept(this);
		}
	}

	/**
	 * When a statement throws InterruptStatementException, the rest of the block is skipped,
	 * because the forks that raised it have already walked those statements through continueCheck.
	 */
	public void visitBlock(Block node) throws VisitorException {
		for(int i = 0; i < node.sizeOptBlockStatementList(); ++i) {
			BlockStatement s = node.getBlockStatement(i);
			s.accept(this);
		}
	}

	/**
	 * The initializer is visited first, and the variable is recorded only if this path has already
	 * defined its branch.
	 */
	public void visitLocalVariableDeclarationStatement(LocalVariableDeclarationStatement node) throws VisitorException {
		optAccept(node.getOptInitializer());
		if(branch_defined) {
			after_branch_vars.add(node.getDeclarator().getName().getDescriptor());
		}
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
	 * Every part of the iterate construct is walked as irrelevant.
	 */
	public void visitSE_Iterate(SE_Iterate node) throws VisitorException {
		boolean was_irrelevant = irrelevant;
		irrelevant = true;
		node.getDeclaration().accept(this);
		optAccept(node.getOptCondition());
		optAccept(node.getOptUpdateList());
		optAccept(node.getOptFilter());
		node.getStatement().accept(this);
		irrelevant = was_irrelevant;
	}

	public void visitSE_Serialize(SE_Serialize node) throws VisitorException {
		boolean was_irrelevant = irrelevant;
		irrelevant = true;
		optAccept(node.getOptBlockList());
		irrelevant = was_irrelevant;
	}

	public void visitSE_Choice(SE_Choice node) throws VisitorException {
		boolean was_irrelevant = irrelevant;
		irrelevant = true;
		optAccept(node.getOptBlockList());
		irrelevant = was_irrelevant;
	}

	/**
	 * Stop, mark and the plain sub-coverage kinds have nothing to check; only expression, product,
	 * sub-partition and complement sub-coverages walk their children.
	 */
	public void visitSE_Stop(SE_Stop node) throws VisitorException { }

	public void visitSE_Coverage(SE_Coverage node) throws VisitorException {
		node.getSubcoverageList().accept(this);
	}

	public void visitSE_SubCoverage(SE_SubCoverage node) throws VisitorException { }

	public void visitSE_BranchSubCoverage(SE_BranchSubCoverage node) throws VisitorException { }

	public void visitSE_MarkSubCoverage(SE_MarkSubCoverage node) throws VisitorException { }

	public void visitSE_PredicateSubCoverage(SE_PredicateSubCoverage node) throws VisitorException { }

	public void visitSE_DisjunctSubCoverage(SE_DisjunctSubCoverage node) throws VisitorException { }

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

	/**
	 * The first branch statement on a path sets the flag. A second one on the same path, for
	 * example a branch inside a then branch and another after the if, reaches here with the flag
	 * set and is reported.
	 */
	public void visitSE_BranchStatement(SE_BranchStatement node) throws VisitorException {
		if(branch_defined) {
			notifyError(new Message(1, compilation_unit.getFile(), node.getPosition(), "branch already defined"));
		} else {
			branch_defined = true;
		}
	}

	public void visitSE_MarkStatement(SE_MarkStatement node) throws VisitorException { }

	/**
	 * The wrapped statement is walked as irrelevant, so a branch statement in it still sets the
	 * flag for this checker.
	 */
	public void visitSE_IrrelevantStatement(SE_IrrelevantStatement node) throws VisitorException {
		boolean was_irrelevant = irrelevant;
		irrelevant = true;
		node.getStatement().accept(this);
		irrelevant = was_irrelevant;
	}

	public void visitEmptyStatement(EmptyStatement node) throws VisitorException { }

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
	 * The condition is checked with this checker; then each branch gets its own fork, and each
	 * fork continues with the statements after the if.
	 */
	public void visitIfStatement(IfStatement node) throws VisitorException {
		boolean then_interrupted = false;
		boolean else_interrupted = false;
		BranchStructureChecker checker = null;

		node.getCondition().accept(this);

		// In an irrelevant context there is no fork: both branches run in sequence on this
		// checker, so a branch statement in either one counts for what follows.
		if(irrelevant) {
			node.getThenBranch().accept(this);
			optAccept(node.getOptElseBranch());
			return;
		}

		try {
			// The fork copies the current branch flag, so a branch statement inside the then
			// branch affects only that path.
			checker = new BranchStructureChecker(compilation_unit, branch_defined);
			node.getThenBranch().accept(checker);
		} catch(InterruptStatementException e) {
			then_interrupted = true;
		}
		// If the then branch interrupted, its path already ended or was continued by deeper forks.
		if(!then_interrupted) {
			continueCheck(node, checker);
		}

		// With no else branch, the condition-false path continues with this checker's unchanged
		// state.
		checker = this;
		if(node.getOptElseBranch() != null) {
			try {
				checker = new BranchStructureChecker(compilation_unit, branch_defined);
				node.getOptElseBranch().accept(checker);
			} catch(InterruptStatementException e) {
				else_interrupted = true;
			}
		}
		if(!else_interrupted) {
			continueCheck(node, checker);
		}

		// Both continuations have been walked, so this checker must not go on to the statements
		// after the if.
		throw new InterruptStatementException(this);
	}

	/**
	 * Each label group gets a fresh fork with the current branch flag; falling out of a group
	 * continues through the following groups and past the switch.
	 */
	public void visitSwitchStatement(SwitchStatement node) throws VisitorException {
		node.getCondition().accept(this);
		if(irrelevant) {
			optAccept(node.getOptStatementList());
			return;
		}
		int len = node.sizeOptStatementList();
		boolean case_interrupted = false;
		boolean default_present = false;
		BranchStructureChecker checker = new BranchStructureChecker(compilation_unit, branch_defined);
		for(int i = 0; i<len; i++) {
			SwitchBlockStatement s = node.getStatement(i);
			if(s instanceof DefaultLabel) {
				default_present = true;
			}
			// At every label after the first, a previous group that did not interrupt falls
			// through. continueCheck from this label walks the label, the statements after it and
			// what follows the switch with the old fork. A new fork then starts the new group.
			if(i != 0 && (s instanceof CaseLabel || s instanceof DefaultLabel)) {
				if(!case_interrupted) {
					continueCheck(s, checker);
				} else {
					case_interrupted = false;
				}
				checker = new BranchStructureChecker(compilation_unit, branch_defined);
			}
			try {
				s.accept(checker);
			} catch(InterruptStatementException e) {
				case_interrupted = true;
				// The rest of an interrupted group is either unreachable or already walked by
				// forks, so it is skipped up to the next label. Example: with labels at 0 and 3,
				// an interrupt at 1 advances i to 2, and the loop's increment lands on 3.
				for(int j=i+1; j < len && node.getStatement(j) instanceof CaseStatement; j++) {
					i++; // jump over interrupted cases
				}
			}
		}
		// The last group, if not interrupted, runs past the end of the switch.
		if(!case_interrupted) {
			continueCheck(node, checker);
		}
		// Without a default, a value that matches no case skips the switch, so that path continues
		// with the state from before the switch.
		if(!default_present) {
			continueCheck(node, this);
		}
		throw new InterruptStatementException(this);
	}

	public void visitSwitchBlockStatement(SwitchBlockStatement node) throws VisitorException { }

	public void visitCaseLabel(CaseLabel node) throws VisitorException {
		node.getExpression().accept(this);
	}

	public void visitDefaultLabel(DefaultLabel node) throws VisitorException { }

	public void visitCaseStatement(CaseStatement node) throws VisitorException {
		node.getStatement().accept(this);
	}

	/**
	 * Loop bodies are walked as irrelevant, so a branch or exit inside them is not treated as path
	 * structure.
	 */
	public void visitWhileStatement(WhileStatement node) throws VisitorException {
		boolean was_irrelevant = irrelevant;
		irrelevant = true;
		node.getCondition().accept(this);
		node.getStatement().accept(this);
		irrelevant = was_irrelevant;
	}

	public void visitDoStatement(DoStatement node) throws VisitorException {
		boolean was_irrelevant = irrelevant;
		irrelevant = true;
		node.getStatement().accept(this);
		node.getCondition().accept(this);
		irrelevant = was_irrelevant;
	}

	public void visitForStatement(ForStatement node) throws VisitorException {
		boolean was_irrelevant = irrelevant;
		irrelevant = true;
		optAccept(node.getOptInit());
		optAccept(node.getOptCondition());
		optAccept(node.getOptUpdateList());
		node.getStatement().accept(this);
		irrelevant = was_irrelevant;
	}

	public void visitStatementExpressionForInit(StatementExpressionForInit node) throws VisitorException {
		node.getExpressionList().accept(this);
	}

	public void visitLocalVariableDeclarationForInit(LocalVariableDeclarationForInit node) throws VisitorException {
		node.getVariableList().accept(this);
	}

	/**
	 * For-init variables are recorded like local declarations, but before their initializer is
	 * visited.
	 */
	public void visitForInitVariable(ForInitVariable node) throws VisitorException {
		if(branch_defined) {
			after_branch_vars.add(node.getName().getDescriptor());
		}
		optAccept(node.getOptInitializer());
	}

	/**
	 * Outside irrelevant contexts, break carries the path to the statements after its destination,
	 * and then this walk ends.
	 */
	public void visitBreakStatement(BreakStatement node) throws VisitorException {
		if(irrelevant) {
			return;
		}
		continueCheck(node.getDestination(), this);
		throw new InterruptStatementException(this);
	}

	public void visitContinueStatement(ContinueStatement node) throws VisitorException { }

	/**
	 * The returned expression is checked first. An exit without a branch is reported, and the path
	 * ends either way.
	 */
	public void visitReturnStatement(ReturnStatement node) throws VisitorException {
		optAccept(node.getOptExpression());
		if(irrelevant) {
			return;
		}
		if(!branch_defined) {
			notifyError(new Message(1, compilation_unit.getFile(), node.getPosition(), "missing branch statement before exit from post condition"));
		}
		throw new InterruptStatementException(this);
	}

	public void visitThrowStatement(ThrowStatement node) throws VisitorException {
		node.getException().accept(this);
		if(irrelevant) {
			return;
		}
		if(!branch_defined) {
			notifyError(new Message(1, compilation_unit.getFile(), node.getPosition(), "missing branch statement before exit from post condition"));
		}
		throw new InterruptStatementException(this);
	}

	public void visitSynchronizedStatement(SynchronizedStatement node) throws VisitorException {
		node.getExpression().accept(this);
		node.getBlock().accept(this);
	}

	/**
	 * The whole try statement, including catch and finally, is walked as irrelevant, so exits
	 * inside it do not end the path.
	 */
	public void visitTryStatement(TryStatement node) throws VisitorException {
		boolean was_irrelevant = irrelevant;
		irrelevant = true;
		node.getBlock().accept(this);
		optAccept(node.getOptCatchClauseList());
		optAccept(node.getOptFinallyBlock());
		irrelevant = was_irrelevant;
	}

	/**
	 * Catch parameters declared after the branch also cannot appear in @-expressions.
	 */
	public void visitCatchClause(CatchClause node) throws VisitorException {
		if(branch_defined) {
			after_branch_vars.add(node.getException().getDeclarator().getName().getDescriptor());
		}
		node.getBlock().accept(this);
	}

	public void visitAssertStatement(AssertStatement node) throws VisitorException {
		node.getCondition().accept(this);
		optAccept(node.getOptParameter());
	}

	public void visitPrimary(Primary node) throws VisitorException { }

	public void visitPrimaryNoNewArray(PrimaryNoNewArray node) throws VisitorException { }

	public void visitSE_Thrown(SE_Thrown node) throws VisitorException {
		if(!branch_defined) {
			notifyError(new Message(1, compilation_unit.getFile(), node.getPosition(), "'thrown' before branch definition"));
		}
	}

	public void visitSE_SuperPre(SE_SuperPre node) throws VisitorException { }

	/**
	 * Before the branch, only the error is reported and the inner expression is not visited.
	 * Otherwise the flag is set for the inner walk and reset to false, not to the previous value.
	 */
	public void visitSE_PreValue(SE_PreValue node) throws VisitorException {
		if(!branch_defined) {
			notifyError(new Message(1, compilation_unit.getFile(), node.getPosition(), "@-expression before branch definition"));
		} else {
			in_se_prevalue = true;
			node.getExpression().accept(this);
			in_se_prevalue = false;
		}
	}

	public void visitClassLiteral(ClassLiteral node) throws VisitorException { }

	public void visitThis(This node) throws VisitorException { }

	public void visitParenthesizedExpression(ParenthesizedExpression node) throws VisitorException {
		node.getExpression().accept(this);
	}

	/**
	 * Bare creation, access and invocation kinds visit nothing; only the concrete kinds below walk
	 * their arguments and objects.
	 */
	public void visitClassInstanceCreationExpression(ClassInstanceCreationExpression node) throws VisitorException { }

	public void visitUnqualifiedClassInstanceCreationExpression(UnqualifiedClassInstanceCreationExpression node) throws VisitorException {
		optAccept(node.getOptArgumentList());
	}

	public void visitQualifiedClassInstanceCreationExpression(QualifiedClassInstanceCreationExpression node) throws VisitorException {
		optAccept(node.getOptArgumentList());
		node.getPrimary().accept(this);
	}

	public void visitArrayCreationExpression(ArrayCreationExpression node) throws VisitorException { }

	public void visitUninitializedArrayCreationExpression(UninitializedArrayCreationExpression node) throws VisitorException {
		node.getDimExpressionList().accept(this);
	}

	public void visitInitializedArrayCreationExpression(InitializedArrayCreationExpression node) throws VisitorException {
		node.getInitializer().accept(this);
	}

	public void visitAbstractFieldAccess(AbstractFieldAccess node) throws VisitorException { }

	public void visitFieldAccess(FieldAccess node) throws VisitorException {
		node.getObject().accept(this);
	}

	public void visitSuperFieldAccess(SuperFieldAccess node) throws VisitorException { }

	public void visitMethodInvocation(MethodInvocation node) throws VisitorException { }

	public void visitNameMethodInvocation(NameMethodInvocation node) throws VisitorException {
		optAccept(node.getOptArgumentList());
	}

	public void visitExpressionMethodInvocation(ExpressionMethodInvocation node) throws VisitorException { }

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
	 * The last descriptor is what the name finally resolves to. A variable whose declaring node is
	 * the method specification needs the branch, and it may never appear inside an @-expression.
	 * Other variables are rejected in @-expressions only when they are in after_branch_vars.
	 */
	public void visitExpressionName(ExpressionName node) throws VisitorException {
		Descriptor d = (Descriptor) node.getName().getDescriptorList().lastElement();
		if(d instanceof Variable) {
			if(d.getOptNode() instanceof SE_MethodSpecification) {
				if(!branch_defined) {
					notifyError(new Message(1, compilation_unit.getFile(), node.getPosition(), "can not use '"+((Variable)d).getName().toString()+"' before branch definition"));
				}
				if(in_se_prevalue) {
					notifyError(new Message(1, compilation_unit.getFile(), node.getPosition(), "variable '"+((Variable)d).getName().toString()+"' declared after branch definition; cannot be used in @-expression"));
				}
				return;
			} else if(in_se_prevalue && after_branch_vars.contains(d)) {
				notifyError(new Message(1, compilation_unit.getFile(), node.getPosition(), "variable '"+((Variable)d).getName().toString()+"' declared after branch definition; cannot be used in @-expression"));
			}
		}
	}

	public void visitStrictPostfixExpression(StrictPostfixExpression node) throws VisitorException {
		node.getArgument().accept(this);
	}

	/**
	 * The plain expression kinds visit nothing; operands are walked only by the Strict variants.
	 */
	public void visitPostfixExpression(PostfixExpression node) throws VisitorException { }

	public void visitStrictUnaryExpression(StrictUnaryExpression node) throws VisitorException {
		node.getArgument().accept(this);
	}

	public void visitStatementUnaryExpression(StatementUnaryExpression node) throws VisitorException {
		node.getArgument().accept(this);
	}

	public void visitUnaryExpression(UnaryExpression node) throws VisitorException { }

	public void visitCastExpression(CastExpression node) throws VisitorException {
		node.getExpression().accept(this);
	}

	public void visitStrictMultiplicativeExpression(StrictMultiplicativeExpression node) throws VisitorException {
		node.getArgumentList().accept(this);
	}

	public void visitMultiplicativeExpression(MultiplicativeExpression node) throws VisitorException { }

	public void visitStrictAdditiveExpression(StrictAdditiveExpression node) throws VisitorException {
		node.getArgumentList().accept(this);
	}

	public void visitAdditiveExpression(AdditiveExpression node) throws VisitorException { }

	public void visitStrictShiftExpression(StrictShiftExpression node) throws VisitorException {
		node.getLeft().accept(this);
		node.getRight().accept(this);
	}

	public void visitShiftExpression(ShiftExpression node) throws VisitorException { }

	public void visitInstanceOfExpression(InstanceOfExpression node) throws VisitorException {
		node.getExpression().accept(this);
	}

	public void visitStrictRelationalExpression(StrictRelationalExpression node) throws VisitorException {
		node.getLeft().accept(this);
		node.getRight().accept(this);
	}

	public void visitRelationalExpression(RelationalExpression node) throws VisitorException { }

	/**
	 * Besides checking both operands, this marks the node's type as boolean, which changes the
	 * tree during the check.
	 */
	public void visitStrictEqualityExpression(StrictEqualityExpression node) throws VisitorException {
		node.getLeft().accept(this);
		node.getRight().accept(this);
		node.setExpressionType(Primitive.boolean_type);
	}

	public void visitEqualityExpression(EqualityExpression node) throws VisitorException { }

	public void visitStrictAndExpression(StrictAndExpression node) throws VisitorException {
		node.getArgumentList().accept(this);
	}

	public void visitAndExpression(AndExpression node) throws VisitorException { }

	public void visitStrictExclusiveOrExpression(StrictExclusiveOrExpression node) throws VisitorException {
		node.getArgumentList().accept(this);
	}

	public void visitExclusiveOrExpression(ExclusiveOrExpression node) throws VisitorException { }

	public void visitStrictInclusiveOrExpression(StrictInclusiveOrExpression node) throws VisitorException {
		node.getArgumentList().accept(this);
	}

	public void visitInclusiveOrExpression(InclusiveOrExpression node) throws VisitorException { }

	public void visitStrictConditionalAndExpression(StrictConditionalAndExpression node) throws VisitorException {
		node.getArgumentList().accept(this);
	}

	public void visitConditionalAndExpression(ConditionalAndExpression node) throws VisitorException { }

	public void visitStrictConditionalOrExpression(StrictConditionalOrExpression node) throws VisitorException {
		node.getArgumentList().accept(this);
	}

	public void visitConditionalOrExpression(ConditionalOrExpression node) throws VisitorException { }

	public void visitSE_StrictImplicationExpression(SE_StrictImplicationExpression node) throws VisitorException {
		node.getArgumentList().accept(this);
	}

	public void visitSE_ImplicationExpression(SE_ImplicationExpression node) throws VisitorException { }

	public void visitStrictConditionalExpression(StrictConditionalExpression node) throws VisitorException {
		node.getCondition().accept(this);
		node.getThenBranch().accept(this);
		node.getElseBranch().accept(this);
	}

	public void visitConditionalExpression(ConditionalExpression node) throws VisitorException { }

	/**
	 * The destination is visited too, so assigned names get the same checks as names that are
	 * read.
	 */
	public void visitAssignment(Assignment node) throws VisitorException {
		node.getDestination().accept(this);
		node.getExpression().accept(this);
	}

	public void visitLeftHandSide(LeftHandSide node) throws VisitorException { }

	public void visitNameLeftHandSide(NameLeftHandSide node) throws VisitorException {
		node.getName().accept(this);
	}

	public void visitFieldLeftHandSide(FieldLeftHandSide node) throws VisitorException {
		node.getField().accept(this);
	}

	public void visitArrayLeftHandSide(ArrayLeftHandSide node) throws VisitorException {
		node.getArray().accept(this);
	}

	/**
	 * Any expression kind without a more specific visit is left unchecked.
	 */
	public void visitExpression(Expression node) throws VisitorException { }
}
