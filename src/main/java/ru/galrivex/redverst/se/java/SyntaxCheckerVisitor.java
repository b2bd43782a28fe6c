/*
 * Walks a parsed specification source tree once and reports constructs that appear in the wrong
 * place. Each visit method either checks that its node sits below the right enclosing constructs,
 * or just descends into the node's children. The current context is a bit set kept in `mode`. A
 * visit that opens a context ORs its flag in through check_child or check_children, visits the
 * subtree, and then restores the whole previous value, so a flag is seen by every descendant and
 * disappears when the visit returns. A broken rule goes through check_node to the shared
 * MessageBox and sets errors_found, which the static check entry turns into its boolean result.
 * Visiting continues after an error, so one tree can yield many messages.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.VisitorException;

/**
 * Implementation of a parse tree visitor that checks syntax of a Specifying
 * Language. The current context is tracked as a set of mode flags.
 */
public class SyntaxCheckerVisitor implements
        Visitor {
    /**
     * Current mode is declared in mediator class
     */
    private static final int MODE_MEDIATOR_CLASS = 1;
    /**
     * Current mode is declared in scenario class
     */
    private static final int MODE_SCENARIO_CLASS = 2;
    /**
     * Current mode is declared in scenario method
     */
    private static final int MODE_SCENARIO_METHOD = 4;
    /**
     * Current mode is inside post condition
     */
    private static final int MODE_POST_CONDITION = 8;
    /**
     * Current mode is inside pre condition
     */
    private static final int MODE_PRE_CONDITION = 16;
    /**
     * Current mode is inside requirements checking statement
     */
    private static final int MODE_COVERAGE_REQUIREMENTS = 32;
    /**
     * Current mode is inside requirements checking statement on tautology
     */
    private static final int MODE_TAUTOLOGY_REQUIREMENTS = 64;
    /**
     * Current mode is inside irrelevant block or try block
     */
    private static final int MODE_IRRELEVANT_OR_TRY = 128;
    /**
     * Current mode is inside loop
     */
    private static final int MODE_LOOP = 256;
    /**
     * Current mode is inside coverage statement
     */
    private static final int MODE_COVERAGE = 512;
    /**
     * Current mode is inside mark and irrelevant pre-conditions or pre-blocks
     */
    private static final int MODE_MARK_AND_IRRELEVANT_REQ = 1024;
    /**
     * Current mode is inside SE_PreBlock, but outside SE_PreCondition
     */
    private static final int MODE_SE_PRE_BLOCK_OUTSIDE_PRE_COND = 2048;
    /**
     * Current mode is inside axiom declaration
     */
    private static final int MODE_AXIOM = 4096;
    /**
     * Current mode is inside axiom declaration after pre condition
     */
    private static final int MODE_AXIOM_AFTER_PRE_COND = 8192;
    /**
     * Current mode of the checker
     */
    private int mode;
    /**
     * Compilation unit associated with current parse tree
     */
    private CompilationUnitDescriptor compilation_unit;
    /**
     * Message box to report errors to
     */
    private MessageBox      message_box;
    /**
     * Whether errors were found
     */
    private boolean errors_found;

    /**
     * Changes mode to a given one.
     */
    private void set_mode(int p_mode) {
        // Replaces every flag at once. Callers pass a value earlier returned by set_mask, which
        // closes a context opened for a subtree, including any flags that were cleared or added
        // inside it.
        mode = p_mode;
    }

    /**
     * Adds mask.
     */
    private int set_mask(int mask) {
        // Hands back the mode as it was before the OR, so the caller can restore it exactly. For
        // example, mode 1 (mediator class) with mask 4 leaves mode at 5 and returns 1; a mask of 0
        // leaves the mode unchanged and still returns it.
        int res = mode;
        mode |= mask;
        return res;
    }

    /**
     * Clears mask.
     */
    private void clear_mask(int mask) {
        // Turns off only the bits in mask and keeps all others; clearing a bit that is not set has
        // no effect.
        mode &= ~mask;
    }

    /**
     * Checks whether mask is set.
     */
    private boolean check_mask(int mask) {
        // True only when every bit of mask is set, so a combined mask would demand all of its
        // flags at once; every call in this class passes a single flag, and a mask of 0 would
        // always pass.
        return (mode & mask) == mask;
    }

    /**
     * Checks condition and records the message if it's false.
     */
    private void check_node(boolean condition, BaseNode node,
            String message) {
        // The condition states the placement rule, so a message is recorded only when the rule is
        // broken; it is anchored at the start of the node's optional range within the compilation
        // unit's file.
        if (!condition) {
            message_box.put(new Message(1, compilation_unit.getFile(),
                       node.getOptRange().getStart(), message));
            // Set only here and never cleared, so a single broken rule anywhere in the tree makes
            // check return false.
            errors_found = true;
        }
    }

    /**
     * Sets a given mask and checks child. If the child is null nothing happens.
     */
    private void check_child(int mask, Node child) {
        // A missing optional part is skipped without touching the mode.
        if (child == null) return;
        try {
            // The mask is added only for this subtree; on normal return the exact previous mode is
            // put back, so flags that the child's own visit set or cleared do not leak to its
            // siblings or parent.
            int old_mode = set_mask(mask);
            child.accept(this);
            set_mode(old_mode);
        } catch (VisitorException e) {
            // A VisitorException from any descendant is turned into Bug here and ends the whole
            // check instead of being passed on to the caller.
            throw new Bug("Unexpected visitor exception");
        }
    }

    /**
     * Sets a given mask and call this visitor for every child of the parent.
     */
    private void check_children(int mask, Node parent) {
        // Same contract as check_child but for all children in index order: the mask is added once
        // for the whole loop, so every child sees it, and the old mode comes back after the last
        // one.
        try {
            int     old_mode = set_mask(mask);
            Node    child;
            for (int i = 0; i < parent.sizeChildren(); i++) {
                child = parent.getChild(i);
                // Null entries in the child list are skipped, but they still count in
                // sizeChildren, so the index moves past them.
                if (child != null) child.accept(this);
            }
            set_mode(old_mode);
        } catch (VisitorException e) {
            throw new Bug("Unexpected visitor exception");
        }
    }

    /**
     * Creates checker. Used by entry function.
     */
    private SyntaxCheckerVisitor(CompilationUnitDescriptor p_compilation_unit, MessageBox p_message_box) {
        // The mode field is not assigned here and starts at Java's int default of 0, meaning no
        // enclosing context.
        compilation_unit    = p_compilation_unit;
        message_box         = p_message_box;
        errors_found          = false;
    }

    /**
     * Checks a given compilation unit registering all messages in given message
     * box.
     */
    static boolean check(CompilationUnitDescriptor p_compilation_unit,
            MessageBox p_message_box) {
        // A fresh visitor per call, so mode and errors_found start clean for each compilation
        // unit.
        SyntaxCheckerVisitor    checker = new SyntaxCheckerVisitor(p_compilation_unit, p_message_box);
        try {
            // The root node's own visit method starts the descent with mode 0, so top-level
            // constructs are judged as lying outside any class, method or condition.
            p_compilation_unit.getNode().accept(checker);
        } catch (VisitorException e) {
            throw new Bug("Unexpected VisitorException");
        }
        // True means no rule was broken; messages for any failures have already been put into
        // p_message_box.
        return !checker.errors_found;
    }

    /**
     * This and the other empty-bodied visits neither check nor descend, so nothing below a node
     * that dispatches to one of them is examined.
     */
    public void visitNode(Node node) throws VisitorException{
    }

    /**
     * A list adds no context; each element is visited under the mode of whatever construct owns
     * the list.
     */
    public void visitNodeList(NodeList node) throws VisitorException {
        check_children(0, node);
    }

    public void visitBaseNode(BaseNode node) throws VisitorException {
    }

    public void visitLiteral(Literal node) throws VisitorException {
    }

    public void visitIntegerLiteral(IntegerLiteral node) throws VisitorException {
    }

    public void visitFloatingPointLiteral(FloatingPointLiteral node) throws VisitorException {
    }

    public void visitBooleanLiteral(BooleanLiteral node) throws VisitorException {
    }

    public void visitCharacterLiteral(CharacterLiteral node) throws VisitorException {
    }

    public void visitStringLiteral(StringLiteral node) throws VisitorException {
    }

    public void visitNullLiteral(NullLiteral node) throws VisitorException {
    }

    public void visitType(Type node) throws VisitorException {
    }

    public void visitPrimitiveType(PrimitiveType node) throws VisitorException {
    }

    public void visitReferenceType(ReferenceType node) throws VisitorException {
    }

    public void visitClassOrInterfaceType(ClassOrInterfaceType node) throws VisitorException {
        check_children(0, node);
    }

    public void visitArrayType(ArrayType node) throws VisitorException {
        check_children(0, node);
    }

    public void visitIdent(Ident node) throws VisitorException {
    }

    public void visitQualident(Qualident node) throws VisitorException {
    }

    /**
     * Mask 0 passes the current mode down unchanged, which is how flags opened higher up reach
     * deeply nested nodes through plain structural visits like this one.
     */
    public void visitCompilationUnit(CompilationUnit node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSE_CompilationUnit(SE_CompilationUnit node) throws VisitorException {
        check_children(0, node);
    }

    public void visitImportDeclaration(ImportDeclaration node) throws VisitorException {
    }

    public void visitSE_ImportDeclaration(SE_ImportDeclaration node) throws VisitorException {
    }

    public void visitSingleTypeImportDeclaration(SingleTypeImportDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSE_SingleTypeImportDeclaration(SE_SingleTypeImportDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitTypeImportOnDemandDeclaration(TypeImportOnDemandDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSE_TypeImportOnDemandDeclaration(SE_TypeImportOnDemandDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitTypeDeclaration(TypeDeclaration node) throws VisitorException {
    }

    public void visitSE_TypeDeclaration(SE_TypeDeclaration node) throws VisitorException {
    }

    public void visitClassDeclaration(ClassDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitUnmodifiedClassDeclaration(UnmodifiedClassDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    /**
     * Every descendant, including nested classes and their methods, sees MODE_MEDIATOR_CLASS until
     * this declaration's visit returns, because nested declarations only add flags and never clear
     * this one.
     */
    public void visitSE_MediatorClassDeclaration(SE_MediatorClassDeclaration node) throws VisitorException {
        check_children(MODE_MEDIATOR_CLASS, node);
    }

    /**
     * The scenario class flag is what visitMethodDeclaration requires for scenario methods and
     * what visitFieldDeclaration accepts, besides the mediator flag, for implementation fields.
     */
    public void visitSE_ScenarioClassDeclaration(SE_ScenarioClassDeclaration node) throws VisitorException {
        check_children(MODE_SCENARIO_CLASS, node);
    }

    public void visitSE_ClassDeclaration(SE_ClassDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSE_UnmodifiedClassDeclaration(SE_UnmodifiedClassDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSE_Super(SE_Super node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSE_Refines(SE_Refines node) throws VisitorException {
        check_children(0, node);
    }

    public void visitClassBody(ClassBody node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSE_ClassBody(SE_ClassBody node) throws VisitorException {
        check_children(0, node);
    }

    public void visitClassBodyDeclaration(ClassBodyDeclaration node) throws VisitorException {
    }

    public void visitSE_ClassBodyDeclaration(SE_ClassBodyDeclaration node) throws VisitorException {
    }

    public void visitClassMemberDeclaration(ClassMemberDeclaration node) throws VisitorException {
    }

    public void visitFieldDeclaration(FieldDeclaration node) throws VisitorException {
        // A field whose SE modifier value is 1 or more must lie below a mediator or scenario
        // class; since flags are inherited, a class nested inside such a class also passes.
        // Children are visited either way, so errors inside initializers are still reported.
        if (node.getOptSeModifiers() >= 1)  // implementation
            check_node(
                check_mask(MODE_MEDIATOR_CLASS) || check_mask(MODE_SCENARIO_CLASS),
                node, "implementation field outside of mediator or scenario class");
        check_children(0, node);
    }

    public void visitVariableDeclarator(VariableDeclarator node) throws VisitorException {
        check_children(0, node);
    }

    public void visitVariableInitializer(VariableInitializer node) throws VisitorException {
    }

    public void visitVariableInitializer_Expression(VariableInitializer_Expression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitVariableInitializer_ArrayInitializer(VariableInitializer_ArrayInitializer node) throws VisitorException {
        check_children(0, node);
    }

    public void visitMethodDeclaration(MethodDeclaration node) throws VisitorException {
        // A scenario method is checked against the scenario class flag and then opens
        // MODE_SCENARIO_METHOD, which stable variables, iterate, serialize, choice and stop
        // require and super field access forbids. Its body is still checked when the placement
        // fails. Ordinary methods pass the mode on unchanged.
        if (node.getIsScenario()) {
            check_node(check_mask(MODE_SCENARIO_CLASS), node, "scenario method outside of scenario class");
            check_children(MODE_SCENARIO_METHOD, node);
        }
        else
            check_children(0, node);
    }

    public void visitMethodHeader(MethodHeader node) throws VisitorException {
        check_children(0, node);
    }

    public void visitMethodDeclarator(MethodDeclarator node) throws VisitorException {
        check_children(0, node);
    }

    public void visitFormalParameter(FormalParameter node) throws VisitorException {
        check_children(0, node);
    }

    public void visitClassMemberTypeDeclaration(ClassMemberTypeDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitInterfaceMemberTypeDeclaration(InterfaceMemberTypeDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitMemberTypeDeclaration(MemberTypeDeclaration node) throws VisitorException {
    }

    public void visitMemberClassDeclaration(MemberClassDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitMemberInterfaceDeclaration(MemberInterfaceDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitInitializer(Initializer node) throws VisitorException {
    }

    public void visitInstanceInitializer(InstanceInitializer node) throws VisitorException {
        // Unlike implementation fields, an implementation instance initializer is accepted only
        // below a mediator class; a scenario class alone reports an error.
        if ( node.getIsImplementation())
            check_node(check_mask(MODE_MEDIATOR_CLASS), node,
                       "implementation instance initializer outside of mediator class");
        check_children(0, node);
    }

    public void visitStaticInitializer(StaticInitializer node) throws VisitorException {
        check_children(0, node);
    }

    public void visitConstructorDeclaration(ConstructorDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitExplicitConstructorInvocation(ExplicitConstructorInvocation node) throws VisitorException {
    }

    public void visitThisConstructorInvocation(ThisConstructorInvocation node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSuperConstructorInvocation(SuperConstructorInvocation node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSE_InvariantDeclaration(SE_InvariantDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSE_AxiomDeclaration(SE_AxiomDeclaration node) throws VisitorException {
        // The axiom body is taken apart here instead of being visited as a pre block, so
        // visitSE_PreBlock and its MODE_SE_PRE_BLOCK_OUTSIDE_PRE_COND flag do not apply to axiom
        // statements. An axiom without a body gets no checks at all.
        SE_PreBlock body = node.getOptBody();
        if (body != null) {
            // With a precondition present, the leading statements get only MODE_AXIOM, so return
            // and throw there are rejected. The precondition also gets MODE_AXIOM; return and
            // throw inside it pass only once MODE_PRE_CONDITION is set during its own visit.
            if (body.getOptPrecondition() != null) {
                check_child(MODE_AXIOM, body.getOptBeforeStatementList());
                check_child(MODE_AXIOM, body.getOptPrecondition());
            }
            else {
                check_child(MODE_AXIOM | MODE_AXIOM_AFTER_PRE_COND,
                     body.getOptBeforeStatementList());
            }
            // Trailing statements always get both axiom flags, whether or not a precondition
            // exists.
            check_child(MODE_AXIOM | MODE_AXIOM_AFTER_PRE_COND,
                    body.getOptAfterStatementList());
        }
    }

    public void visitSE_EquivalenceDeclaration(SE_EquivalenceDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSE_SpecificationBlock(SE_SpecificationBlock node) throws VisitorException {
        // The access list and method list get no new flags. Only the group's pre block gets the
        // tautology flag and the flag admitting mark and irrelevant statements, and
        // visitSE_PreBlock decides which of its parts keep them.
        check_child(0, node.getOptAccessList());
        check_child(MODE_TAUTOLOGY_REQUIREMENTS | MODE_MARK_AND_IRRELEVANT_REQ,
                node.getOptPreBlock());
        check_child(0, node.getMethodList());
    }

    public void visitSE_MethodSpecification(SE_MethodSpecification node) throws VisitorException {
        check_child(0, node.getHeader());                                        // header
        // The pre block gets the same pair of flags as a specification group's. The trailing
        // statement list gets the coverage-requirements flag, which is set nowhere else, so
        // coverage statements are accepted only below that list.
        check_child(MODE_TAUTOLOGY_REQUIREMENTS | MODE_MARK_AND_IRRELEVANT_REQ,
                             node.getOptPreBlock());                       // body
        check_child(MODE_TAUTOLOGY_REQUIREMENTS,
                             node.getPostCondition());                     // requirements
        check_child(MODE_COVERAGE_REQUIREMENTS | MODE_TAUTOLOGY_REQUIREMENTS,
                             node.getOptStatementList());                  // requirements statements
    }

    public void visitSE_MethodHeader(SE_MethodHeader node) throws VisitorException {
        check_children(0, node);
    }
    
    public void visitSE_Refined(SE_Refined node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSE_AccessDescription(SE_AccessDescription node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSE_Access(SE_Access node) throws VisitorException {
        check_children(0, node);
    }

    public void visitArrayEntityAccess (ArrayEntityAccess node)
            throws VisitorException {
        check_children(0, node);
    }

    public void visitSingleFieldEntityAccess (SingleFieldEntityAccess node)
            throws VisitorException {
        check_children(0, node);
    }

    public void visitMultipleFieldEntityAccess (MultipleFieldEntityAccess node)
            throws VisitorException {
        check_children(0, node);
    }

    public void visitSingleObjectEntityAccess (SingleObjectEntityAccess node)
            throws VisitorException {
        check_children(0, node);
    }

    public void visitMultipleObjectEntityAccess (MultipleObjectEntityAccess node)
            throws VisitorException {
        check_children(0, node);
    }

    public void visitSuperSingleFieldEntityAccess (
            SuperSingleFieldEntityAccess node)
            throws VisitorException {
        check_children(0, node);
    }

    public void visitSuperMultipleFieldEntityAccess (
            SuperMultipleFieldEntityAccess node)
            throws VisitorException {
        check_children(0, node);
    }

    public void visitInterfaceDeclaration(InterfaceDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitUnmodifiedInterfaceDeclaration(UnmodifiedInterfaceDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitInterfaceMemberDeclaration(InterfaceMemberDeclaration node) throws VisitorException {
    }

    public void visitConstantDeclaration(ConstantDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitAbstractMethodDeclaration(AbstractMethodDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitArrayInitializer(ArrayInitializer node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSE_PreBlock(SE_PreBlock node) throws VisitorException {
        // requirement flags are suspended for the statements before the pre condition
        boolean to_be_set_1 = false;
        // Each of the two flags is remembered here and cleared before the leading statements, then
        // set again only if it was on, so a pre block entered without them does not gain them.
        boolean to_be_set_2 = false;
        if (check_mask(MODE_TAUTOLOGY_REQUIREMENTS)) {
            clear_mask(MODE_TAUTOLOGY_REQUIREMENTS);
            to_be_set_1  = true;
        }
        if (check_mask(MODE_MARK_AND_IRRELEVANT_REQ)) {
            clear_mask(MODE_MARK_AND_IRRELEVANT_REQ);
            to_be_set_2 = true;
        }
        // Leading statements see MODE_SE_PRE_BLOCK_OUTSIDE_PRE_COND, which rejects return and
        // throw. Because check_child restores the already-cleared mode, the flag is gone again
        // before the precondition is visited.
        check_child(MODE_SE_PRE_BLOCK_OUTSIDE_PRE_COND,
                     node.getOptBeforeStatementList());
        // set_mask's returned value is not needed here, because the caller's check_child restores
        // the mode from before this pre block once this visit returns.
        if (to_be_set_1)
            set_mask(MODE_TAUTOLOGY_REQUIREMENTS);
        if (to_be_set_2)
            set_mask(MODE_MARK_AND_IRRELEVANT_REQ);
        // The precondition is visited with mask 0, so it sees the tautology and mark flags exactly
        // as the caller passed them.
        check_child(0, node.getOptPrecondition());
        // From here on, the mark flag no longer admits mark and irrelevant statements, while the
        // tautology flag stays on for the trailing statements. For example, entering from a method
        // specification inside a mediator class gives mode 1|64|1024 = 1089. Leading statements
        // then run under 1|2048 = 2049, the precondition under 1089, and trailing statements under
        // 1|64|2048 = 2113.
        clear_mask(MODE_MARK_AND_IRRELEVANT_REQ);
        check_child(MODE_SE_PRE_BLOCK_OUTSIDE_PRE_COND,
                     node.getOptAfterStatementList());
    }

    public void visitSE_PreCondition(SE_PreCondition node) throws VisitorException {
        // Every descendant of the precondition has MODE_PRE_CONDITION, which admits super.pre, and
        // return and throw inside an axiom before its trailing part.
        check_children(MODE_PRE_CONDITION, node);
    }

    public void visitSE_PostCondition(SE_PostCondition node) throws VisitorException {
        // Every descendant of the post condition has MODE_POST_CONDITION, which branch, thrown,
        // super.pre and @-expressions need, and which also admits mark and irrelevant statements.
        check_children(MODE_POST_CONDITION, node);
    }

    public void visitBlock(Block node) throws VisitorException {
        check_children(0, node);
    }

    public void visitBlockStatement(BlockStatement node) throws VisitorException {
    }

    public void visitLocalClassDeclaration(LocalClassDeclaration node) throws VisitorException {
        check_children(0, node);
    }

    public void visitLocalVariableDeclarationStatement(LocalVariableDeclarationStatement node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSE_StableVariableDeclarationStatement(SE_StableVariableDeclarationStatement node) throws VisitorException {
        // The two accepted contexts are alternatives; MODE_AXIOM alone, as in an axiom's
        // statements before its precondition, is not enough.
        check_node(check_mask(MODE_SCENARIO_METHOD) || check_mask(MODE_AXIOM_AFTER_PRE_COND), node,
                             "stable variable declaration can be used only in scenario method or axiom's block after pre condition");
        check_children(0, node);
    }

    public void visitStatement(Statement node) throws VisitorException {
    }

    /**
     * Same placement rule as for stable variable declarations. The node is still descended into
     * after a failure, so misuse nested inside it is reported as well.
     */
    public void visitSE_Iterate(SE_Iterate node) throws VisitorException {
        check_node( check_mask(MODE_SCENARIO_METHOD) || check_mask(MODE_AXIOM_AFTER_PRE_COND), node,
                             "iterate statement can be used only in scenario method or axiom's block after pre condition");
        check_children(0, node);
    }

    public void visitSE_Serialize(SE_Serialize node) throws VisitorException {
        check_node( check_mask(MODE_SCENARIO_METHOD) || check_mask(MODE_AXIOM_AFTER_PRE_COND), node,
                             "serialize statement can be used only in scenario method or axiom's block after pre condition");
        check_children(0, node);
    }

    public void visitSE_Choice(SE_Choice node) throws VisitorException {
        check_node( check_mask(MODE_SCENARIO_METHOD) || check_mask(MODE_AXIOM_AFTER_PRE_COND), node,
                             "choice statement can be used only in scenario method or axiom's block after pre condition");
        check_children(0, node);
    }

    public void visitSE_Stop(SE_Stop node) throws VisitorException {
        check_node( check_mask(MODE_SCENARIO_METHOD) || check_mask(MODE_AXIOM_AFTER_PRE_COND), node,
                             "stop statement can be used only in scenario method or axiom's block after pre condition");
        check_children(0, node);
    }

    public void visitSE_Coverage(SE_Coverage node) throws VisitorException {
        // The statement itself must lie below a method specification's trailing statement list.
        // Its children then get MODE_COVERAGE, which all but one of the sub-coverage visits below
        // require.
        check_node(check_mask(MODE_COVERAGE_REQUIREMENTS), node, "coverage statement outside of specification method's body");
        check_children(MODE_COVERAGE, node);
    }

    public void visitSE_SubCoverage(SE_SubCoverage node) throws VisitorException {
    }

    public void visitSE_BranchSubCoverage(SE_BranchSubCoverage node) throws VisitorException {
        // Because flags are inherited, a sub-coverage nested at any depth below a coverage
        // statement passes, not only a direct child.
        check_node(check_mask(MODE_COVERAGE), node, "'branch_coverage' outside of coverage statement");
        check_children(0, node);
    }

    public void visitSE_MarkSubCoverage(SE_MarkSubCoverage node) throws VisitorException {
        check_node(check_mask(MODE_COVERAGE), node, "'mark_coverage' outside of coverage statement");
        check_children(0, node);
    }

    public void visitSE_PredicateSubCoverage(SE_PredicateSubCoverage node) throws VisitorException {
        check_node(check_mask(MODE_COVERAGE), node, "'predicate_coverage' outside of coverage statement");
        check_children(0, node);
    }

    public void visitSE_DisjunctSubCoverage(SE_DisjunctSubCoverage node) throws VisitorException {
        check_node(check_mask(MODE_COVERAGE), node, "'disjunct_coverage' outside of coverage statement");
        check_children(0, node);
    }

    /**
     * Expression sub-coverage has no placement rule of its own, so only its children are checked.
     */
    public void visitSE_ExpressionSubCoverage(SE_ExpressionSubCoverage node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSE_MultSubCoverage(SE_MultSubCoverage node) throws VisitorException {
        check_node(check_mask(MODE_COVERAGE), node, "product operator outside of coverage statement");
        check_children(0, node);
    }

    public void visitSE_SubPartitionSubCoverage(SE_SubPartitionSubCoverage node) throws VisitorException {
        check_node(check_mask(MODE_COVERAGE), node, "partition operator outside of coverage statement");
        check_children(0, node);
    }

    public void visitSE_ComplementSubCoverage(SE_ComplementSubCoverage node) throws VisitorException {
        check_node(check_mask(MODE_COVERAGE), node, "complement operator outside of coverage statement");
        check_children(0, node);
    }

    public void visitSE_Tautology(SE_Tautology node) throws VisitorException {
        // The tautology flag comes only from specification groups and method specifications, and
        // visitSE_PreBlock suspends it for a pre block's leading statements, so a tautology placed
        // there fails.
        check_node(check_mask(MODE_TAUTOLOGY_REQUIREMENTS), node, "tautology statement can be used either in "
                   + "pre condition of specification method(or specification group) or after or in post condition"
                   + " or after");
        check_children(0, node);
    }

    public void visitSE_BranchStatement(SE_BranchStatement node) throws VisitorException {
        // Two separate rules, so one node can get two messages. For example, a branch inside a for
        // loop within a post condition has 8|256 set: the first rule passes and the second fails.
        check_node(check_mask(MODE_POST_CONDITION), node, "branch statement " +
                             "outside of post condition");
        check_node(!check_mask(MODE_IRRELEVANT_OR_TRY) && !check_mask(MODE_LOOP),
                node, "branch statement may not be used in irrelevant block, loop or try statement");
        check_children(0, node);
    }

    public void visitSE_MarkStatement(SE_MarkStatement node) throws VisitorException {
        // The mark flag reaches only specification pre blocks, and is cleared before their
        // trailing statements, so outside a post condition a mark passes only in the leading
        // statements or the precondition.
        check_node(check_mask(MODE_MARK_AND_IRRELEVANT_REQ)
                    || check_mask(MODE_POST_CONDITION), node,
                    "mark statement can be used either in pre condition " +
                    "of specification method(or specification group) or in post condition");
        // As with branch statements, any enclosing irrelevant block, try statement or loop rejects
        // the mark, even one outside the pre or post condition.
        check_node(!check_mask(MODE_IRRELEVANT_OR_TRY) && !check_mask(MODE_LOOP), node,
                           "mark statement may not be used in irrelevant block, loop or try statement");
        check_children(0, node);
    }

    public void visitSE_IrrelevantStatement(SE_IrrelevantStatement node) throws VisitorException {
        check_node(check_mask(MODE_MARK_AND_IRRELEVANT_REQ)
                    || check_mask(MODE_POST_CONDITION), node,
                    "irrelevant statement can be used either in pre condition" +
                    " of specification method(or specification group) or in post condition");
        // The irrelevant statement's own placement does not depend on loops or try. Its children
        // get MODE_IRRELEVANT_OR_TRY, so marks, branches and verdict returns nested in it are
        // rejected.
        check_children(MODE_IRRELEVANT_OR_TRY, node);
    }

    public void visitEmptyStatement(EmptyStatement node) throws VisitorException {
        check_children(0, node);
    }

    public void visitLabeledStatement(LabeledStatement node) throws VisitorException {
        check_children(0, node);
    }

    public void visitExpressionStatement(ExpressionStatement node) throws VisitorException {
        check_children(0, node);
    }

    public void visitStatementExpression(StatementExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitIfStatement(IfStatement node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSwitchStatement(SwitchStatement node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSwitchBlockStatement(SwitchBlockStatement node) throws VisitorException {
    }

    public void visitCaseLabel(CaseLabel node) throws VisitorException {
        check_children(0, node);
    }

    public void visitDefaultLabel(DefaultLabel node) throws VisitorException {
        check_children(0, node);
    }

    public void visitCaseStatement(CaseStatement node) throws VisitorException {
        check_children(0, node);
    }

    public void visitWhileStatement(WhileStatement node) throws VisitorException {
        // Every child of the loop node sees MODE_LOOP, so branch, mark and verdict-return rules
        // apply to the whole loop subtree; the do and for loops below work the same way.
        check_children(MODE_LOOP, node);
    }

    public void visitDoStatement(DoStatement node) throws VisitorException {
        check_children(MODE_LOOP, node);
    }

    public void visitForStatement(ForStatement node) throws VisitorException {
        check_children(MODE_LOOP, node);
    }

    public void visitForInit(ForInit node) throws VisitorException {
    }

    public void visitStatementExpressionForInit(StatementExpressionForInit node) throws VisitorException {
        check_children(0, node);
    }

    public void visitLocalVariableDeclarationForInit(LocalVariableDeclarationForInit node) throws VisitorException {
        check_children(0, node);
    }

    public void visitForInitVariable(ForInitVariable node) throws VisitorException {
        check_children(0, node);
    }

    public void visitBreakStatement(BreakStatement node) throws VisitorException {
        check_children(0, node);
    }

    public void visitContinueStatement(ContinueStatement node) throws VisitorException {
        check_children(0, node);
    }

    public void visitReturnStatement(ReturnStatement node) throws VisitorException {
        // Three independent rules, each adding its own message. This first one fires only in a
        // specification pre block's leading or trailing statements.
        check_node(!check_mask(MODE_SE_PRE_BLOCK_OUTSIDE_PRE_COND), node,
                           "return statement may not be used in se pre block outside of pre condition");
        // Passes outside any axiom, after an axiom's precondition, or inside a precondition. In an
        // axiom's leading statements with a precondition present, mode has 4096 but neither 8192
        // nor 16, so it fails.
        check_node(!check_mask(MODE_AXIOM) || check_mask(MODE_AXIOM_AFTER_PRE_COND)
                   || check_mask(MODE_PRE_CONDITION),
                node, "return statement may not be used in axiom before pre condition");
        // Only returns inside a pre or post condition are restricted here. For example, a return
        // in a post condition within a while loop has 8|256: both halves are false, so the message
        // is recorded.
        check_node(!(check_mask(MODE_PRE_CONDITION) || check_mask(MODE_POST_CONDITION))
                   || !(check_mask(MODE_IRRELEVANT_OR_TRY) || check_mask(MODE_LOOP)),
                node, "pre condition and post condition verdicts should be " +
                          "assigned outside of irrelevant blocks, loops and try statements");
        check_children(0, node);
    }

    public void visitThrowStatement(ThrowStatement node) throws VisitorException {
        // Throw shares the first two return rules but not the loop or try restriction on verdicts.
        check_node(!check_mask(MODE_SE_PRE_BLOCK_OUTSIDE_PRE_COND), node,
                           "throw statement may not be used in se pre block outside of pre condition");
        check_node(!check_mask(MODE_AXIOM) || check_mask(MODE_AXIOM_AFTER_PRE_COND)
                   || check_mask(MODE_PRE_CONDITION), node,
                    "throw statement may not be used in axiom before pre condition");
        check_children(0, node);
    }

    public void visitSynchronizedStatement(SynchronizedStatement node) throws VisitorException {
        check_children(0, node);
    }

    public void visitTryStatement(TryStatement node) throws VisitorException {
        // Every child of the try node sees the flag that irrelevant blocks also set, so the same
        // branch, mark and return rules hold inside it.
        check_children(MODE_IRRELEVANT_OR_TRY, node);
    }

    public void visitCatchClause(CatchClause node) throws VisitorException {
        check_children(0, node);
    }

    public void visitAssertStatement(AssertStatement node) throws VisitorException {
        check_children(0, node);
    }

    public void visitPrimary(Primary node) throws VisitorException {
    }

    public void visitPrimaryNoNewArray(PrimaryNoNewArray node) throws VisitorException {
    }

    public void visitSE_Thrown(SE_Thrown node) throws VisitorException {
        // Requires the post condition flag anywhere above, so it passes inside nested statements
        // of a post condition too.
        check_node(check_mask(MODE_POST_CONDITION), node, "'thrown' outside of post condition");
        check_children(0, node);        
    }

    public void visitSE_SuperPre(SE_SuperPre node) throws VisitorException {
        // Either condition flag is enough, so super.pre may appear in a pre or a post condition.
        check_node(check_mask(MODE_PRE_CONDITION) || check_mask(MODE_POST_CONDITION), node,
                           "'super.pre' ouside of pre condition or post condition");
        check_children(0, node);
    }

    public void visitSE_PreValue(SE_PreValue node) throws VisitorException {
        // @-expressions are accepted only where MODE_POST_CONDITION is inherited.
        check_node(check_mask(MODE_POST_CONDITION), node, "@-expression outside of post condition");
        check_children(0, node);
    }

    public void visitClassLiteral(ClassLiteral node) throws VisitorException {
        check_children(0, node);
    }

    public void visitThis(This node) throws VisitorException {
        check_children(0, node);
    }

    public void visitParenthesizedExpression(ParenthesizedExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitClassInstanceCreationExpression(ClassInstanceCreationExpression node) throws VisitorException {
    }

    public void visitUnqualifiedClassInstanceCreationExpression(UnqualifiedClassInstanceCreationExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitQualifiedClassInstanceCreationExpression(QualifiedClassInstanceCreationExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitArrayCreationExpression(ArrayCreationExpression node) throws VisitorException {
    }

    public void visitUninitializedArrayCreationExpression(UninitializedArrayCreationExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitInitializedArrayCreationExpression(InitializedArrayCreationExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitAbstractFieldAccess(AbstractFieldAccess node) throws VisitorException {
    }

    public void visitFieldAccess(FieldAccess node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSuperFieldAccess(SuperFieldAccess node) throws VisitorException {
        // Unlike the stable-statement rule, MODE_AXIOM alone rejects here, whether before or after
        // the axiom's precondition.
        check_node(!check_mask(MODE_SCENARIO_METHOD) && !check_mask(MODE_AXIOM),
                             node, "super field access may not be used in scenario method or axiom");
        check_children(0, node);
    }

    public void visitMethodInvocation(MethodInvocation node) throws VisitorException {
    }

    /**
     * Method calls carry no placement rule; only their children are checked.
     */
    public void visitNameMethodInvocation(NameMethodInvocation node) throws VisitorException {
        check_children(0, node);
    }

    public void visitExpressionMethodInvocation(ExpressionMethodInvocation node) throws VisitorException {
    }

    public void visitPrimaryMethodInvocation(PrimaryMethodInvocation node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSuperMethodInvocation(SuperMethodInvocation node) throws VisitorException {
        check_children(0, node);
    }

    public void visitArrayAccess(ArrayAccess node) throws VisitorException {
        check_children(0, node);
    }

    public void visitExpressionName(ExpressionName node) throws VisitorException {
        check_children(0, node);
    }

    public void visitStrictPostfixExpression(StrictPostfixExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitPostfixExpression(PostfixExpression node) throws VisitorException {
    }

    public void visitStrictUnaryExpression(StrictUnaryExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitStatementUnaryExpression(StatementUnaryExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitUnaryExpression(UnaryExpression node) throws VisitorException {
    }

    public void visitCastExpression(CastExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitStrictMultiplicativeExpression(StrictMultiplicativeExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitMultiplicativeExpression(MultiplicativeExpression node) throws VisitorException {
    }

    public void visitStrictAdditiveExpression(StrictAdditiveExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitAdditiveExpression(AdditiveExpression node) throws VisitorException {
    }

    public void visitStrictShiftExpression(StrictShiftExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitShiftExpression(ShiftExpression node) throws VisitorException {
    }

    public void visitInstanceOfExpression(InstanceOfExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitStrictRelationalExpression(StrictRelationalExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitRelationalExpression(RelationalExpression node) throws VisitorException {
    }

    public void visitStrictEqualityExpression(StrictEqualityExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitEqualityExpression(EqualityExpression node) throws VisitorException {
    }

    public void visitStrictAndExpression(StrictAndExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitAndExpression(AndExpression node) throws VisitorException {
    }

    public void visitStrictExclusiveOrExpression(StrictExclusiveOrExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitExclusiveOrExpression(ExclusiveOrExpression node) throws VisitorException {
    }

    public void visitStrictInclusiveOrExpression(StrictInclusiveOrExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitInclusiveOrExpression(InclusiveOrExpression node) throws VisitorException {
    }

    public void visitStrictConditionalAndExpression(StrictConditionalAndExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitConditionalAndExpression(ConditionalAndExpression node) throws VisitorException {
    }

    public void visitStrictConditionalOrExpression(StrictConditionalOrExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitConditionalOrExpression(ConditionalOrExpression node) throws VisitorException {
    }

    public void visitSE_StrictImplicationExpression(SE_StrictImplicationExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitSE_ImplicationExpression(SE_ImplicationExpression node) throws VisitorException {
    }

    /**
     * Conditional and the other strict expression forms only descend, so placement rules reach
     * expressions nested at any depth within them.
     */
    public void visitStrictConditionalExpression(StrictConditionalExpression node) throws VisitorException {
        check_children(0, node);
    }

    public void visitConditionalExpression(ConditionalExpression node) throws VisitorException {
    }

    /**
     * Assignments are checked only through their children; no rule here limits where they appear.
     */
    public void visitAssignment(Assignment node) throws VisitorException {
        check_children(0, node);
    }

    public void visitLeftHandSide(LeftHandSide node) throws VisitorException {
    }

    public void visitNameLeftHandSide(NameLeftHandSide node) throws VisitorException {
        check_children(0, node);
    }

    public void visitFieldLeftHandSide(FieldLeftHandSide node) throws VisitorException {
        check_children(0, node);
    }

    public void visitArrayLeftHandSide(ArrayLeftHandSide node) throws VisitorException {
        check_children(0, node);
    }

    public void visitExpression(Expression node) throws VisitorException {
    }
}
