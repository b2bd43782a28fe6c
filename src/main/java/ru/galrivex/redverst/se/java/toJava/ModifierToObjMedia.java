/*
 * Builds a mediator class declaration from a source class description by expanding text templates
 * into syntax-tree nodes. mediaClass sets per-class flags, pushes two aliases and runs the
 * "declaration" template; classBody then adds the generated members. Those members are a static
 * instance list, a find-or-create factory, a protected constructor, a local factory, state and
 * exception helpers, and a cleanup method, followed by the class's own members. The member hooks
 * (field, method, constructor and the copy-through overrides) rewrite each original member.
 * createInitStaticState shares the init_static_state_created flag with classBody, so a default
 * initStaticState is added only when no user one was converted.
 */
package ru.galrivex.redverst.se.java.toJava;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Flags;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.ast.modifier.ModifierManager;
import ru.galrivex.redverst.ast.modifier.NodeModifierAux;
import ru.galrivex.redverst.se.java.Block;
import ru.galrivex.redverst.se.java.CatchClause;
import ru.galrivex.redverst.se.java.ClassDeclaration;
import ru.galrivex.redverst.se.java.ConstructorDeclaration;
import ru.galrivex.redverst.se.java.Descriptor;
import ru.galrivex.redverst.se.java.FieldDeclaration;
import ru.galrivex.redverst.se.java.InstanceInitializer;
import ru.galrivex.redverst.se.java.J_Class;
import ru.galrivex.redverst.se.java.MemberClassDeclaration;
import ru.galrivex.redverst.se.java.MemberInterfaceDeclaration;
import ru.galrivex.redverst.se.java.Method;
import ru.galrivex.redverst.se.java.MethodDeclaration;
import ru.galrivex.redverst.se.java.MethodHeader;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.ReturnStatement;
import ru.galrivex.redverst.se.java.SE_Class;
import ru.galrivex.redverst.se.java.StaticInitializer;
import ru.galrivex.redverst.se.java.ThrowStatement;
import ru.galrivex.redverst.se.java.UnmodifiedClassDeclaration;
import ru.galrivex.redverst.se.java.toJava.util.ClassMemberModifier;
import ru.galrivex.redverst.se.java.toJava.util.Empter;
import ru.galrivex.redverst.se.java.toJava.util.FromSE;
import ru.galrivex.redverst.se.java.toJava.util.MethodBodyModifier;
import ru.galrivex.redverst.se.java.toJava.util.Modifier;
import ru.galrivex.redverst.se.java.toJava.util.ToJ;

public class ModifierToObjMedia extends Modifier
{
  /**
   * Result of FromSE.kindOfClass for the superclass; superClass accepts only 1 or 2 and throws Bug
   * otherwise.
   */
  private int super_mode;
  /**
   * True when some field of this class has SE modifier value 1 or 2; setFlags recomputes it for
   * each class before classBody reads it.
   */
  private boolean has_impl_fields = true;
  /**
   * Set by createInitStaticState so that classBody adds the default initStaticState only when
   * method() has not already produced one.
   */
  private boolean init_static_state_created = false;

  /**
   * Must run before any body generation, because superClass and classBody read the fields it sets
   * and the same instance may serve several classes in turn.
   */
  private void setFlags()
  {
    init_static_state_created = false;

    super_mode = FromSE.kindOfClass( superDesc() );
    has_impl_fields = false;
    for( int i = 0; i < thisDesc().sizeFieldList(); i++ )
    {
      int mod = thisDesc().getField( i ).getSeModifiers();
      // Stops at the first field with SE modifier 1 or 2; one such field is enough to emit the
      // lookup loop in the create method.
      if( ( mod == 1 ) || ( mod == 2 ) )
      {
        has_impl_fields = true;
        break;
      }
    }
  }

  @Override
  public boolean needMediaClass( ClassDeclaration node )
  {
    return true;
  }

