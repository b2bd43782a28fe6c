/*
 * Builds abstract syntax tree nodes from the untyped values a parser hands over. Each factory
 * method takes its arguments as Object, casts each one to the type the node constructor expects,
 * and returns the new node. List arguments all go through one shared conversion: a NodeVector is
 * turned into a NodeList with toList(), and anything else is cast to NodeList, so a null list
 * reaches the constructor as null. The class has no fields and every method is static, so calls
 * may come in any order, but a parent node can only be built once its child nodes have been
 * returned by earlier calls. A value of the wrong runtime type is not caught here and surfaces as
 * a ClassCastException at the cast.
 */
package ru.galrivex.redverst.se.java;

import java.util.Vector;

import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVector;

/**
 * The factory that creates ast-nodes of AST that extend <code>BaseNode</code>.
 */
public class NodeCreator {
   /*
    * Basic
    */
   public static BaseNode createBaseNode() {
      // Takes no input, so nothing is cast and the call cannot fail on a type; each call allocates
      // a distinct new node.
      return new BaseNode();
   }

   /*
    * Literals
    */
   public static IntegerLiteral createIntegerLiteral(Object p_value, Object p_base, Object p_is_long) {
      // Each cast needs the exact wrapper class, because casts between wrapper types never widen.
      // For example, an int 10 boxed into Object becomes an Integer and fails the Long cast with
      // ClassCastException. p_base must likewise be a Byte, not an Integer, and p_is_long a
      // Boolean. A null passes each cast unchanged and reaches the constructor as null.
      return new IntegerLiteral((Long) p_value, (Byte) p_base, (Boolean) p_is_long);
   }

   /**
    * p_value must be a Double even when p_is_float is true; a boxed Float such as 1.5f fails the
    * cast.
    */
   public static FloatingPointLiteral createFloatingPointLiteral(Object p_value, Object p_is_float) {
      return new FloatingPointLiteral((Double) p_value, (Boolean) p_is_float);
   }

   /**
    * Requires a Boolean object; a null passes the cast and reaches the constructor as null, not as
    * false.
    */
   public static BooleanLiteral createBooleanLiteral(Object p_value) {
      return new BooleanLiteral((Boolean) p_value);
   }

   /**
    * p_value must be a Character, so an Integer code point such as 65 fails the cast; p_is_octal
    * must be a Boolean.
    */
   public static CharacterLiteral createCharacterLiteral(Object p_value, Object p_is_octal) {
      return new CharacterLiteral((Character) p_value, (Boolean) p_is_octal);
   }

   /**
    * Only a String passes the cast; a StringBuilder or any other CharSequence throws
    * ClassCastException.
    */
   public static StringLiteral createStringLiteral(Object p_value) {
      return new StringLiteral((String) p_value);
   }

   /**
    * Like createBaseNode, this takes no arguments and only allocates the node.
    */
   public static NullLiteral createNullLiteral() {
      return new NullLiteral();
   }

   /*
    * Types
    */
   public static PrimitiveType createPrimitiveType(Object p_type) {
      // p_type is a boxed Integer code, not a Type node. No range check is made here, so any
      // Integer, or null, reaches the constructor.
      return new PrimitiveType((Integer) p_type);
   }

   /**
    * Takes a Qualident node, such as one returned by createQualident, rather than a raw QID value.
    */
   public static ClassOrInterfaceType createClassOrInterfaceType(Object p_name) {
      return new ClassOrInterfaceType((Qualident) p_name);
   }

   /**
    * p_type must be a Type node and p_bracket_number an Integer. Nothing here ties the two
    * together, so zero or a negative count is passed on unchecked.
    */
   public static ArrayType createArrayType(Object p_type, Object p_bracket_number) {
      return new ArrayType((Type) p_type, (Integer) p_bracket_number);
   }

   /*
    * Names
    */
   public static Ident createIdent(Object p_id) {
      return new Ident((ID) p_id);
   }

   /**
    * p_qid must be a QID instance. The resulting Qualident is the name type that most of the
    * factories below cast their name arguments to.
    */
   public static Qualident createQualident(Object p_qid) {
      return new Qualident((QID) p_qid);
   }

   /*
    * Compilation unit
    */
   public static CompilationUnit createCompilationUnit(Object p_opt_package_name, Object p_opt_import_declaration_list, Object p_opt_type_declaration_list) {
      // Both list arguments go through the shared conversion on their own: a NodeVector becomes a
      // NodeList via toList(), a NodeList or a null passes as is, and any other object throws
      // ClassCastException. For example, an absent import list given as null reaches the
      // constructor as null, not as an empty list. A null package name passes the Qualident cast
      // the same way.
      return new CompilationUnit(
         (Qualident) p_opt_package_name,
         p_opt_import_declaration_list instanceof NodeVector ? ((NodeVector) p_opt_import_declaration_list).toList() : (NodeList) p_opt_import_declaration_list,
         p_opt_type_declaration_list instanceof NodeVector ? ((NodeVector) p_opt_type_declaration_list).toList() : (NodeList) p_opt_type_declaration_list
      );
   }

   /**
    * Takes the same three arguments and applies the same conversions as createCompilationUnit.
    * Only the node class that is built differs.
    */
   public static SE_CompilationUnit createSE_CompilationUnit(Object p_opt_package_name, Object p_opt_import_declaration_list, Object p_opt_type_declaration_list) {
      return new SE_CompilationUnit(
         (Qualident) p_opt_package_name,
         p_opt_import_declaration_list instanceof NodeVector ? ((NodeVector) p_opt_import_declaration_list).toList() : (NodeList) p_opt_import_declaration_list,
         p_opt_type_declaration_list instanceof NodeVector ? ((NodeVector) p_opt_type_declaration_list).toList() : (NodeList) p_opt_type_declaration_list
      );
   }

   /*
    * Import declarations
    */
   public static SingleTypeImportDeclaration createSingleTypeImportDeclaration(Object p_type_name) {
      // The whole imported type name arrives as a single Qualident node; no part of it is split or
      // checked here.
      return new SingleTypeImportDeclaration((Qualident) p_type_name);
   }

   /**
    * Same argument and cast as createSingleTypeImportDeclaration, but builds the SE_ variant of
    * the node.
    */
   public static SE_SingleTypeImportDeclaration createSE_SingleTypeImportDeclaration(Object p_type_name) {
      return new SE_SingleTypeImportDeclaration((Qualident) p_type_name);
   }

   /**
    * p_qualification is the Qualident for the package or type whose members are imported; it is
    * not converted in any way.
    */
   public static TypeImportOnDemandDeclaration createTypeImportOnDemandDeclaration(Object p_qualification) {
      return new TypeImportOnDemandDeclaration((Qualident) p_qualification);
   }

   /**
    * Same argument and cast as createTypeImportOnDemandDeclaration, but builds the SE_ variant of
    * the node.
    */
   public static SE_TypeImportOnDemandDeclaration createSE_TypeImportOnDemandDeclaration(Object p_qualification) {
      return new SE_TypeImportOnDemandDeclaration((Qualident) p_qualification);
   }

