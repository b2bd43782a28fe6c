/*
 * Supplies a no-op implementation of Visitor: each visit method takes a node of one kind and
 * returns at once, without touching the node, reaching its children or calling another visit
 * method. A subclass overrides only the node kinds it cares about. Any walk into children has to
 * be written in those overrides, because none happens here. The class holds no fields, so one
 * instance can serve any number of visits.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.VisitorException;

/**
 * Every method below has an empty body and ignores n, so even a null argument returns normally.
 * Each declares VisitorException without throwing it, which allows subclass overrides to throw it.
 */
public class EmptyVisitor implements Visitor {
    public EmptyVisitor() {}

    /**
     * Does not look at the runtime type of n, so a more specific node passed here is not forwarded
     * to its own method, such as visitIfStatement.
     */
    public void visitNode(Node n) throws VisitorException {}

    /**
     * Does not iterate the list. An override that wants the elements must loop itself, e.g. i from
     * 0 to n.sizeChildren() - 1 with n.getChild(i), the same calls ExplicitConstructorInvocation
     * makes on its argument list.
     */
    public void visitNodeList(NodeList n) throws VisitorException {}

    /**
     * Not called from the narrower methods below. Overriding only this one leaves nodes that reach
     * a more specific method, such as visitExpression, unhandled in this class.
     */
    public void visitBaseNode(BaseNode n) throws VisitorException {}

    /**
     * The literal methods are independent: visitIntegerLiteral and its siblings do not fall back
     * to visitLiteral, so a subclass must override by name each kind it needs.
     */
    public void visitLiteral(Literal n) throws VisitorException {}

    public void visitIntegerLiteral(IntegerLiteral n) throws VisitorException {}

    public void visitFloatingPointLiteral(FloatingPointLiteral n) throws VisitorException {}

    public void visitBooleanLiteral(BooleanLiteral n) throws VisitorException {}

    public void visitCharacterLiteral(CharacterLiteral n) throws VisitorException {}

    public void visitStringLiteral(StringLiteral n) throws VisitorException {}

    public void visitNullLiteral(NullLiteral n) throws VisitorException {}

    /**
     * Type methods do not delegate upward: visitArrayType and visitClassOrInterfaceType do not
     * call visitReferenceType or visitType, and nothing inside the type node is visited.
     */
    public void visitType(Type n) throws VisitorException {}

    public void visitPrimitiveType(PrimitiveType n) throws VisitorException {}

    public void visitReferenceType(ReferenceType n) throws VisitorException {}

    public void visitClassOrInterfaceType(ClassOrInterfaceType n) throws VisitorException {}

    public void visitArrayType(ArrayType n) throws VisitorException {}

    /**
     * An Ident such as the name child of an ExpressionMethodInvocation is seen here only when an
     * override of the parent's method forwards it, since visitExpressionMethodInvocation below
     * does nothing.
     */
    public void visitIdent(Ident n) throws VisitorException {}

    public void visitQualident(Qualident n) throws VisitorException {}

    /**
     * The plain and SE_ compilation unit methods are separate entry points; neither calls the
     * other, and nothing beneath them is visited.
     */
    public void visitCompilationUnit(CompilationUnit n) throws VisitorException {}

    public void visitSE_CompilationUnit(SE_CompilationUnit n) throws VisitorException {}

    /**
     * Import declarations follow the same pattern: each plain/SE_ pair and each general/specific
     * pair has its own method, with no chaining between them.
     */
    public void visitImportDeclaration(ImportDeclaration n) throws VisitorException {}

    public void visitSE_ImportDeclaration(SE_ImportDeclaration n) throws VisitorException {}

    public void visitSingleTypeImportDeclaration(SingleTypeImportDeclaration n) throws VisitorException {}

    public void visitSE_SingleTypeImportDeclaration(SE_SingleTypeImportDeclaration n) throws VisitorException {}