  @Override
  public Object mediaClass( ClassDeclaration node )
  {
    setFlags();

    // Both aliases stay active for the whole template run, including the nested classBody and
    // member hooks, and the finally block pops them even when the run throws.
    ru.galrivex.redverst.ast.modifier.ModifierManager.pushAlias
      ( "static_update_definer_name",
        FromSE.getStaticUpdateDefinerName( (SE_Class)thisDesc() ) );
    ru.galrivex.redverst.ast.modifier.ModifierManager.pushAlias
      ( "base_specification_name",
        FromSE.getBaseSpecificationName( (SE_Class)thisDesc() ) );

    Object res = null;
    try
    {
      Object decl = run( "declaration" );
      // A null result from the declaration template yields a null mediator rather than an empty
      // class.
      if( decl != null )
        res = NodeCreator.createClassDeclaration( new Integer( 1 ), decl );
    }
    finally
    {
      ru.galrivex.redverst.ast.modifier.ModifierManager.popAlias( "static_update_definer_name" );
      ru.galrivex.redverst.ast.modifier.ModifierManager.popAlias( "base_specification_name" );
    }

    return res;
  }

  @Override
  public String className()
  {
    return str( "$(&object_mediator_name[#class_name])" );
  }

  @Override
  public String interfaces()
  {
    return str( "$(#TS_Mediator)" );
  }

  @Override
  public String superClass( UnmodifiedClassDeclaration node )
  {
    // With 1 the mediator extends the super's object model class; with 2 it extends the super's
    // mediator, which changes whether the flag field and super(...) call are emitted below.
    switch( super_mode )
    {
      case 1:
        return str( "$(&object_model_name[#super_name])" );
      case 2:
        return str( "$(&object_mediator_name[#super_name])" );
      default:
        throw new Bug( "Unexpected super_mode = " +super_mode );
    }
  }

  @Override
  public NodeVector classBody( UnmodifiedClassDeclaration node )
  {
    NodeVector res_body = new NodeVector();

    String code = "";
    String s;

// static vector

    s = "protected static java.util.Vector $(#mediator_class_objects)";
    s = s + "= new java.util.Vector();";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str( s ) ) );

// static create method

    code = "";
    s = "public static synchronized $(&object_mediator_name[#class_name]) $(#create) (";
    code = code + str( s );
    // One formal parameter per non-static field with SE modifier 1 or 2; other fields contribute
    // null and are left out of the list.
    code = code + FromSE.list( (NodeVector)iterate( thisDesc(), "field_list", new ParamForField() ), "," );
    s = ")";
    code = code + str( s );

    // This header is parsed only to derive the parameters_values_tail alias from its parameter
    // names; the method itself is rebuilt as text below.
    Node tmp_header = ToJ.createMethodHeader( code );
    ModifierManager.pushAlias
      ( "parameters_values_tail",
        FromSE.str
          ( tmp_header,
            "$(&GEN_optListTail[declarator.opt_formal_parameter_list.declarator.name])" ) );
    try
    {
      s = "{ $(&object_mediator_name[#class_name]) $(#result) = null;";
      code = code + str( s );
      // Find-or-create: each stored mediator is compared field by field, and the first one whose
      // every listed field matches is returned. For example, with fields a,b and stored
      // (1,2),(1,3), create(1,3) skips the first on b and returns the second.
      if( has_impl_fields )
      {
        s = "for( int i = 0; i < $(#mediator_class_objects).size(); i++ )";
        s = s + "{ $(#result) = ( $(&object_mediator_name[#class_name]) )";
        s = s + "( $(#mediator_class_objects).elementAt(i) );";

        code = code + str( s );
        // Each CompareField statement continues the loop on the first mismatch; since it compares
        // with !=, object-typed fields match only the identical reference.
        code = code + FromSE.list( (NodeVector)iterate( thisDesc(), "field_list", new CompareField() ), "" );

        s = "return $(#result);";
        s = s + "}";
      }
      else
        s = "";
      // Reached when nothing matched or there are no such fields. The new object is checked
      // against the static update definer, mapped up, registered with the change manager and
      // recorded before it is returned.
      s = s + "$(#result) = new $(&object_mediator_name[#class_name])";
      // The tail alias is spliced directly after the dummy argument with no comma in the template,
      // so the parameter values follow the dummy in the same order as the constructor's
      // parameters.
      s = s + "( $(#TS_NullClass).$(#dummyObject)() $(#parameters_values_tail) );";
      s = s + "$(#checkStaticUpdateDefiner)();"; 
      s = s + "$(#result).$(#mapStateUp)();";
      s = s + "$(#TS_ChangeManager).$(#register)( $(#result) );";
      s = s + "$(#mediator_class_objects).addElement( $(#result) );";
      s = s + "return $(#result);";
      s = s + "}";
      code = code + str( s );
    }
    finally
    {
      ModifierManager.popAlias( "parameters_values_tail" );
    }
    res_body.addChildren( ToJ.createClassBodyDeclaration( code ) );