   /*
    * Class declarations
    */
   public static ClassDeclaration createClassDeclaration(Object p_modifiers, Object p_declaration) {
      // Modifiers come in as one boxed Integer, and the rest of the declaration as an
      // UnmodifiedClassDeclaration built by a separate call. This method joins the two, so the
      // unmodified part must be created first.
      return new ClassDeclaration((Integer) p_modifiers, (UnmodifiedClassDeclaration) p_declaration);
   }

   /**
    * Only the interface list goes through the NodeVector conversion. The super name is a plain
    * cast, so a null passes through unchanged. p_body must be a ClassBody, for example from
    * createClassBody.
    */
   public static UnmodifiedClassDeclaration createUnmodifiedClassDeclaration(Object p_name, Object p_opt_super_name, Object p_opt_interface_list, Object p_body) {
      return new UnmodifiedClassDeclaration(
         (Ident) p_name,
         (Qualident) p_opt_super_name,
         p_opt_interface_list instanceof NodeVector ? ((NodeVector) p_opt_interface_list).toList() : (NodeList) p_opt_interface_list,
         (ClassBody) p_body
      );
   }

   /**
    * Unlike createSE_ClassDeclaration, this wraps a complete ClassDeclaration that already carries
    * its modifiers, not an unmodified declaration.
    */
   public static SE_MediatorClassDeclaration createSE_MediatorClassDeclaration(Object p_declaration) {
      return new SE_MediatorClassDeclaration((ClassDeclaration) p_declaration);
   }

   /**
    * Takes the same kind of argument as createSE_MediatorClassDeclaration, a complete
    * ClassDeclaration, and wraps it in a different node class.
    */
   public static SE_ScenarioClassDeclaration createSE_ScenarioClassDeclaration(Object p_declaration) {
      return new SE_ScenarioClassDeclaration((ClassDeclaration) p_declaration);
   }

   /**
    * Pairs with createSE_UnmodifiedClassDeclaration. An UnmodifiedClassDeclaration fails the cast
    * here unless it is also an SE_UnmodifiedClassDeclaration.
    */
   public static SE_ClassDeclaration createSE_ClassDeclaration(Object p_modifiers, Object p_declaration) {
      return new SE_ClassDeclaration((Integer) p_modifiers, (SE_UnmodifiedClassDeclaration) p_declaration);
   }

   /**
    * The refines list and the interface list are converted independently, so one may be a
    * NodeVector and the other null. Both are typed Object, so passing them in swapped order
    * compiles and is only noticed, if at all, by later code. The superclass part is an SE_Super
    * node from createSE_Super, not a bare Qualident.
    */
   public static SE_UnmodifiedClassDeclaration createSE_UnmodifiedClassDeclaration(Object p_name, Object p_opt_super, Object p_opt_refines_list, Object p_opt_interface_list, Object p_body) {
      return new SE_UnmodifiedClassDeclaration(
         (Ident) p_name,
         (SE_Super) p_opt_super,
         p_opt_refines_list instanceof NodeVector ? ((NodeVector) p_opt_refines_list).toList() : (NodeList) p_opt_refines_list,
         p_opt_interface_list instanceof NodeVector ? ((NodeVector) p_opt_interface_list).toList() : (NodeList) p_opt_interface_list,
         (SE_ClassBody) p_body
      );
   }

   /**
    * p_kind is a boxed Integer that is passed on unchecked; p_name is the Qualident naming the
    * superclass.
    */
   public static SE_Super createSE_Super(Object p_kind, Object p_name) {
      return new SE_Super((Integer) p_kind, (Qualident) p_name);
   }

   /**
    * All three arguments are Qualidents, so swapping the class name with either mediator raises no
    * cast error. The order class name, up, then down must be kept by the caller.
    */
   public static SE_Refines createSE_Refines(Object p_class_name, Object p_up_mediator, Object p_down_mediator) {
      return new SE_Refines((Qualident) p_class_name, (Qualident) p_up_mediator, (Qualident) p_down_mediator);
   }

   /**
    * A null declaration list passes through as null; a NodeVector is converted to a NodeList with
    * toList().
    */
   public static ClassBody createClassBody(Object p_opt_declaration_list) {
      return new ClassBody(
         p_opt_declaration_list instanceof NodeVector ? ((NodeVector) p_opt_declaration_list).toList() : (NodeList) p_opt_declaration_list
      );
   }

   /**
    * Uses the same conversion as createClassBody but builds SE_ClassBody, the type
    * createSE_UnmodifiedClassDeclaration casts its body to. A ClassBody from createClassBody fails
    * that later cast unless it is also an SE_ClassBody.
    */
   public static SE_ClassBody createSE_ClassBody(Object p_opt_declaration_list) {
      return new SE_ClassBody(
         p_opt_declaration_list instanceof NodeVector ? ((NodeVector) p_opt_declaration_list).toList() : (NodeList) p_opt_declaration_list
      );
   }

   /**
    * Two separate Integer modifier sets come in, p_opt_se_modifiers first and then p_modifiers.
    * Because both are Integer, a swap is not detected. Each node gets exactly one declarator and
    * at most one initializer, so a source line declaring several variables needs several calls.
    */
   public static FieldDeclaration createFieldDeclaration(Object p_opt_se_modifiers, Object p_modifiers, Object p_declarator, Object p_opt_initializer) {
      return new FieldDeclaration(
         (Integer) p_opt_se_modifiers,
         (Integer) p_modifiers,
         (VariableDeclarator) p_declarator,
         (VariableInitializer) p_opt_initializer
      );
   }

   /**
    * The type and the name are kept as separate nodes; the declarator is reused by fields, locals,
    * constants and formal parameters below.
    */
   public static VariableDeclarator createVariableDeclarator(Object p_type, Object p_name) {
      return new VariableDeclarator((Type) p_type, (Ident) p_name);
   }

   /**
    * Wraps a single Expression node; the expression is not evaluated or checked here.
    */
   public static VariableInitializer_Expression createVariableInitializer_Expression(Object p_expression) {
      return new VariableInitializer_Expression((Expression) p_expression);
   }

   /**
    * Wraps an ArrayInitializer node, such as one returned by createArrayInitializer.
    */
   public static VariableInitializer_ArrayInitializer createVariableInitializer_ArrayInitializer(Object p_array_initializer) {
      return new VariableInitializer_ArrayInitializer((ArrayInitializer) p_array_initializer);
   }

   /**
    * p_is_scenario must be a Boolean object, and p_opt_body may be null, since a null Block passes
    * the cast.
    */
   public static MethodDeclaration createMethodDeclaration(Object p_is_scenario, Object p_header, Object p_opt_body) {
      return new MethodDeclaration(
         (Boolean) p_is_scenario,
         (MethodHeader) p_header,
         (Block) p_opt_body
      );
   }

