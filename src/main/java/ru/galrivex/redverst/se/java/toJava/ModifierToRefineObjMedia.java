/*
 * Builds, from a class specification node, a Java mediator class as template strings that are
 * passed through str and parsed into declaration nodes. needSpecClass decides whether the class is
 * produced and records two facts about the superclass in instance fields; classBody reads those
 * fields later, so needSpecClass must run first for the same class. The generated body holds two
 * model references with synchronized setters, a consistency flag, a constructor taking one boolean
 * per qualifying non-static method, and per-method wrappers from Methods. Each wrapper either
 * delegates to the base model after a one-time technical_assign step, or calls the model directly
 * while recording results and exceptions.
 */
package ru.galrivex.redverst.se.java.toJava;

import ru.galrivex.redverst.ast.Flags;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.se.java.Method;
import ru.galrivex.redverst.se.java.MethodHeader;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.PrimitiveType;
import ru.galrivex.redverst.se.java.SE_ClassDeclaration;
import ru.galrivex.redverst.se.java.SE_MethodSpecification;
import ru.galrivex.redverst.se.java.SE_UnmodifiedClassDeclaration;
import ru.galrivex.redverst.se.java.toJava.util.ClassMemberModifier;
import ru.galrivex.redverst.se.java.toJava.util.FromSE;
import ru.galrivex.redverst.se.java.toJava.util.Modifier;
import ru.galrivex.redverst.se.java.toJava.util.ToJ;

/*
 *      Модификатор, преобразвывающий спецификацию класса
 * в класс прослойки refinement_object_mediator для решения
 * проблемы dynamic binding.
 */