// local mediator creation flag  

    if( super_mode != 2 )
    {
      s = "protected boolean $(#local_mediator_flag) = false;";
      res_body.addChildren( ToJ.createClassBodyDeclaration( str( s ) ) );
    }

// protected constructor declaration   

    // header
    code = "";
    s = "protected $(&object_mediator_name[#class_name])";
    s = s + "( $(#TS_NullClass) $(#dummy_parameter)";
    code = code + str( s );

    // Same field selection as the factories, so the constructor's parameter order matches the
    // argument tail the factories pass.
    String params = FromSE.list( (NodeVector)iterate( thisDesc(), "field_list", new ParamForField() ), "," );
    if( params.length() > 0 )
      code = code + ",";
    code = code + params;
    code = code + ")";
    String head = code;

    // body
    code = "";
    // Field assignments come first, then copies of the class's instance initializer blocks
    // gathered by ImplInitializersCollector, so initializers see the assigned field values.
    NodeVector body = (NodeVector)iterate( thisDesc(), "field_list", new InitField() );

    body.addChildren( (NodeVector)Manager.run( node,
                                               Modifier.getClassMemberModifierName(),
                                               new ImplInitializersCollector() ) );

    // super(...)
    String super_invoc = "";
    // A mediator superclass has the same constructor shape, so the dummy parameter and the super
    // description's field parameter names are forwarded in that order.
    if( super_mode == 2 )
    {
      String params1 = FromSE.list( (NodeVector)iterate( superDesc(), "field_list", new ParamNameForField() ), "," );

      super_invoc = "super" + "(" + str( "$(#dummy_parameter)" );

      if( params1.length() > 0 )
        super_invoc = super_invoc + ",";

      super_invoc = super_invoc + params1 + ");";
    }

    res_body.addChild( ToJ.createConstructorDeclaration( head, super_invoc, body ) );

// local create method

    code = "";
    s = "public static synchronized $(&object_mediator_name[#class_name])";
    s = s + " $(#local_mediator_create) (";
    code = code + str( s );
    code = code + FromSE.list( (NodeVector)iterate( thisDesc(), "field_list", new ParamForField() ), "," );
    s = ")";
    code = code + str( s );

    tmp_header = ToJ.createMethodHeader( code );
    ModifierManager.pushAlias
      ( "parameters_values_tail",
        FromSE.str
          ( tmp_header,
            "$(&GEN_optListTail[declarator.opt_formal_parameter_list.declarator.name])" ) );
    try
    {
      // Builds an instance with a null dummy argument and marks it local; unlike create, it skips
      // the registry, the change manager and the definer check.
      s = "{ $(&object_mediator_name[#class_name]) $(#result) =";
      s = s + "new $(&object_mediator_name[#class_name]) ( null $(#parameters_values_tail) );";
      s = s + "$(#result).$(#local_mediator_flag) = true;";
      s = s + "return $(#result); }";
      code = code + str( s );
    }
    finally
    {
      ModifierManager.popAlias( "parameters_values_tail" );
    }
    res_body.addChildren( ToJ.createClassBodyDeclaration( code ) );