   /**
    * The exception list and the access list are converted independently, and either may be null.
    * p_opt_type also accepts null through its cast.
    */
   public static MethodHeader createMethodHeader(Object p_modifiers, Object p_opt_type, Object p_declarator, Object p_opt_exception_list, Object p_opt_access_list) {
      return new MethodHeader(
         (Integer) p_modifiers,
         (Type) p_opt_type,
         (MethodDeclarator) p_declarator,
         p_opt_exception_list instanceof NodeVector ? ((NodeVector) p_opt_exception_list).toList() : (NodeList) p_opt_exception_list,
         p_opt_access_list instanceof NodeVector ? ((NodeVector) p_opt_access_list).toList() : (NodeList) p_opt_access_list
      );
   }

   /**
    * The name is an Ident node, not a Qualident. The parameter list may be null, a NodeVector or a
    * NodeList.
    */
   public static MethodDeclarator createMethodDeclarator(Object p_name, Object p_opt_formal_parameter_list) {
      return new MethodDeclarator(
         (Ident) p_name,
         p_opt_formal_parameter_list instanceof NodeVector ? ((NodeVector) p_opt_formal_parameter_list).toList() : (NodeList) p_opt_formal_parameter_list
      );
   }

   /**
    * Modifiers are a boxed Integer; the parameter's type and name come inside the
    * VariableDeclarator.
    */
   public static FormalParameter createFormalParameter(Object p_modifiers, Object p_declarator) {
      return new FormalParameter((Integer) p_modifiers, (VariableDeclarator) p_declarator);
   }

   /**
    * Both this and createInterfaceMemberTypeDeclaration take a MemberTypeDeclaration; only the
    * wrapping node class differs.
    */
   public static ClassMemberTypeDeclaration createClassMemberTypeDeclaration(Object p_declaration) {
      return new ClassMemberTypeDeclaration((MemberTypeDeclaration) p_declaration);
   }

   /**
    * Wraps the same kind of MemberTypeDeclaration as createClassMemberTypeDeclaration, in the
    * interface variant of the node.
    */
   public static InterfaceMemberTypeDeclaration createInterfaceMemberTypeDeclaration(Object p_declaration) {
      return new InterfaceMemberTypeDeclaration((MemberTypeDeclaration) p_declaration);
   }

   /**
    * Has the same shape as createClassDeclaration, Integer modifiers plus an
    * UnmodifiedClassDeclaration, but builds the member node class.
    */
   public static MemberClassDeclaration createMemberClassDeclaration(Object p_modifiers, Object p_declaration) {
      return new MemberClassDeclaration((Integer) p_modifiers, (UnmodifiedClassDeclaration) p_declaration);
   }

   /**
    * Has the same shape as createInterfaceDeclaration, but builds the member node class.
    */
   public static MemberInterfaceDeclaration createMemberInterfaceDeclaration(Object p_modifiers, Object p_declaration) {
      return new MemberInterfaceDeclaration((Integer) p_modifiers, (UnmodifiedInterfaceDeclaration) p_declaration);
   }

   /**
    * p_is_implementation must be a Boolean object. The block is required by the signature, yet a
    * null still passes the cast.
    */
   public static InstanceInitializer createInstanceInitializer(Object p_is_implementation, Object p_block) {
      return new InstanceInitializer((Boolean) p_is_implementation, (Block) p_block);
   }

   /**
    * Unlike createInstanceInitializer, this takes no flag, only the Block.
    */
   public static StaticInitializer createStaticInitializer(Object p_block) {
      return new StaticInitializer((Block) p_block);
   }

   /**
    * Three of the six arguments are lists, and each is converted on its own, so one may be a
    * NodeVector, another a NodeList and a third null. p_opt_explicit_constructor is cast to
    * ExplicitConstructorInvocation, and null is accepted for it. The body arrives as a statement
    * list rather than a Block node.
    */
   public static ConstructorDeclaration createConstructorDeclaration(Object p_modifiers, Object p_name, Object p_opt_formal_parameter_list, Object p_opt_exception_list, Object p_opt_explicit_constructor, Object p_opt_block_statement_list) {
      return new ConstructorDeclaration(
         (Integer) p_modifiers,
         (Ident) p_name,
         p_opt_formal_parameter_list instanceof NodeVector ? ((NodeVector) p_opt_formal_parameter_list).toList() : (NodeList) p_opt_formal_parameter_list,
         p_opt_exception_list instanceof NodeVector ? ((NodeVector) p_opt_exception_list).toList() : (NodeList) p_opt_exception_list,
         (ExplicitConstructorInvocation) p_opt_explicit_constructor,
         p_opt_block_statement_list instanceof NodeVector ? ((NodeVector) p_opt_block_statement_list).toList() : (NodeList) p_opt_block_statement_list
      );
   }

   /**
    * The only argument is the optional argument list, converted in the usual way.
    */
   public static ThisConstructorInvocation createThisConstructorInvocation(Object p_opt_argument_list) {
      return new ThisConstructorInvocation(
         p_opt_argument_list instanceof NodeVector ? ((NodeVector) p_opt_argument_list).toList() : (NodeList) p_opt_argument_list
      );
   }

   /**
    * The argument list comes first and the optional primary second, the reverse of source order
    * for a qualified super call.
    */
   public static SuperConstructorInvocation createSuperConstructorInvocation(Object p_opt_argument_list, Object p_opt_primary) {
      return new SuperConstructorInvocation(
         p_opt_argument_list instanceof NodeVector ? ((NodeVector) p_opt_argument_list).toList() : (NodeList) p_opt_argument_list,
         (Expression) p_opt_primary
      );
   }

   /**
    * The body is cast to Block, unlike createSE_AxiomDeclaration, whose body is an SE_PreBlock.
    */
   public static SE_InvariantDeclaration createSE_InvariantDeclaration(Object p_modifiers, Object p_name, Object p_body) {
      return new SE_InvariantDeclaration((Integer) p_modifiers, (Ident) p_name, (Block) p_body);
   }

   /**
    * p_opt_body must be an SE_PreBlock, for example from createSE_PreBlock. A plain Block fails
    * the cast unless it is also an SE_PreBlock.
    */
   public static SE_AxiomDeclaration createSE_AxiomDeclaration(Object p_modifiers, Object p_name, Object p_opt_body) {
      return new SE_AxiomDeclaration((Integer) p_modifiers, (Ident) p_name, (SE_PreBlock) p_opt_body);
   }

   /**
    * p_block_list is not named optional, but it goes through the same conversion, so a null still
    * reaches the constructor. The header must be an SE_MethodHeader, not a plain MethodHeader.
    */
   public static SE_EquivalenceDeclaration createSE_EquivalenceDeclaration(Object p_header, Object p_opt_pre_block, Object p_block_list) {
      return new SE_EquivalenceDeclaration(
         (SE_MethodHeader) p_header,
         (SE_PreBlock) p_opt_pre_block,
         p_block_list instanceof NodeVector ? ((NodeVector) p_block_list).toList() : (NodeList) p_block_list
      );
   }

