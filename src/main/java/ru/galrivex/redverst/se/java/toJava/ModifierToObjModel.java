/*
 * Generates a Java "object model" class for a specification class. specClass runs the declaration
 * into a new class declaration. classBody fills it with fixed support members built from template
 * text, then the translated class members, then one wrapper per specification method made by
 * CallManagers. For each specification method, specMethod emits a stored-result field, a
 * precondition, a test case analyzer, an implementation method and a test situation lookup.
 * setFlags, and runSpecBlock and specMethod through info, must fill the shared state before the
 * templates that read it are built; the private State subclasses are handed to Manager.run to
 * rewrite members or condition blocks.
 */
package ru.galrivex.redverst.se.java.toJava;

import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Flags;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.modifier.NodeModifierAux;
import ru.galrivex.redverst.se.java.ConstructorDeclaration;
import ru.galrivex.redverst.se.java.Expression;
import ru.galrivex.redverst.se.java.FieldDeclaration;
import ru.galrivex.redverst.se.java.InstanceInitializer;
import ru.galrivex.redverst.se.java.MemberClassDeclaration;
import ru.galrivex.redverst.se.java.MemberInterfaceDeclaration;
import ru.galrivex.redverst.se.java.Method;
import ru.galrivex.redverst.se.java.MethodDeclaration;
import ru.galrivex.redverst.se.java.MethodDeclarator;
import ru.galrivex.redverst.se.java.MethodHeader;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.ReturnStatement;
import ru.galrivex.redverst.se.java.SE_BranchStatement;
import ru.galrivex.redverst.se.java.SE_Class;
import ru.galrivex.redverst.se.java.SE_ClassDeclaration;
import ru.galrivex.redverst.se.java.SE_InvariantDeclaration;
import ru.galrivex.redverst.se.java.SE_MarkStatement;
import ru.galrivex.redverst.se.java.SE_MethodSpecification;
import ru.galrivex.redverst.se.java.SE_SpecificationBlock;
import ru.galrivex.redverst.se.java.SE_Super;
import ru.galrivex.redverst.se.java.SE_SuperPre;
import ru.galrivex.redverst.se.java.SE_UnmodifiedClassDeclaration;
import ru.galrivex.redverst.se.java.SemanticException;
import ru.galrivex.redverst.se.java.StaticInitializer;
import ru.galrivex.redverst.se.java.Type;
import ru.galrivex.redverst.se.java.toJava.util.ClassMemberModifier;
import ru.galrivex.redverst.se.java.toJava.util.ConditionBlockModifier;
import ru.galrivex.redverst.se.java.toJava.util.DisjunctTableBuilder;
import ru.galrivex.redverst.se.java.toJava.util.Empter;
import ru.galrivex.redverst.se.java.toJava.util.FromSE;
import ru.galrivex.redverst.se.java.toJava.util.Modifier;
import ru.galrivex.redverst.se.java.toJava.util.SpecMethodInfo;
import ru.galrivex.redverst.se.java.toJava.util.ToJ;

public class ModifierToObjModel extends Modifier {
  /**
   * These defaults hold only until setFlags overwrites all three. has_spec_super decides whether
   * generated members chain to the superclass model, has_non_static_spec_methods whether
   * attachOracle builds an oracle, and class_refines_super feeds the refines test in specMethod.
   */
  private boolean has_spec_super = true, has_non_static_spec_methods = true, class_refines_super = false;

  /**
   * Reads all three flags from the descriptors of the current class and its super. has_spec_super
   * is true only when FromSE.kindOfClass reports 1 for the super descriptor. class_refines_super
   * is false when the declaration has no optional super, and otherwise true only for kind 2.
   */
  private void setFlags( SE_UnmodifiedClassDeclaration dcl ) {
    has_non_static_spec_methods = FromSE.hasOptStSpecMethods((SE_Class)thisDesc(), false );
    has_spec_super = FromSE.kindOfClass( superDesc() ) == 1;
    SE_Super s = dcl.getOptSuper();
    class_refines_super = s != null && s.getKind() == 2;
  }

  /**
   * Always answers true, so every class declaration is given a model class.
   */
  public boolean needSpecClass( SE_ClassDeclaration node ) {
    return true;
  }

  /**
   * The flags are set before the declaration runs, so every template built during that run sees
   * this class's values. A null result from the declaration yields no class at all; otherwise it
   * is wrapped in a class declaration with modifier value 1.
   */
  public Object specClass( SE_ClassDeclaration node ) {
    setFlags( node.getDeclaration() );
    Object decl = run( "declaration" );
    if( decl == null ) return null;
    else return NodeCreator.createClassDeclaration( new Integer( 1 ),
                                                    decl );
  }

  public String className() {
    return str("$(&object_model_name[#class_name])");
  }

  public String interfaces() {
    return str("$(&GEN_List[opt_interface_list])");
  }

  /**
   * With no optional super the model extends TS_ModelObject, otherwise the model class of the
   * named superclass, so model classes follow the same hierarchy as the source classes.
   */
  public String superClass( SE_UnmodifiedClassDeclaration node ) {
    if( node.getOptSuper() == null ) return str("$(#TS_ModelObject)");
    else return str("$(&object_model_name[#super_name])");
  }