    public void visitTypeImportOnDemandDeclaration(TypeImportOnDemandDeclaration n) throws VisitorException {}

    public void visitSE_TypeImportOnDemandDeclaration(SE_TypeImportOnDemandDeclaration n) throws VisitorException {}

    public void visitTypeDeclaration(TypeDeclaration n) throws VisitorException {}

    public void visitSE_TypeDeclaration(SE_TypeDeclaration n) throws VisitorException {}

    /**
     * Class declaration nodes, including the SE_ mediator and scenario forms, get one method each;
     * overriding visitClassDeclaration does not cover visitSE_ClassDeclaration.
     */
    public void visitClassDeclaration(ClassDeclaration n) throws VisitorException {}

    public void visitUnmodifiedClassDeclaration(UnmodifiedClassDeclaration n) throws VisitorException {}

    public void visitSE_MediatorClassDeclaration(SE_MediatorClassDeclaration n) throws VisitorException {}

    public void visitSE_ScenarioClassDeclaration(SE_ScenarioClassDeclaration n) throws VisitorException {}

    public void visitSE_ClassDeclaration(SE_ClassDeclaration n) throws VisitorException {}

    public void visitSE_UnmodifiedClassDeclaration(SE_UnmodifiedClassDeclaration n) throws VisitorException {}

    public void visitSE_Super(SE_Super n) throws VisitorException {}

    public void visitSE_Refines(SE_Refines n) throws VisitorException {}

    /**
     * The class body methods leave the body's children unvisited, so a subclass that needs what
     * the body holds must walk it in its own override.
     */
    public void visitClassBody(ClassBody n) throws VisitorException {}

    public void visitSE_ClassBody(SE_ClassBody n) throws VisitorException {}

    public void visitClassBodyDeclaration(ClassBodyDeclaration n) throws VisitorException {}

    public void visitSE_ClassBodyDeclaration(SE_ClassBodyDeclaration n) throws VisitorException {}

    public void visitClassMemberDeclaration(ClassMemberDeclaration n) throws VisitorException {}

    /**
     * Field, declarator and initializer methods each stand alone; the two VariableInitializer_
     * variants reach neither visitVariableInitializer, visitExpression nor visitArrayInitializer.
     */
    public void visitFieldDeclaration(FieldDeclaration n) throws VisitorException {}

    public void visitVariableDeclarator(VariableDeclarator n) throws VisitorException {}

    public void visitVariableInitializer(VariableInitializer n) throws VisitorException {}

    public void visitVariableInitializer_Expression(VariableInitializer_Expression n) throws VisitorException {}

    public void visitVariableInitializer_ArrayInitializer(VariableInitializer_ArrayInitializer n) throws VisitorException {}

    /**
     * Visiting a method declaration here does not lead on to the header, declarator or formal
     * parameter methods; each must be driven separately.
     */
    public void visitMethodDeclaration(MethodDeclaration n) throws VisitorException {}

    public void visitMethodHeader(MethodHeader n) throws VisitorException {}

    public void visitMethodDeclarator(MethodDeclarator n) throws VisitorException {}

    public void visitFormalParameter(FormalParameter n) throws VisitorException {}

    public void visitClassMemberTypeDeclaration(ClassMemberTypeDeclaration n) throws VisitorException {}

    public void visitInterfaceMemberTypeDeclaration(InterfaceMemberTypeDeclaration n) throws VisitorException {}

    public void visitMemberTypeDeclaration(MemberTypeDeclaration n) throws VisitorException {}

    public void visitMemberClassDeclaration(MemberClassDeclaration n) throws VisitorException {}

    public void visitMemberInterfaceDeclaration(MemberInterfaceDeclaration n) throws VisitorException {}

    /**
     * Instance and static initializers are not routed through visitInitializer.
     */
    public void visitInitializer(Initializer n) throws VisitorException {}

    public void visitInstanceInitializer(InstanceInitializer n) throws VisitorException {}

    public void visitStaticInitializer(StaticInitializer n) throws VisitorException {}