   /**
    * The access list and the method list are converted independently around the optional
    * pre-block; either list may be null.
    */
   public static SE_SpecificationBlock createSE_SpecificationBlock(Object p_opt_access_list, Object p_opt_pre_block, Object p_method_list) {
      return new SE_SpecificationBlock(
         p_opt_access_list instanceof NodeVector ? ((NodeVector) p_opt_access_list).toList() : (NodeList) p_opt_access_list,
         (SE_PreBlock) p_opt_pre_block,
         p_method_list instanceof NodeVector ? ((NodeVector) p_method_list).toList() : (NodeList) p_method_list
      );
   }

   /**
    * The header and the post-condition are required by name but are plain casts, so null is not
    * rejected here. The trailing statement list is converted in the usual way.
    */
   public static SE_MethodSpecification createSE_MethodSpecification(Object p_header, Object p_opt_pre_block, Object p_post_condition, Object p_opt_statement_list) {
      return new SE_MethodSpecification(
         (SE_MethodHeader) p_header,
         (SE_PreBlock) p_opt_pre_block,
         (SE_PostCondition) p_post_condition,
         p_opt_statement_list instanceof NodeVector ? ((NodeVector) p_opt_statement_list).toList() : (NodeList) p_opt_statement_list
      );
   }

   /**
    * Wraps a plain MethodHeader built by createMethodHeader and adds a refined list, so the plain
    * header must be built first.
    */
   public static SE_MethodHeader createSE_MethodHeader(Object p_header, Object p_opt_refined_list) {
      return new SE_MethodHeader(
         (MethodHeader) p_header,
         p_opt_refined_list instanceof NodeVector ? ((NodeVector) p_opt_refined_list).toList() : (NodeList) p_opt_refined_list
      );
   }

   /**
    * The name is optional, and a null Qualident passes the cast.
    */
   public static SE_Refined createSE_Refined(Object p_opt_name) {
      return new SE_Refined((Qualident) p_opt_name);
   }

   /**
    * p_modifiers is a boxed Integer, and p_access_list goes through the usual list conversion.
    */
   public static SE_AccessDescription createSE_AccessDescription(Object p_modifiers, Object p_access_list) {
      return new SE_AccessDescription(
         (Integer) p_modifiers,
         p_access_list instanceof NodeVector ? ((NodeVector) p_access_list).toList() : (NodeList) p_access_list
      );
   }

   /**
    * Wraps an ArrayAccess node from createArrayAccess; other expression types fail the cast.
    */
   public static ArrayEntityAccess createArrayEntityAccess(Object p_array_access) {
      return new ArrayEntityAccess((ArrayAccess) p_array_access);
   }

   /**
    * The object is an optional Primary, so null passes, while the field is an Ident.
    */
   public static SingleFieldEntityAccess createSingleFieldEntityAccess(Object p_opt_object, Object p_field) {
      return new SingleFieldEntityAccess(
         (Primary) p_opt_object,
         (Ident) p_field
      );
   }
   /**
    * Differs from createSingleFieldEntityAccess only in taking an Integer mode instead of an Ident
    * field.
    */
   public static MultipleFieldEntityAccess createMultipleFieldEntityAccess(Object p_opt_object, Object p_mode) {
      return new MultipleFieldEntityAccess(
         (Primary) p_opt_object,
         (Integer) p_mode
      );
   }

   /**
    * Here the object is a Qualident expression name, not a Primary as in
    * createSingleFieldEntityAccess.
    */
   public static SingleObjectEntityAccess createSingleObjectEntityAccess(Object p_expression_name, Object p_field) {
      return new SingleObjectEntityAccess(
         (Qualident) p_expression_name,
         (Ident) p_field
      );
   }

   /**
    * Combines the Qualident expression name of createSingleObjectEntityAccess with the Integer
    * mode of the Multiple variants.
    */
   public static MultipleObjectEntityAccess createMultipleObjectEntityAccess(Object p_expression_name, Object p_mode) {
      return new MultipleObjectEntityAccess(
         (Qualident) p_expression_name,
         (Integer) p_mode
      );
   }

   /**
    * The class name is an optional Qualident, and a null passes the cast.
    */
   public static SuperSingleFieldEntityAccess createSuperSingleFieldEntityAccess(Object p_opt_class_name, Object p_field) {
      return new SuperSingleFieldEntityAccess(
         (Qualident) p_opt_class_name,
         (Ident) p_field
      );
   }

   /**
    * Takes an optional Qualident class name and an Integer mode, mirroring
    * createSuperSingleFieldEntityAccess with a mode in place of the field.
    */
   public static SuperMultipleFieldEntityAccess createSuperMultipleFieldEntityAccess(Object p_opt_class_name, Object p_mode) {
      return new SuperMultipleFieldEntityAccess(
         (Qualident) p_opt_class_name,
         (Integer) p_mode
      );
   }

   /*
    * Interface declarations
    */
   public static InterfaceDeclaration createInterfaceDeclaration(Object p_modifiers, Object p_declaration) {
      // Has the same two-step shape as createClassDeclaration, with Integer modifiers and the
      // unmodified declaration built by a separate call.
      return new InterfaceDeclaration((Integer) p_modifiers, (UnmodifiedInterfaceDeclaration) p_declaration);
   }

   /**
    * The super-interface list and the member declaration list are converted independently; there
    * is no body node in between, unlike class declarations.
    */
   public static UnmodifiedInterfaceDeclaration createUnmodifiedInterfaceDeclaration(Object p_name, Object p_opt_interface_list, Object p_opt_declaration_list) {
      return new UnmodifiedInterfaceDeclaration(
         (Ident) p_name,
         p_opt_interface_list instanceof NodeVector ? ((NodeVector) p_opt_interface_list).toList() : (NodeList) p_opt_interface_list,
         p_opt_declaration_list instanceof NodeVector ? ((NodeVector) p_opt_declaration_list).toList() : (NodeList) p_opt_declaration_list
      );
   }

   /**
    * Has the same shape as createLocalVariableDeclarationStatement: Integer modifiers, one
    * declarator and an optional initializer.
    */
   public static ConstantDeclaration createConstantDeclaration(Object p_modifiers, Object p_declarator, Object p_opt_initializer) {
      return new ConstantDeclaration(
         (Integer) p_modifiers,
         (VariableDeclarator) p_declarator,
         (VariableInitializer) p_opt_initializer
      );
   }

   /**
    * Unlike createMethodHeader, this has no access list, only an optional exception list.
    */
   public static AbstractMethodDeclaration createAbstractMethodDeclaration(Object p_modifiers, Object p_opt_type, Object p_declarator, Object p_opt_exception_list) {
      return new AbstractMethodDeclaration(
         (Integer) p_modifiers,
         (Type) p_opt_type,
         (MethodDeclarator) p_declarator,
         p_opt_exception_list instanceof NodeVector ? ((NodeVector) p_opt_exception_list).toList() : (NodeList) p_opt_exception_list
      );
   }