// map state up

    code = "";
    s = "public synchronized void $(#implementationMapStateUp) ()";
    Node header = ToJ.createMethodHeader( str( s ) );
    // Calls mapStateUp on each field with SE modifier 1 or 2 whose descriptor is a class of kind 1
    // or 2.
    body = (NodeVector)iterate( thisDesc(), "field_list", new FieldStateUp() );

    res_body.addChild( ToJ.createMethodDeclaration( header, body ) );

// static state check

    s = "public static synchronized void $(#checkStaticUpdateDefiner) () {";
    s = s + "if( $(#get_jatva_class) ( ) == null ) {";
    s = s + "$(#ts_set_class_state_model) ( new $(&class_mediator_name[#class_name])";
    s = s + " ( \"$(#package_name).$(#class_name)\" ) ); }";
    s = s + "else if( $(#get_jatva_class) ( ). $(#get_static_update_definer) ( ) != null ) {";
    s = s + "if( ! $(#get_jatva_class) ( ).$(#get_static_update_definer) ( )";
    s = s + ".equals( \"$(#static_update_definer_name)\" ) )";
    s = s + "throw new $(#TS_IncorrectMediatorCreation)";
    s = s + "( \"$(#package_name)\", \"$(#class_name)\", \"$(#static_update_definer_name)\"";
    s = s + ", $(&object_mediator_name[#class_name]).$(#get_jatva_class) () ); }";
    s = s + "else throw new $(#TS_Bug) ( \"$(#package_name)\", \"$(#class_name)\"";
    s = s + ", \"Illegal class model object constructed for $(#base_specification_name)\" ); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str( s ) ) );

// implementation exception detection

    s = "private boolean $(#checkImplementationException) ()";
    header = ToJ.createMethodHeader( str( s ) );

    body = new NodeVector();
    // In instance mode each qualifying field yields a check that clears that field's exception
    // flag and returns true; the first flagged field ends the scan.
    Modifier.addToList( iterate( thisDesc(), "field_list", new FieldException( false ) ), body );
    s = "return false;";
    body.addChildren( ToJ.createBlockStatement( str( s ) ) );
    res_body.addChild( ToJ.createMethodDeclaration( header, body ) );

    s = "private static boolean $(#checkStaticImplementationException) ()";
    header = ToJ.createMethodHeader( str( s ) );

    body = new NodeVector();
    // FieldException(true) returns null for every field, so this generated static check consists
    // of the trailing return false only.
    Modifier.addToList( iterate( thisDesc(), "field_list", new FieldException( true ) ), body );
    s = "return false;";
    body.addChildren( ToJ.createBlockStatement( str( s ) ) );
    res_body.addChild( ToJ.createMethodDeclaration( header, body ) );    

// clean up model
    s = "public synchronized void $(#cleanUpModel) ()";
    // Undoes what create and the converted constructors do: unregisters from the change manager
    // and drops the object from the static registry.
    s = s + "{ $(#TS_ChangeManager).$(#unregister) ( this );";
    s = s + "$(#mediator_class_objects).remove( this ); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration( str( s ) ) );

// other members
    Modifier.addToList( run( "body" ), res_body );