public class ModifierToRefineObjMedia extends Modifier
{
    // Является ли node.declaration.optSuper.kind класса, для
    // которого создается refinement_object_mediator, REFINEMENT
    private boolean class_refines_super = false;
    // ЯВляется ли kindOfClass( extend( node ) ) класса, для
    //которого создается refinement_object_mediator, SPECIFICATION
    private boolean super_is_Spec = false;
    /**
     * Only needSpecClass calls this, so both fields keep the values from the last needSpecClass
     * call until it runs again.
     */
    private void setFlags( SE_UnmodifiedClassDeclaration dcl )
    {
        // A missing optional super yields false instead of a null dereference; otherwise the
        // super's kind is compared with the constant 2.
        class_refines_super = dcl.getOptSuper() == null ? false :
            dcl.getOptSuper().getKind() ==
            2;
        // Looks the superclass up through superDesc rather than the declaration node, comparing
        // its kind with 1.
        super_is_Spec = FromSE.kindOfClass(superDesc()) ==
            1;
    }
    /**
     * Has a side effect: refreshes the flags that classBody later hands to Methods. Example: a
     * superclass whose kind is 1 makes this true even with an empty refines list.
     */
    public boolean needSpecClass( SE_ClassDeclaration p_node )
    {
        setFlags( p_node.getDeclaration() );
        return super_is_Spec ||
            p_node.getDeclaration().sizeOptRefinesList() != 0;
    }
    /**
     * Returns null, producing no class, when the declaration template yields nothing; otherwise
     * wraps the result in a class declaration with 0 as its first argument.
     */
    public Object specClass( SE_ClassDeclaration p_node )
    {
        // The "declaration" entry is run by the Modifier machinery, which in turn asks this object
        // for className, superClass and classBody.
        Object decl = run( "declaration" );
        if (decl == null) return null;
        return NodeCreator.createClassDeclaration(
                new Integer( 0 ), decl );
    }
    public String className()
    {
        return str("$(&refinement_object_mediator_name[#class_name])");
    }
    public String superClass( SE_UnmodifiedClassDeclaration p_node )
    {
        return str("$(&object_model_name[#class_name])");
    }
    /**
     * Members are added in a fixed sequence: base model field and setter, model field and setter,
     * mapStateUp, consistency flag, constructor, then the per-method members.
     */
    public NodeVector classBody( SE_UnmodifiedClassDeclaration p_node )
    {
        NodeVector res_body = new NodeVector();
        String s = "protected $(&object_model_name[#class_name]) $(#base_model) = null;";
        res_body.addChildren(ToJ.createClassBodyDeclaration( str( s ) ));
        s = "public synchronized void $(#setBaseModel) ( $(&object_model_name[#class_name])";
        s += " $(#base_link) ) { $(#base_model) = $(#base_link); }";
        res_body.addChildren(ToJ.createClassBodyDeclaration( str( s ) ));
        s = "protected $(&object_model_name[#class_name]) $(#model) = null;";
        res_body.addChildren(ToJ.createClassBodyDeclaration( str( s ) ));
        s = "public synchronized void $(#setModel) ( $(&object_model_name[#class_name])";
        s += " $(#link) ) { $(#model) = $(#link); }";
        res_body.addChildren(ToJ.createClassBodyDeclaration( str( s ) ));
        // The generated mapStateUp passes the current model to technical_assign.
        s = "public synchronized void $(#mapStateUp)()";
        s += "{ $(#technical_assign) ( $(#model) ); }";
        res_body.addChildren(ToJ.createClassBodyDeclaration( str( s ) ));
        s = "protected boolean $(#consistencyFlag) = false;";
        res_body.addChildren(ToJ.createClassBodyDeclaration( str( s ) ));
        // str is applied here on its own because the parameter list appended next is already built
        // from expanded nodes.
        s = str("public $(&refinement_object_mediator_name[#class_name]) ( ");
        // The parameters come from ConstructorParameters over the same method_list as the
        // assignments below, with the same filter, so the nth parameter feeds the nth refine flag
        // assignment.
        s += FromSE.list( (NodeVector)iterate( thisDesc(), "method_list", new ConstructorParameters() ), "," );
        s += ")";
        // Besides the parameters, the constructor body holds only one refine_flag = init_flag
        // assignment per qualifying method.
        res_body.addChild(ToJ.createConstructorDeclaration( s, "",
            (NodeVector)iterate( thisDesc(), "method_list", new AssignFlags() ) ));
        // Methods receives copies of the flags, so its output depends on the preceding
        // needSpecClass call for this class.
        addToList( iterate( thisDesc(), "method_list", new Methods(class_refines_super, super_is_Spec) ), res_body );
        return res_body;
    }
    /**
     * Shared filter for the constructor parameters and flag assignments; subclasses supply only
     * the template and the node kind to wrap it in.
     */
    private abstract static class NonStaticMethods extends ClassMemberModifier.State
    {
        /**
         * Final so both subclasses select exactly the same methods in the same way.
         */
        public final Object specMethod( SE_MethodSpecification node )
        {
            int mod = node.getHeader().getHeader().getModifiers();
            if ( Flags.has( mod, MethodHeader.STATIC ) )
            {
                return null;
            }
            SE_MethodSpecification orig =
                (SE_MethodSpecification)node.getOptOrigin();
            // A method with no origin node exists only in parents; one whose origin has a
            // non-empty refined list is refined. Either gets a parameter or assignment, all others
            // null.
            if( orig == null || orig.getHeader().sizeOptRefinedList() > 0 )
                return makeResult( str( code() ) );
            return null;
        }
        protected abstract Object makeResult( String s );
        protected abstract String code();
    }
    /**
     * Each qualifying method contributes one boolean init flag to the constructor's formal
     * parameter list.
     */
    private static class ConstructorParameters extends NonStaticMethods
    {
        protected Object makeResult( String s )
        {
            return ToJ.createFormalParameter( s );
        }
        protected String code()
        {
            return "boolean $(&init_flag[#method_name,#parameters_types])";
        }
    }
    /**
     * Copies each constructor parameter into the matching refine flag field that Methods declares.
     */
    private static class AssignFlags extends NonStaticMethods
    {
        protected Object makeResult( String s )
        {
            return ToJ.createBlockStatement( s );
        }
        protected String code()
        {
            return "$(&refine_flag[#method_name,#parameters_types])"+
                "= $(&init_flag[#method_name,#parameters_types]);";
        }
    }

    /**
     * Produces every per-method member of the mediator; unlike NonStaticMethods it handles all
     * non-static methods, not only refined or inherited ones.
     */
    private static class Methods extends ClassMemberModifier.State
    {
        private final boolean super_is_Spec;
        private final boolean class_refines_super;