   /*
    * Blocks, statements and expressions
    */
   public static ArrayInitializer createArrayInitializer(Object p_opt_initializer_list) {
      return new ArrayInitializer(
         p_opt_initializer_list instanceof NodeVector ? ((NodeVector) p_opt_initializer_list).toList() : (NodeList) p_opt_initializer_list
      );
   }

   /**
    * The before list, the precondition and the after list are separate arguments. The two lists
    * are converted independently, and any of the three may be null.
    */
   public static SE_PreBlock createSE_PreBlock(Object p_opt_before_statement_list, Object p_opt_precondition, Object p_opt_after_statement_list) {
      return new SE_PreBlock(
         p_opt_before_statement_list instanceof NodeVector ? ((NodeVector) p_opt_before_statement_list).toList() : (NodeList) p_opt_before_statement_list,
         (SE_PreCondition) p_opt_precondition,
         p_opt_after_statement_list instanceof NodeVector ? ((NodeVector) p_opt_after_statement_list).toList() : (NodeList) p_opt_after_statement_list
      );
   }

   /**
    * Both this and createSE_PostCondition wrap a plain Block; only the resulting node class
    * differs.
    */
   public static SE_PreCondition createSE_PreCondition(Object p_block) {
      return new SE_PreCondition((Block) p_block);
   }

   /**
    * Wraps a plain Block, in the same way as createSE_PreCondition.
    */
   public static SE_PostCondition createSE_PostCondition(Object p_block) {
      return new SE_PostCondition((Block) p_block);
   }

   /**
    * The statement list may be null, a NodeVector or a NodeList; the conversion is the same as for
    * every other list argument.
    */
   public static Block createBlock(Object p_opt_block_statement_list) {
      return new Block(
         p_opt_block_statement_list instanceof NodeVector ? ((NodeVector) p_opt_block_statement_list).toList() : (NodeList) p_opt_block_statement_list
      );
   }

   /**
    * Has the same argument shape as createClassDeclaration, but builds the local-class node.
    */
   public static LocalClassDeclaration createLocalClassDeclaration(Object p_modifiers, Object p_declaration) {
      return new LocalClassDeclaration((Integer) p_modifiers, (UnmodifiedClassDeclaration) p_declaration);
   }

   /**
    * The initializer is optional and a null passes the cast. Exactly one declarator is taken per
    * statement.
    */
   public static LocalVariableDeclarationStatement createLocalVariableDeclarationStatement(Object p_modifiers, Object p_declarator, Object p_opt_initializer) {
      return new LocalVariableDeclarationStatement(
         (Integer) p_modifiers,
         (VariableDeclarator) p_declarator,
         (VariableInitializer) p_opt_initializer
      );
   }

   /**
    * Wraps a full LocalVariableDeclarationStatement, so that statement must be built first with
    * createLocalVariableDeclarationStatement.
    */
   public static SE_StableVariableDeclarationStatement createSE_StableVariableDeclarationStatement(Object p_declaration) {
      return new SE_StableVariableDeclarationStatement((LocalVariableDeclarationStatement) p_declaration);
   }

   /**
    * Five arguments, in the order declaration, condition, update list, filter, statement. The
    * condition and the filter are both Expressions, so swapping them is not detected. Only the
    * update list is converted from a NodeVector.
    */
   public static SE_Iterate createSE_Iterate(Object p_declaration, Object p_opt_condition, Object p_opt_update_list, Object p_opt_filter, Object p_statement) {
      return new SE_Iterate(
         (LocalVariableDeclarationStatement) p_declaration,
         (Expression) p_opt_condition,
         p_opt_update_list instanceof NodeVector ? ((NodeVector) p_opt_update_list).toList() : (NodeList) p_opt_update_list,
         (Expression) p_opt_filter,
         (Statement) p_statement
      );
   }

   /**
    * The block list is optional; a null passes through unchanged.
    */
   public static SE_Serialize createSE_Serialize(Object p_opt_block_list) {
      return new SE_Serialize(p_opt_block_list instanceof NodeVector ? ((NodeVector) p_opt_block_list).toList() : (NodeList) p_opt_block_list);
   }

   /**
    * Has the same shape and conversion as createSE_Serialize, but builds a different node class.
    */
   public static SE_Choice createSE_Choice(Object p_opt_block_list) {
      return new SE_Choice(p_opt_block_list instanceof NodeVector ? ((NodeVector) p_opt_block_list).toList() : (NodeList) p_opt_block_list);
   }

   /**
    * p_modifiers is a boxed Integer, and the optional name may be null.
    */
   public static SE_Stop createSE_Stop(Object p_modifiers, Object p_opt_name) {
      return new SE_Stop(
         (Integer) p_modifiers,
         (Ident) p_opt_name
      );
   }

   /**
    * p_subcoverage_list goes through the same NodeVector-or-NodeList conversion as every other
    * list argument here.
    */
   public static SE_Coverage createSE_Coverage(Object p_name, Object p_subcoverage_list) {
      return new SE_Coverage(
         (Ident) p_name,
         (p_subcoverage_list) instanceof NodeVector ? ((NodeVector) p_subcoverage_list).toList() : (NodeList) p_subcoverage_list
      );
   }

   /**
    * Each of these argument-free subcoverage factories only allocates its node.
    */
   public static SE_BranchSubCoverage createSE_BranchSubCoverage() {
      return new SE_BranchSubCoverage();
   }

   public static SE_MarkSubCoverage createSE_MarkSubCoverage() {
      return new SE_MarkSubCoverage();
   }

   public static SE_PredicateSubCoverage createSE_PredicateSubCoverage() {
      return new SE_PredicateSubCoverage();
   }

   public static SE_DisjunctSubCoverage createSE_DisjunctSubCoverage() {
      return new SE_DisjunctSubCoverage();
   }

   /**
    * The only subcoverage factory that takes a single Expression rather than no arguments or
    * lists.
    */
   public static SE_ExpressionSubCoverage createSE_ExpressionSubCoverage(Object p_expression) {
      return new SE_ExpressionSubCoverage((Expression) p_expression);
   }

   /**
    * The left and right lists are converted independently; passing them in swapped order is not
    * detected by the casts.
    */
   public static SE_MultSubCoverage createSE_MultSubCoverage(Object p_left_list, Object p_right_list) {
      return new SE_MultSubCoverage(
         p_left_list instanceof NodeVector ? ((NodeVector) p_left_list).toList() : (NodeList) p_left_list,
         p_right_list instanceof NodeVector ? ((NodeVector) p_right_list).toList() : (NodeList) p_right_list
      );
   }

   /**
    * Takes a single subcoverage list, converted in the usual way.
    */
   public static SE_SubPartitionSubCoverage createSE_SubPartitionSubCoverage(Object p_subcoverage_list) {
      return new SE_SubPartitionSubCoverage(
           (p_subcoverage_list) instanceof NodeVector ? ((NodeVector) p_subcoverage_list).toList() : (NodeList) p_subcoverage_list
      );
   }
 