    public void visitConstructorDeclaration(ConstructorDeclaration n) throws VisitorException {}

    /**
     * Receives a node whose child slot 0 holds the optional argument list. That list, which may be
     * null, is left unvisited, and the this and super variants that follow do not call this
     * method.
     */
    public void visitExplicitConstructorInvocation(ExplicitConstructorInvocation n) throws VisitorException {}

    public void visitThisConstructorInvocation(ThisConstructorInvocation n) throws VisitorException {}

    public void visitSuperConstructorInvocation(SuperConstructorInvocation n) throws VisitorException {}

    /**
     * The SE_ declaration, specification and pre/post condition methods are no-ops in the same
     * way: each ignores n and calls no other method for what it contains.
     */
    public void visitSE_InvariantDeclaration(SE_InvariantDeclaration n) throws VisitorException {}

    public void visitSE_AxiomDeclaration(SE_AxiomDeclaration n) throws VisitorException {}

    public void visitSE_EquivalenceDeclaration(SE_EquivalenceDeclaration n) throws VisitorException {}

    public void visitSE_SpecificationBlock(SE_SpecificationBlock n) throws VisitorException {}

    public void visitSE_MethodSpecification(SE_MethodSpecification n) throws VisitorException {}

    public void visitSE_MethodHeader(SE_MethodHeader n) throws VisitorException {}

    public void visitSE_Refined(SE_Refined n) throws VisitorException {}

    public void visitSE_AccessDescription(SE_AccessDescription n) throws VisitorException {}

    public void visitSE_Access(SE_Access n) throws VisitorException {}

    /**
     * The entity access kinds (array, single or multiple field or object, and the super field
     * forms) have one method each and are not merged into visitSE_Access or
     * visitSE_AccessDescription.
     */
    public void visitArrayEntityAccess(ArrayEntityAccess n) throws VisitorException {}

    public void visitSingleFieldEntityAccess(SingleFieldEntityAccess n) throws VisitorException {}

    public void visitMultipleFieldEntityAccess(MultipleFieldEntityAccess n) throws VisitorException {}

    public void visitSingleObjectEntityAccess(SingleObjectEntityAccess n) throws VisitorException {}

    public void visitMultipleObjectEntityAccess(MultipleObjectEntityAccess n) throws VisitorException {}

    public void visitSuperSingleFieldEntityAccess(SuperSingleFieldEntityAccess n) throws VisitorException {}

    public void visitSuperMultipleFieldEntityAccess(SuperMultipleFieldEntityAccess n) throws VisitorException {}

    /**
     * Interface declarations and their constant and abstract method members are handled apart from
     * the class forms above; visitUnmodifiedInterfaceDeclaration does not reach
     * visitUnmodifiedClassDeclaration.
     */
    public void visitInterfaceDeclaration(InterfaceDeclaration n) throws VisitorException {}

    public void visitUnmodifiedInterfaceDeclaration(UnmodifiedInterfaceDeclaration n) throws VisitorException {}

    public void visitInterfaceMemberDeclaration(InterfaceMemberDeclaration n) throws VisitorException {}

    public void visitConstantDeclaration(ConstantDeclaration n) throws VisitorException {}

    public void visitAbstractMethodDeclaration(AbstractMethodDeclaration n) throws VisitorException {}

    public void visitArrayInitializer(ArrayInitializer n) throws VisitorException {}

    public void visitSE_PreBlock(SE_PreBlock n) throws VisitorException {}

    public void visitSE_PreCondition(SE_PreCondition n) throws VisitorException {}

    public void visitSE_PostCondition(SE_PostCondition n) throws VisitorException {}

    /**
     * Block and block statement methods iterate nothing inside the block. A walker that must reach
     * nested code overrides visitBlock and recurses itself.
     */
    public void visitBlock(Block n) throws VisitorException {}

    public void visitBlockStatement(BlockStatement n) throws VisitorException {}

