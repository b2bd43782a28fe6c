/*
 * Rewrites a class declaration into a testing-model class. Handlers on the Modifier base receive
 * each node and build the output with NodeCreator and templates filled in through str(). The class
 * name and superclass come from the testing_model_name template. The body begins with a
 * context-setting initializer block, adds a parameterless constructor when needed, and then
 * appends the members produced by run("body"). Member handlers adjust modifier flags before
 * rebuilding each node. Constructor bodies are wrapped in a synchronized block on changeManager,
 * with a try/finally that removes the object context.
 */
package ru.galrivex.redverst.se.java.toJava;

import java.util.Vector;

import ru.galrivex.redverst.ast.Flags;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.se.java.ClassDeclaration;
import ru.galrivex.redverst.se.java.Constructor;
import ru.galrivex.redverst.se.java.ConstructorDeclaration;
import ru.galrivex.redverst.se.java.FieldDeclaration;
import ru.galrivex.redverst.se.java.InstanceInitializer;
import ru.galrivex.redverst.se.java.MemberClassDeclaration;
import ru.galrivex.redverst.se.java.MemberInterfaceDeclaration;
import ru.galrivex.redverst.se.java.MethodDeclaration;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.SemanticException;
import ru.galrivex.redverst.se.java.StaticInitializer;
import ru.galrivex.redverst.se.java.UnmodifiedClassDeclaration;
import ru.galrivex.redverst.se.java.toJava.util.Empter;
import ru.galrivex.redverst.se.java.toJava.util.FromSE;
import ru.galrivex.redverst.se.java.toJava.util.Modifier;
import ru.galrivex.redverst.se.java.toJava.util.ToJ;

public class ModifierToTestModel extends Modifier {
    
    /**
     * Always true, so every class declaration gets a scenario class.
     */
    public boolean needScenarioClass(ClassDeclaration node) {
        return true;
    }

    public Object scenarioClass(ClassDeclaration node) {
        Object decl = run("declaration");
        // When the "declaration" rule yields null, no class node is created and null is passed
        // back to the caller.
        if (decl == null) return null;
        return NodeCreator.createClassDeclaration(new Integer(1), decl);
    }


    public String className() {
        return str("$(&testing_model_name[#class_name])");
    }

    public String interfaces() {
        return str("$(&GEN_List[opt_interface_list])");
    }

    public String superClass(UnmodifiedClassDeclaration node) {
        // A class with no explicit superclass extends TS_TestingModel. Otherwise it extends the
        // testing model of its declared superclass, so the generated models follow the original
        // hierarchy.
        return node.getOptSuperName() == null ? str("$(#TS_TestingModel)")
                : str("$(&testing_model_name[#super_name])");
    }

    public NodeVector classBody(UnmodifiedClassDeclaration node) {
        NodeVector res_body = new NodeVector();
        String s;
        
        // This initializer block is added before any other member. Java runs instance initializers
        // and field initializers in textual order, so the context and the qualified
        // package_name.class_name are set before any later initializer in the class runs.
        s ="{ $(#setContext) ( $(#get_object_context) () );";
        s += "$(#ts_set_class_name) ( \"$(#package_name).$(#class_name)\" ); }";
        res_body.addChildren(ToJ.createClassBodyDeclaration(str(s)));
        
        // A failed lookup is treated the same as having no parameterless constructor, so the
        // generated one is added in both cases. The checker's default constructor has no node.
        Constructor empty = null;
        try {
            empty = thisDesc().getConstructor(new Vector());
        } catch (SemanticException err) {
        }
        if (empty == null || empty.getOptNode() == null) {
            // The generated constructor holds the changeManager lock while it creates the scenario
            // driver. Its finally block removes the context even if setDriver throws.
            s = "public $(&testing_model_name[#class_name]) () {";
            s += "synchronized ( $(#TS_ChangeManager).changeManager ) {";
            s += "try {";
            s +=
                    "$(#setDriver) ( new $(&scenario_driver_name[#class_name]) ( this ) );";
            s += "} finally {";
            s += "$(#removeContext) ( this.$(#get_object_context)() );";
            s += "} } }";
            res_body
                    .addChildren(ToJ
                            .createClassBodyDeclaration(str(s)));
        }

        // Members from the "body" rule come after the two generated declarations.
        Modifier.addToList(run("body"), res_body);
        return res_body;
    }

