/*
 * Declares the double-dispatch callbacks for the Java and SE syntax tree. Each node class's
 * accept(NodeVisitor) casts the visitor to this interface and calls the one method named after its
 * own class, passing itself, so an implementation receives the concrete node type without
 * instanceof checks. Because accept takes a NodeVisitor, a visitor that does not implement this
 * interface makes that cast fail with ClassCastException. Every method may throw VisitorException,
 * which passes out through accept to its caller. The accept methods shown do not visit children;
 * an implementation descends by calling accept on the children it reads from getters or getChild.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

/**
 * As an interface whose methods have no bodies, every implementation must define all of them, so
 * adding a node class with a new visit method requires a change in each implementation.
 */
public interface Visitor extends NodeVisitor {
	
	/**
	 * Each parameter is typed as the exact node class, so an implementation reads attributes
	 * through typed getters such as getCondition instead of casting the result of the string-keyed
	 * getAttribute.
	 */
	public void visitBaseNode(BaseNode node) throws VisitorException;
	
	/**
	 * A method for a parent kind like Literal runs only when a node's own accept names it; whether
	 * it runs for a subclass node depends on that subclass's accept, as with VariableInitializer
	 * below.
	 */
	public void visitLiteral(Literal node) throws VisitorException;
	
	public void visitIntegerLiteral(IntegerLiteral node) throws VisitorException;
	
	public void visitFloatingPointLiteral(FloatingPointLiteral node) throws VisitorException;
	
	public void visitBooleanLiteral(BooleanLiteral node) throws VisitorException;
	
	public void visitCharacterLiteral(CharacterLiteral node) throws VisitorException;
	
	public void visitStringLiteral(StringLiteral node) throws VisitorException;
	
	public void visitNullLiteral(NullLiteral node) throws VisitorException;
	
	public void visitType(Type node) throws VisitorException;
	
	public void visitPrimitiveType(PrimitiveType node) throws VisitorException;
	
	public void visitReferenceType(ReferenceType node) throws VisitorException;
	
	public void visitClassOrInterfaceType(ClassOrInterfaceType node) throws VisitorException;
	
	public void visitArrayType(ArrayType node) throws VisitorException;
	
	public void visitIdent(Ident node) throws VisitorException;
	
	public void visitQualident(Qualident node) throws VisitorException;
	
	/**
	 * Dispatch is by method name in each accept, so the order of declarations here has no effect
	 * on which method is called.
	 */
	public void visitCompilationUnit(CompilationUnit node) throws VisitorException;
	
	/**
	 * The SE_ form has its own method, separate from visitCompilationUnit; an implementation that
	 * should treat both alike must forward from one to the other itself.
	 */
	public void visitSE_CompilationUnit(SE_CompilationUnit node) throws VisitorException;
	
	public void visitImportDeclaration(ImportDeclaration node) throws VisitorException;
	
	public void visitSE_ImportDeclaration(SE_ImportDeclaration node) throws VisitorException;
	
	public void visitSingleTypeImportDeclaration(SingleTypeImportDeclaration node) throws VisitorException;
	
	public void visitSE_SingleTypeImportDeclaration(SE_SingleTypeImportDeclaration node) throws VisitorException;
	
	public void visitTypeImportOnDemandDeclaration(TypeImportOnDemandDeclaration node) throws VisitorException;
	
	public void visitSE_TypeImportOnDemandDeclaration(SE_TypeImportOnDemandDeclaration node) throws VisitorException;
	
	public void visitTypeDeclaration(TypeDeclaration node) throws VisitorException;
	
	public void visitSE_TypeDeclaration(SE_TypeDeclaration node) throws VisitorException;
	
	public void visitClassDeclaration(ClassDeclaration node) throws VisitorException;
	
	/**
	 * Unmodified and SE_ variants of a declaration each have a distinct method, and accept calls
	 * exactly one of them per node.
	 */
	public void visitUnmodifiedClassDeclaration(UnmodifiedClassDeclaration node) throws VisitorException;
	
	public void visitSE_MediatorClassDeclaration(SE_MediatorClassDeclaration node) throws VisitorException;
	
	public void visitSE_ScenarioClassDeclaration(SE_ScenarioClassDeclaration node) throws VisitorException;
	
	public void visitSE_ClassDeclaration(SE_ClassDeclaration node) throws VisitorException;
	