   /**
    * Has the same shape and conversion as createSE_SubPartitionSubCoverage.
    */
   public static SE_ComplementSubCoverage createSE_ComplementSubCoverage(Object p_subcoverage_list) {
      return new SE_ComplementSubCoverage(
           (p_subcoverage_list) instanceof NodeVector ? ((NodeVector) p_subcoverage_list).toList() : (NodeList) p_subcoverage_list
      );
   }
 
   /**
    * Wraps one Expression node.
    */
   public static SE_Tautology createSE_Tautology(Object p_expression) {
      return new SE_Tautology((Expression) p_expression);
   }

   /**
    * p_id must be a StringLiteral node from createStringLiteral, not a bare String; a String fails
    * the cast.
    */
   public static SE_BranchStatement createSE_BranchStatement(Object p_id) {
      return new SE_BranchStatement((StringLiteral) p_id);
   }

   /**
    * Like createSE_BranchStatement, this requires a StringLiteral node and not a bare String.
    */
   public static SE_MarkStatement createSE_MarkStatement(Object p_id) {
      return new SE_MarkStatement((StringLiteral) p_id);
   }

   /**
    * Wraps any Statement node.
    */
   public static SE_IrrelevantStatement createSE_IrrelevantStatement(Object p_statement) {
      return new SE_IrrelevantStatement((Statement) p_statement);
   }

   public static EmptyStatement createEmptyStatement() {
      return new EmptyStatement();
   }

   /**
    * The label is an Ident node, and the statement can be any Statement, including another labeled
    * one.
    */
   public static LabeledStatement createLabeledStatement(Object p_label, Object p_statement) {
      return new LabeledStatement((Ident) p_label, (Statement) p_statement);
   }

   /**
    * Requires a StatementExpression, not any Expression, so the expression is first wrapped with
    * createStatementExpression.
    */
   public static ExpressionStatement createExpressionStatement(Object p_expression) {
      return new ExpressionStatement((StatementExpression) p_expression);
   }

   /**
    * This is the wrapping step createExpressionStatement needs; it accepts any Expression node.
    */
   public static StatementExpression createStatementExpression(Object p_expression) {
      return new StatementExpression((Expression) p_expression);
   }

   /**
    * The else branch is optional and may be null. Both branches are cast to Statement, so swapping
    * them is not detected.
    */
   public static IfStatement createIfStatement(Object p_condition, Object p_then_branch, Object p_opt_else_branch) {
      return new IfStatement(
         (Expression) p_condition,
         (Statement) p_then_branch,
         (Statement) p_opt_else_branch
      );
   }

   /**
    * The body arrives as a flat statement list, not as nested case groups.
    */
   public static SwitchStatement createSwitchStatement(Object p_condition, Object p_opt_statement_list) {
      return new SwitchStatement(
         (Expression) p_condition,
         p_opt_statement_list instanceof NodeVector ? ((NodeVector) p_opt_statement_list).toList() : (NodeList) p_opt_statement_list
      );
   }

   /**
    * Wraps one Expression node as the case value.
    */
   public static CaseLabel createCaseLabel(Object p_expression) {
      return new CaseLabel((Expression) p_expression);
   }

   public static DefaultLabel createDefaultLabel() {
      return new DefaultLabel();
   }

   /**
    * Wraps a BlockStatement, so local declarations are accepted as well as statements.
    */
   public static CaseStatement createCaseStatement(Object p_statement) {
      return new CaseStatement((BlockStatement) p_statement);
   }

   public static WhileStatement createWhileStatement(Object p_condition, Object p_statement) {
      return new WhileStatement((Expression) p_condition, (Statement) p_statement);
   }

   /**
    * The statement comes before the condition here, matching source order for a do loop and the
    * reverse of createWhileStatement.
    */
   public static DoStatement createDoStatement(Object p_statement, Object p_condition) {
      return new DoStatement((Statement) p_statement, (Expression) p_condition);
   }

   /**
    * The init part is a ForInit node from one of the two ForInit factories below. Only the update
    * list is converted; the condition may be null.
    */
   public static ForStatement createForStatement(Object p_opt_init, Object p_opt_condition, Object p_opt_update_list, Object p_statement) {
      return new ForStatement(
         (ForInit) p_opt_init,
         (Expression) p_opt_condition,
         p_opt_update_list instanceof NodeVector ? ((NodeVector) p_opt_update_list).toList() : (NodeList) p_opt_update_list,
         (Statement) p_statement
      );
   }

   /**
    * The expression list is required by name but still goes through the conversion, so a null
    * passes.
    */
   public static StatementExpressionForInit createStatementExpressionForInit(Object p_expression_list) {
      return new StatementExpressionForInit(
         p_expression_list instanceof NodeVector ? ((NodeVector) p_expression_list).toList() : (NodeList) p_expression_list
      );
   }

   /**
    * The modifiers and the type are shared by every variable in p_variable_list, each built with
    * createForInitVariable.
    */
   public static LocalVariableDeclarationForInit createLocalVariableDeclarationForInit(Object p_modifiers, Object p_type, Object p_variable_list) {
      return new LocalVariableDeclarationForInit(
         (Integer) p_modifiers,
         (Type) p_type,
         p_variable_list instanceof NodeVector ? ((NodeVector) p_variable_list).toList() : (NodeList) p_variable_list
      );
   }

   /**
    * Carries only a name and an optional initializer; the type comes from the enclosing
    * LocalVariableDeclarationForInit.
    */
   public static ForInitVariable createForInitVariable(Object p_name, Object p_opt_initializer) {
      return new ForInitVariable(
         (Ident) p_name,
         (VariableInitializer) p_opt_initializer
      );
   }

   /**
    * The label is optional and may be null; createContinueStatement below follows the same rule.
    */
   public static BreakStatement createBreakStatement(Object p_opt_label) {
      return new BreakStatement((Ident) p_opt_label);
   }

   public static ContinueStatement createContinueStatement(Object p_opt_label) {
      return new ContinueStatement((Ident) p_opt_label);
   }

   /**
    * A null expression passes the cast, as for a bare return.
    */
   public static ReturnStatement createReturnStatement(Object p_opt_expression) {
      return new ReturnStatement((Expression) p_opt_expression);
   }

   /**
    * The thrown value is any Expression node and is not checked here.
    */
   public static ThrowStatement createThrowStatement(Object p_exception) {
      return new ThrowStatement((Expression) p_exception);
   }

   public static SynchronizedStatement createSynchronizedStatement(Object p_expression, Object p_block) {
      return new SynchronizedStatement(
         (Expression) p_expression,
         (Block) p_block
      );
   }