    protected Object subClass(MemberClassDeclaration node) {
        int mod = node.getModifiers();
        // Flag 6 is removed and flag 1 is added. The same change is made for member interfaces,
        // constructors and methods, while fields remove flag 22 instead.
        mod = Flags.remove(mod, 6);
        mod = Flags.add(mod, 1);
        return NodeCreator.createMemberClassDeclaration(new Integer(mod), copy("declaration"));
    }

    protected Object subInterface(MemberInterfaceDeclaration node) {
        int mod = node.getModifiers();
        mod = Flags.remove(mod, 6);
        mod = Flags.add(mod, 1);
        return NodeCreator.createMemberInterfaceDeclaration(
                new Integer(mod), copy("declaration"));
    }

    protected Object initializer(InstanceInitializer node) {
        return Empter.copy(node);
    }

    protected Object staticInitializer(StaticInitializer node) {
        return Empter.copy(node);
    }

    protected Object constructor(ConstructorDeclaration node) {
        int mod = node.getModifiers();
        mod = Flags.remove(mod, 6);
        mod = Flags.add(mod, 1);
        // With an explicit constructor invocation, setDriver is left out of the body. The copied
        // invocation is passed to createConstructorDeclaration separately from the synchronized
        // body.
        boolean has_explicit = node.getOptExplicitConstructor() != null;
        NodeVector body = new NodeVector();
        String s = "synchronized ( $(#TS_ChangeManager).changeManager ) {";

        s += "try {";
        if (!has_explicit)
            s += "$(#setDriver) ( new $(&scenario_driver_name[#class_name]) ( this ) );";
        // The original block statements are placed inside the try, so removeContext runs after
        // them whether they complete or throw.
        s += "$(&GEN_SimpleList[opt_block_statement_list])";
        s += "} finally {";
        s += "$(#removeContext) ( this.$(#get_object_context)() );";
        s += "} }";

        body.addChildren(ToJ.createBlockStatement(str(s)));

        return NodeCreator.createConstructorDeclaration(
                new Integer(mod), ToJ.createIdent(str("$(&testing_model_name[#class_name])")),
                copy("opt_formal_parameter_list"), copy("opt_exception_list"),
                copy("opt_explicit_constructor"), body);
    }

    public Object field(FieldDeclaration node) {
        int mod = node.getModifiers();
        mod = Flags.remove(mod, 22);
        mod = Flags.add(mod, 1);
        return NodeCreator.createFieldDeclaration(new Integer(0), new Integer(mod),
                copy("declarator"), copy("opt_initializer"));
    }

    public Object method(MethodDeclaration node) {
        // a parameterless finalize() is emptied instead of being rewritten
        String method_name = str("$(#method_name)");
        // Only finalize with zero parameters matches. An overload such as finalize(int) goes
        // through the normal rewrite below.
        if (method_name.equals("finalize")
                && node.getHeader().getDeclarator().sizeOptFormalParameterList() == 0) {
            return Empter.copy(node);
        }

        int mod = node.getHeader().getModifiers();
        mod = Flags.remove(mod, 6);
        mod = Flags.add(mod, 1);

        // The header is rebuilt from the original opt_type, declarator and exception list with the
        // adjusted modifiers, and the body is taken from copy("opt_body").
        return NodeCreator
                .createMethodDeclaration(
                        new Boolean(false),
                        NodeCreator.createMethodHeader(
                                new Integer(mod),
                                FromSE.copy(node.getHeader(), "opt_type"),
                                FromSE.copy(node.getHeader(),"declarator"),
                                FromSE.copy(node.getHeader(), "opt_exception_list"), null),
                        copy("opt_body"));
    }

}