// default methods

    if( !init_static_state_created )
      res_body.addChild( createInitStaticState( null ) );

    return res_body;
  }

  @Override
  protected Object subClass( MemberClassDeclaration node )
  {
    return Empter.copy( node );
  }

  @Override
  protected Object subInterface( MemberInterfaceDeclaration node )
  {
    return Empter.copy( node );
  }

  @Override
  protected Object initializer( InstanceInitializer node )
  {
    // Instance initializers are copied through Empter; their blocks also feed the generated
    // constructor through ImplInitializersCollector.
    return Empter.copy( node );
  }

  @Override
  protected Object staticInitializer( StaticInitializer node )
  {
    return Empter.copy( node );
  }

  @Override
  protected Object constructor( ConstructorDeclaration node )
  {
    // Keeps the original statements and then appends the definer check, registration, a
    // change-manager update and registry insertion, so these run after the user code.
    NodeVector body = new NodeVector();

    Modifier.addToList( copy( "opt_block_statement_list" ), body );

    String s = "$(#checkStaticUpdateDefiner) ();";
    body.addChildren( ToJ.createBlockStatement( str( s ) ) );

    s = "$(#TS_ChangeManager).$(#register) ( this );";
    body.addChildren( ToJ.createBlockStatement( str( s ) ) );

    s = "$(#TS_ChangeManager).$(#update) ();";
    body.addChildren( ToJ.createBlockStatement( str( s ) ) );

    s = "$(#mediator_class_objects).addElement ( this );";
    body.addChildren( ToJ.createBlockStatement( str( s ) ) );

    return NodeCreator.createConstructorDeclaration
      ( copy( "modifiers" ),
        ToJ.createIdent( str( "$(&object_mediator_name[#class_name])" ) ),
        copy( "opt_formal_parameter_list" ),
        copy( "opt_exception_list" ),
        copy( "opt_explicit_constructor" ),
        body );
  }

  @Override
  public Object field( FieldDeclaration node )
  {
    // Fields with SE modifier 0 pass through unchanged; the others lose their SE modifier and have
    // flag 22 removed and flag 1 added.
    if( node.getOptSeModifiers() == 0 )
      return Empter.copy( node );

    int mod = node.getModifiers();
    mod = Flags.remove( mod, 22 );
    mod = Flags.add( mod, 1 );

    return NodeCreator.createFieldDeclaration
      ( new Integer( 0 ),
        new Integer( mod ),
        copy( "declarator" ),
        copy( "opt_initializer" ) );
  }

  @Override
  public Object method( MethodDeclaration node )
  {
    String code = "";
    String s;
    Node header;
    NodeVector body;
    NodeVector block;
    NodeVector res = new NodeVector();

    int mod = node.getHeader().getModifiers();
    boolean is_static = Flags.has( mod, MethodHeader.STATIC );

    String method_name = str( "$(#method_name)" );
    // The descriptor is looked up by the declarator name, and its parameter count decides whether
    // the special synchronization names apply.
    Method desc = (Method)FromSE.getDescriptor( node.getHeader().getDeclarator().getName() );

// check for nullary synchronization methods

    if( desc.sizeParameterTypeList() == 0 )
    {
      // Static mapping methods produce no member at all in the mediator.
      if( method_name.equals( str( "$(#mapStaticStateUp)" ) ) ||
          method_name.equals( str( "$(#mapStaticStateDown)" ) ) )
      {
        return null;
      }

      Block method_block = node.getOptBody();

// synchronize state UP

      if( method_name.equals( str( "$(#mapStateUp)" ) ) )
      {
        s = "public synchronized void $(#mapStateUp) ()";
        header = ToJ.createMethodHeader( str( s ) );
  
        block = new NodeVector();
        if( method_block != null )
          block.addChild( (Node)( new MethodBodyModifier().modifyMethodBody( method_block ) ) );
        s = "if ( $(#object_oracle) != null )";
        s = s + "{ $(#object_oracle).$(#mapStateUp) (); }";
        block.addChildren( ToJ.createBlockStatement( str( s ) ) );
  
        body = new NodeVector();
        s = "catch( $(#TS_TestException) $(#error) )";
        s = s + "{ throw $(#error); }";
        s = s + "catch( Throwable $(#error) )";
        s = s + "{ throw new $(#TS_UpdateStateException)";
        s = s + "( \"$(#package_name)\", \"$(#class_name)\"";
        s = s + ", \"Exception in object state synchronization method during mapping state up\"";
        s = s + ", $(#error) ); }";
        code = code + str( s );
  
        body.addChild( ToJ.createTryStatement( block, code ) );
        return ToJ.createMethodDeclaration( header, body );
      }

// synchronize state DOWN

      if( method_name.equals( str( "$(#mapStateDown)" ) ) )
      {
        s = "public synchronized void $(#mapStateDown)()";
        header = ToJ.createMethodHeader( str( s ) );
  
        block = new NodeVector();
        if( method_block != null )
          block.addChild( (Node)( new MethodBodyModifier().modifyMethodBody( method_block ) ) );
        s = "$(#TS_ChangeManager).$(#update) ();";

        block.addChildren( ToJ.createBlockStatement( str( s ) ) );
  
        body = new NodeVector();
        s = "catch( $(#TS_TestException) $(#error) )";
        s = s + "{ throw $(#error); }";
        s = s + "catch( Throwable $(#error) )";
        s = s + "{ throw new $(#TS_UpdateStateException)";
        s = s + "( \"$(#package_name)\", \"$(#class_name)\"";
        s = s + ", \"Exception in object state synchronization method during mapping state down\"";
        s = s + ", $(#error) ); }";
        code = code + str( s );
  
        body.addChild( ToJ.createTryStatement( block, code ) );
        return ToJ.createMethodDeclaration( header, body );
      }

// static state synchronization initialization      

      if( method_name.equals( str( "$(#initStaticState)" ) ) )
        return createInitStaticState( method_block );
    }

// lookup method in class specification hierarchy

    if( !FromSE.isOverrideSpecificationMethod( desc ) )
      return Empter.copy( node );

    // Each exception in this list gets its own catch clause in the generated wrapper via
    // ToJ.foreach.
    String all_exceptions = FromSE.allThrownExceptionList( node.getHeader() );

// null result template

    s = "public synchronized";
    s = s + Empter.optString( " static", is_static );
    s = s + " $(#result_type)";
    s = s + " $(&target_method_implementation[#method_name,#parameters_types])";
    s = s + "( $(#method_parameters) )";
    s = s + "$(&GEN_optThrowsList[#exceptions])";
    header = ToJ.createMethodHeader( str( s ) );

    block = new NodeVector();
    // The result variable is declared only when the header has a type, and the return at the end
    // likewise returns it only then. Returns inside the body become assignments to it plus a
    // break, so the update call always runs.
    s = optString( " $(#result_type) $(#result) ", "header.opt_type" );
    s = s + ";";
    block.addChildren( ToJ.createBlockStatement( str( s ) ) );
    block.addChild( (Node)( new For_method( is_static ).modifyMethodBody( node.getOptBody() ) ) );
    s = "$(#TS_ChangeManager).$(#update) ();";
    block.addChildren( ToJ.createBlockStatement( str( s ) ) );
    s = optString( " return $(#result) ", "header.opt_type" );
    s = s + ";";
    block.addChildren( ToJ.createBlockStatement( str( s ) ) );

    code = "";
    s = "catch( $(#TS_TestException) $(#error) )";
    // Critical test exceptions are rethrown without an update; other test exceptions trigger an
    // update first.
    s = s + "{ if( $(#error).$(#ts_isCritical) () ) throw $(#error);";
    s = s + "$(#TS_ChangeManager).$(#update) (); throw $(#error); }";
    code = code + str( s );
    // For each declared exception: if it is already an implementation exception it is rethrown;
    // otherwise a change-manager update runs and a flagged field sets this object's flag, or the
    // class object's in static methods, before the rethrow.
    code += ToJ.foreach
      ( all_exceptions,
        "Ex",
        node,
        "catch( $(#Ex) $(#error) ) {"
        + "if (" +
        ( is_static ?     "$(#get_jatva_class)()." : "" ) +
        "$(#isImplementationException) () ) throw $(#error);"
        + "else { $(#TS_ChangeManager).$(#update) ();"
        + ( !is_static ? "if( $(#checkImplementationException) () )$(#setImplementationExceptionFlag) ();"
                      :  "if( $(#checkStaticImplementationException) () ) $(#get_jatva_class)()."
                          + "$(#setImplementationExceptionFlag) ();" )
        + "throw $(#error); } }" );

    body = new NodeVector();
    body.addChild( ToJ.createTryStatement( block, code ) );

    res.addChild( ToJ.createMethodDeclaration( header, body ) );

    return res;
  }

  private MethodDeclaration createInitStaticState( Block method_block )
  {
    // A second call would add a duplicate method, so the assertion turns a second user
    // initStaticState or a repeated default into a Bug.
    Bug._assert( !init_static_state_created, "Unexpected repeated call" );
    init_static_state_created = true;

    String s = "public static synchronized void $(#initStaticState) ()";
    Node header = ToJ.createMethodHeader( str( s ) );
   
    NodeVector body = new NodeVector();
    if( method_block != null )
      body.addChild( (Node)( new MethodBodyModifier().modifyMethodBody( method_block ) ) );
    s = "$(#checkStaticUpdateDefiner) ();";
    body.addChildren( ToJ.createBlockStatement( str( s ) ) );

    return ToJ.createMethodDeclaration( header, body ); 
  }

  /**
   * Looks up the descriptor for the original field's declarator name and accepts only an SE class
   * whose kind is 1 or 2.
   */
  private static boolean isFieldTypeSpecOrMedia( FieldDeclaration node )
  {
    FieldDeclaration orig = (FieldDeclaration)FromSE.getOrigNode( node );

    Descriptor desc = FromSE.getDescriptor( orig.getDeclarator().getName() );
    if( !( desc instanceof SE_Class ) )
      return false;

    int kind = FromSE.kindOfClass( (J_Class)desc );
    if( ( kind != 1 ) && ( kind != 2 ) )
      return false;

    return true;
  }

  /**
   * Rewrites the body of an overriding method so that catches, throws and returns cooperate with
   * the generated try wrapper and result variable.
   */
  private static class For_method extends MethodBodyModifier
  {
    private boolean is_static;

    public For_method( boolean isStatic ) { is_static = isStatic;}

    @Override
    public void visitCatchClause( CatchClause node )
      throws VisitorException
    {
      NodeVector block = new NodeVector();

      if (is_static) {
        // Runs the exception check at the start of every catch block; its boolean is not used, but
        // the call clears the flag of the first flagged field.
        s = "$(#checkStaticImplementationException) ();";
      } else {
        s = "$(#checkImplementationException) ();";
      }
      block.addChildren( ToJ.createBlockStatement( str( s ) ) );
      NodeModifierAux.addOneResToList( modify( node.getBlock(), "opt_block_statement_list" ), block );

      result = NodeCreator.createCatchClause( run( "exception" ), NodeCreator.createBlock( block ) );
    }

    @Override
    public void visitThrowStatement( ThrowStatement node )
      throws VisitorException
    {
      ru.galrivex.redverst.ast.modifier.ModifierManager.pushAlias
        ( "GEN_exception_type",
          FromSE.strType( FromSE.getExpressionType( node.getException() ) ) );
      NodeVector block = null;
      try
      {
        block = new NodeVector();

        // The thrown expression is evaluated into a local first, so its side effects happen before
        // the update and flag setting, and the same value is thrown afterwards.
        s = "$(#GEN_exception_type) $(#exception) = $(exception);";
        block.addChildren( ToJ.createBlockStatement( str( s ) ) );

        s = "$(#TS_ChangeManager).$(#update) ();";
        block.addChildren( ToJ.createBlockStatement( str( s ) ) );

        if (!is_static) {
          s = "$(#setImplementationExceptionFlag) ();";
        } else {
          s = "$(#get_jatva_class)().$(#setImplementationExceptionFlag) ();";
        }
        block.addChildren( ToJ.createBlockStatement( str( s ) ) );

        s = "throw $(#exception);";
        block.addChildren( ToJ.createBlockStatement( str( s ) ) );
      }
      finally
      {
        ru.galrivex.redverst.ast.modifier.ModifierManager.popAlias( "GEN_exception_type" );
      }

      result = block;
    }

    @Override
    public void visitReturnStatement( ReturnStatement node )
      throws VisitorException
    {
      NodeVector block = new NodeVector();
      // A bare return produces only the break; otherwise the value is stored in the result
      // variable first, and the wrapper's trailing return delivers it.
      if( node.getOptExpression() != null )
      {
        s = "$(#result) = $(opt_expression);";
        block.addChildren( ToJ.createBlockStatement( str( s ) ) );
      }
      block.addChild( createBreak() );
 
      result = block;
    }
  }

  /**
   * Returns a copy of each instance initializer's block; classBody appends these to the protected
   * constructor's body.
   */
  private static class ImplInitializersCollector extends ClassMemberModifier.State
  {
    @Override
    public Object implInitializer( InstanceInitializer node )
    {
      return FromSE.copy( node.getBlock() );
    }
  }

  /**
   * Produces one formal parameter for each non-static field with SE modifier 1 or 2; every other
   * field yields null.
   */
  private static class ParamForField extends ClassMemberModifier.State
  {
    @Override
    public Object field( FieldDeclaration node )
    {
      int mod = node.getOptSeModifiers();
      if( ( mod != 1 ) && ( mod != 2 ) )
        return null;

      mod = node.getModifiers();
      if( Flags.has( mod, FieldDeclaration.STATIC ) )
        return null;

      return ToJ.createFormalParameter( str( "$(#field_type) $(&par[#field])" ) );
    }
  }

  /**
   * Same selection as ParamForField but yields the parameter name as an expression, used to
   * forward arguments to the super mediator's constructor.
   */
  private static class ParamNameForField extends ClassMemberModifier.State
  {
    @Override
    public Object field( FieldDeclaration node )
    {
      int mod = node.getOptSeModifiers();
      if( ( mod != 1 ) && ( mod != 2 ) )
        return null;

      mod = node.getModifiers();
      if( Flags.has( mod, FieldDeclaration.STATIC ) )
        return null;

      return ToJ.createExpression( str( "$(&par[#field])" ) );
    }
  }

  /**
   * Same selection as ParamForField; each statement skips to the next stored mediator when one
   * field differs.
   */
  private static class CompareField extends ClassMemberModifier.State
  {
    @Override
    public Object field( FieldDeclaration node )
    {
      int mod = node.getOptSeModifiers();
      if( ( mod != 1 ) && ( mod != 2 ) )
        return null;

      mod = node.getModifiers();
      if( Flags.has( mod, FieldDeclaration.STATIC ) )
        return null;

      return ToJ.createBlockStatement( str( "if( $(&par[#field]) != $(#result).$(#field) ) continue;" ) );
    }
  }

  /**
   * Same selection as ParamForField; assigns each constructor parameter to its field in the
   * generated constructor.
   */
  private static class InitField extends ClassMemberModifier.State
  {
    @Override
    public Object field( FieldDeclaration node )
    {
      int mod = node.getOptSeModifiers();
      if( ( mod != 1 ) && ( mod != 2 ) )
        return null;

      mod = node.getModifiers();
      if( Flags.has( mod, FieldDeclaration.STATIC ) )
        return null;

      return ToJ.createBlockStatement( str( "$(#field) = $(&par[#field]);" ) );
    }
  }

  /**
   * Unlike the parameter visitors this one does not skip static fields; it checks the field's
   * class kind first and then the SE modifier.
   */
  private static class FieldStateUp extends ClassMemberModifier.State
  {
    @Override
    public Object field( FieldDeclaration node )
    {
      if( !isFieldTypeSpecOrMedia( node ) )
        return null;

      int mod = node.getOptSeModifiers();
      if( ( mod != 1 ) && ( mod != 2 ) )
        return null;

      return ToJ.createBlockStatement( str( "$(#field).$(#mapStateUp) ();" ) );
    }
  }

  /**
   * The flag is set by the constructor argument; in static mode every field is skipped.
   */
  private static class FieldException extends ClassMemberModifier.State
  {
    private boolean is_static;

    public FieldException( boolean isStatic ) { is_static = isStatic;}

    @Override
    public Object field( FieldDeclaration node )
    {
      if ( is_static ) return null;
      if( !isFieldTypeSpecOrMedia( node ) )
        return null;

      int mod = node.getOptSeModifiers();
      if( ( mod != 1 ) && ( mod != 2 ) )
        return null;

      return ToJ.createBlockStatement( str( "if( $(#field).$(#isImplementationException) () ){ $(#field).$(#removeImplementationExceptionFlag) ();return true; }" ) );
    }
  }
}