    public void visitLocalClassDeclaration(LocalClassDeclaration n) throws VisitorException {}

    public void visitLocalVariableDeclarationStatement(LocalVariableDeclarationStatement n) throws VisitorException {}

    public void visitSE_StableVariableDeclarationStatement(SE_StableVariableDeclarationStatement n) throws VisitorException {}

    /**
     * visitStatement is not a fallback for the statement kinds below; each one, including the SE_
     * ones, must be overridden on its own.
     */
    public void visitStatement(Statement n) throws VisitorException {}

    public void visitSE_Iterate(SE_Iterate n) throws VisitorException {}

    public void visitSE_Serialize(SE_Serialize n) throws VisitorException {}

    public void visitSE_Choice(SE_Choice n) throws VisitorException {}

    public void visitSE_Stop(SE_Stop n) throws VisitorException {}

    /**
     * The SE_ coverage family (sub-coverage and its branch, mark, predicate, disjunct, expression,
     * mult, sub-partition and complement forms) keeps the rule: the specific forms do not call
     * visitSE_SubCoverage.
     */
    public void visitSE_Coverage(SE_Coverage n) throws VisitorException {}

    public void visitSE_SubCoverage(SE_SubCoverage n) throws VisitorException {}

    public void visitSE_BranchSubCoverage(SE_BranchSubCoverage n) throws VisitorException {}

    public void visitSE_MarkSubCoverage(SE_MarkSubCoverage n) throws VisitorException {}

    public void visitSE_PredicateSubCoverage(SE_PredicateSubCoverage n) throws VisitorException {}

    public void visitSE_DisjunctSubCoverage(SE_DisjunctSubCoverage n) throws VisitorException {}

    public void visitSE_ExpressionSubCoverage(SE_ExpressionSubCoverage n) throws VisitorException {}

    public void visitSE_MultSubCoverage(SE_MultSubCoverage n) throws VisitorException {}

    public void visitSE_SubPartitionSubCoverage(SE_SubPartitionSubCoverage n) throws VisitorException {}

    public void visitSE_ComplementSubCoverage(SE_ComplementSubCoverage n) throws VisitorException {}

    public void visitSE_Tautology(SE_Tautology n) throws VisitorException {}

    public void visitSE_BranchStatement(SE_BranchStatement n) throws VisitorException {}

    public void visitSE_MarkStatement(SE_MarkStatement n) throws VisitorException {}

    public void visitSE_IrrelevantStatement(SE_IrrelevantStatement n) throws VisitorException {}

    public void visitEmptyStatement(EmptyStatement n) throws VisitorException {}

    public void visitLabeledStatement(LabeledStatement n) throws VisitorException {}

    public void visitExpressionStatement(ExpressionStatement n) throws VisitorException {}

    public void visitStatementExpression(StatementExpression n) throws VisitorException {}

    /**
     * Control-flow statements leave conditions and bodies unvisited; an override of
     * visitIfStatement sees the if node, but its branches are visited only if the override does
     * so.
     */
    public void visitIfStatement(IfStatement n) throws VisitorException {}

    public void visitSwitchStatement(SwitchStatement n) throws VisitorException {}

    public void visitSwitchBlockStatement(SwitchBlockStatement n) throws VisitorException {}

    public void visitCaseLabel(CaseLabel n) throws VisitorException {}

    public void visitDefaultLabel(DefaultLabel n) throws VisitorException {}

    public void visitCaseStatement(CaseStatement n) throws VisitorException {}

    public void visitWhileStatement(WhileStatement n) throws VisitorException {}

    public void visitDoStatement(DoStatement n) throws VisitorException {}

    public void visitForStatement(ForStatement n) throws VisitorException {}

    /**
     * The two ForInit variants are not passed through visitForInit, and visitForStatement reaches
     * no ForInit method.
     */
    public void visitForInit(ForInit n) throws VisitorException {}

