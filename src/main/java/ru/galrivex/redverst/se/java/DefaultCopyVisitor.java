/*
 * Produces an independent copy of a syntax tree by double dispatch: copy hands a node to its
 * accept method, the matching visit method below rebuilds that node from copies of its children,
 * and copy returns what that method left in the shared result field. Single children are copied
 * recursively through copy and child lists through copyList, which turns the NodeVector built by
 * visitNodeList into a NodeList. Plain attributes such as modifiers, operators, flags, literal
 * values and identifier strings are passed to the new node exactly as their getters return them,
 * without going through copy. Because every nested call overwrites result, each visit method
 * gathers all of its child copies first and assigns result only once, as its last step.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.VisitorException;

/**
 * Builds a deep copy of the visited tree; each visit method stores the copy of its node in {@link #result}.
 */
public class DefaultCopyVisitor extends EmptyVisitor {
	/**
	 * Holds the value produced by the most recent visit method, or null after copy or copyList was
	 * given null. Every nested copy of a child overwrites it, so its content is only meaningful
	 * right after a visit method or copy returns; callers should use the return value of copy or
	 * copyList rather than reading the field between steps.
	 */
	protected Object result;

	/**
	 * A null node skips dispatch and yields null, which is how each optional child (the getOpt
	 * getters) stays null in the copy. For a non-null node, accept calls back into this visitor
	 * and the value the visit method stored in result is returned. Any new visit override must
	 * therefore assign result as its final step; otherwise this method would return whatever the
	 * last nested copy left behind.
	 */
	public Object copy(Node node) throws VisitorException {
		if (node != null) {
			node.accept(this);
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Routes the list through copy, expecting the visit to leave a NodeVector in result, and
	 * converts it with toList into the NodeList type that constructors such as ClassBody, Block
	 * and ArrayInitializer take. If the list's visit produced any other type, the cast would throw
	 * ClassCastException. The converted list is also stored in result, so a caller reading the
	 * field sees the same value as the return.
	 */
	public NodeList copyList(NodeList node) throws VisitorException {
		if (node != null) {
			result = ((NodeVector) copy(node)).toList();
		} else {
			result = null;
		}
		return (NodeList) result;
	}

	/**
	 * Fallback for nodes that reach the generic visit: they get no copy, so such a node shows up
	 * as null in its parent's copy, indistinguishable from an absent optional child.
	 */
	@Override
	public void visitNode(Node node) throws VisitorException {
		result = null;
	}

	/**
	 * Children are collected in the local res instead of in result, because every copy or copyList
	 * call inside the loop overwrites result; result is set only after the loop ends. Order and
	 * count of children are kept. Example: for a list holding an Ident, a nested NodeList with one
	 * Ident, and a null child, res receives a new Ident, a NodeList produced by copyList, and the
	 * null that copy returns for the null child.
	 */
	@Override
	public void visitNodeList(NodeList node) throws VisitorException {
		NodeVector res = new NodeVector();
		for (int i = 0; i < node.sizeChildren(); i++) {
			Node child = node.getChild(i);
			// Nested lists go through copyList so they are added as NodeList, matching the
			// original child's type, rather than as the NodeVector that a plain copy would return.
			// A null child fails this instanceof test and is handled by copy, which returns null.
			if (child instanceof NodeList) {
				res.addChild(copyList((NodeList) child));
			} else {
				res.addChild((Node)copy(child));
			}
		}
		result = res;
	}

	/**
	 * Built with the no-argument constructor, so nothing is read from the original node.
	 */
	@Override
	public void visitBaseNode(BaseNode node) throws VisitorException {
		result = new BaseNode();
	}

	/**
	 * Literal payloads are attributes rather than child nodes: value, base and long flag are
	 * passed straight from the original, so the copy keeps the base and long flag of the literal
	 * as written.
	 */
	@Override
	public void visitIntegerLiteral(IntegerLiteral node) throws VisitorException {
		result = new IntegerLiteral(node.getValue(), node.getBase(), node.getIsLong());
	}

	@Override
	public void visitFloatingPointLiteral(FloatingPointLiteral node) throws VisitorException {
		result = new FloatingPointLiteral(node.getValue(), node.getIsFloat());
	}

	@Override
	public void visitBooleanLiteral(BooleanLiteral node) throws VisitorException {
		result = new BooleanLiteral(node.getValue());
	}

	/**
	 * The octal flag travels with the value, so a character literal copied from an octal escape is
	 * still marked octal.
	 */
	@Override
	public void visitCharacterLiteral(CharacterLiteral node) throws VisitorException {
		result = new CharacterLiteral(node.getValue(), node.getIsOctal());
	}

	@Override
	public void visitStringLiteral(StringLiteral node) throws VisitorException {
		result = new StringLiteral(node.getValue());
	}

	@Override
	public void visitNullLiteral(NullLiteral node) throws VisitorException {
		result =  new NullLiteral();
	}

	@Override
	public void visitPrimitiveType(PrimitiveType node) throws VisitorException {
		result = new PrimitiveType(node.getType());
	}

	/**
	 * The name is a child node, so it is copied through copy and cast back to Qualident; a null
	 * name gives a type with a null name.
	 */
	@Override
	public void visitClassOrInterfaceType(ClassOrInterfaceType node) throws VisitorException {
		result = new ClassOrInterfaceType((Qualident)copy(node.getName()));
	}

	/**
	 * The element type is copied recursively while the bracket count is an int passed as is; an
	 * original with a bracket number of 2 yields a copy with 2 over a fresh copy of the element
	 * type.
	 */
	@Override
	public void visitArrayType(ArrayType node) throws VisitorException {
		result = new ArrayType((Type)copy(node.getType()), node.getBracketNumber());
	}

	@Override
	public void visitIdent(Ident node) throws VisitorException {
		result = new Ident(node.getId());
	}

	/**
	 * Built from getQid alone, so a qualified name is copied as a single attribute value and not
	 * as a chain of child nodes.
	 */
	@Override
	public void visitQualident(Qualident node) throws VisitorException {
		result = new Qualident(node.getQid());
	}

	/**
	 * Package name, import list and type declaration list are copied in that order, since Java
	 * evaluates constructor arguments left to right; a missing package name becomes null through
	 * copy and a missing list becomes null through copyList.
	 */
	@Override
	public void visitCompilationUnit(CompilationUnit node) throws VisitorException {
		result = new CompilationUnit((Qualident)copy(node.getOptPackageName()),
									 copyList(node.getOptImportDeclarationList()),
									 copyList(node.getOptTypeDeclarationList()));
	}

	/**
	 * Same steps as visitCompilationUnit, but constructs an SE_CompilationUnit so the copy keeps
	 * the original's node class; the import variants below follow the same pairing.
	 */
	@Override
	public void visitSE_CompilationUnit(SE_CompilationUnit node) throws VisitorException {
		result = new SE_CompilationUnit((Qualident)copy(node.getOptPackageName()),
									 	copyList(node.getOptImportDeclarationList()),
									 	copyList(node.getOptTypeDeclarationList()));
	}

	@Override
	public void visitSingleTypeImportDeclaration(SingleTypeImportDeclaration node) throws VisitorException {
		result = new SingleTypeImportDeclaration((Qualident)copy(node.getTypeName()));
	}

	@Override
	public void visitSE_SingleTypeImportDeclaration(SE_SingleTypeImportDeclaration node) throws VisitorException {
		result = new SE_SingleTypeImportDeclaration((Qualident)copy(node.getTypeName()));
	}

	@Override
	public void visitTypeImportOnDemandDeclaration(TypeImportOnDemandDeclaration node) throws VisitorException {
		result = new TypeImportOnDemandDeclaration((Qualident)copy(node.getQualification()));
	}

	@Override
	public void visitSE_TypeImportOnDemandDeclaration(SE_TypeImportOnDemandDeclaration node) throws VisitorException {
		result = new SE_TypeImportOnDemandDeclaration((Qualident)copy(node.getQualification()));
	}

	/**
	 * Modifiers are passed as returned by the getter; only the declaration child is copied and
	 * cast to the type the constructor needs.
	 */
	@Override
	public void visitClassDeclaration(ClassDeclaration node) throws VisitorException {
		result = new ClassDeclaration(node.getModifiers(), (UnmodifiedClassDeclaration)copy(node.getDeclaration()));
	}

	/**
	 * Each cast matches the constructor parameter type: copy returns Object, and the cast succeeds
	 * as long as the visit method for the child's actual class builds an instance of that type, or
	 * the child is null. An override in a subclass that returns a different type for a child would
	 * make the parent's cast throw here.
	 */
	@Override
	public void visitUnmodifiedClassDeclaration(UnmodifiedClassDeclaration node) throws VisitorException {
		result = new UnmodifiedClassDeclaration((Ident)copy(node.getName()), (Qualident)copy(node.getOptSuperName()), copyList(node.getOptInterfaceList()), (ClassBody)copy(node.getBody()));
	}

	@Override
	public void visitSE_MediatorClassDeclaration(SE_MediatorClassDeclaration node) throws VisitorException {
		result = new SE_MediatorClassDeclaration((ClassDeclaration)copy(node.getDeclaration()));
	}

	@Override
	public void visitSE_ScenarioClassDeclaration(SE_ScenarioClassDeclaration node) throws VisitorException {
		result = new SE_ScenarioClassDeclaration((ClassDeclaration)copy(node.getDeclaration()));
	}

	@Override
	public void visitSE_ClassDeclaration(SE_ClassDeclaration node) throws VisitorException {
		result = new SE_ClassDeclaration(node.getModifiers(), (SE_UnmodifiedClassDeclaration)copy(node.getDeclaration()));
	}

	/**
	 * Copies the five parts in constructor order: name, optional super clause, optional refines
	 * list, optional interface list and body; any optional part that is null stays null.
	 */
	@Override
	public void visitSE_UnmodifiedClassDeclaration(SE_UnmodifiedClassDeclaration node) throws VisitorException {
		result = new SE_UnmodifiedClassDeclaration((Ident)copy(node.getName()), (SE_Super)copy(node.getOptSuper()), copyList(node.getOptRefinesList()), copyList(node.getOptInterfaceList()), (SE_ClassBody)copy(node.getBody()));
	}

	/**
	 * The super kind is an attribute passed as is; only the qualified name is copied.
	 */
	@Override
	public void visitSE_Super(SE_Super node) throws VisitorException {
		result = new SE_Super(node.getKind(), (Qualident)copy(node.getName()));
	}

	/**
	 * The class name and both mediator names are three separate Qualident children, each copied
	 * independently, so a null in any one of them stays null without affecting the others.
	 */
	@Override
	public void visitSE_Refines(SE_Refines node) throws VisitorException {
		result = new SE_Refines((Qualident)copy(node.getClassName()), (Qualident)copy(node.getUpMediator()), (Qualident)copy(node.getDownMediator()));
	}

	@Override
	public void visitClassBody(ClassBody node) throws VisitorException {
		result = new ClassBody(copyList(node.getOptDeclarationList()));
	}

	@Override
	public void visitSE_ClassBody(SE_ClassBody node) throws VisitorException {
		result = new SE_ClassBody(copyList(node.getOptDeclarationList()));
	}

	/**
	 * Both modifier attributes, the SE modifiers and the ordinary modifiers, are passed unchanged;
	 * the declarator is copied, and the initializer is copied only if present.
	 */
	@Override
	public void visitFieldDeclaration(FieldDeclaration node) throws VisitorException {
		result = new FieldDeclaration(node.getOptSeModifiers(), node.getModifiers(), (VariableDeclarator)copy(node.getDeclarator()), (VariableInitializer)copy(node.getOptInitializer()));
	}

	@Override
	public void visitVariableDeclarator(VariableDeclarator node) throws VisitorException {
		result = new VariableDeclarator((Type)copy(node.getType()), (Ident)copy(node.getName()));
	}

	@Override
	public void visitVariableInitializer_Expression(VariableInitializer_Expression node) throws VisitorException {
		result = new VariableInitializer_Expression((Expression)copy(node.getExpression()));
	}

	@Override
	public void visitVariableInitializer_ArrayInitializer(VariableInitializer_ArrayInitializer node) throws VisitorException {
		result = new VariableInitializer_ArrayInitializer((ArrayInitializer)copy(node.getArrayInitializer()));
	}

	/**
	 * The scenario flag is carried over as a boolean; a missing body is returned as null by copy,
	 * so the copy keeps the same body presence as the original.
	 */
	@Override
	public void visitMethodDeclaration(MethodDeclaration node) throws VisitorException {
		result = new MethodDeclaration(node.getIsScenario(), (MethodHeader)copy(node.getHeader()), (Block)copy(node.getOptBody()));
	}

	@Override
	public void visitMethodHeader(MethodHeader node) throws VisitorException {
		result = new MethodHeader(node.getModifiers(), (Type)copy(node.getOptType()), (MethodDeclarator)copy(node.getDeclarator()), copyList(node.getOptExceptionList()), copyList(node.getOptAccessList()));
	}

	@Override
	public void visitMethodDeclarator(MethodDeclarator node) throws VisitorException {
		result = new MethodDeclarator((Ident)copy(node.getName()), copyList(node.getOptFormalParameterList()));
	}

	@Override
	public void visitFormalParameter(FormalParameter node) throws VisitorException {
		result = new FormalParameter(node.getModifiers(), (VariableDeclarator)copy(node.getDeclarator()));
	}

	@Override
	public void visitClassMemberTypeDeclaration(ClassMemberTypeDeclaration node) throws VisitorException {
		result = new ClassMemberTypeDeclaration((MemberTypeDeclaration)copy(node.getDeclaration()));
	}

	@Override
	public void visitInterfaceMemberTypeDeclaration(InterfaceMemberTypeDeclaration node) throws VisitorException {
		result = new InterfaceMemberTypeDeclaration((MemberTypeDeclaration)copy(node.getDeclaration()));
	}

	@Override
	public void visitMemberClassDeclaration(MemberClassDeclaration node) throws VisitorException {
		result = new MemberClassDeclaration(node.getModifiers(), (UnmodifiedClassDeclaration)copy(node.getDeclaration()));
	}

	@Override
	public void visitMemberInterfaceDeclaration(MemberInterfaceDeclaration node) throws VisitorException {
		result = new MemberInterfaceDeclaration(node.getModifiers(), (UnmodifiedInterfaceDeclaration)copy(node.getDeclaration()));
	}

	@Override
	public void visitInstanceInitializer(InstanceInitializer node) throws VisitorException {
		result = new InstanceInitializer(node.getIsImplementation(), (Block)copy(node.getBlock()));
	}

	@Override
	public void visitStaticInitializer(StaticInitializer node) throws VisitorException {
		result = new StaticInitializer((Block)copy(node.getBlock()));
	}

	/**
	 * Copies six parts in constructor order: name, parameter list, exception list, optional
	 * explicit constructor invocation, and the list of block statements; modifiers alone are
	 * passed without copying.
	 */
	@Override
	public void visitConstructorDeclaration(ConstructorDeclaration node) throws VisitorException {
		result = new ConstructorDeclaration(node.getModifiers(), (Ident)copy(node.getName()), copyList(node.getOptFormalParameterList()), copyList(node.getOptExceptionList()), (ExplicitConstructorInvocation)copy(node.getOptExplicitConstructor()), copyList(node.getOptBlockStatementList()));
	}

	@Override
	public void visitThisConstructorInvocation(ThisConstructorInvocation node) throws VisitorException {
		result = new ThisConstructorInvocation(copyList(node.getOptArgumentList()));
	}

	@Override
	public void visitSuperConstructorInvocation(SuperConstructorInvocation node) throws VisitorException {
		result = new SuperConstructorInvocation(copyList(node.getOptArgumentList()), (Expression)copy(node.getOptPrimary()));
	}

	@Override
	public void visitSE_InvariantDeclaration(SE_InvariantDeclaration node) throws VisitorException {
		result = new SE_InvariantDeclaration(node.getModifiers(), (Ident)copy(node.getName()), (Block)copy(node.getBody()));
	}

	@Override
	public void visitSE_AxiomDeclaration(SE_AxiomDeclaration node) throws VisitorException {
		result = new SE_AxiomDeclaration(node.getModifiers(), (Ident)copy(node.getName()), (SE_PreBlock)copy(node.getOptBody()));
	}

	@Override
	public void visitSE_EquivalenceDeclaration(SE_EquivalenceDeclaration node) throws VisitorException {
		// The block list is not an optional getter, yet copyList handles null the same way as for
		// optional lists, returning null.
		result = new SE_EquivalenceDeclaration((SE_MethodHeader)copy(node.getHeader()), (SE_PreBlock)copy(node.getOptPreBlock()), copyList(node.getBlockList()));
	}

	@Override
	public void visitSE_SpecificationBlock(SE_SpecificationBlock node) throws VisitorException {
		result = new SE_SpecificationBlock(copyList(node.getOptAccessList()), (SE_PreBlock)copy(node.getOptPreBlock()), copyList(node.getMethodList()));
	}

	@Override
	public void visitSE_MethodSpecification(SE_MethodSpecification node) throws VisitorException {
		result = new SE_MethodSpecification((SE_MethodHeader)copy(node.getHeader()), (SE_PreBlock)copy(node.getOptPreBlock()), (SE_PostCondition)copy(node.getPostCondition()), copyList(node.getOptStatementList()));
	}

	@Override
	public void visitSE_MethodHeader(SE_MethodHeader node) throws VisitorException {
		result = new SE_MethodHeader((MethodHeader)copy(node.getHeader()), copyList(node.getOptRefinedList()));
	}

	@Override
	public void visitSE_Refined(SE_Refined node) throws VisitorException {
		result = new SE_Refined((Qualident)copy(node.getOptName()));
	}

	/**
	 * Modifiers are passed unchanged while the access list is copied as a NodeList through
	 * visitNodeList.
	 */
	@Override
	public void visitSE_AccessDescription(SE_AccessDescription node) throws VisitorException {
		result = new SE_AccessDescription(node.getModifiers(), copyList(node.getAccessList()));
	}

	@Override
	public void visitArrayEntityAccess(ArrayEntityAccess node) throws VisitorException {
		result = new ArrayEntityAccess((ArrayAccess)copy(node.getArrayAccess()));
	}

	@Override
	public void visitSingleFieldEntityAccess(SingleFieldEntityAccess node) throws VisitorException {
		result = new SingleFieldEntityAccess((Primary)copy(node.getOptObject()), (Ident)copy(node.getField()));
	}

	/**
	 * The mode attribute is passed as is; the optional object expression is copied, so an access
	 * without an explicit object keeps a null object.
	 */
	@Override
	public void visitMultipleFieldEntityAccess(MultipleFieldEntityAccess node) throws VisitorException {
		result = new MultipleFieldEntityAccess((Primary)copy(node.getOptObject()), node.getMode());
	}

	@Override
	public void visitSingleObjectEntityAccess(SingleObjectEntityAccess node) throws VisitorException {
		result = new SingleObjectEntityAccess((Qualident)copy(node.getExpressionName()), (Ident)copy(node.getField()));
	}

	@Override
	public void visitMultipleObjectEntityAccess(MultipleObjectEntityAccess node) throws VisitorException {
		result = new MultipleObjectEntityAccess((Qualident)copy(node.getExpressionName()), node.getMode());
	}

	@Override
	public void visitSuperSingleFieldEntityAccess(SuperSingleFieldEntityAccess node) throws VisitorException {
		result = new SuperSingleFieldEntityAccess((Qualident)copy(node.getOptClassName()), (Ident)copy(node.getField()));
	}

	@Override
	public void visitSuperMultipleFieldEntityAccess(SuperMultipleFieldEntityAccess node) throws VisitorException {
		result = new SuperMultipleFieldEntityAccess((Qualident)copy(node.getOptClassName()), node.getMode());
	}

	@Override
	public void visitInterfaceDeclaration(InterfaceDeclaration node) throws VisitorException {
		result = new InterfaceDeclaration(node.getModifiers(), (UnmodifiedInterfaceDeclaration)copy(node.getDeclaration()));
	}

	@Override
	public void visitUnmodifiedInterfaceDeclaration(UnmodifiedInterfaceDeclaration node) throws VisitorException {
		result = new UnmodifiedInterfaceDeclaration((Ident)copy(node.getName()), copyList(node.getOptInterfaceList()), copyList(node.getOptDeclarationList()));
	}

	@Override
	public void visitConstantDeclaration(ConstantDeclaration node) throws VisitorException {
		result = new ConstantDeclaration(node.getModifiers(), (VariableDeclarator)copy(node.getDeclarator()), (VariableInitializer)copy(node.getOptInitializer()));
	}

	@Override
	public void visitAbstractMethodDeclaration(AbstractMethodDeclaration node) throws VisitorException {
		result = new AbstractMethodDeclaration(node.getModifiers(), (Type)copy(node.getOptType()), (MethodDeclarator)copy(node.getDeclarator()), copyList(node.getOptExceptionList()));
	}

	@Override
	public void visitArrayInitializer(ArrayInitializer node) throws VisitorException {
		result = new ArrayInitializer(copyList(node.getOptInitializerList()));
	}

	/**
	 * Copies the statements before the precondition, the optional precondition and the statements
	 * after it as three independent children; either list may be null and stays null.
	 */
	@Override
	public void visitSE_PreBlock(SE_PreBlock node) throws VisitorException {
		result = new SE_PreBlock(copyList(node.getOptBeforeStatementList()),
								 (SE_PreCondition)copy(node.getOptPrecondition()),
								 copyList(node.getOptAfterStatementList()));
	}

	@Override
	public void visitSE_PreCondition(SE_PreCondition node) throws VisitorException {
		result = new SE_PreCondition((Block)copy(node.getBlock()));
	}

	@Override
	public void visitSE_PostCondition(SE_PostCondition node) throws VisitorException {
		result = new SE_PostCondition((Block)copy(node.getBlock()));
	}

	/**
	 * The statement list is copied through copyList, so nested lists within it are rebuilt by
	 * visitNodeList as well.
	 */
	@Override
	public void visitBlock(Block node) throws VisitorException {
		result = new Block(copyList(node.getOptBlockStatementList()));
	}

	@Override
	public void visitLocalClassDeclaration(LocalClassDeclaration node) throws VisitorException {
		result =  new LocalClassDeclaration(node.getModifiers(), (UnmodifiedClassDeclaration)copy(node.getDeclaration()));
	}

	@Override
	public void visitLocalVariableDeclarationStatement(LocalVariableDeclarationStatement node)
				throws VisitorException {
		result = new LocalVariableDeclarationStatement(node.getModifiers(),
				 									   (VariableDeclarator)copy(node.getDeclarator()),
				 									   (VariableInitializer)copy(node.getOptInitializer()));
	}

	@Override
	public void visitSE_StableVariableDeclarationStatement(SE_StableVariableDeclarationStatement node)
				throws VisitorException {
		result = new SE_StableVariableDeclarationStatement((LocalVariableDeclarationStatement)copy(node.getDeclaration()));
	}

	/**
	 * Copies declaration, optional condition, optional update list, optional filter and the body
	 * statement; each optional part that is absent in the original is null in the copy.
	 */
	@Override
	public void visitSE_Iterate(SE_Iterate node) throws VisitorException {
		result = new SE_Iterate((LocalVariableDeclarationStatement)copy(node.getDeclaration()),
								(Expression)copy(node.getOptCondition()),
								copyList(node.getOptUpdateList()),
								(Expression)copy(node.getOptFilter()),
								(Statement)copy(node.getStatement()));
	}

	@Override
	public void visitSE_Serialize(SE_Serialize node) throws VisitorException {
		result = new SE_Serialize(copyList(node.getOptBlockList()));
	}

	@Override
	public void visitSE_Choice(SE_Choice node) throws VisitorException {
		result = new SE_Choice(copyList(node.getOptBlockList()));
	}

	@Override
	public void visitSE_Stop(SE_Stop node) throws VisitorException {
		result = new SE_Stop(node.getModifiers(), (Ident)copy(node.getOptName()));
	}

	/**
	 * The name is copied as an Ident and the subcoverage list is rebuilt element by element, each
	 * element dispatching to its own subcoverage visit method below.
	 */
	@Override
	public void visitSE_Coverage(SE_Coverage node) throws VisitorException {
		result =  new SE_Coverage((Ident)copy(node.getName()),
								  copyList(node.getSubcoverageList()));
	}

	/**
	 * These subcoverage kinds are built with no-argument constructors, so nothing is read from the
	 * original node; the same holds for the other argument-free subcoverages that follow.
	 */
	@Override
	public void visitSE_BranchSubCoverage(SE_BranchSubCoverage node) throws VisitorException {
		result = new SE_BranchSubCoverage();
	}

	@Override
	public void visitSE_MarkSubCoverage(SE_MarkSubCoverage node) throws VisitorException {
		result = new SE_MarkSubCoverage();
	}

	@Override
	public void visitSE_PredicateSubCoverage(SE_PredicateSubCoverage node) throws VisitorException {
		result = new SE_PredicateSubCoverage();
	}

	@Override
	public void visitSE_DisjunctSubCoverage(SE_DisjunctSubCoverage node) throws VisitorException {
		result = new SE_DisjunctSubCoverage();
	}

	@Override
	public void visitSE_ExpressionSubCoverage(SE_ExpressionSubCoverage node) throws VisitorException {
		result = new SE_ExpressionSubCoverage((Expression)copy(node.getExpression()));
	}

	/**
	 * Left and right lists are copied separately, so their lengths and element order match the
	 * original independently of each other.
	 */
	@Override
	public void visitSE_MultSubCoverage(SE_MultSubCoverage node) throws VisitorException {
		result = new SE_MultSubCoverage(copyList(node.getLeftList()),
										copyList(node.getRightList()));
	}

	@Override
	public void visitSE_SubPartitionSubCoverage(SE_SubPartitionSubCoverage node) throws VisitorException {
		result = new SE_SubPartitionSubCoverage(copyList(node.getSubcoverageList()));
	}

	@Override
	public void visitSE_ComplementSubCoverage(SE_ComplementSubCoverage node) throws VisitorException {
		result = new SE_ComplementSubCoverage(copyList(node.getSubcoverageList()));
	}

	@Override
	public void visitSE_Tautology(SE_Tautology node) throws VisitorException {
		result = new SE_Tautology((Expression)copy(node.getExpression()));
	}

	/**
	 * The id is a StringLiteral child, so copy dispatches to visitStringLiteral and produces a new
	 * literal with the same value.
	 */
	@Override
	public void visitSE_BranchStatement(SE_BranchStatement node) throws VisitorException {
		result = new SE_BranchStatement((StringLiteral)copy(node.getId()));
	}

	@Override
	public void visitSE_MarkStatement(SE_MarkStatement node) throws VisitorException {
		result = new SE_MarkStatement((StringLiteral)copy(node.getId()));
	}

	@Override
	public void visitSE_IrrelevantStatement(SE_IrrelevantStatement node) throws VisitorException {
		result = new SE_IrrelevantStatement((Statement)copy(node.getStatement()));
	}

	@Override
	public void visitEmptyStatement(EmptyStatement node) throws VisitorException {
		result = new EmptyStatement();
	}

	@Override
	public void visitLabeledStatement(LabeledStatement node) throws VisitorException {
		result = new LabeledStatement((Ident)copy(node.getLabel()), (Statement)copy(node.getStatement()));
	}

	@Override
	public void visitExpressionStatement(ExpressionStatement node) throws VisitorException {
		result = new ExpressionStatement((StatementExpression)copy(node.getExpression()));
	}

	@Override
	public void visitStatementExpression(StatementExpression node) throws VisitorException {
		result = new StatementExpression((Expression)copy(node.getExpression()));
	}

	@Override
	public void visitIfStatement(IfStatement node) throws VisitorException {
		result = new IfStatement((Expression)copy(node.getCondition()),
								 (Statement)copy(node.getThenBranch()),
								 (Statement)copy(node.getOptElseBranch()));
	}

	/**
	 * Case labels, default labels and case statements all sit in one statement list, so a single
	 * copyList call rebuilds the whole switch body in its original order.
	 */
	@Override
	public void visitSwitchStatement(SwitchStatement node) throws VisitorException {
		result = new SwitchStatement((Expression)copy(node.getCondition()), copyList(node.getOptStatementList()));
	}

	@Override
	public void visitCaseLabel(CaseLabel node) throws VisitorException {
		result = new CaseLabel((Expression)copy(node.getExpression()));
	}

	@Override
	public void visitDefaultLabel(DefaultLabel node) throws VisitorException {
		result = new DefaultLabel();
	}

	@Override
	public void visitCaseStatement(CaseStatement node) throws VisitorException {
		result = new CaseStatement((BlockStatement)copy(node.getStatement()));
	}

	@Override
	public void visitWhileStatement(WhileStatement node) throws VisitorException {
		result = new WhileStatement((Expression)copy(node.getCondition()), (Statement)copy(node.getStatement()));
	}

	/**
	 * The body is copied before the condition because that is the constructor's parameter order;
	 * the copy is the same either way, but a subclass with side effects in its visit methods would
	 * see the body first.
	 */
	@Override
	public void visitDoStatement(DoStatement node) throws VisitorException {
		result = new DoStatement((Statement)copy(node.getStatement()), (Expression)copy(node.getCondition()));
	}

	/**
	 * The optional init is cast to ForInit, which covers both init forms below; with no init the
	 * copy has a null init.
	 */
	@Override
	public void visitForStatement(ForStatement node) throws VisitorException {
		result = new ForStatement((ForInit)copy(node.getOptInit()),
								  (Expression)copy(node.getOptCondition()),
								  copyList(node.getOptUpdateList()),
								  (Statement)copy(node.getStatement()));
	}

	@Override
	public void visitStatementExpressionForInit(StatementExpressionForInit node) throws VisitorException {
		result = new StatementExpressionForInit(copyList(node.getExpressionList()));
	}

	/**
	 * The type is copied once and shared by the whole declaration, while each variable in the list
	 * is copied on its own. Example: a declaration like int i = 0, j gives one copied type and a
	 * two-element list in which the second variable's initializer is null.
	 */
	@Override
	public void visitLocalVariableDeclarationForInit(LocalVariableDeclarationForInit node) throws VisitorException {
		result = new LocalVariableDeclarationForInit(node.getModifiers(),
													 (Type)copy(node.getType()),
													 copyList(node.getVariableList()));
	}

	/**
	 * The initializer is optional, so a variable declared without one is copied with a null
	 * initializer.
	 */
	@Override
	public void visitForInitVariable(ForInitVariable node) throws VisitorException {
		result =  new ForInitVariable((Ident)copy(node.getName()),
									  (VariableInitializer)copy(node.getOptInitializer()));
	}

	@Override
	public void visitBreakStatement(BreakStatement node) throws VisitorException {
		result = new BreakStatement((Ident)copy(node.getOptLabel()));
	}

	@Override
	public void visitContinueStatement(ContinueStatement node) throws VisitorException {
		result = new ContinueStatement((Ident)copy(node.getOptLabel()));
	}

	@Override
	public void visitReturnStatement(ReturnStatement node) throws VisitorException {
		result = new ReturnStatement((Expression)copy(node.getOptExpression()));
	}

	@Override
	public void visitThrowStatement(ThrowStatement node) throws VisitorException {
		result = new ThrowStatement((Expression)copy(node.getException()));
	}

	@Override
	public void visitSynchronizedStatement(SynchronizedStatement node) throws VisitorException {
		result = new SynchronizedStatement((Expression)copy(node.getExpression()),
										   (Block)copy(node.getBlock()));
	}

	/**
	 * A try without a finally block, or without catch clauses, keeps those parts null in the copy.
	 */
	@Override
	public void visitTryStatement(TryStatement node) throws VisitorException {
		result = new TryStatement((Block)copy(node.getBlock()),
								  copyList(node.getOptCatchClauseList()),
								  (Block)copy(node.getOptFinallyBlock()));
	}

	@Override
	public void visitCatchClause(CatchClause node) throws VisitorException {
		result = new CatchClause((FormalParameter)copy(node.getException()),
								 (Block)copy(node.getBlock()));
	}

	@Override
	public void visitAssertStatement(AssertStatement node) throws VisitorException {
		result = new AssertStatement((Expression)copy(node.getCondition()),
									 (Expression)copy(node.getOptParameter()));
	}

	/**
	 * Built with no-argument constructors, so nothing is read from the original; the same applies
	 * to visitSE_SuperPre.
	 */
	@Override
	public void visitSE_Thrown(SE_Thrown node) throws VisitorException {
		result = new SE_Thrown();
	}

	@Override
	public void visitSE_SuperPre(SE_SuperPre node) throws VisitorException {
		result = new SE_SuperPre();
	}

	@Override
	public void visitSE_PreValue(SE_PreValue node) throws VisitorException {
		result = new SE_PreValue((UnaryExpression)copy(node.getExpression()));
	}

	@Override
	public void visitClassLiteral(ClassLiteral node) throws VisitorException {
		result = new ClassLiteral((Type)copy(node.getOptType()));
	}

	@Override
	public void visitThis(This node) throws VisitorException {
		result = new This((Qualident)copy(node.getOptClassName()));
	}

	@Override
	public void visitParenthesizedExpression(ParenthesizedExpression node) throws VisitorException {
		result = new ParenthesizedExpression((Expression)copy(node.getExpression()));
	}

	/**
	 * Constructor order puts the argument list first, the optional body second and the class type
	 * last, so children are copied in that order rather than in source order.
	 */
	@Override
	public void visitUnqualifiedClassInstanceCreationExpression(UnqualifiedClassInstanceCreationExpression node)
			throws VisitorException {
		result = new UnqualifiedClassInstanceCreationExpression(copyList(node.getOptArgumentList()),
																(ClassBody)copy(node.getOptBody()),
																(Qualident)copy(node.getClassType()));
	}

	@Override
	public void visitQualifiedClassInstanceCreationExpression(QualifiedClassInstanceCreationExpression node)
			throws VisitorException {
		result = new QualifiedClassInstanceCreationExpression(copyList(node.getOptArgumentList()),
															  (ClassBody)copy(node.getOptBody()),
															  (Expression)copy(node.getPrimary()),
															  (Ident)copy(node.getName()));
	}

	/**
	 * The type and the list of dimension expressions are copied, while the dims count is an int
	 * passed as is.
	 */
	@Override
	public void visitUninitializedArrayCreationExpression(UninitializedArrayCreationExpression node)
			throws VisitorException {
		result = new UninitializedArrayCreationExpression((Type)copy(node.getType()),
														  copyList(node.getDimExpressionList()),
														  node.getDims());
	}

	@Override
	public void visitInitializedArrayCreationExpression(InitializedArrayCreationExpression node)
			throws VisitorException {
		result = new InitializedArrayCreationExpression((ArrayType)copy(node.getType()),
														(ArrayInitializer)copy(node.getInitializer()));
	}

	/**
	 * The field name is copied before the object expression, following the constructor's parameter
	 * order.
	 */
	@Override
	public void visitFieldAccess(FieldAccess node) throws VisitorException {
		result = new FieldAccess((Ident)copy(node.getField()), (Primary)copy(node.getObject()));
	}

	@Override
	public void visitSuperFieldAccess(SuperFieldAccess node) throws VisitorException {
		result = new SuperFieldAccess((Ident)copy(node.getField()), (Qualident)copy(node.getOptClassName()));
	}

	@Override
	public void visitNameMethodInvocation(NameMethodInvocation node) throws VisitorException {
		result = new NameMethodInvocation(copyList(node.getOptArgumentList()), (Qualident)copy(node.getName()));
	}

	@Override
	public void visitPrimaryMethodInvocation(PrimaryMethodInvocation node) throws VisitorException {
		result = new PrimaryMethodInvocation(copyList(node.getOptArgumentList()),
											 (Ident)copy(node.getName()),
											 (Primary)copy(node.getObject()));
	}

	@Override
	public void visitSuperMethodInvocation(SuperMethodInvocation node) throws VisitorException {
		result = new SuperMethodInvocation(copyList(node.getOptArgumentList()),
										   (Ident)copy(node.getName()),
										   (Qualident)copy(node.getOptClassName()));
	}

	@Override
	public void visitArrayAccess(ArrayAccess node) throws VisitorException {
		result = new ArrayAccess((Expression)copy(node.getArray()), (Expression)copy(node.getIndex()));
	}

	@Override
	public void visitExpressionName(ExpressionName node) throws VisitorException {
		result = new ExpressionName((Qualident)copy(node.getName()));
	}

	/**
	 * The operator is an attribute passed unchanged; only the argument subexpression is copied.
	 */
	@Override
	public void visitStrictPostfixExpression(StrictPostfixExpression node) throws VisitorException {
		result = new StrictPostfixExpression((PostfixExpression)copy(node.getArgument()), node.getOperator());
	}

	@Override
	public void visitStrictUnaryExpression(StrictUnaryExpression node) throws VisitorException {
		result = new StrictUnaryExpression(node.getOperator(), (UnaryExpression)copy(node.getArgument()));
	}

	@Override
	public void visitStatementUnaryExpression(StatementUnaryExpression node) throws VisitorException {
		result = new StatementUnaryExpression(node.getOperator(), (UnaryExpression)copy(node.getArgument()));
	}

	@Override
	public void visitCastExpression(CastExpression node) throws VisitorException {
		result = new CastExpression((Type)copy(node.getType()), (UnaryExpression)copy(node.getExpression()));
	}

	/**
	 * The operator list is handed over as the getter returns it while the argument list is copied,
	 * so each operator stays at the same position relative to its arguments as in the original;
	 * the additive form below works the same way.
	 */
	@Override
	public void visitStrictMultiplicativeExpression(StrictMultiplicativeExpression node)
			throws VisitorException {
		result = new StrictMultiplicativeExpression(node.getOperatorList(),
													copyList(node.getArgumentList()));
	}

	@Override
	public void visitStrictAdditiveExpression(StrictAdditiveExpression node) throws VisitorException {
		result = new StrictAdditiveExpression(node.getOperatorList(), copyList(node.getArgumentList()));
	}

	/**
	 * Left and right operands are copied as separate children, keeping the nesting of the original
	 * expression so a chain of shifts stays grouped the same way.
	 */
	@Override
	public void visitStrictShiftExpression(StrictShiftExpression node) throws VisitorException {
		result = new StrictShiftExpression(node.getOperator(),
				  						   (ShiftExpression)copy(node.getLeft()),
				  						   (AdditiveExpression)copy(node.getRight()));
	}

	@Override
	public void visitInstanceOfExpression(InstanceOfExpression node) throws VisitorException {
		result = new InstanceOfExpression((RelationalExpression)copy(node.getExpression()),
				  	 				  	  (ReferenceType)copy(node.getType()));
	}

	/**
	 * The relation attribute is passed unchanged and both operands are copied; the equality form
	 * below follows the same pattern.
	 */
	@Override
	public void visitStrictRelationalExpression(StrictRelationalExpression node) throws VisitorException {
		result = new StrictRelationalExpression(node.getRelation(),
												(RelationalExpression)copy(node.getLeft()),
												(ShiftExpression)copy(node.getRight()));
	}

	@Override
	public void visitStrictEqualityExpression(StrictEqualityExpression node)
			throws VisitorException {
		result = new StrictEqualityExpression(node.getRelation(),
				  				  			  (EqualityExpression)copy(node.getLeft()),
				  				  			  (RelationalExpression)copy(node.getRight()));
	}

	/**
	 * The whole operand list is copied in order, so an expression with three operands yields a
	 * copy with three copied operands; the other list-based binary forms below work the same way.
	 */
	@Override
	public void visitStrictAndExpression(StrictAndExpression node) throws VisitorException {
		result = new StrictAndExpression(copyList(node.getArgumentList()));
	}

	@Override
	public void visitStrictExclusiveOrExpression(StrictExclusiveOrExpression node)
			throws VisitorException {
		result = new StrictExclusiveOrExpression(copyList(node.getArgumentList()));
	}

	@Override
	public void visitStrictInclusiveOrExpression(StrictInclusiveOrExpression node)
			throws VisitorException {
		result = new StrictInclusiveOrExpression(copyList(node.getArgumentList()));
	}

	@Override
	public void visitStrictConditionalAndExpression(StrictConditionalAndExpression node)
			throws VisitorException {
		result = new StrictConditionalAndExpression(copyList(node.getArgumentList()));
	}

	@Override
	public void visitStrictConditionalOrExpression(StrictConditionalOrExpression node)
			throws VisitorException {
		result = new StrictConditionalOrExpression(copyList(node.getArgumentList()));
	}

	@Override
	public void visitSE_StrictImplicationExpression(SE_StrictImplicationExpression node)
			throws VisitorException {
		result = new SE_StrictImplicationExpression(copyList(node.getArgumentList()));
	}

	/**
	 * Condition, then branch and else branch are copied in that order and cast to the types the
	 * constructor requires.
	 */
	@Override
	public void visitStrictConditionalExpression(StrictConditionalExpression node) throws VisitorException {
		result = new StrictConditionalExpression((SE_ImplicationExpression)copy(node.getCondition()),
												 (Expression)copy(node.getThenBranch()),
												 (ConditionalExpression)copy(node.getElseBranch()));
	}

	/**
	 * For a destination that is a NameLeftHandSide, copy descends through NameLeftHandSide,
	 * ExpressionName and Qualident, building three new nodes before the operator and the
	 * right-hand expression are handled.
	 */
	@Override
	public void visitAssignment(Assignment node) throws VisitorException {
		result = new Assignment((LeftHandSide)copy(node.getDestination()),
								node.getOperator(),
								(Expression)copy(node.getExpression()));
	}

	@Override
	public void visitNameLeftHandSide(NameLeftHandSide node) throws VisitorException {
		result = new NameLeftHandSide((ExpressionName)copy(node.getName()));
	}

	/**
	 * The field child is cast to AbstractFieldAccess, so whatever concrete field access it holds
	 * must be copied into an instance of that type.
	 */
	@Override
	public void visitFieldLeftHandSide(FieldLeftHandSide node) throws VisitorException {
		result = new FieldLeftHandSide((AbstractFieldAccess)copy(node.getField()));
	}

	/**
	 * The array access child is copied through visitArrayAccess, which rebuilds both the array
	 * expression and the index.
	 */
	@Override
	public void visitArrayLeftHandSide(ArrayLeftHandSide node) throws VisitorException {
		result = new ArrayLeftHandSide((ArrayAccess)copy(node.getArray()));
	}
}
