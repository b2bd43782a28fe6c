/*
 * Builds the class oracle generated for a specification class that has static specification
 * methods; it extends the class's model class and implements TS_Oracle. specClass refreshes
 * has_spec_super and then runs the inherited "declaration" step. classBody emits the model and
 * read-only fields, an inherited oracle when the super class has one, getInheritedOracle,
 * mapStateUp and two constructors. specMethod forwards the class's own static methods to the
 * object oracle, and SuperMethodOracles forwards the super class's methods that this class does
 * not redeclare to the inherited oracle. has_spec_super starts true, so classBody output is right
 * only after specClass has run.
 */
package ru.galrivex.redverst.se.java.toJava;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Flags;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.se.java.J_Class;
import ru.galrivex.redverst.se.java.Method;
import ru.galrivex.redverst.se.java.MethodHeader;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.SE_Class;
import ru.galrivex.redverst.se.java.SE_ClassDeclaration;
import ru.galrivex.redverst.se.java.SE_MethodSpecification;
import ru.galrivex.redverst.se.java.SE_UnmodifiedClassDeclaration;
import ru.galrivex.redverst.se.java.SemanticException;
import ru.galrivex.redverst.se.java.Type;
import ru.galrivex.redverst.se.java.toJava.util.ClassMemberModifier;
import ru.galrivex.redverst.se.java.toJava.util.Empter;
import ru.galrivex.redverst.se.java.toJava.util.FromSE;
import ru.galrivex.redverst.se.java.toJava.util.Modifier;
import ru.galrivex.redverst.se.java.toJava.util.ToJ;

public class ModifierToClassOracle extends Modifier
{
  /**
   * Governs the inherited_oracle field, what getInheritedOracle returns and the extra line in the
   * main constructor.
   */
  private boolean has_spec_super = true;

  private void setFlags()
  {
    // The inherited oracle exists only if the super class oracle is generated, that is for a
    // specification super with static specification methods.
    has_spec_super = (FromSE.kindOfClass(superDesc()) == 1)
      && FromSE.hasOptStSpecMethods((SE_Class) superDesc(), true);
  }

  public boolean needSpecClass(SE_ClassDeclaration node)
  {
    // Same check as the model's attach method, so an oracle class exists exactly when the model
    // can attach one.
    return FromSE.hasOptStSpecMethods((SE_Class) thisDesc(), true);
  }

  /** @return ClassOrInterfaceDeclaration */
  public Object specClass(SE_ClassDeclaration node)
  {
    // Must come before the declaration run because classBody reads has_spec_super.
    setFlags();
    Object decl = run("declaration");
    if( decl == null ) return null;
    return NodeCreator.createClassDeclaration(new Integer(1), decl);
  }

  /** @return Identifier */
  public String className()
  {
    return str("$(&class_oracle_name[#class_name])");
  }

  /** @return Identifier */
  public String interfaces()
  {
    return str("$(#TS_Oracle)");
  }

  /** @return Identifier */
  public String superClass(SE_UnmodifiedClassDeclaration node)
  {
    // Extending the model class lets the oracle call the model's generated members such as
    // technical_assign.
    return str("$(&class_model_name[#class_name])");
  }