	public void visitSE_UnmodifiedClassDeclaration(SE_UnmodifiedClassDeclaration node) throws VisitorException;
	
	public void visitSE_Super(SE_Super node) throws VisitorException;
	
	public void visitSE_Refines(SE_Refines node) throws VisitorException;
	
	public void visitClassBody(ClassBody node) throws VisitorException;
	
	public void visitSE_ClassBody(SE_ClassBody node) throws VisitorException;
	
	public void visitClassBodyDeclaration(ClassBodyDeclaration node) throws VisitorException;
	
	public void visitSE_ClassBodyDeclaration(SE_ClassBodyDeclaration node) throws VisitorException;
	
	public void visitClassMemberDeclaration(ClassMemberDeclaration node) throws VisitorException;
	
	/**
	 * Declarations that contain initializers sit above the initializer methods; descending from
	 * one to the other happens only if the implementation calls accept on the child.
	 */
	public void visitFieldDeclaration(FieldDeclaration node) throws VisitorException;
	
	public void visitVariableDeclarator(VariableDeclarator node) throws VisitorException;
	
	/**
	 * Neither shown subclass reaches this method from accept: VariableInitializer_Expression and
	 * VariableInitializer_ArrayInitializer each call their own method below, so handling shared by
	 * both must be routed here by the implementation.
	 */
	public void visitVariableInitializer(VariableInitializer node) throws VisitorException;
	
	/**
	 * Called by VariableInitializer_Expression.accept with a node whose only child, at index 0, is
	 * the Expression returned by getExpression.
	 */
	public void visitVariableInitializer_Expression(VariableInitializer_Expression node) throws VisitorException;
	
	/**
	 * Called by VariableInitializer_ArrayInitializer.accept with a node whose single child is an
	 * ArrayInitializer, the type handled by visitArrayInitializer.
	 */
	public void visitVariableInitializer_ArrayInitializer(VariableInitializer_ArrayInitializer node) throws VisitorException;
	
	public void visitMethodDeclaration(MethodDeclaration node) throws VisitorException;
	
	public void visitMethodHeader(MethodHeader node) throws VisitorException;
	
	public void visitMethodDeclarator(MethodDeclarator node) throws VisitorException;
	
	public void visitFormalParameter(FormalParameter node) throws VisitorException;
	
	public void visitClassMemberTypeDeclaration(ClassMemberTypeDeclaration node) throws VisitorException;
	
	public void visitInterfaceMemberTypeDeclaration(InterfaceMemberTypeDeclaration node) throws VisitorException;
	
	public void visitMemberTypeDeclaration(MemberTypeDeclaration node) throws VisitorException;
	
	public void visitMemberClassDeclaration(MemberClassDeclaration node) throws VisitorException;
	
	public void visitMemberInterfaceDeclaration(MemberInterfaceDeclaration node) throws VisitorException;
	
	public void visitInitializer(Initializer node) throws VisitorException;
	
	public void visitInstanceInitializer(InstanceInitializer node) throws VisitorException;
	
	public void visitStaticInitializer(StaticInitializer node) throws VisitorException;
	
	public void visitConstructorDeclaration(ConstructorDeclaration node) throws VisitorException;
	
	public void visitExplicitConstructorInvocation(ExplicitConstructorInvocation node) throws VisitorException;
	
	public void visitThisConstructorInvocation(ThisConstructorInvocation node) throws VisitorException;
	
	public void visitSuperConstructorInvocation(SuperConstructorInvocation node) throws VisitorException;
	
	/**
	 * SE_ declarations such as invariants and axioms have their own callbacks, so an
	 * implementation must define them even when it has nothing to do for them.
	 */
	public void visitSE_InvariantDeclaration(SE_InvariantDeclaration node) throws VisitorException;
	
	public void visitSE_AxiomDeclaration(SE_AxiomDeclaration node) throws VisitorException;
	
	public void visitSE_EquivalenceDeclaration(SE_EquivalenceDeclaration node) throws VisitorException;
	
	public void visitSE_SpecificationBlock(SE_SpecificationBlock node) throws VisitorException;
	
	public void visitSE_MethodSpecification(SE_MethodSpecification node) throws VisitorException;
	
	public void visitSE_MethodHeader(SE_MethodHeader node) throws VisitorException;
	