    public void visitStatementExpressionForInit(StatementExpressionForInit n) throws VisitorException {}

    public void visitLocalVariableDeclarationForInit(LocalVariableDeclarationForInit n) throws VisitorException {}

    public void visitForInitVariable(ForInitVariable n) throws VisitorException {}

    public void visitBreakStatement(BreakStatement n) throws VisitorException {}

    public void visitContinueStatement(ContinueStatement n) throws VisitorException {}

    public void visitReturnStatement(ReturnStatement n) throws VisitorException {}

    public void visitThrowStatement(ThrowStatement n) throws VisitorException {}

    public void visitSynchronizedStatement(SynchronizedStatement n) throws VisitorException {}

    /**
     * visitTryStatement does not reach visitCatchClause; catch clauses are seen only when an
     * override forwards them.
     */
    public void visitTryStatement(TryStatement n) throws VisitorException {}

    public void visitCatchClause(CatchClause n) throws VisitorException {}

    public void visitAssertStatement(AssertStatement n) throws VisitorException {}

    /**
     * visitPrimaryNoNewArray does not call visitPrimary.
     */
    public void visitPrimary(Primary n) throws VisitorException {}

    public void visitPrimaryNoNewArray(PrimaryNoNewArray n) throws VisitorException {}

    public void visitSE_Thrown(SE_Thrown n) throws VisitorException {}

    public void visitSE_SuperPre(SE_SuperPre n) throws VisitorException {}

    public void visitSE_PreValue(SE_PreValue n) throws VisitorException {}

    public void visitClassLiteral(ClassLiteral n) throws VisitorException {}

    public void visitThis(This n) throws VisitorException {}

    public void visitParenthesizedExpression(ParenthesizedExpression n) throws VisitorException {}

    /**
     * Instance and array creation variants (qualified, unqualified, initialized, uninitialized)
     * each stand alone and skip any arguments or initializers they carry.
     */
    public void visitClassInstanceCreationExpression(ClassInstanceCreationExpression n) throws VisitorException {}

    public void visitUnqualifiedClassInstanceCreationExpression(UnqualifiedClassInstanceCreationExpression n) throws VisitorException {}

    public void visitQualifiedClassInstanceCreationExpression(QualifiedClassInstanceCreationExpression n) throws VisitorException {}

    public void visitArrayCreationExpression(ArrayCreationExpression n) throws VisitorException {}

    public void visitUninitializedArrayCreationExpression(UninitializedArrayCreationExpression n) throws VisitorException {}

    public void visitInitializedArrayCreationExpression(InitializedArrayCreationExpression n) throws VisitorException {}

    public void visitAbstractFieldAccess(AbstractFieldAccess n) throws VisitorException {}

    public void visitFieldAccess(FieldAccess n) throws VisitorException {}

    public void visitSuperFieldAccess(SuperFieldAccess n) throws VisitorException {}

    /**
     * A node that reaches visitExpressionMethodInvocation is not forwarded to
     * visitMethodInvocation, even though ExpressionMethodInvocation extends MethodInvocation; its
     * name and argument list are not visited.
     */
    public void visitMethodInvocation(MethodInvocation n) throws VisitorException {}

    public void visitNameMethodInvocation(NameMethodInvocation n) throws VisitorException {}

    public void visitExpressionMethodInvocation(ExpressionMethodInvocation n) throws VisitorException {}

    public void visitPrimaryMethodInvocation(PrimaryMethodInvocation n) throws VisitorException {}

    public void visitSuperMethodInvocation(SuperMethodInvocation n) throws VisitorException {}

    public void visitArrayAccess(ArrayAccess n) throws VisitorException {}

    public void visitExpressionName(ExpressionName n) throws VisitorException {}

    /**
     * Postfix and unary forms, strict and plain, are distinct methods with no link from one to
     * another.
     */
    public void visitStrictPostfixExpression(StrictPostfixExpression n) throws VisitorException {}

    public void visitPostfixExpression(PostfixExpression n) throws VisitorException {}