  /** @return ClassBody */
  public NodeVector classBody(SE_UnmodifiedClassDeclaration node)
  {
    NodeVector res_body = new NodeVector();
    String s;
    s = "protected $(&class_model_name[#class_name]) $(#model) = null;";
    res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );
    s = "protected boolean $(#read_only_checking_flag) = false;";
    res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );
    if( has_spec_super )
    {
      s = "protected $(&class_oracle_name[#super_name]) $(#inherited_oracle) = null;";
      res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );
    }
    // Returning null when there is no inherited oracle is what ends the mapStateUp loop.
    s = "public synchronized $(#TS_Oracle) $(#getInheritedOracle) () {";
    if( has_spec_super )
      s += "return $(#inherited_oracle);";
    else
      s += "return null;";
    s += "}";
    res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );

    // Walks the oracle chain from this one, calling technical_assign with the model on each until
    // getInheritedOracle returns null; with one super oracle that is two assignments, and the
    // do-while always assigns this oracle at least once.
    s = "public synchronized void $(#mapStateUp) ()";
    s += "{ $(#TS_Oracle) $(#oracle) = this;";
    s += "do {";
    s += "$(#oracle).$(#technical_assign) ( $(#model) );";
    s += "$(#oracle) = $(#oracle).$(#getInheritedOracle) ();";
    s += "} while( $(#oracle) != null ); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );
    
    // The qualified class name goes to the model's String constructor; the super class oracle is
    // built over the same model before mapStateUp runs, because mapStateUp follows
    // inherited_oracle.
    s = "public $(&class_oracle_name[#class_name]) (";
    s += "$(&class_model_name[#class_name]) $(#model_parameter),";
    s += "boolean $(#read_only_checking_parameter) )";
    s += "{ super( \"$(#package_name).$(#class_name)\" );";
    s += "$(&object_oracle_name[#class_name]).$(#class_read_only_checking_flag)";
    s += "= $(#read_only_checking_parameter);";
    s += "$(#model) = $(#model_parameter);";
    if( has_spec_super )
    {
      s += "$(#inherited_oracle) = new $(&class_oracle_name[#super_name])";
      s += "( $(#model_parameter), $(#read_only_checking_parameter) );";
    }
    s += "$(#mapStateUp) (); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );

    // Convenience constructor that delegates with read-only checking turned off.
    s = "public $(&class_oracle_name[#class_name])";
    s += "( $(&class_model_name[#class_name]) $(#model_parameter) )";
    s += "{ this( $(#model_parameter), false ); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );

    Modifier.addToList(run("body"), res_body);
    // Forwarders for the super class's static methods are appended after the body step's members.
    Modifier.addToList(iterate(superDesc(), "method_list", new SuperMethodOracles(thisDesc(), true)), res_body);
    return res_body;
  }

  /** Also forwards the object oracle's inherited non-static methods. */
  static class SuperMethodOracles extends ClassMemberModifier.State
  {
    private J_Class this_desc;
    /**
     * Selects whether static or non-static methods are forwarded, while this_desc is the class
     * whose own declarations suppress forwarding.
     */
    private boolean is_static;
    SuperMethodOracles(J_Class p_this_desc, boolean p_is_static)
    {
      this_desc = p_this_desc;
      is_static = p_is_static;
    }

    /** @return ClassBodyDeclaration */
    public Object specMethod(SE_MethodSpecification node)
    {
      int mod = node.getHeader().getHeader().getModifiers();
      // Only static (flag 16) methods have a counterpart in the inherited class oracle and only
      // the others in the inherited object oracle; private (flag 4) methods are skipped, as are
      // methods this class declares itself. Everything else is forwarded to inherited_oracle.
      if( Flags.has(mod, MethodHeader.STATIC) != is_static || Flags.has(mod, MethodHeader.PRIVATE) ) return null;
      Type result_type = node.getHeader().getHeader().getOptType();
      Method m_desc =
        (Method)FromSE.getDescriptor(node.getHeader().getHeader().getDeclarator().getName());
      try
      {
        // Looked up by name and parameter type list; a SemanticException from the lookup is
        // reported as a Bug instead of being passed to the caller.
        if( this_desc.getMethod(m_desc.getName(),m_desc.getParameterTypeList()).getIsDeclared() )
          return null;
      }
      catch( SemanticException e )
      {
        throw new Bug( "Unexpected SemanticException: " + e.getMessage() );
      }
      String all_exceptions = FromSE.allDeclaredExceptionList(node.getHeader().getHeader());

      String code = ""; String s;

      s = "public synchronized $(#result_type) $(#method_name)";
      s += "( $(#method_parameters) )";
      s += "$(&GEN_optThrowsList[#exceptions]) {";
      s += "$(#TS_Tracer).$(#trace_oracle_entry)( \"$(#package_name)\", \"$(#class_name)\",";
      s += "\"$(&text_representation[#method_name,#orig_parameters_types])\" );";

      // The generated forwarder traces entry, starts the result at the type's default value, calls
      // inherited_oracle, traces exit and rethrows on each declared exception, and on normal
      // completion traces exit before returning the result.
      s += optString( "$(#result_type) $(#result) = " + FromSE.getDefaultValue(result_type) + ";",
                     "header.header.opt_type" );
      s += "try {";
      s += optString( " $(#result) = ", "header.header.opt_type" );
      s += "$(#inherited_oracle).$(#method_name)( $(#parameters_values) ); }";
      code += str(s);
      code += ToJ.foreach
      (
        all_exceptions,"Ex",node,
        "catch( $(#Ex) $(#error) ) {$(#TS_Tracer).$(#trace_oracle_exit)();throw $(#error); }"
      );
      s = "$(#TS_Tracer).$(#trace_oracle_exit)();";
      s += optString(" return $(#result); ","header.header.opt_type");
      s += "}"; code += str(s);

      return ToJ.createClassBodyDeclaration(code);
    }
  }

  /**
   * For the class's own static specification methods, emits a forwarder that calls the same method
   * on the object oracle, with return only when there is a result type; non-static methods yield
   * null.
   */
  public Object specMethod(SE_MethodSpecification node)
  {
    int mod = node.getHeader().getHeader().getModifiers();
    if( !Flags.has(mod,MethodHeader.STATIC) ) return null;
    boolean result_exists = node.getHeader().getHeader().getOptType() != null;

    NodeVector res = new NodeVector();
    String s = "public synchronized $(#result_type) $(#method_name)";
    s += "( $(#method_parameters) )";
    s += "$(&GEN_optThrowsList[#exceptions]) {";
    s += Empter.optString( "return ", result_exists );
    s += "$(&object_oracle_name[#class_name]).$(#method_name)";
    s += "( $(#parameters_values) ); }";
    res.addChildren( ToJ.createClassBodyDeclaration(str(s)) );
    return res;
  }
}