  /**
   * Builds the body in a fixed order: support members, then translated members, then specification
   * method wrappers. Each piece is template text expanded by str and parsed by ToJ into
   * declarations or statements.
   */
  public NodeVector classBody( SE_UnmodifiedClassDeclaration node ) {
    // State to use
    // program field : object_oracle
    // program field : class_state_model
    // program field : some mapped to model object
    // model field : some fields of model classes
    NodeVector res_body = new NodeVector();
    String s;
    // object oracle attaching method
    s = "public synchronized $(#TS_Oracle) $(#attachOracle)";
    s += "( boolean $(#read_only_checking_flag) ) {";
    // the oracle is created only when there are non-static specification methods
    if( has_non_static_spec_methods ) {
      s += "$(#object_oracle) = new $(&object_oracle_name[#class_name])";
      s += "( this, $(#read_only_checking_flag) );";
    }
    s += "return $(#object_oracle); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );
    // class state field, one for a specification hierarchy, and methods
    s = "protected static $(#TS_ModelClass) $(#class_state_model);";
    // Only the root of a specification hierarchy declares the static class-state field. Models
    // with a spec super reuse the inherited one, so the static accessors and delegates below all
    // read one shared object for the whole hierarchy.
    if( !has_spec_super ) res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );
    s = "public static synchronized $(#TS_ModelClass) $(#get_jatva_class) ()";
    s += "{ return $(#class_state_model); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );
    // Returns a technical_clone of the shared class state, cast back to the model class type, so a
    // caller can change the copy without touching the shared state.
    s = "public static synchronized $(#TS_ModelClass) $(#get_jatva_class_copy) ()";
    s += "{ return ( $(#TS_ModelClass) ) $(#class_state_model).$(#technical_clone) (); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );
    s = "public static synchronized void $(#ts_set_class_state_model)";
    s += "( $(#TS_ModelClass) $(#par) )";
    s += "{ $(#class_state_model) = $(#par); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );
    // Static oracle
    s = "public static synchronized $(#TS_Oracle) $(#attachStaticOracle)";
    // The static oracle and state-mapping methods all delegate to the shared class-state object.
    // The no-argument overload passes true as the read-only checking flag.
    s += "( boolean $(#read_only_checking_flag) )";
    s +="{ return $(#class_state_model).$(#attachOracle) ( $(#read_only_checking_flag) ); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );
    s = "public static synchronized $(#TS_Oracle) $(#attachStaticOracle) ()";
    s +="{ return $(#class_state_model).$(#attachOracle) ( true ); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );
    s = "public static synchronized void $(#removeStaticOracle) ()";
    s += "{ $(#class_state_model).$(#removeOracle) (); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );
    s = "public static synchronized void $(#mapStaticStateUp) ()";
    s += "{ $(#class_state_model).$(#mapStateUp) (); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );
    s = "public static synchronized void $(#mapStaticStateDown) ()";
    s += "{ $(#class_state_model).$(#mapStateDown) (); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );
    // method: $(#checkInvariants)
    s = "public synchronized void $(#checkInvariants)()";
    // Checks the superclass part first when a spec super exists. Then OwnInv supplies one guarded
    // check for each own invariant that is neither static nor chain.
    Node header = ToJ.createMethodHeader( str(s) );
    NodeVector body = new NodeVector();
    if( has_spec_super ) {
      s = "super.$(#checkInvariants)();";
      body.addChildren( ToJ.createBlockStatement( str(s) ) );
    }
    NodeModifierAux.addOneResToList( Manager.run( node, getClassMemberModifierName(),
                                                  new OwnInv() ),
                                     body );
    res_body.addChild( ToJ.createMethodDeclaration( header, body ) );
    // method: $(#checkStaticInvariants)
    s = "public static synchronized void $(#checkStaticInvariants)()";
    // Static methods cannot use super, so the superclass model's static check is called through
    // its class name instead.
    header = ToJ.createMethodHeader( str(s) );
    body = new NodeVector();
    if( has_spec_super ) {
      s = "$(&object_model_name[#super_name]).$(#checkStaticInvariants)();";
      body.addChildren( ToJ.createBlockStatement( str(s) ) );
    }
    NodeModifierAux.addOneResToList( Manager.run( node, getClassMemberModifierName(),
                                                  new OwnStaticInv() ),
                                     body );
    res_body.addChild( ToJ.createMethodDeclaration( header, body ) );