    public void visitStrictUnaryExpression(StrictUnaryExpression n) throws VisitorException {}

    public void visitStatementUnaryExpression(StatementUnaryExpression n) throws VisitorException {}

    public void visitUnaryExpression(UnaryExpression n) throws VisitorException {}

    public void visitCastExpression(CastExpression n) throws VisitorException {}

    /**
     * Each binary operator level has a Strict and a plain method, and the plain ones are not
     * chained along the class hierarchy either: visitEqualityExpression does not call
     * visitAndExpression although EqualityExpression extends AndExpression, and
     * visitExclusiveOrExpression does not call visitInclusiveOrExpression.
     */
    public void visitStrictMultiplicativeExpression(StrictMultiplicativeExpression n) throws VisitorException {}

    public void visitMultiplicativeExpression(MultiplicativeExpression n) throws VisitorException {}

    public void visitStrictAdditiveExpression(StrictAdditiveExpression n) throws VisitorException {}

    public void visitAdditiveExpression(AdditiveExpression n) throws VisitorException {}

    public void visitStrictShiftExpression(StrictShiftExpression n) throws VisitorException {}

    public void visitShiftExpression(ShiftExpression n) throws VisitorException {}

    public void visitInstanceOfExpression(InstanceOfExpression n) throws VisitorException {}

    public void visitStrictRelationalExpression(StrictRelationalExpression n) throws VisitorException {}

    public void visitRelationalExpression(RelationalExpression n) throws VisitorException {}

    public void visitStrictEqualityExpression(StrictEqualityExpression n) throws VisitorException {}

    public void visitEqualityExpression(EqualityExpression n) throws VisitorException {}

    public void visitStrictAndExpression(StrictAndExpression n) throws VisitorException {}

    public void visitAndExpression(AndExpression n) throws VisitorException {}

    public void visitStrictExclusiveOrExpression(StrictExclusiveOrExpression n) throws VisitorException {}

    public void visitExclusiveOrExpression(ExclusiveOrExpression n) throws VisitorException {}

    public void visitStrictInclusiveOrExpression(StrictInclusiveOrExpression n) throws VisitorException {}

    public void visitInclusiveOrExpression(InclusiveOrExpression n) throws VisitorException {}

    public void visitStrictConditionalAndExpression(StrictConditionalAndExpression n) throws VisitorException {}

    public void visitConditionalAndExpression(ConditionalAndExpression n) throws VisitorException {}

    public void visitStrictConditionalOrExpression(StrictConditionalOrExpression n) throws VisitorException {}

    public void visitConditionalOrExpression(ConditionalOrExpression n) throws VisitorException {}

    /**
     * The SE_ implication pair keeps the same strict/plain split.
     */
    public void visitSE_StrictImplicationExpression(SE_StrictImplicationExpression n) throws VisitorException {}

    public void visitSE_ImplicationExpression(SE_ImplicationExpression n) throws VisitorException {}

    public void visitStrictConditionalExpression(StrictConditionalExpression n) throws VisitorException {}

    public void visitConditionalExpression(ConditionalExpression n) throws VisitorException {}

    /**
     * visitAssignment does not visit the assignment target, and the name, field and array
     * left-hand-side methods do not call visitLeftHandSide.
     */
    public void visitAssignment(Assignment n) throws VisitorException {}

    public void visitLeftHandSide(LeftHandSide n) throws VisitorException {}

    public void visitNameLeftHandSide(NameLeftHandSide n) throws VisitorException {}

    public void visitFieldLeftHandSide(FieldLeftHandSide n) throws VisitorException {}

    public void visitArrayLeftHandSide(ArrayLeftHandSide n) throws VisitorException {}

    /**
     * Does not read n.getExpressionType(), so calling it on a node whose type was never set does
     * not raise the BodyCheckerException that getter throws.
     */
    public void visitExpression(Expression n) throws VisitorException {}

}
