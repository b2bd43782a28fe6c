/*
 * Generates the Java source of a mediator class that wraps a model object and forwards calls to
 * it. The class is produced only when the superclass description is of kind 1; specClass then
 * wraps the "declaration" result in a class declaration node. classBody emits a model field and a
 * constructor that stores the passed reference. It then runs SuperMethods over the description's
 * method_list. SuperMethods emits three synchronized delegates for each non-static, non-private
 * method: a precondition check, a test-case analyzer and the method itself. Each piece of code is
 * a template with $(...) placeholders passed to str or ToJ.foreach.
 */
package ru.galrivex.redverst.se.java.toJava;

import ru.galrivex.redverst.ast.Flags;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.se.java.MethodHeader;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.SE_ClassDeclaration;
import ru.galrivex.redverst.se.java.SE_MethodSpecification;
import ru.galrivex.redverst.se.java.SE_UnmodifiedClassDeclaration;
import ru.galrivex.redverst.se.java.toJava.util.ClassMemberModifier;
import ru.galrivex.redverst.se.java.toJava.util.FromSE;
import ru.galrivex.redverst.se.java.toJava.util.Modifier;
import ru.galrivex.redverst.se.java.toJava.util.ToJ;

/**
 * Принимает спецификацию класса, возвращает программную форму
 * соответствующего медиатора для наследования.
 */

public class ModifierToInhObjMedia extends Modifier {

  public boolean needSpecClass( SE_ClassDeclaration node ) {
    // The node argument is ignored; the decision depends only on superDesc().
    return FromSE.kindOfClass(superDesc()) == 1;
  }

  public Object specClass( SE_ClassDeclaration node ) {
    final Object decl = run("declaration");
    // With no declaration there is nothing to wrap, so no class is produced.
    if(decl == null) {
      return null;
    }
    return
        NodeCreator.createClassDeclaration(
            new Integer(0),
            decl
        );
  }

  public String className() {
    return str("$(&inheritance_object_mediator_name[#class_name])");
  }

  public String superClass( SE_UnmodifiedClassDeclaration node ) {
    return str("$(&object_model_name[#class_name])");
  }

  public NodeVector classBody( SE_UnmodifiedClassDeclaration node ) {
    NodeVector res_body = new NodeVector();

    // The model field starts as null and is set only by the constructor emitted next.
    String s =  "protected $(&object_model_name[#super_name]) $(#model) = null;";
    res_body.addChildren(ToJ.createClassBodyDeclaration(str(s)));

    s = "public $(&inheritance_object_mediator_name[#class_name])";
    s += "( $(&object_model_name[#super_name]) $(#base_link) )";
    s += "{ $(#model) = $(#base_link); }";
    res_body.addChildren(ToJ.createClassBodyDeclaration(str(s)));

    // Each method_list entry goes through SuperMethods, and addToList appends the results after
    // the field and the constructor.
    Modifier.addToList(iterate(superDesc(), "method_list",
        new SuperMethods()), res_body);


    return res_body;
  }

  private static class SuperMethods extends ClassMemberModifier.State {

    public Object specMethod( SE_MethodSpecification node ) {
      int mod = node.getHeader().getHeader().getModifiers();
      // Methods carrying modifier flags 16 or 4 are skipped
      if(Flags.has(mod, MethodHeader.STATIC) ||
          Flags.has(mod, MethodHeader.PRIVATE) ) {
        // Returning null emits no delegates for this method.
        return null;
      }
      // Computed once here; each exception in this list adds its own catch clause to the
      // forwarding method below.
      String all_exceptions = FromSE.allDeclaredExceptionList(node.getHeader().getHeader());

      NodeVector res = new NodeVector();
      String s = "public synchronized boolean" +
          " $(&precondition_name[#method_name,#parameters_types])";
      s += "( $(#method_parameters) )";
      s += "{ return $(#model)." +
          "$(&precondition_name[#method_name,#parameters_types])";
      s += "( $(#parameters_values) ); }";
      res.addChildren(ToJ.createClassBodyDeclaration(str(s)));


      s = "public synchronized boolean" +
          " $(&test_case_analyzer_name[#method_name,#parameters_types])";
      s += "( $(&GEN_optListHead[#method_parameters]) " +
          "$(#TS_TestCase) $(#test_case_parameter) )";
      s += "{ return $(#model)." +
          "$(&test_case_analyzer_name[#method_name,#parameters_types])";
      s += "( $(&GEN_optListHead[#parameters_values]) " +
          "$(#test_case_parameter) ); }";
      res.addChildren(ToJ.createClassBodyDeclaration(str(s)));

      // code collects the forwarding method in parts: the head and the first catch, then one catch
      // per declared exception, then the closing brace.
      String code = "";
      s = "public synchronized $(#result_type) $(#method_name) ( $(#method_parameters) )";
      s +=  "$(&GEN_optThrowsList[#exceptions])";
      s += "{ try { $(&GEN_optReturn[#result_type])";
      s += "$(#model).$(#method_name) ( $(#parameters_values) );";
      // The test exception is rethrown unchanged, ahead of the per-exception catches.
      s += "} catch( $(#TS_TestException) $(#err))";
      s += "{ throw $(#err); }";
      code += str(s);
      // When the model reports an implementation exception, each of these catches clears that flag
      // on the model and sets it on this mediator before rethrowing.
      code += ToJ.foreach(all_exceptions, "Ex", node, "catch( $(#Ex) $(#err) )" +
          "{ if( $(#model).$(#isImplementationException) () )" +
          "{ $(#model).$(#removeImplementationExceptionFlag) ();" +
          "$(#setImplementationExceptionFlag) (); }" +
          "throw $(#err); }");
      // Closes the method body opened by the template at the start of code.
      s = "}";
      code += str(s);
      res.addChildren(ToJ.createClassBodyDeclaration(code));

      return res;
    }
  }

}