   /**
    * The catch list and the finally block are both optional, so a null list and a null block pass
    * here together.
    */
   public static TryStatement createTryStatement(Object p_block, Object p_opt_catch_clause_list, Object p_opt_finally_block) {
      return new TryStatement(
         (Block) p_block,
         p_opt_catch_clause_list instanceof NodeVector ? ((NodeVector) p_opt_catch_clause_list).toList() : (NodeList) p_opt_catch_clause_list,
         (Block) p_opt_finally_block
      );
   }

   /**
    * The caught exception is a FormalParameter, built with createFormalParameter.
    */
   public static CatchClause createCatchClause(Object p_exception, Object p_block) {
      return new CatchClause((FormalParameter) p_exception, (Block) p_block);
   }

   /**
    * The second Expression is optional. Both are cast to Expression, so an accidental swap is not
    * detected.
    */
   public static AssertStatement createAssertStatement(Object p_condition, Object p_opt_parameter) {
      return new AssertStatement(
         (Expression) p_condition,
         (Expression) p_opt_parameter
      );
   }

   /**
    * Each of these two argument-free SE_ factories only allocates its node.
    */
   public static SE_Thrown createSE_Thrown() {
      return new SE_Thrown();
   }

   public static SE_SuperPre createSE_SuperPre() {
      return new SE_SuperPre();
   }

   /**
    * The argument must be a UnaryExpression, which is narrower than the Expression most factories
    * take.
    */
   public static SE_PreValue createSE_PreValue(Object p_expression) {
      return new SE_PreValue((UnaryExpression) p_expression);
   }

   /**
    * p_opt_type may be null.
    */
   public static ClassLiteral createClassLiteral(Object p_opt_type) {
      return new ClassLiteral((Type) p_opt_type);
   }

   /**
    * The class name is an optional Qualident and may be null.
    */
   public static This createThis(Object p_opt_class_name) {
      return new This((Qualident) p_opt_class_name);
   }

   public static ParenthesizedExpression createParenthesizedExpression(Object p_expression) {
      return new ParenthesizedExpression((Expression) p_expression);
   }

   /**
    * The argument list and the body come first and the class type last, the reverse of source
    * order. The body may be null when there is no anonymous class.
    */
   public static UnqualifiedClassInstanceCreationExpression createUnqualifiedClassInstanceCreationExpression(Object p_opt_argument_list, Object p_opt_body, Object p_class_type) {
      return new UnqualifiedClassInstanceCreationExpression(
         p_opt_argument_list instanceof NodeVector ? ((NodeVector) p_opt_argument_list).toList() : (NodeList) p_opt_argument_list,
         (ClassBody) p_opt_body,
         (Qualident) p_class_type
      );
   }

   /**
    * Takes the same leading pair as the unqualified variant, then the primary as an Expression and
    * the name as an Ident rather than a Qualident.
    */
   public static QualifiedClassInstanceCreationExpression createQualifiedClassInstanceCreationExpression(Object p_opt_argument_list, Object p_opt_body, Object p_primary, Object p_name) {
      return new QualifiedClassInstanceCreationExpression(
         p_opt_argument_list instanceof NodeVector ? ((NodeVector) p_opt_argument_list).toList() : (NodeList) p_opt_argument_list,
         (ClassBody) p_opt_body,
         (Expression) p_primary,
         (Ident) p_name
      );
   }

   /**
    * p_dim_expression_list is converted in the usual way, and p_dims is a separate boxed Integer
    * passed on unchecked.
    */
   public static UninitializedArrayCreationExpression createUninitializedArrayCreationExpression(Object p_type, Object p_dim_expression_list, Object p_dims) {
      return new UninitializedArrayCreationExpression(
         (Type) p_type,
         p_dim_expression_list instanceof NodeVector ? ((NodeVector) p_dim_expression_list).toList() : (NodeList) p_dim_expression_list,
         (Integer) p_dims
      );
   }

   /**
    * p_type must be an ArrayType, which is narrower than the Type taken by
    * createUninitializedArrayCreationExpression.
    */
   public static InitializedArrayCreationExpression createInitializedArrayCreationExpression(Object p_type, Object p_initializer) {
      return new InitializedArrayCreationExpression((ArrayType) p_type, (ArrayInitializer) p_initializer);
   }

   /**
    * The field comes before the object, the reverse of source order; the Ident and Primary casts
    * catch a swap only if neither type is the other.
    */
   public static FieldAccess createFieldAccess(Object p_field, Object p_object) {
      return new FieldAccess((Ident) p_field, (Primary) p_object);
   }

   /**
    * Again the field comes first, and the class name is optional.
    */
   public static SuperFieldAccess createSuperFieldAccess(Object p_field, Object p_opt_class_name) {
      return new SuperFieldAccess((Ident) p_field, (Qualident) p_opt_class_name);
   }

   /**
    * The argument list comes first and the whole dotted name last, as one Qualident.
    */
   public static NameMethodInvocation createNameMethodInvocation(Object p_opt_argument_list, Object p_name) {
      return new NameMethodInvocation(
         p_opt_argument_list instanceof NodeVector ? ((NodeVector) p_opt_argument_list).toList() : (NodeList) p_opt_argument_list,
         (Qualident) p_name
      );
   }

   /**
    * The argument list, then the method name, then the target object: the reverse of source order.
    */
   public static PrimaryMethodInvocation createPrimaryMethodInvocation(Object p_opt_argument_list, Object p_name, Object p_object) {
      return new PrimaryMethodInvocation(
         p_opt_argument_list instanceof NodeVector ? ((NodeVector) p_opt_argument_list).toList() : (NodeList) p_opt_argument_list,
         (Ident) p_name,
         (Primary) p_object
      );
   }

   /**
    * Same order as createPrimaryMethodInvocation, except that the last argument is an optional
    * Qualident class name.
    */
   public static SuperMethodInvocation createSuperMethodInvocation(Object p_opt_argument_list, Object p_name, Object p_opt_class_name) {
      return new SuperMethodInvocation(
         p_opt_argument_list instanceof NodeVector ? ((NodeVector) p_opt_argument_list).toList() : (NodeList) p_opt_argument_list,
         (Ident) p_name,
         (Qualident) p_opt_class_name
      );
   }

   /**
    * Both arguments are cast to Expression, so swapping the array and the index is not detected.
    */
   public static ArrayAccess createArrayAccess(Object p_array, Object p_index) {
      return new ArrayAccess((Expression) p_array, (Expression) p_index);
   }

   /**
    * Wraps a Qualident as an expression; createNameLeftHandSide expects the result of this call.
    */
   public static ExpressionName createExpressionName(Object p_name) {
      return new ExpressionName((Qualident) p_name);
   }

   /**
    * The argument comes before the operator here, while the unary factories below take the
    * operator first.
    */
   public static StrictPostfixExpression createStrictPostfixExpression(Object p_argument, Object p_operator) {
      return new StrictPostfixExpression((PostfixExpression) p_argument, (Integer) p_operator);
   }