        public Methods( boolean p_class_refines_super,
                boolean p_super_is_Spec )
        {
            class_refines_super = p_class_refines_super;
            super_is_Spec = p_super_is_Spec;
        }
        /**
         * Returns a vector of up to five declarations: refine flag and precondition wrapper, test
         * case analyzer, the method wrapper, and the exception caster.
         */
        public Object specMethod( SE_MethodSpecification node )
        {
            int mod = node.getHeader().getHeader().getModifiers();
            if ( Flags.has( mod, MethodHeader.STATIC ) )
            {
                return null;
            }
            SE_MethodSpecification orig =
                (SE_MethodSpecification)node.getOptOrigin();
            Method desc=null;
            // With no origin, desc stays null; the short-circuit order of inh_or_ref keeps both
            // orig and desc from being used in that case.
            boolean only_in_parents = false;
            if( orig == null )
                only_in_parents = true;
            else
            {
                desc = (Method)FromSE.getDescriptor(
                            orig.getHeader().getHeader().getDeclarator().getName());
            }
            // Delegation code is generated when the method exists only in parents, is refined, or
            // the class refines its super and the descriptor overrides a specification method.
            boolean inh_or_ref =
                only_in_parents ||
                orig.getHeader().sizeOptRefinedList() > 0 ||
                class_refines_super &&
                FromSE.isOverrideSpecificationMethod( desc );
            // Reused by every catch chain below and by the exception caster, so all of them cover
            // the same declared exceptions.
            String all_exceptions =
                FromSE.allDeclaredExceptionList( node.getHeader().getHeader() );
            String code = "";
            String s;
            NodeVector res = new NodeVector();
            // The precondition wrapper returns true when the refine flag is unset; otherwise it
            // runs technical_assign and implementationMapStateUp on the base model once, then
            // delegates the check to it.
            if( inh_or_ref )
            {
                s = "protected boolean $(&refine_flag[#method_name,#parameters_types])";
                s += "= false;";
                res.addChildren(ToJ.createClassBodyDeclaration( str( s ) ));
                s = "public synchronized boolean $(&precondition_name[#method_name,#parameters_types])";
                s += "( $(#method_parameters) )";
                s += "{ if( $(&refine_flag[#method_name,#parameters_types]) )";
                s += "{ if( !$(#consistencyFlag)";
                // When the super is a specification, the one-time step is skipped for a base model
                // that is an inheritance mediator instance.
                if( super_is_Spec )
                {
                    s += "&& !($(#base_model) instanceof ";
                    s += "$(&inheritance_object_mediator_name[#class_name]) )";
                }
                s += ") {";
                s += "$(#base_model).$(#technical_assign) ( this );";
                s += "$(#base_model).$(#implementationMapStateUp) ();";
                s += "$(#consistencyFlag) = true; }";
                s += "return $(#base_model).$(&precondition_name[#method_name,#parameters_types])";
                s += "( $(#parameters_values) );";
                s += "} else return true; }";
                res.addChildren(ToJ.createClassBodyDeclaration( str( s ) ));
            }
            // Inherited-only methods also get a test case analyzer that mirrors the precondition
            // wrapper but takes an extra test case parameter.
            if( only_in_parents )
            {
                s = "public synchronized boolean $(&test_case_analyzer_name[#method_name,#parameters_types])";
                s += "( $(&GEN_optListHead[#method_parameters])"+
                    " $(#TS_TestCase) $(#test_case_parameter) )";
                s += "{ if( $(&refine_flag[#method_name,#parameters_types]) )";
                s += "{ if( !$(#consistencyFlag)";
                if( super_is_Spec )
                {
                    s += "&& !($(#base_model) instanceof ";
                    s += "$(&inheritance_object_mediator_name[#class_name]) )";
                }
                s += ") {";
                s += "$(#base_model).$(#technical_assign) ( this );";
                s += "$(#base_model).$(#implementationMapStateUp) ();";
                s += "$(#consistencyFlag) = true; }";
                s += "return $(#base_model).$(&test_case_analyzer_name[#method_name,#parameters_types])";
                s += "( $(&GEN_optListHead[#parameters_values])"+
                    " $(#test_case_parameter) );";
                s += "} else return true; }";
                res.addChildren(ToJ.createClassBodyDeclaration( str( s ) ));
            }
            // A null type means no result variable is declared and the later returns carry no
            // value.
            Node result_type = node.getHeader().getHeader().getOptType();
            s = "public synchronized $(#result_type) $(#method_name)";
            s += "( $(#method_parameters) )";
            s += "$(&GEN_optThrowsList[#exceptions]) {";
            if(result_type != null)
            {
                s += "$(#result_type) $(#result) =";
                // A primitive whose type code is 1 starts as true, any other primitive as 0, and a
                // reference type as null.
                if(result_type instanceof PrimitiveType)
                {
                    if(((PrimitiveType)result_type).getType() ==
                        1)
                        s += "true;";
                    else s += "0;";
                }
                else s += "null;";
            }
//тело метода
            if( inh_or_ref )
            {
                // The refine flag selects the branch delegating to the base model; the else branch
                // opened at the end of this block calls the model directly.
                s += "if( $(&refine_flag[#method_name,#parameters_types]) )";
                s += "{ if( !$(#consistencyFlag)";
                if( super_is_Spec )
                {
                    s += "&& !($(#base_model) instanceof ";
                    s += "$(&inheritance_object_mediator_name[#class_name]) )";
                }
                s += ") {";
                s += "$(#base_model).$(#technical_assign) ( this );";
                s += "$(#base_model).$(#implementationMapStateUp) ();";
                s += "$(#consistencyFlag) = true; }";
                // optString adds the result assignment only when the method returns a value.
                s += "try {";
                s += optString("$(#result) = ", result_type != null );
                s += "$(#base_model).$(#method_name) ( $(#parameters_values) ); }";
                // The precondition fallback is generated only when the method is declared in this
                // class; inherited-only methods skip straight to the outer catch clauses.
                if( !only_in_parents )
                {
                    // When the base method's precondition fails, consistency is reset, the event
                    // is traced, and the call falls back to the model, storing its result and
                    // clearing the stored exception.
                    s += "catch( $(#TS_PreconditionException) $(#error) )";
                    s += "{ $(#consistencyFlag) = false;";
                    s += "$(#TS_Tracer).$(#trace_model_info)";
                    s += "( \"Precondition of base method failed for\"";
                    s += "+ \"$(#package_name)\" + \".\" + \"$(#class_name)\" + \".\"";
                    s += "+ \"$(&text_representation[#method_name,#orig_parameters_types])\" );";
                    s += "try {";
                    s += optString("$(&storedResult[#method_name,#orig_parameters_types]) =",
                        result_type != null );
                    s += "$(#model).$(#method_name) ( $(#parameters_values) );";
                    s += "$(#storedException) = null; }";
                    s += "catch( $(#TS_TestException) $(#err) )";
                    s += "{ throw $(#err); }";
                    // s is flushed through str before the foreach catches are appended, keeping
                    // the generated text in order; the foreach result is added unchanged.
                    code += str( s );
                    code += ToJ.foreach( all_exceptions, "Ex", node,
                        "catch( $(#Ex) $(#err) )"+
                        "{ if( $(#model).$(#isImplementationException) () )"+
                        "{ $(#model).$(#removeImplementationExceptionFlag) ();"+
                        "$(#setImplementationExceptionFlag) (); }"+
                        "$(#storedException) = $(#err);"+
                        "throw $(#err); }" );
                    // Closes the precondition catch block; the outer try's catch clauses continue
                    // in s.
                    s = "}";
                }
                // Test exceptions from the base call pass through untouched.
                s += "catch( $(#TS_TestException) $(#error) )";
                s += "{ throw $(#error); }";
                code += str( s );
                // A declared exception from the base call is checked against the model's stored
                // exception: if one is stored it is rethrown via the exception caster, otherwise
                // the model's stored result is returned, or a void return.
                code += ToJ.foreach( all_exceptions, "Ex", node,
                    "catch( $(#Ex) $(#err) ) {"+
                        "if( ( $(#storedException) = $(#model).$(#getStoredException) () )"+
                        " != null ){ if( $(#model).$(#isImplementationException) () )"+
                        "{ $(#model).$(#removeImplementationExceptionFlag) ();"+
                        "$(#setImplementationExceptionFlag) (); }"+
                        "$(&exception_caster_name[#method_name,#parameters_types])( $(#storedException) );"+
                        "throw new $(#TS_Bug)( \"$(#package_name)\", \"$(#class_name)\","+
                        "\"$(&text_representation"+
                        "[#method_name,#orig_parameters_types])\","+
                        "\"Unexpected point reached\" );}"+
                        " else {$(#storedException) = null;" +
                        (( result_type != null ) ?
                         "$(&storedResult[#method_name,#orig_parameters_types]) =$(#model)."+
                         "$(&getStoredResult[#method_name,#orig_parameters_types]) ();"+
                         "return $(&storedResult[#method_name,#orig_parameters_types]);"
                         : "return;") + "} }" );
                // After a normal base call, the same stored-exception check decides between
                // rethrowing and returning the model's stored result.
                s = "if( ( $(#storedException) = $(#model).$(#getStoredException) () )"+
                    " != null )";
                s += "{ if( $(#model).$(#isImplementationException) () )";
                s += "{ $(#model).$(#removeImplementationExceptionFlag) ();";
                s += "$(#setImplementationExceptionFlag) (); }";
                s += "$(&exception_caster_name[#method_name,#parameters_types])";
                s += "( $(#storedException) );";
                s += "throw new $(#TS_Bug)";
                s += "( \"$(#package_name)\", \"$(#class_name)\",";
                s += "\"$(&text_representation[#method_name,#orig_parameters_types])\"";
                s += ",\"Unexpected point reached\" );";
                s += "} else {";
                s += "$(#storedException) = null;";
                if( result_type != null ) {
                    s += "$(&storedResult[#method_name,#orig_parameters_types]) =";
                    s += "$(#model).";
                    s += "$(&getStoredResult[#method_name,#orig_parameters_types]) ();";
                    s += "return $(&storedResult[#method_name,#orig_parameters_types]);";
                } else s += "return;";
                // Closes the refine-flag branch and opens the direct path used when the flag is
                // unset.
                s += "} } else {";
            }
            // The direct path clears consistency, so the next delegated call repeats the one-time
            // base model step.
            s+= "$(#consistencyFlag) = false;";
            s += "try {";
            s += optString("$(&storedResult[#method_name,#orig_parameters_types]) =",
                    result_type != null );
            s += "$(#model).$(#method_name) ( $(#parameters_values) );";
            s += optString("return $(&storedResult[#method_name,#orig_parameters_types]);",
                    result_type != null );
            s += "} catch( $(#TS_TestException) $(#error) )";
            s += "{ throw $(#error); }";
            code += str( s );
            code += ToJ.foreach( all_exceptions, "Ex", node,
                    "catch( $(#Ex) $(#err) )"+
                    "{ if( $(#model).$(#isImplementationException) () )"+
                    "{ $(#model).$(#removeImplementationExceptionFlag) ();"+
                    "$(#setImplementationExceptionFlag) (); }"+
                    "$(#storedException) = $(#err);"+
                    "throw $(#err); }" );
            // The extra brace closes the else opened at the end of the delegation block, which
            // exists only when inh_or_ref.
            s = inh_or_ref ? "}" : "";
            s += "}";
            code += str( s );
            // code already holds expanded text, so it is parsed without another str call.
            res.addChildren(ToJ.createClassBodyDeclaration( code ));
            code = "";
            // The exception caster rethrows a stored Throwable under its declared type so the
            // wrapper can throw it with its own throws clause.
            s = "public synchronized void $(&exception_caster_name[#method_name,#parameters_types])";
            s += "( Throwable $(#error) )";
            s += "$(&GEN_optThrowsList[#exceptions])";
            s += "{";
            code += str( s );
            // Each generated if throws, so the else appended below binds to the last one and is
            // reached only when no declared type matched.
            code += ToJ.foreach( all_exceptions, "Ex", node,
                    "if( $(#error) instanceof $(#Ex) )"+
                    "throw ( $(#Ex) ) $(#error);" );
            s = "else throw new $(#TS_Bug)";
            s += "( \"$(#package_name)\", \"$(#class_name)\",";
            s += "\"$(&text_representation[#method_name,#orig_parameters_types])\",";
            s += "\"Invalid stored exception type\", $(#error) );";
            s += "}";
            code += str( s );
            // The caster is emitted for every non-static method, whatever inh_or_ref is.
            res.addChildren(ToJ.createClassBodyDeclaration( code ));
            return res;
        }
    }
}