	public void visitSE_Refined(SE_Refined node) throws VisitorException;
	
	public void visitSE_AccessDescription(SE_AccessDescription node) throws VisitorException;
	
	public void visitSE_Access(SE_Access node) throws VisitorException;
	
	public void visitArrayEntityAccess(ArrayEntityAccess node) throws VisitorException;
	
	public void visitSingleFieldEntityAccess(SingleFieldEntityAccess node) throws VisitorException;
	
	public void visitMultipleFieldEntityAccess(MultipleFieldEntityAccess node) throws VisitorException;
	
	public void visitSingleObjectEntityAccess(SingleObjectEntityAccess node) throws VisitorException;
	
	public void visitMultipleObjectEntityAccess(MultipleObjectEntityAccess node) throws VisitorException;
	
	public void visitSuperSingleFieldEntityAccess(SuperSingleFieldEntityAccess node) throws VisitorException;
	
	public void visitSuperMultipleFieldEntityAccess(SuperMultipleFieldEntityAccess node) throws VisitorException;
	
	public void visitInterfaceDeclaration(InterfaceDeclaration node) throws VisitorException;
	
	public void visitUnmodifiedInterfaceDeclaration(UnmodifiedInterfaceDeclaration node) throws VisitorException;
	
	public void visitInterfaceMemberDeclaration(InterfaceMemberDeclaration node) throws VisitorException;
	
	public void visitConstantDeclaration(ConstantDeclaration node) throws VisitorException;
	
	public void visitAbstractMethodDeclaration(AbstractMethodDeclaration node) throws VisitorException;
	
	/**
	 * ArrayInitializer is the child type held by VariableInitializer_ArrayInitializer and returned
	 * by its getArrayInitializer.
	 */
	public void visitArrayInitializer(ArrayInitializer node) throws VisitorException;
	
	public void visitSE_PreBlock(SE_PreBlock node) throws VisitorException;
	
	public void visitSE_PreCondition(SE_PreCondition node) throws VisitorException;
	
	public void visitSE_PostCondition(SE_PostCondition node) throws VisitorException;
	
	public void visitBlock(Block node) throws VisitorException;
	
	public void visitBlockStatement(BlockStatement node) throws VisitorException;
	
	public void visitLocalClassDeclaration(LocalClassDeclaration node) throws VisitorException;
	
	public void visitLocalVariableDeclarationStatement(LocalVariableDeclarationStatement node) throws VisitorException;
	
	public void visitSE_StableVariableDeclarationStatement(SE_StableVariableDeclarationStatement node) throws VisitorException;
	
	/**
	 * WhileStatement extends Statement, yet its accept calls visitWhileStatement rather than this
	 * method, so code here does not run for while loops unless forwarded.
	 */
	public void visitStatement(Statement node) throws VisitorException;
	
	public void visitSE_Iterate(SE_Iterate node) throws VisitorException;
	
	public void visitSE_Serialize(SE_Serialize node) throws VisitorException;
	
	public void visitSE_Choice(SE_Choice node) throws VisitorException;
	
	public void visitSE_Stop(SE_Stop node) throws VisitorException;
	
	public void visitSE_Coverage(SE_Coverage node) throws VisitorException;
	
	public void visitSE_SubCoverage(SE_SubCoverage node) throws VisitorException;
	
	public void visitSE_BranchSubCoverage(SE_BranchSubCoverage node) throws VisitorException;
	
	public void visitSE_MarkSubCoverage(SE_MarkSubCoverage node) throws VisitorException;
	
	public void visitSE_PredicateSubCoverage(SE_PredicateSubCoverage node) throws VisitorException;
	
	public void visitSE_DisjunctSubCoverage(SE_DisjunctSubCoverage node) throws VisitorException;
	
	public void visitSE_ExpressionSubCoverage(SE_ExpressionSubCoverage node) throws VisitorException;
	
	public void visitSE_MultSubCoverage(SE_MultSubCoverage node) throws VisitorException;
	
	public void visitSE_SubPartitionSubCoverage(SE_SubPartitionSubCoverage node) throws VisitorException;
	
	public void visitSE_ComplementSubCoverage(SE_ComplementSubCoverage node) throws VisitorException;
	
	public void visitSE_Tautology(SE_Tautology node) throws VisitorException;
	
	public void visitSE_BranchStatement(SE_BranchStatement node) throws VisitorException;
	