   /**
    * The operator is a boxed Integer code passed on unchecked, and the argument must be a
    * UnaryExpression.
    */
   public static StrictUnaryExpression createStrictUnaryExpression(Object p_operator, Object p_argument) {
      return new StrictUnaryExpression((Integer) p_operator, (UnaryExpression) p_argument);
   }

   /**
    * Has the same argument shape as createStrictUnaryExpression, but builds the statement form of
    * the node.
    */
   public static StatementUnaryExpression createStatementUnaryExpression(Object p_operator, Object p_argument) {
      return new StatementUnaryExpression((Integer) p_operator, (UnaryExpression) p_argument);
   }

   /**
    * The type is the target type, and the operand is narrowed to UnaryExpression.
    */
   public static CastExpression createCastExpression(Object p_type, Object p_expression) {
      return new CastExpression((Type) p_type, (UnaryExpression) p_expression);
   }

   /**
    * The operator list is cast to java.util.Vector and passed on as is, without the NodeVector
    * conversion, while the argument list is converted. A null operator list passes the cast.
    */
   public static StrictMultiplicativeExpression createStrictMultiplicativeExpression(Object p_operator_list, Object p_argument_list) {
      return new StrictMultiplicativeExpression(
         (Vector) p_operator_list,
         p_argument_list instanceof NodeVector ? ((NodeVector) p_argument_list).toList() : (NodeList) p_argument_list
      );
   }

   /**
    * Has the same mixed handling as createStrictMultiplicativeExpression: the Vector of operators
    * is passed raw and the argument list is converted.
    */
   public static StrictAdditiveExpression createStrictAdditiveExpression(Object p_operator_list, Object p_argument_list) {
      return new StrictAdditiveExpression(
         (Vector) p_operator_list,
         p_argument_list instanceof NodeVector ? ((NodeVector) p_argument_list).toList() : (NodeList) p_argument_list
      );
   }

   /**
    * Unlike the additive and multiplicative forms, this is binary: the left side is a
    * ShiftExpression and the right an AdditiveExpression.
    */
   public static StrictShiftExpression createStrictShiftExpression(Object p_operator, Object p_left, Object p_right) {
      return new StrictShiftExpression((Integer) p_operator, (ShiftExpression) p_left, (AdditiveExpression) p_right);
   }

   /**
    * The expression is narrowed to RelationalExpression and the type to ReferenceType.
    */
   public static InstanceOfExpression createInstanceOfExpression(Object p_expression, Object p_type) {
      return new InstanceOfExpression((RelationalExpression) p_expression, (ReferenceType) p_type);
   }

   /**
    * Binary like createStrictShiftExpression, with the left operand one level up at
    * RelationalExpression and the right at ShiftExpression.
    */
   public static StrictRelationalExpression createStrictRelationalExpression(Object p_relation, Object p_left, Object p_right) {
      return new StrictRelationalExpression((Integer) p_relation, (RelationalExpression) p_left, (ShiftExpression) p_right);
   }

   /**
    * The relation code is an Integer, the left side an EqualityExpression and the right side a
    * RelationalExpression.
    */
   public static StrictEqualityExpression createStrictEqualityExpression(Object p_relation, Object p_left, Object p_right) {
      return new StrictEqualityExpression((Integer) p_relation, (EqualityExpression) p_left, (RelationalExpression) p_right);
   }

   /**
    * The and, exclusive-or, inclusive-or, conditional and/or and implication factories that follow
    * each take only one argument list, with no operator list.
    */
   public static StrictAndExpression createStrictAndExpression(Object p_argument_list) {
      return new StrictAndExpression(p_argument_list instanceof NodeVector ? ((NodeVector) p_argument_list).toList() : (NodeList) p_argument_list);
   }

   /**
    * Same one-list shape and conversion as createStrictAndExpression.
    */
   public static StrictExclusiveOrExpression createStrictExclusiveOrExpression(Object p_argument_list) {
      return new StrictExclusiveOrExpression(p_argument_list instanceof NodeVector ? ((NodeVector) p_argument_list).toList() : (NodeList) p_argument_list);
   }

   /**
    * Same one-list shape and conversion as createStrictAndExpression.
    */
   public static StrictInclusiveOrExpression createStrictInclusiveOrExpression(Object p_argument_list) {
      return new StrictInclusiveOrExpression(p_argument_list instanceof NodeVector ? ((NodeVector) p_argument_list).toList() : (NodeList) p_argument_list);
   }

   /**
    * Same one-list shape and conversion as createStrictAndExpression.
    */
   public static StrictConditionalAndExpression createStrictConditionalAndExpression(Object p_argument_list) {
      return new StrictConditionalAndExpression(p_argument_list instanceof NodeVector ? ((NodeVector) p_argument_list).toList() : (NodeList) p_argument_list);
   }

   /**
    * Same one-list shape and conversion as createStrictAndExpression.
    */
   public static StrictConditionalOrExpression createStrictConditionalOrExpression(Object p_argument_list) {
      return new StrictConditionalOrExpression(p_argument_list instanceof NodeVector ? ((NodeVector) p_argument_list).toList() : (NodeList) p_argument_list);
   }

   /**
    * Same one-list shape and conversion as the and/or factories above.
    */
   public static SE_StrictImplicationExpression createSE_StrictImplicationExpression(Object p_argument_list) {
      return new SE_StrictImplicationExpression(p_argument_list instanceof NodeVector ? ((NodeVector) p_argument_list).toList() : (NodeList) p_argument_list);
   }

   /**
    * The condition is cast to SE_ImplicationExpression and the else branch to
    * ConditionalExpression, while the then branch may be any Expression.
    */
   public static StrictConditionalExpression createStrictConditionalExpression(Object p_condition, Object p_then_branch, Object p_else_branch) {
      return new StrictConditionalExpression((SE_ImplicationExpression) p_condition, (Expression) p_then_branch, (ConditionalExpression) p_else_branch);
   }

   /**
    * The destination, a LeftHandSide node from the three factories below, comes first, then the
    * Integer operator code, then the value.
    */
   public static Assignment createAssignment(Object p_destination, Object p_operator, Object p_expression) {
      return new Assignment(
         (LeftHandSide) p_destination,
         (Integer) p_operator,
         (Expression) p_expression
      );
   }

   /**
    * Requires an ExpressionName from createExpressionName; a bare Qualident fails the cast.
    */
   public static NameLeftHandSide createNameLeftHandSide(Object p_name) {
      return new NameLeftHandSide((ExpressionName) p_name);
   }

   /**
    * Takes an AbstractFieldAccess rather than a specific field-access node.
    */
   public static FieldLeftHandSide createFieldLeftHandSide(Object p_field) {
      return new FieldLeftHandSide((AbstractFieldAccess) p_field);
   }

   /**
    * Takes an ArrayAccess node, such as one from createArrayAccess.
    */
   public static ArrayLeftHandSide createArrayLeftHandSide(Object p_array) {
      return new ArrayLeftHandSide((ArrayAccess) p_array);
   }

}
