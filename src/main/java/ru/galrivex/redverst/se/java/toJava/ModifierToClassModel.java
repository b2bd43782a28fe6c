/*
 * Builds the Java model class generated for a specification class. specClass refreshes the flags
 * from the class and super class descriptors, runs the inherited "declaration" step and wraps a
 * non-null result in a class declaration. className, superClass, classBody and field return the
 * name, super class, body and fields of that declaration. classBody fills the body from string
 * templates: oracle attachment, invariant checking, a copy constructor, clone, equals and assign
 * methods that also cover static fields through the StaticFields subclasses, and coverage tracker
 * factories, followed by the body step's own members and the ForMethods wrappers.
 * has_static_spec_methods starts true and changes only in setFlags, so classBody reflects the
 * current class only after specClass has run.
 */
package ru.galrivex.redverst.se.java.toJava;

import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Flags;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.se.java.FieldDeclaration;
import ru.galrivex.redverst.se.java.Method;
import ru.galrivex.redverst.se.java.MethodDeclarator;
import ru.galrivex.redverst.se.java.MethodHeader;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.SE_Class;
import ru.galrivex.redverst.se.java.SE_ClassDeclaration;
import ru.galrivex.redverst.se.java.SE_MethodSpecification;
import ru.galrivex.redverst.se.java.SE_UnmodifiedClassDeclaration;
import ru.galrivex.redverst.se.java.toJava.util.ClassMemberModifier;
import ru.galrivex.redverst.se.java.toJava.util.FromSE;
import ru.galrivex.redverst.se.java.toJava.util.Modifier;
import ru.galrivex.redverst.se.java.toJava.util.ToJ;

public class ModifierToClassModel extends Modifier
{
  private boolean has_spec_super = true;
  /**
   * Recomputed for each class in setFlags; classBody reads it to decide whether the
   * oracle-attaching method is generated.
   */
  private boolean has_static_spec_methods = true;

  /**
   * Called at the start of specClass so each class gets its own values instead of those left by
   * the previously processed class.
   */
  private void setFlags()
  {
    has_static_spec_methods = FromSE.hasOptStSpecMethods((SE_Class) thisDesc(), true);
    has_spec_super = (FromSE.kindOfClass(superDesc()) == 1);
  }

  /**
   * Always returns true, so a model class is requested for every specification class declaration,
   * unlike the oracle, which needs static specification methods.
   */
  public boolean needSpecClass(SE_ClassDeclaration node)
  {
    return true;
  }

  /** @return ClassOrInterfaceDeclaration */
  public Object specClass(SE_ClassDeclaration node)
  {
    // The flags must be current before the declaration runs, because classBody depends on
    // has_static_spec_methods.
    setFlags();
    Object decl = run("declaration");
    if( decl == null ) return null;
    return NodeCreator.createClassDeclaration(new Integer(1), decl);
  }

  /** @return Identifier */
  public String className()
  {
    return str("$(&class_model_name[#class_name])");
  }

  /** @return Identifier */
  public String superClass(SE_UnmodifiedClassDeclaration node)
  {
    // A class without an explicit super extends the TS_ModelClass base; otherwise it extends its
    // super class's model class, so the model classes follow the specification hierarchy.
    return ((node.getOptSuper() == null)? str("$(#TS_ModelClass)") : str("$(&class_model_name[#super_name])"));
  }

  /** @return ClassBody */
  public NodeVector classBody(SE_UnmodifiedClassDeclaration node)
  {
    NodeVector res_body = new NodeVector();
    String s;
    // The attach method instantiates the class oracle, so it is emitted under the same
    // hasOptStSpecMethods check that ModifierToClassOracle.needSpecClass uses to decide whether
    // that oracle class is generated at all.
    if( has_static_spec_methods )
    {
      s = "public synchronized $(#TS_Oracle) $(#attachOracle)";
      s += "( boolean $(#read_only_checking_flag) ) {";
      s += "$(#object_oracle) = new $(&class_oracle_name[#class_name]) ( this,";
      s += "$(#read_only_checking_flag) ); return $(#object_oracle); }";
      res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );
    }

    // The model's invariant check delegates to the static invariant check on the object model
    // class.
    s = "public synchronized void $(#checkInvariants)()";
    s += "{ $(&object_model_name[#class_name]).$(#checkStaticInvariants)(); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );

    // The copy constructor passes its string to super, then CopyStaticFields adds one statement
    // per qualifying static field, refilling it from the object model class.
    res_body.addChild(ToJ.createConstructorDeclaration
    (
      str("public $(&class_model_name[#class_name])( String $(#copy_constructor_parameter) )"),
      str("super( $(#copy_constructor_parameter) );"),
      (NodeVector) Manager.run(node,Modifier.getClassMemberModifierName(),new CopyStaticFields())
    ));
    // The clone goes through the String constructor with jatva_class_name, so its static fields
    // are refilled from the object model as well.
    s = "public synchronized Object $(#technical_clone)() {";
    s += "return new $(&class_model_name[#class_name]) ( $(#jatva_class_name) );}";
    res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );

    // Generated equality rejects non-model arguments, casts, requires super's technical_equals to
    // hold, then compares each static field with != through EqualsStaticFields, reaching return
    // true only when every check passed.
    s = "public synchronized boolean $(#technical_equals)";
    s += "( Object $(#technical_equals_parameter) )";
    Node header = ToJ.createMethodHeader(str(s));
    NodeVector body = new NodeVector();
    s = "if( !(";
    s += "$(#technical_equals_parameter) instanceof $(&class_model_name[#class_name])";
    s += ") ) return false;";
    body.addChildren( ToJ.createBlockStatement(str(s)) );
    s = "$(&class_model_name[#class_name]) $(#other) =";
    s += "( $(&class_model_name[#class_name]) )";
    s += "$(#technical_equals_parameter);";
    body.addChildren( ToJ.createBlockStatement(str(s)) );
    s = "if( !super.$(#technical_equals) ( $(#other) ) ) return false;";
    body.addChildren( ToJ.createBlockStatement(str(s)) );
    body.addChildren(((NodeVector) Manager.run(node,Modifier.getClassMemberModifierName(),new EqualsStaticFields())));
    body.addChildren( ToJ.createBlockStatement("return true;") );
    res_body.addChild( ToJ.createMethodDeclaration(header,body) );

    // Generated assignment follows the same shape as equality, but a non-model argument is ignored
    // silently, super's assign runs first and then each static field is copied from the other
    // model.
    s = "public synchronized void $(#technical_assign)";
    s += "( Object $(#technical_assign_parameter) )";
    header = ToJ.createMethodHeader(str(s));
    body = new NodeVector();
    s = "if( !(";
    s += "$(#technical_assign_parameter) instanceof $(&class_model_name[#class_name])";
    s += ") ) return;";
    body.addChildren( ToJ.createBlockStatement(str(s)) );
    s = "$(&class_model_name[#class_name]) $(#other) =";
    s += "( $(&class_model_name[#class_name]) )";
    s += "$(#technical_assign_parameter);";
    body.addChildren( ToJ.createBlockStatement(str(s)) );
    s = "super.$(#technical_assign) ( $(#other) );";
    body.addChildren( ToJ.createBlockStatement(str(s)) );
    body.addChildren(((NodeVector) Manager.run(node,Modifier.getClassMemberModifierName(),new AssignStaticFields())));
    res_body.addChild( ToJ.createMethodDeclaration(header,body) );

    // The two-argument tracker factory delegates to the object model with this model as first
    // argument; the one-argument overload below fills in "branch_coverage" as the coverage
    // identifier.
    s = "public synchronized $(#TS_CoverageInfo) $(#createCoverageTracker)";
    s += "( String $(#method_signature_parameter)";
    s += ", String $(#coverage_identifier_parameter) ) {";
    s += "return $(&object_model_name[#class_name]).$(#createCoverageTracker) ( this";
    s += ", $(#method_signature_parameter), $(#coverage_identifier_parameter) ); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );

    s = "public synchronized $(#TS_CoverageInfo) $(#createCoverageTracker)";
    s += "( String $(#method_signature_parameter) )";
    s += "{ return $(#createCoverageTracker)";
    s += "( $(#method_signature_parameter), \"branch_coverage\" ); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );

    // The fixed members come first, then whatever the body step returns, then the wrappers
    // ForMethods produces for this class's method list.
    Modifier.addToList(run("body"), res_body);
    Modifier.addToList(iterate( thisDesc(), "method_list", new ForMethods() ), res_body);
    return res_body;
  }

  /**
   * For each static specification method, produces a public wrapper under the method's own name
   * and a target implementation method; every other method yields null.
   */
  private static class ForMethods extends ClassMemberModifier.State
  {
    public Object specMethod(SE_MethodSpecification node)
    {
      int mod = node.getHeader().getHeader().getModifiers();
      if( !Flags.has(mod,MethodHeader.STATIC) ) return null;
      String all_exceptions = FromSE.allDeclaredExceptionList(node.getHeader().getHeader());

      NodeVector res = new NodeVector();
      // The original declared return type is written into the result trace as text.
      String orig_return_type = FromSE.strType( ((Method) FromSE.getDescriptor(node.getHeader().getHeader().getDeclarator().getName())).getReturnType() );
      String code = ""; String s;

      s = "public synchronized $(#result_type) $(#method_name)";
      s += "( $(#method_parameters) )";
      s += "$(&GEN_optThrowsList[#exceptions]) {";
      code += str(s);

      // First block: when no oracle is attached or the oracle flag is clear, the operation name
      // and every argument are traced.
      s = "if( $(#object_oracle) == null || !$(#oracle_call_flag) ) {";
      s += "$(#TS_Tracer).$(#trace_model_operation)";
      s += "( \"$(#package_name)\" + \".\" + \"$(#class_name)\" + \".\"";
      s += "+ \"$(&text_representation[#method_name,#orig_parameters_types])\" );";
      code += str(s);
      String tracer = str("$(#TS_Tracer).$(#trace_model_value)");
      MethodDeclarator decl = node.getHeader().getHeader().getDeclarator();
      Vector orig_par_types = FromSE.getOrigParameterTypes(decl.getName());
      // Parameter names come from the declarator and types from the original descriptor; the loop
      // pairs them by index, so their counts must match.
      Bug._assert
      (
        decl.sizeOptFormalParameterList() == orig_par_types.size(),
        "Unexpected different sizes of type list and name list"
      );
      for( int i = 0; i < orig_par_types.size(); i++ )
      {
        String par_name = FromSE.str(decl.getFormalParameter(i).getDeclarator().getName());
        // For a parameter n whose original type is int, this emits a trace_model_value call with
        // "argument", "int", "n" and "" + n, so the value is traced as its string form.
        code += tracer+"( \"argument\", \""+orig_par_types.get(i)+"\", \""+par_name+"\", \"\" + "+par_name+" );";
      }
      code += "}";

      // Second block: with no oracle, or with the flag set (a call that skipped the trace above),
      // the flag is cleared and the target implementation runs; its result is traced and returned
      // only when the method has a return type.
      s = "if( $(#object_oracle) == null || $(#oracle_call_flag) )";
      s += "{ $(#oracle_call_flag) = false; try {";
      s += optString(" $(#result_type) $(#result) = ","header.header.opt_type");
      s += "$(&target_method_implementation[#method_name,#parameters_types])";
      s += "( $(#parameters_values) );";
      s += optString( "$(#TS_Tracer).$(#trace_model_value)( \"result\", \""+orig_return_type+"\", \"\""+", \"\" + $(#result) );", "header.header.opt_type" );
      s += optString("return $(#result);","header.header.opt_type");
      s += "}"; code += str(s);

      // One catch clause per declared exception traces the exception's class name and text, then
      // rethrows it unchanged.
      code += ToJ.foreach
      (
        all_exceptions,"Ex",node,
        "catch ( $(#Ex) $(#error) ){ $(#TS_Tracer).$(#trace_model_value)( \"exception\", $(#error).getClass().getName(), \"\", \"\" + $(#error) );throw $(#error); }"
      );

      // Oracle branch, taken when an oracle is attached and the flag was clear: set the flag,
      // clear implementationExceptionFlag and call the same method on the object oracle cast to
      // the class oracle type; finally clears the flag even if the oracle throws.
      s = "} else { $(#oracle_call_flag) = true;";
      s += "$(#implementationExceptionFlag) = false;";
      s += "try { $(&GEN_optReturn[#result_type])";
      s += "( ( $(&class_oracle_name[#class_name]) ) $(#object_oracle) )";
      s += ".$(#method_name) ( $(#parameters_values) ); }";
      s += "finally { $(#oracle_call_flag) = false; } } }";
      code += str(s);

      res.addChildren( ToJ.createClassBodyDeclaration(code) );

      // The implementation entry point forwards to the same-named target implementation on the
      // object model class.
      s = "public synchronized $(#result_type) ";
      s += "$(&target_method_implementation[#method_name,#parameters_types])";
      s += "( $(#method_parameters) )";
      s += "$(&GEN_optThrowsList[#exceptions]) {";
      s += optString( " return ", "header.header.opt_type" );
      s += "$(&object_model_name[#class_name])";
      s += ".$(&target_method_implementation[#method_name,#parameters_types])";
      s += "( $(#parameters_values) ); }";
      res.addChildren( ToJ.createClassBodyDeclaration(str(s)) );
      return res;
    }
  }

  /**
   * Template method: the final field returns one block statement built from code() for each field
   * whose modifiers include flag 8, and null otherwise; subclasses supply only the statement
   * template.
   */
  private abstract static class StaticFields extends ClassMemberModifier.State
  {
    /** @return BlockStatement */
    public final Object field(FieldDeclaration node)
    {
      if( !Flags.has(node.getModifiers(),8) ) return null;
      return ToJ.createBlockStatement( str(code()) );
    }
    protected abstract String code();
  }

  private static class CopyStaticFields extends StaticFields
  {
    protected String code()
    {
      // Refills the static field from the same-named field of the object model class.
      return "$(#field) = $(&object_model_name[#class_name]).$(#field);";
    }
  }

  private static class EqualsStaticFields extends StaticFields
  {
    protected String code()
    {
      return "if( $(#field) != $(#other).$(#field) ) return false;";
    }
  }

  private static class AssignStaticFields extends StaticFields
  {
    protected String code()
    {
      return "$(#field) = $(#other).$(#field);";
    }
  }

  /** @return FieldDeclaration */
  public Object field(FieldDeclaration node)
  {
    int mod = node.getModifiers();
    if( !Flags.has(mod,FieldDeclaration.STATIC) ) return null;
    // The modifier set is rewritten with Flags.remove using 30 and then Flags.add using 1 before
    // the declaration is built.
    mod = Flags.remove(mod, 30 );
    mod = Flags.add(mod, 1 );
    return NodeCreator.createFieldDeclaration( new Integer(0),
                                               new Integer(mod), copy("declarator"),
                                               ToJ.createVariableInitializer
                                               (
                                                 str("$(&object_model_name[#class_name]).$(declarator.name)")
                                               ) );
  }
}