	public void visitSE_MarkStatement(SE_MarkStatement node) throws VisitorException;
	
	public void visitSE_IrrelevantStatement(SE_IrrelevantStatement node) throws VisitorException;
	
	public void visitEmptyStatement(EmptyStatement node) throws VisitorException;
	
	public void visitLabeledStatement(LabeledStatement node) throws VisitorException;
	
	public void visitExpressionStatement(ExpressionStatement node) throws VisitorException;
	
	public void visitStatementExpression(StatementExpression node) throws VisitorException;
	
	public void visitIfStatement(IfStatement node) throws VisitorException;
	
	public void visitSwitchStatement(SwitchStatement node) throws VisitorException;
	
	public void visitSwitchBlockStatement(SwitchBlockStatement node) throws VisitorException;
	
	public void visitCaseLabel(CaseLabel node) throws VisitorException;
	
	public void visitDefaultLabel(DefaultLabel node) throws VisitorException;
	
	public void visitCaseStatement(CaseStatement node) throws VisitorException;
	
	/**
	 * Called by WhileStatement.accept; that node's getChild order is the condition at index 0 and
	 * then the body at index 1.
	 */
	public void visitWhileStatement(WhileStatement node) throws VisitorException;
	
	public void visitDoStatement(DoStatement node) throws VisitorException;
	
	public void visitForStatement(ForStatement node) throws VisitorException;
	
	public void visitForInit(ForInit node) throws VisitorException;
	
	public void visitStatementExpressionForInit(StatementExpressionForInit node) throws VisitorException;
	
	public void visitLocalVariableDeclarationForInit(LocalVariableDeclarationForInit node) throws VisitorException;
	
	public void visitForInitVariable(ForInitVariable node) throws VisitorException;
	
	public void visitBreakStatement(BreakStatement node) throws VisitorException;
	
	public void visitContinueStatement(ContinueStatement node) throws VisitorException;
	
	public void visitReturnStatement(ReturnStatement node) throws VisitorException;
	
	public void visitThrowStatement(ThrowStatement node) throws VisitorException;
	
	public void visitSynchronizedStatement(SynchronizedStatement node) throws VisitorException;
	
	public void visitTryStatement(TryStatement node) throws VisitorException;
	
	public void visitCatchClause(CatchClause node) throws VisitorException;
	
	public void visitAssertStatement(AssertStatement node) throws VisitorException;
	
	public void visitPrimary(Primary node) throws VisitorException;
	
	public void visitPrimaryNoNewArray(PrimaryNoNewArray node) throws VisitorException;
	
	public void visitSE_Thrown(SE_Thrown node) throws VisitorException;
	
	public void visitSE_SuperPre(SE_SuperPre node) throws VisitorException;
	
	public void visitSE_PreValue(SE_PreValue node) throws VisitorException;
	
	public void visitClassLiteral(ClassLiteral node) throws VisitorException;
	
	public void visitThis(This node) throws VisitorException;
	
	public void visitParenthesizedExpression(ParenthesizedExpression node) throws VisitorException;
	
	public void visitClassInstanceCreationExpression(ClassInstanceCreationExpression node) throws VisitorException;
	
	public void visitUnqualifiedClassInstanceCreationExpression(UnqualifiedClassInstanceCreationExpression node) throws VisitorException;
	
	public void visitQualifiedClassInstanceCreationExpression(QualifiedClassInstanceCreationExpression node) throws VisitorException;
	
	public void visitArrayCreationExpression(ArrayCreationExpression node) throws VisitorException;
	
	public void visitUninitializedArrayCreationExpression(UninitializedArrayCreationExpression node) throws VisitorException;
	
	public void visitInitializedArrayCreationExpression(InitializedArrayCreationExpression node) throws VisitorException;
	
	public void visitAbstractFieldAccess(AbstractFieldAccess node) throws VisitorException;
	
	public void visitFieldAccess(FieldAccess node) throws VisitorException;
	
	public void visitSuperFieldAccess(SuperFieldAccess node) throws VisitorException;
	
	public void visitMethodInvocation(MethodInvocation node) throws VisitorException;
	
	public void visitNameMethodInvocation(NameMethodInvocation node) throws VisitorException;
	
	public void visitExpressionMethodInvocation(ExpressionMethodInvocation node) throws VisitorException;
	