    // empty constructor
    boolean has_empty_constr = false;
    try {
      // An empty parameter vector asks the descriptor for a no-argument constructor. Only one that
      // has a source node is translated by constructor; otherwise an empty constructor is
      // generated, calling super() when a spec super exists. If the lookup throws, the flag stays
      // false and the constructor is still generated.
      has_empty_constr = thisDesc().getConstructor( new Vector() ).getOptNode() != null;
    } catch( SemanticException exc ) { /* can not reach */ }
    if( !has_empty_constr ) {
      s = "public $(&object_model_name[#class_name]) ( ) {";
      if( has_spec_super ) s += "super();";
      s += "}";
      res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );
    }

    // copy constructor
    res_body.addChild( ToJ.createConstructorDeclaration
                       ( str("public $(&object_model_name[#class_name])"+
                             "( $(&object_model_name[#class_name]) $(#copy_constructor_parameter) )"),
                         str(has_spec_super ? "super( $(#copy_constructor_parameter) );" : ""),
                         (NodeVector)Manager.run( node, getClassMemberModifierName(),
                                                  new CopyField() ) ) );

    // clone method
    s = "public synchronized Object $(#technical_clone)()";
    // The clone is built through the copy constructor just above. That constructor chains to the
    // super copy constructor when a spec super exists, then copies each own non-static field that
    // CopyField lists.
    s += "{ return new $(&object_model_name[#class_name]) ( this ); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );

    //equals method
    s = "public synchronized boolean $(#technical_equals)";
    s += "( Object $(#technical_equals_parameter) )";
    // Generated equals returns false for an argument of another type. When a spec super exists,
    // the super part must also match. EqField then adds one early-return comparison per own
    // non-static field, and only when all of them pass does it return true.
    header = ToJ.createMethodHeader( str(s) );
    body = new NodeVector();
    s = "if( !(";
    s += "$(#technical_equals_parameter) instanceof $(&object_model_name[#class_name])";
    s += ") ) return false;";
    body.addChildren( ToJ.createBlockStatement( str(s) ) );
    s = "$(&object_model_name[#class_name]) $(#other) =";
    s += "( $(&object_model_name[#class_name]) ) $(#technical_equals_parameter);";
    body.addChildren( ToJ.createBlockStatement( str(s) ) );
    if( has_spec_super ) {
      s = "if( !super.$(#technical_equals) ( $(#other) ) ) return false;";
      body.addChildren( ToJ.createBlockStatement( str(s) ) );
    }
    body.addChildren( (NodeVector)Manager.run( node, getClassMemberModifierName(),
                                               new EqField() ) );
    s = "return true;";
    body.addChildren( ToJ.createBlockStatement( str(s) ) );
    res_body.addChild( ToJ.createMethodDeclaration( header, body ) );

    //$(#technical_assign) method
    s = "public synchronized void $(#technical_assign)";
    s += "( Object $(#technical_assign_parameter) )";
    // Generated assign mirrors equals, but an argument of another type is ignored without error.
    // The super part is assigned first, then AssignField copies each own non-static field from the
    // other object.
    header = ToJ.createMethodHeader( str(s) );
    body = new NodeVector();
    s = "if( !(";
    s += "$(#technical_assign_parameter) instanceof $(&object_model_name[#class_name])";
    s += ") ) return;";
    body.addChildren( ToJ.createBlockStatement( str(s) ) );
    s = "$(&object_model_name[#class_name]) $(#other) =";
    s += "( $(&object_model_name[#class_name]) ) $(#technical_assign_parameter);";
    body.addChildren( ToJ.createBlockStatement( str(s) ) );
    if( has_spec_super ) {
      s = "super.$(#technical_assign) ( $(#other) );";
      body.addChildren( ToJ.createBlockStatement( str(s) ) );
    }
    body.addChildren( (NodeVector)Manager.run( node, getClassMemberModifierName(),
                                               new AssignField() ) );
    res_body.addChild( ToJ.createMethodDeclaration( header, body ) );

    // Disjunct Manager Table Field
    s = "public static java.util.Hashtable $(#disjunct_manager_hash)";
    // Static table keyed by method signature text, whose values are read as TS_DisjunctManager.
    // createCoverageTracker and testSituationId look entries up here, and each model class
    // declares its own table.
    s += "= new java.util.Hashtable();";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );

    // Coverage tracker
    /* method: createCoverageTracker with method identefier and coverage identefier */
    s = "public static synchronized $(#TS_CoverageInfo) $(#createCoverageTracker)";
    // A signature missing from this class's table is passed on to the superclass model's tracker,
    // or reported as TS_InvalidMethodIdentifier at the root of the hierarchy. A found entry must
    // be non-null, and a non-static method also needs a non-null object. A static method's tracker
    // is bound to the shared class state; any other tracker is bound to the object.
    s += "( $(#TS_ModelObject) $(#this_object_parameter)";
    s += ", String $(#method_signature_parameter)";
    s += ", String $(#coverage_identifier_parameter) ) {";
    s += "if( !$(#disjunct_manager_hash).containsKey( $(#method_signature_parameter) ) ) {";
    if( has_spec_super ) {
      s += "return $(&object_model_name[#super_name]).$(#createCoverageTracker)";
      s += "( $(#this_object_parameter)";
      s += ", $(#method_signature_parameter)";
      s += ", $(#coverage_identifier_parameter) );";
    } else {
      s += "throw new $(#TS_InvalidMethodIdentifier)";
      s += "( \"$(#package_name)\", \"$(#class_name)\",";
      s += "$(#method_signature_parameter) );";
    }
    s += "}";
    s += "$(#TS_DisjunctManager) $(#disjunct_manager) =";
    s += "( $(#TS_DisjunctManager) ) $(#disjunct_manager_hash)";
    s += ".get( $(#method_signature_parameter) );";
    s += "if(  $(#disjunct_manager) == null";
    s += "  || (  !$(#disjunct_manager).isStaticMethod()";
    s += "     && $(#this_object_parameter) == null";
    s += "  ) ) {";
    s += "    throw new $(#TS_InvalidMethodIdentifier)";
    s += "    ( \"$(#package_name)\", \"$(#class_name)\",";
    s += "    $(#method_signature_parameter) );";
    s += "}";
    s += "$(#TS_CoverageInfo) $(#result) = ";
    s += "( $(#disjunct_manager).isStaticMethod()";
    s += "? new $(#TS_CoverageInfo) ( $(#get_jatva_class) ()";
    s += ", $(#method_signature_parameter), $(#coverage_identifier_parameter) )";
    s += ": new $(#TS_CoverageInfo) ( $(#this_object_parameter)";
    s += ", $(#method_signature_parameter), $(#coverage_identifier_parameter) )";
    s += ");";
    // The null test comes first, so equals is never called on null; a null identifier leaves the
    // size unset. Each of the four known identifiers sets the size from its matching count, for
    // example "mark_coverage" uses getMarkChainsSize. Any other text clears the identifier.
    s += "if( $(#coverage_identifier_parameter) == null ) {}";
    s += "else if( $(#coverage_identifier_parameter).equals( \"branch_coverage\" ) )";
    s += "{ $(#result).$(#setSize)( $(#disjunct_manager).getBranchesSize() ); }";
    s += "else if( $(#coverage_identifier_parameter).equals( \"mark_coverage\" ) )";
    s += "{ $(#result).$(#setSize)( $(#disjunct_manager).getMarkChainsSize() ); }";
    s += "else if( $(#coverage_identifier_parameter).equals( \"predicate_coverage\" ) )";
    s += "{ $(#result).$(#setSize)( $(#disjunct_manager).getDPChainsSize() ); }";
    s += "else if( $(#coverage_identifier_parameter).equals( \"disjunct_coverage\" ) )";
    s += "{ $(#result).$(#setSize)( $(#disjunct_manager).getTableSize() ); }";
    s += "else {";
    s += "$(#result).$(#setIdentifier)( null ); }";
    s += "return $(#result); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );
    /* method: createCoverageTracker with coverage identefier */
    s = "public synchronized $(#TS_CoverageInfo) $(#createCoverageTracker)";
    // All overloads funnel into the three-argument static method. The instance form passes this,
    // and the forms without an identifier default to "branch_coverage". The static form passes
    // null, so it gets past the object check only for static methods.
    s += "( String $(#method_signature_parameter)";
    s += ", String $(#coverage_identifier_parameter) ) {";
    s += "return $(#createCoverageTracker) ( this";
    s += ", $(#method_signature_parameter), $(#coverage_identifier_parameter) ); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );
    /* method: createCoverageTracker without coverage identefier */
    s = "public synchronized $(#TS_CoverageInfo) $(#createCoverageTracker)";
    s += "( String $(#method_signature_parameter) )";
    s += "{ return $(#createCoverageTracker)";
    s += "( $(#method_signature_parameter), \"branch_coverage\" ); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );
    /* static method: createStaticCoverageTracker with coverage identefier */
    s = "public static synchronized $(#TS_CoverageInfo) $(#createStaticCoverageTracker)";
    s += "( String $(#method_signature_parameter)";
    s += ", String $(#coverage_identifier_parameter) )";
    s += "{ return $(#createCoverageTracker)";
    s += "( null, $(#method_signature_parameter), $(#coverage_identifier_parameter) ); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );
    /* static method: createStaticCoverageTracker without coverage identefier */
    s = "public static synchronized $(#TS_CoverageInfo) $(#createStaticCoverageTracker)";
    s += "( String $(#method_signature_parameter) )";
    s += "{ return $(#createStaticCoverageTracker)";
    s += "( $(#method_signature_parameter), \"branch_coverage\" ); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );

    // class body
    addToList( run("body"), res_body );

    // wrappers of specification methods
    addToList( iterate( thisDesc(), "method_list",
                        new CallManagers() ),
               res_body );

    // Translated members follow the support members, handled by the member methods below such as
    // field, method and invariant. After them comes one wrapper per method_list entry, built by
    // CallManagers.
    return res_body;
  }

  public Object subClass( MemberClassDeclaration node ) {
    // Clears flag 6 and sets flag 1 on the member's modifiers, and copies its declaration
    // unchanged. subInterface and makePublicMethodHeader make the same flag edit.
    int mod = node.getModifiers();
    mod = Flags.remove( mod, 6 );
    mod = Flags.add( mod, 1 );
    return NodeCreator.createMemberClassDeclaration( new Integer(mod), copy("declaration") );
  }

  public Object subInterface( MemberInterfaceDeclaration node ) {
    int mod = node.getModifiers();
    mod = Flags.remove( mod, 6 );
    mod = Flags.add( mod, 1 );
    return NodeCreator.createMemberInterfaceDeclaration( new Integer(mod), copy("declaration") );
  }

  /**
   * Instance and static initializers are copied as they are.
   */
  public Object initializer( InstanceInitializer node ) {
    // Java translation
    return Empter.copy( node );
  }

  public Object staticInitializer( StaticInitializer node ) {
    // Java translation
    return Empter.copy( node );
  }

  /**
   * Keeps the parameters, exceptions, explicit constructor call and body, but renames the
   * constructor to the model class and sets modifier value 1.
   */
  public Object constructor( ConstructorDeclaration node ) {
    // Java translation
    return NodeCreator.createConstructorDeclaration( new Integer(1),
                                                     ToJ.createIdent(str("$(&object_model_name[#class_name])")),
                                                     copy("opt_formal_parameter_list"),
                                                     copy("opt_exception_list"),
                                                     copy("opt_explicit_constructor"), 
                                                     copy("opt_block_statement_list") );
  }

  public Object field( FieldDeclaration node ) {
    // Java translation
    int mod = node.getModifiers();
    // Clears flag 22 and sets flag 1 on the field's modifiers; the declarator and initializer are
    // copied.
    mod = Flags.remove( mod, 22 );
    mod = Flags.add( mod, 1 );
    return NodeCreator.createFieldDeclaration( new Integer(0), new Integer(mod),
                                               copy("declarator"), copy("opt_initializer") );
  }

  /**
   * Only the header changes, through makePublicMethodHeader; the optional body is copied.
   */
  public Object method( MethodDeclaration node ) {
    // Java translation
    return NodeCreator.createMethodDeclaration( new Boolean(false),
                                                makePublicMethodHeader( node.getHeader() ),
                                                copy("opt_body") );
  }

  private MethodHeader makePublicMethodHeader( MethodHeader node ) {
    int mod = node.getModifiers();
    mod = Flags.remove( mod, 6 );
    mod = Flags.add( mod, 1 );
    // Rebuilds the header from the copied type, declarator and exception list with the edited
    // modifiers; the last argument is passed as null.
    return NodeCreator.createMethodHeader( new Integer(mod),
                                           FromSE.copy( node, "opt_type" ),
                                           FromSE.copy( node, "declarator" ),
                                           FromSE.copy( node, "opt_exception_list" ),
                                           null );
  }

  public Object invariant( SE_InvariantDeclaration node ) {
    // Invariants carrying flag 2 produce nothing. The rest become boolean methods with no
    // parameters, keeping their modifiers and body.
    if( Flags.has( node.getModifiers(), 2 ) ) return null;
    String s = "public $(modifiers) boolean $(name)() $(body)";
    return ToJ.createClassBodyDeclaration( str(s) );
  }

  /* method lists translations */

  public Object runSpecBlock( SE_SpecificationBlock node ) {
    // info holds this block's data only while its method_list runs and is cleared afterwards, so
    // specMethod calls made during the run read the current block.
    info.initBlockData( node );
    Object res = run("method_list");
    info.clearAllData();
    return res;
  }

  public Object specMethod( SE_MethodSpecification node ) {
    // Method data is added to info for the whole call and cleared just before returning, so every
    // template below resolves against this method.
    info.initMethodData( node );
    int mod = node.getHeader().getHeader().getModifiers();
    boolean is_static = Flags.has( mod, MethodHeader.STATIC ), refines;
    Type result_type = node.getHeader().getHeader().getOptType();
    Method desc = (Method)FromSE.getDescriptor( node.getHeader().getHeader().getDeclarator().getName() );
    // Because && binds tighter than ||, refines is true when the header itself refines super. It
    // is also true when the class refines super and this method overrides a specification method.
    refines = FromSE.hasRefinesSuper( node.getHeader() ) ||
      class_refines_super && FromSE.isOverrideSpecificationMethod( desc );
    NodeVector res = new NodeVector();
    Node header = null;
    NodeVector body = null;
    String s;

    // static initializer
    res.addChild( DisjunctTableBuilder.createStaticInitializerFromDescriptor( desc ) );

    // storedResult field
    if( !is_static && result_type != null &&
        !FromSE.classHasMethod( superDesc(), desc ) ) {
      // The stored-result field and its getter are made only for non-static methods with a
      // declared result type that the super descriptor lacks; when the super has the method, its
      // field is inherited instead. The field starts at FromSE.getDefaultValue for that type.
      s = "protected $(#result_type) $(&storedResult[#method_name,#orig_parameters_types])";
      s += "= " + FromSE.getDefaultValue( result_type ) + ";";
      res.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );
      s = "public synchronized $(#result_type)";
      s += " $(&getStoredResult[#method_name,#orig_parameters_types])()";
      s += "{ return $(&storedResult[#method_name,#orig_parameters_types]); }";
      res.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );
    }

    // precondition
    s = "public synchronized ";
    // Static methods get a static precondition; instance methods get an instance one.
    s += Empter.optString( "static ", is_static );
    s += "boolean $(&precondition_name[#method_name,#parameters_types])";
    s += "( $(#method_parameters) )";
    header = ToJ.createMethodHeader( str(s) );
    body = new NodeVector();
    // $(#result) = true;
    s = "boolean $(#result) = true;";
    body.addChildren( ToJ.createBlockStatement( str(s) ) );
    // $(#base_pre_result)
    if( refines ) {
      // The base precondition is computed before any own condition, so both the group failure path
      // and the final return can fall back on it.
      s = "boolean $(#base_pre_result) =";
      s += "super.$(&precondition_name[#method_name,#parameters_types])";
      s += "( $(#parameters_values) );";
      body.addChildren( ToJ.createBlockStatement( str(s) ) );
    }
    // group_pre
    body.addChildren
      ( (NodeVector)run( info.getBeforeGroupPre(), getJavaStatementsFilterName() ) );
    if( info.getGroupPre() != null ) {
      // Group precondition code runs in a labeled block. Pre_GroupPre turns each return into an
      // assignment to result plus a break out of that label, and drops marks.
      body.addChild
        ( ToJ.createLabeledBlock
          ( str("$(#group_pre_label)"), 
            (NodeVector)Manager.run( info.getGroupPre().getBlock(),
                                     getConditionBlockModifierName(),
                                     new Pre_GroupPre() ) ) );
      // A failed group precondition ends the check at once. With refines, the answer is whatever
      // the base precondition gave; otherwise it is false.
      if( refines ) s = "if( !$(#result) ) return $(#base_pre_result);";
      else s = "if( !$(#result) ) return false;";
      body.addChildren( ToJ.createBlockStatement( str(s) ) );
    }
    body.addChildren
    ( (NodeVector)run( info.getAfterGroupPre(), getJavaStatementsFilterName() ) );
    // pre
    body.addChildren
      ( (NodeVector)run( info.getBeforePre(), getJavaStatementsFilterName() ) );
    if( info.getPre() != null ) {
      // Pre_MethodPre rewrites the method precondition statements, so returns assign result and
      // super precondition references read base_pre_result.
      body.addChildren
        ( (NodeVector)Manager.run( info.getPre().getBlock(),
                                   getConditionBlockModifierName(),
                                   new Pre_MethodPre() ) );
    }
    // return $(#result);
    if( refines ) s = "return ( $(#result) || $(#base_pre_result) );";
    else s = "return $(#result);";
    // With refines, the own and base results are or-ed: own false and base true gives true.
    // Without refines, only the own result counts.
    body.addChildren( ToJ.createBlockStatement( str(s) ) );
    res.addChild( ToJ.createMethodDeclaration( header, body ) );

    // TestCase Analyzer
    s = "public synchronized ";
    s += Empter.optString( "static ", is_static );
    s += "boolean $(&test_case_analyzer_name[#method_name,#parameters_types])";
    s += "( $(&GEN_optListHead[#method_parameters]) $(#TS_TestCase) $(#test_case_parameter) )";
    // The analyzer keeps the precondition's order. Its condition blocks also record marks, prime
    // formulas and predicate points into the test case parameter, which is cleared first, and user
    // tracing stays off for the whole run.
    header = ToJ.createMethodHeader( str(s) );
    body = new NodeVector();
    // $(#TS_Tracer).$(#switch_user_tracing_off)();
    s = "$(#TS_Tracer).$(#switch_user_tracing_off)();";
    body.addChildren( ToJ.createBlockStatement( str(s) ) );
    // $(#result) = true;
    s = "boolean $(#result) = true;";
    body.addChildren( ToJ.createBlockStatement( str(s) ) );
    // $(#test_case_parameter).$(#clear)();
    s = "$(#test_case_parameter).$(#clear)();";
    body.addChildren( ToJ.createBlockStatement( str(s) ) );
    // $(#base_pre_result)
    if( refines ) {
      s = "boolean $(#base_pre_result) =";
      s += "super.$(&precondition_name[#method_name,#parameters_types])";
      s += "( $(#parameters_values) );";
      body.addChildren( ToJ.createBlockStatement( str(s) ) );
    }
    // group_pre
    body.addChildren
      ( (NodeVector)run( info.getBeforeGroupPre(), getJavaStatementsFilterName() ) );
    if( info.getGroupPre() != null ) {
      // The analyzer's group precondition is rewritten by TestCase_GroupPre, so marks, formulas
      // and fork points are recorded as well as evaluated.
      body.addChild
        ( ToJ.createLabeledBlock
          ( str("$(#group_pre_label)"), 
            (NodeVector)Manager.run( info.getGroupPre().getBlock(),
                                     getConditionBlockModifierName(),
                                     new TestCase_GroupPre() ) ) );
      if( refines ) s = "if( !$(#result) ) return $(#base_pre_result);";
      else s = "if( !$(#result) ) return false;";
      body.addChildren( ToJ.createBlockStatement( str(s) ) );
    }
    body.addChildren
    ( (NodeVector)run( info.getAfterGroupPre(), getJavaStatementsFilterName() ) );
    // pre
    body.addChildren
      ( (NodeVector)run( info.getBeforePre(), getJavaStatementsFilterName() ) );
    if( info.getPre() != null ) {
      // The method precondition sits in its own labeled block here, because TestCase_MethodPre
      // breaks out of pre_label on return.
      body.addChild
        ( ToJ.createLabeledBlock
          ( str("$(#pre_label)"), 
            (NodeVector)Manager.run( info.getPre().getBlock(),
                                     getConditionBlockModifierName(),
                                     new TestCase_MethodPre() ) ) );
    }
    // if( !$(#result) ) return false;
    if( refines ) {
      // The base result is merged before the false test, so a refining method whose base
      // precondition holds goes on to the post part.
      s = "$(#result) = $(#result) || $(#base_pre_result);";
      body.addChildren( ToJ.createBlockStatement( str(s) ) );
    }
    // When the precondition holds, the post block follows. There TestCase_Post records the branch
    // reached and returns true, and rejects return statements. info.getPost() is used without a
    // null test, so post data must be present.
    s = "if( !$(#result) ) return false;";
    body.addChildren( ToJ.createBlockStatement( str(s) ) );
    // post as TestCase_Post
    body.addChildren( (NodeVector)Manager.run( info.getPost().getBlock(),
                                               getConditionBlockModifierName(),
                                               new TestCase_Post() ) );
    // finally { $(#TS_Tracer).$(#switch_user_tracing_on)(); }
    s = "finally { $(#TS_Tracer).$(#switch_user_tracing_on)(); }";
    // Every statement built so far becomes the try body, so tracing is switched back on after any
    // return or exception; the method body is then only this try.
    Node try_stmt = ToJ.createTryStatement( body, str(s) );
    body = new NodeVector();
    body.addChild( try_stmt );
    res.addChild( ToJ.createMethodDeclaration( header, body ) );

    // target_method_implementation
    s = "public synchronized ";
    s += Empter.optString( "static ", is_static );
    s += "$(#result_type) $(&target_method_implementation[#method_name,#parameters_types])";
    s += "( $(#method_parameters) )";
    s += "$(&GEN_optThrowsList[#exceptions])";
    header = ToJ.createMethodHeader( str(s) );
    body = new NodeVector();
    // try { java statements of the specification } finally { check invariants }
    if( info.getAfterPost() != null && info.getAfterPost().sizeChildren() != 0 ) {
      // The implementation runs only when after-post statements exist. It runs the specification's
      // plain Java statements in order: before and after the group precondition, before and after
      // the precondition, then after the postcondition. Its finally checks static invariants and,
      // for instance methods, instance invariants, even when that code throws.
      NodeVector block = new NodeVector();
      block.addChildren( (NodeVector)run( info.getBeforeGroupPre(),
                                          getJavaStatementsFilterName() ) );
      block.addChildren( (NodeVector)run( info.getAfterGroupPre(),
                                          getJavaStatementsFilterName() ) );
      block.addChildren( (NodeVector)run( info.getBeforePre(),
                                          getJavaStatementsFilterName() ) );
      block.addChildren( (NodeVector)run( info.getAfterPre(),
                                          getJavaStatementsFilterName() ) );
      block.addChildren( (NodeVector)run( info.getAfterPost(),
                                          getJavaStatementsFilterName() ) );
      // finally {check invariants}
      s = "finally {";
      s += "$(#checkStaticInvariants)();";
      if( !is_static ) s += "$(#checkInvariants)();";
      s += "}";
      body.addChild( ToJ.createTryStatement( block, str(s) ) );
    } else {
      // throw exception
      s = "throw new $(#TS_ImplicitMethodCallException)";
      // With no after-post statements there is no implementation, and a call throws
      // TS_ImplicitMethodCallException naming the package, class and method.
      s += "( \"$(#package_name)\" + \".\" + \"$(#class_name)\" + \".\"";
      s += "+ \"$(&text_representation[#method_name,#orig_parameters_types])\" );";
      body.addChildren( ToJ.createBlockStatement( str(s) ) );
    }
    res.addChild( ToJ.createMethodDeclaration( header, body ) );

    // TestSituationId
    s = "public synchronized ";
    s += Empter.optString( "static ", is_static );
    // Returns -1 when the analyzer reports a failed precondition. Otherwise each formula number of
    // the method's disjunct manager adds '-' for value 0, '+' for 1 and '*' for anything else;
    // values 1, 0, 2 give "+-*". That pattern must match exactly one disjunct, and zero or several
    // matches throw TS_SpecificationException listing them.
    s += "int $(&testSituationId[#method_name,#orig_parameters_types])";
    s += "( $(&GEN_optListHead[#method_parameters])";
    s += " String $(#coverage_identifier) )";
    s += "{ $(#TS_TestCase) $(#test_case) = new $(#TS_TestCase) ();";
    s += "int $(#ident) = 0;";
    s += "if( ! $(&test_case_analyzer_name[#method_name,#parameters_types])";
    s += "( $(&GEN_optListHead[#parameters_values]) $(#test_case) ) )";
    s += "{ return -1; }";
    s += "$(#TS_DisjunctManager) $(#disjunct_manager) =";
    s += "( ( $(#TS_DisjunctManager) ) $(#disjunct_manager_hash)";
    s += ".get( \"$(&text_representation[#method_name,#orig_parameters_types])\" ) );";
    s += "StringBuffer $(#disjunct_formulas_values) = new StringBuffer();";
    s += "for( int $(#tmp) = 0; $(#tmp) < $(#disjunct_manager).sizeFormulasNums(); $(#tmp)++ ) {";
    s += "switch( $(#test_case).$(#getFormulaValue)";
    s += "( $(#disjunct_manager).getFormulaNum( $(#tmp) ) ) ) {";
    s += "case 0: $(#disjunct_formulas_values).append( '-' ); break;";
    s += "case 1: $(#disjunct_formulas_values).append( '+' ); break;";
    s += "default: $(#disjunct_formulas_values).append( '*' ); break;";
    s += "} }";
    s += "int[] $(#result) = $(#disjunct_manager).getSimilarDisjuncts";
    s += "( $(#disjunct_formulas_values).toString() );";
    s += "if( $(#result).length == 1 ) { $(#ident) = $(#result)[ 0 ]; }";
    s += "else {";
    s += "StringBuffer $(#result_string) = new StringBuffer();";
    s += "for( int $(#tmp) = 0; $(#tmp) < $(#result).length; $(#tmp)++ )";
    s += "{ if( $(#tmp) != 0 ) $(#result_string).append( ',' );";
    s += "$(#result_string).append( $(#result)[$(#tmp)] ); }";
    s += "throw new $(#TS_SpecificationException)";
    s += "( \"$(#package_name)\", \"$(#class_name)\",";
    s += "\"$(&text_representation[#method_name,#orig_parameters_types])\",";
    s += "  \"Unexpected number (\"";
    s += "+ $(#result).length";
    s += "+ \") of disjunct identifiers {\"";
    s += "+ $(#result_string).toString()";
    s += "+ \"} for disjunct formulas values '\"";
    s += "+ $(#disjunct_formulas_values).toString()";
    s += "+ \"'; method call parameters are: \"";
    s += "$(&GEN_optParValStr[#parameters_values]) ); }";
    // The disjunct number is then mapped to the requested coverage: branch, mark chain or
    // predicate chain number. "disjunct_coverage" and any other text keep it unchanged, and a null
    // identifier fails at the equals call.
    s += "if( $(#coverage_identifier).equals( \"branch_coverage\" ) ) {";
    s += "$(#ident) = $(#disjunct_manager).getBranchNum( $(#ident) );";
    s += "} else if( $(#coverage_identifier).equals( \"mark_coverage\" ) ) {";
    s += "$(#ident) = $(#disjunct_manager).getMarkChainNum( $(#ident) );";
    s += "} else if( $(#coverage_identifier).equals( \"predicate_coverage\" ) ) {";
    s += "$(#ident) = $(#disjunct_manager).getDPChainNum( $(#ident) );";
    s += "} else if( $(#coverage_identifier).equals( \"disjunct_coverage\" ) ) {}";
    s += "return $(#ident); }";
    res.addChildren( ToJ.createClassBodyDeclaration( str(s) ) );

    // Cleared here so method data does not carry over into the next specification method.
    info.clearMethodData();
    return res;
  }

  /* Inner Classes */

  // internal stuff

  private SpecMethodInfo info = new SpecMethodInfo();

  // Helpers

  private static class CallManagers extends ClassMemberModifier.State {
    /**
     * Instance wrapper: with no oracle attached or the oracle call flag clear, the call and its
     * arguments are traced. With no oracle or the flag set, the implementation runs, and its
     * result and exceptions are stored and traced. Otherwise the flag is set, the oracle's
     * same-named method is called, and finally clears the flag, so calls made while it is set
     * reach the implementation.
     */
    public Object specMethod( SE_MethodSpecification node ) {
      int mod = node.getHeader().getHeader().getModifiers();
      String all_exceptions = FromSE.allDeclaredExceptionList( node.getHeader().getHeader() ),
             code = "";
      boolean is_static = Flags.has( mod, MethodHeader.STATIC );
      String orig_return_type = FromSE.strType
        ( ((Method)FromSE.getDescriptor( node.getHeader().getHeader().getDeclarator().getName() )).getReturnType() ),
        s;

      s = "public synchronized "; s += optString( "static ", is_static );
      s += "$(#result_type) $(#method_name) ( $(#method_parameters) )";
      s += "$(&GEN_optThrowsList[#exceptions])";
      if( !is_static ) {
        // non-static methods
        code += str(s); code += "{"; // header

        s = "if( $(#object_oracle) == null || !$(#oracle_call_flag) ) {";
        s += "$(#TS_Tracer).$(#trace_model_operation)";
        s += "( \"$(#package_name)\" + \".\" + \"$(#class_name)\" + \".\"";
        s += "+ \"$(&text_representation[#method_name,#orig_parameters_types])\" );";
        code += str(s); // traceModelOfOperation
        String tracer = str("$(#TS_Tracer).$(#trace_model_value)");
        // traceModelOfValues
        MethodDeclarator decl = node.getHeader().getHeader().getDeclarator();
        Vector orig_par_types = FromSE.getOrigParameterTypes( decl.getName() );
        // Parameter names and original types are read by the same index, so their counts must
        // agree.
        Bug._assert( decl.sizeOptFormalParameterList() ==
                     orig_par_types.size(),
                     "Unexpected different sizes of type list and name list" );
        for( int i = 0; i < orig_par_types.size(); i++ ) {
          String par_name =
            FromSE.str( decl.getFormalParameter(i).getDeclarator().getName() );
          // Each argument is traced with kind "argument", its original type text and its name. Its
          // value is turned into a string with "" +, which also handles null.
          code += tracer; code += "( \"argument\", \"";
          code += orig_par_types.get(i); code += "\", \"";
          code += par_name; code += "\", \"\" + "; code += par_name; code += " );";
        }
        code += "}";

        // start Oracles 
        s = "if( $(#object_oracle) == null || $(#oracle_call_flag) )";
        s += "{ try {";
        {
          // implementation call
          s += optString( " $(&storedResult[#method_name,#orig_parameters_types]) = ",
                          "header.header.opt_type" );
          // The stored-result assignment, the result trace and both returns are each emitted under
          // the same condition on the header's opt_type path.
          s += "$(&target_method_implementation[#method_name,#parameters_types])";
          s += "( $(#parameters_values) );";

          s += optString( "$(#TS_Tracer).$(#trace_model_value)"+
                          "( \"result\", \""+orig_return_type+"\", \"\""+
                          ", \"\" + $(&storedResult[#method_name,#orig_parameters_types]) );",
                          "header.header.opt_type" );
          // exception storing
          s += "$(#storedException) = null; }";
        }
        // One catch clause per declared exception: the exception is stored and traced, the oracle
        // call flag is cleared, and the exception is rethrown.
        code += str(s);
        // exceptions specified for the method
        code += ToJ.foreach( all_exceptions, "Ex", node,   "catch ( $(#Ex) $(#error) ){"+
                             " $(#storedException) = $(#error);"+
                             "$(#TS_Tracer).$(#trace_model_value)"+
                             "( \"exception\", $(#error).getClass().getName(), \"\", \"\" + $(#error) );"+
                             "$(#oracle_call_flag) = false;"+
                             " throw $(#error); }" );

        // finishing
        s = optString(" return $(&storedResult[#method_name,#orig_parameters_types]); ",
                      "header.header.opt_type");
        // Oracle path: implementationExceptionFlag is reset before the oracle is called.
        s += "} else { $(#oracle_call_flag) = true;";
        s += "$(#implementationExceptionFlag) = false; try {";
        {
          // call oracle
          s += optString(" $(#result_type) $(#result) = ", "header.header.opt_type");
          s += "( ( $(&object_oracle_name[#class_name]) ) $(#object_oracle) )";
          s += ".$(#method_name) ( $(#parameters_values) );";
          // return result
          s += optString(" return $(#result); ", "header.header.opt_type");
        }
        s += "} finally { $(#oracle_call_flag) = false; } } }";
        code += str(s);
      } else {
        // static method
        s += "{ $(&GEN_optReturn[#result_type])";
        // Static wrappers skip tracing and the oracle. They delegate to the same method on the
        // shared class state, cast to the class model type.
        s += "( ( $(&class_model_name[#class_name]) ) $(#get_jatva_class) () )";
        s += ".$(#method_name) ( $(#parameters_values) ); }";
        code += str(s);
      }
      return ToJ.createClassBodyDeclaration( code );
    }
  }

  private static class OwnInv extends ClassMemberModifier.State {
    /**
     * Emits a check only for invariants that are neither static nor chain. A false result throws
     * TS_InvariantException, an InvariantException passes through unchanged, any other Throwable
     * is wrapped in one, and finally records the end of the trace.
     */
    public Object invariant( SE_InvariantDeclaration node ) {
      int mod = node.getModifiers();
      if( Flags.has( mod, SE_InvariantDeclaration.STATIC ) ||
          Flags.has( mod, SE_InvariantDeclaration.CHAIN ) ) return null;
      else return ToJ.createBlockStatement( str("try {"+
                                                "$(#TS_Tracer).$(#trace_invariant_start)"+
                                                "( \"$(#package_name)\" + \".\" + \"$(#class_name)\" +"+
                                                "\".\" + \"$(#inv)\" );"+
                                                " if( !$(#inv)() )"+
                                                "throw new $(#TS_InvariantException)"+
                                                "( \"$(#package_name)\", \"$(#class_name)\","+
                                                " \"$(#inv)\" );"+
                                                "} catch( $(#TS_InvariantException) $(#error) ){"+
                                                " throw $(#error); "+
                                                "}catch( Throwable $(#error) ){"+
                                                " throw new $(#TS_InvariantException)"+
                                                " ( \"$(#package_name)\",\"$(#class_name)\","+
                                                " \"$(#inv)\", $(#error) ); "+
                                                "}finally {"+
                                                " $(#TS_Tracer).$(#trace_invariant_end) ( ); }"));
    }
  }

  private static class OwnStaticInv extends ClassMemberModifier.State {
    /**
     * Mirror of OwnInv for static invariants. Chain invariants are skipped here too, so neither
     * checker emits code for them.
     */
    public Object invariant( SE_InvariantDeclaration node ) {
      int mod = node.getModifiers();
      if( !Flags.has( mod, SE_InvariantDeclaration.STATIC ) ||
          Flags.has( mod, SE_InvariantDeclaration.CHAIN ) ) return null;
      else return ToJ.createBlockStatement( str("try {"+
                                                "$(#TS_Tracer).$(#trace_invariant_start)"+
                                                "( \"$(#package_name)\" + \".\" + \"$(#class_name)\" +"+
                                                "\".\" + \"$(#inv)\" );"+
                                                "if( !$(#inv)() )"+
                                                "throw new $(#TS_InvariantException)"+
                                                "( \"$(#package_name)\", \"$(#class_name)\","+
                                                " \"$(#inv)\" );"+
                                                "} catch( $(#TS_InvariantException) $(#error) ){"+
                                                " throw $(#error); }catch( Throwable $(#error) ){"+
                                                " throw new $(#TS_InvariantException)"+
                                                " ( \"$(#package_name)\", \"$(#class_name)\","+
                                                " \"$(#inv)\", $(#error) ); "+
                                                "}finally {"+
                                                " $(#TS_Tracer).$(#trace_invariant_end) ( ); }"));
    }
  }

  private static class CopyField extends ClassMemberModifier.State {
    public Object field( FieldDeclaration node ) {
      int mod = node.getModifiers();
      // Static fields are skipped when copying, comparing and assigning, because they are not part
      // of one object's state; each remaining field becomes one statement.
      if( Flags.has( mod, FieldDeclaration.STATIC ) ) return null;
      return ToJ.createBlockStatement( str("$(#field) = $(#copy_constructor_parameter).$(#field);") );
    }
  }

  private static class EqField extends ClassMemberModifier.State {
    public Object field( FieldDeclaration node ) {
      int mod = node.getModifiers();
      if( Flags.has( mod, FieldDeclaration.STATIC ) ) return null;
      // Because the generated test uses !=, reference fields match only when both refer to the
      // same object.
      return ToJ.createBlockStatement( str("if( $(#field) != $(#other).$(#field) ) return false;") );
    }
  }

  private static class AssignField extends ClassMemberModifier.State {
    public Object field( FieldDeclaration node ) {
      int mod = node.getModifiers();
      if( Flags.has( mod, FieldDeclaration.STATIC ) ) return null;
      return ToJ.createBlockStatement( str("$(#field) = $(#other).$(#field);") );
    }
  }

  /**
   * Marks are dropped. A return sets result and breaks out of the group precondition block, so the
   * first return reached ends that block.
   */
  private static class Pre_GroupPre extends ConditionBlockModifier.State {
    public Object mark( SE_MarkStatement node ) {
      return null;
    }

    public Object returnStmt( ReturnStatement node ) {
      NodeVector res = new NodeVector();
      String s;
      s = "$(#result) = $(opt_expression);";
      res.addChildren( ToJ.createBlockStatement( str( node, s ) ) );
      s = "break $(#group_pre_label);";
      res.addChildren( ToJ.createBlockStatement( str(s) ) );
      return res;
    }
  }

  private static class Pre_MethodPre extends ConditionBlockModifier.State {
    public Object mark( SE_MarkStatement node ) {
      return null;
    }

    /**
     * Unlike the group form, a return assigns result without leaving the block, since this
     * precondition code is not placed in a label.
     */
    public Object returnStmt( ReturnStatement node ) {
      String s;
      s = "$(#result) = $(opt_expression);";
      return ToJ.createBlockStatement( str( node, s ) );
    }

    /**
     * base_pre_result is declared only for refining methods, so a super precondition reference
     * needs refines to be true.
     */
    public Expression superPre( SE_SuperPre node ) {
      String s;
      s = "$(#base_pre_result)";
      return ToJ.createExpression( str(s) );
    }
  }

  private static class TestCase_GroupPre extends ConditionBlockModifier.State {
    /**
     * Each mark adds its id to the test case.
     */
    public Object mark( SE_MarkStatement node ) {
      // $(#test_case_parameter).$(#add_mark)( $(id) );
      String s;
      s = "$(#test_case_parameter).$(#add_mark)( $(id) );";
      return ToJ.createBlockStatement( str( node, s ) );
    }

    public Object returnStmt( ReturnStatement node ) {
      NodeVector res = new NodeVector();
      String s;
      s = "$(#result) = $(opt_expression);";
      res.addChildren( ToJ.createBlockStatement( str( node, s ) ) );
      s = "break $(#group_pre_label);";
      res.addChildren( ToJ.createBlockStatement( str(s) ) );
      return res;
    }

    /**
     * Each prime formula is wrapped in an add_prime_formula call carrying the expression and its
     * number; formula 3 gives add_prime_formula(expr,3).
     */
    public Expression formula( Expression node, int pf_num ) {
      String s;
      s = str("$(#test_case_parameter).$(#add_prime_formula)(")+str(node)+","+pf_num+")";
      return ToJ.createExpression( s );
    }

    /**
     * Each fork point adds its predicate number dp_num to the test case.
     */
    public Object forkPoint( int dp_num ) {
      String s;
      s = str("$(#test_case_parameter).$(#add_predicate)(")+dp_num+");";
      return ToJ.createBlockStatement( s );
    }
  }

  /**
   * Breaks out of pre_label instead of the group label; marks, formulas and fork points are
   * handled as in TestCase_GroupPre.
   */
  private static class TestCase_MethodPre extends TestCase_GroupPre {
    public Object returnStmt( ReturnStatement node ) {
      NodeVector res = new NodeVector();
      String s;
      s = "$(#result) = $(opt_expression);";
      res.addChildren( ToJ.createBlockStatement( str( node, s ) ) );
      s = "break $(#pre_label);";
      res.addChildren( ToJ.createBlockStatement( str(s) ) );
      return res;
    }

    public Expression superPre( SE_SuperPre node ) {
      String s;
      s = "$(#base_pre_result)";
      return ToJ.createExpression( str(s) );
    }
  }

  private static class TestCase_Post extends TestCase_MethodPre {
    public Object returnStmt( ReturnStatement node ) {
      // Post code must reach a branch, and a return before one is reported as a Bug.
      throw new Bug( "Unexpected ReturnStatement before branch" );
    }

    /**
     * Records the branch id in the test case, makes the analyzer return true at once, and calls
     * branchReached.
     */
    public Object branch( SE_BranchStatement node ) {
      NodeVector res = new NodeVector();
      String s;
      s = "$(#test_case_parameter).$(#set_branch)( $(id) );";
      res.addChildren( ToJ.createBlockStatement( str( node, s ) ) );
      s = "return true;";
      res.addChildren( ToJ.createBlockStatement( s ) );
      branchReached();
      return res;
    }
  }

}