	public void visitPrimaryMethodInvocation(PrimaryMethodInvocation node) throws VisitorException;
	
	public void visitSuperMethodInvocation(SuperMethodInvocation node) throws VisitorException;
	
	public void visitArrayAccess(ArrayAccess node) throws VisitorException;
	
	public void visitExpressionName(ExpressionName node) throws VisitorException;
	
	/**
	 * Strict and non-strict forms of each operator level have separate methods, and each is
	 * reached only through the accept of its own node class.
	 */
	public void visitStrictPostfixExpression(StrictPostfixExpression node) throws VisitorException;
	
	public void visitPostfixExpression(PostfixExpression node) throws VisitorException;
	
	public void visitStrictUnaryExpression(StrictUnaryExpression node) throws VisitorException;
	
	public void visitStatementUnaryExpression(StatementUnaryExpression node) throws VisitorException;
	
	public void visitUnaryExpression(UnaryExpression node) throws VisitorException;
	
	public void visitCastExpression(CastExpression node) throws VisitorException;
	
	public void visitStrictMultiplicativeExpression(StrictMultiplicativeExpression node) throws VisitorException;
	
	public void visitMultiplicativeExpression(MultiplicativeExpression node) throws VisitorException;
	
	public void visitStrictAdditiveExpression(StrictAdditiveExpression node) throws VisitorException;
	
	public void visitAdditiveExpression(AdditiveExpression node) throws VisitorException;
	
	public void visitStrictShiftExpression(StrictShiftExpression node) throws VisitorException;
	
	public void visitShiftExpression(ShiftExpression node) throws VisitorException;
	
	public void visitInstanceOfExpression(InstanceOfExpression node) throws VisitorException;
	
	public void visitStrictRelationalExpression(StrictRelationalExpression node) throws VisitorException;
	
	public void visitRelationalExpression(RelationalExpression node) throws VisitorException;
	
	public void visitStrictEqualityExpression(StrictEqualityExpression node) throws VisitorException;
	
	public void visitEqualityExpression(EqualityExpression node) throws VisitorException;
	
	public void visitStrictAndExpression(StrictAndExpression node) throws VisitorException;
	
	public void visitAndExpression(AndExpression node) throws VisitorException;
	
	public void visitStrictExclusiveOrExpression(StrictExclusiveOrExpression node) throws VisitorException;
	
	public void visitExclusiveOrExpression(ExclusiveOrExpression node) throws VisitorException;
	
	public void visitStrictInclusiveOrExpression(StrictInclusiveOrExpression node) throws VisitorException;
	
	public void visitInclusiveOrExpression(InclusiveOrExpression node) throws VisitorException;
	
	public void visitStrictConditionalAndExpression(StrictConditionalAndExpression node) throws VisitorException;
	
	public void visitConditionalAndExpression(ConditionalAndExpression node) throws VisitorException;
	
	public void visitStrictConditionalOrExpression(StrictConditionalOrExpression node) throws VisitorException;
	
	public void visitConditionalOrExpression(ConditionalOrExpression node) throws VisitorException;
	
	/**
	 * The SE_ implication forms follow the same strict and non-strict split as the standard
	 * operator levels around them.
	 */
	public void visitSE_StrictImplicationExpression(SE_StrictImplicationExpression node) throws VisitorException;
	
	public void visitSE_ImplicationExpression(SE_ImplicationExpression node) throws VisitorException;
	
	public void visitStrictConditionalExpression(StrictConditionalExpression node) throws VisitorException;
	
	public void visitConditionalExpression(ConditionalExpression node) throws VisitorException;
	
	public void visitAssignment(Assignment node) throws VisitorException;
	
	public void visitLeftHandSide(LeftHandSide node) throws VisitorException;
	
	public void visitNameLeftHandSide(NameLeftHandSide node) throws VisitorException;
	
	public void visitFieldLeftHandSide(FieldLeftHandSide node) throws VisitorException;
	
	public void visitArrayLeftHandSide(ArrayLeftHandSide node) throws VisitorException;
	
	/**
	 * Expression is the declared type of the child in VariableInitializer_Expression and of the
	 * condition in WhileStatement; which method runs for such a child depends on the accept of its
	 * runtime class.
	 */
	public void visitExpression(Expression node) throws VisitorException;
	
	
}
