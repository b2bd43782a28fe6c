/*
 * Generates the Java mediator class for an SE class declaration. mediaClass sets the superclass
 * mode, pushes two naming aliases, runs the "declaration" template and then pops the aliases.
 * classBody adds a generated constructor and a cleanup method ahead of the translated body, while
 * field and method decide per member what the mediator keeps. Zero-argument mapStaticStateUp and
 * mapStaticStateDown become synchronized mapStateUp and mapStateDown methods, which copy static
 * field values between this mediator and the object mediator using the two nested visitors.
 * superClass depends on super_mode, which only setMode assigns.
 */
package ru.galrivex.redverst.se.java.toJava;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Flags;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.modifier.ModifierManager;
import ru.galrivex.redverst.se.java.Block;
import ru.galrivex.redverst.se.java.ClassDeclaration;
import ru.galrivex.redverst.se.java.FieldDeclaration;
import ru.galrivex.redverst.se.java.Method;
import ru.galrivex.redverst.se.java.MethodDeclaration;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.SE_Class;
import ru.galrivex.redverst.se.java.UnmodifiedClassDeclaration;
import ru.galrivex.redverst.se.java.toJava.util.ClassMemberModifier;
import ru.galrivex.redverst.se.java.toJava.util.FromSE;
import ru.galrivex.redverst.se.java.toJava.util.MethodBodyModifier;
import ru.galrivex.redverst.se.java.toJava.util.Modifier;
import ru.galrivex.redverst.se.java.toJava.util.ToJ;

public class ModifierToClassMedia extends Modifier {
    /**
     * Superclass kind as returned by FromSE.kindOfClass; setMode assigns it and superClass reads
     * it, accepting only 1 or 2.
     */
    private int super_mode;

    private void setMode ( final ClassDeclaration node ) {
        super_mode = FromSE.kindOfClass( superDesc() );
    }

    /**
     * Always returns true, so a mediator is requested for every class declaration passed in.
     */
    public boolean needMediaClass( final ClassDeclaration node ) {
        return true;
    }
    public Object mediaClass( final ClassDeclaration node ) {
        setMode(node);
        // Pushed before building so that templates such as the constructor's
        // $(#static_update_definer_name) and $(#base_specification_name) resolve against the
        // current class descriptor.
        ModifierManager.pushAlias("static_update_definer_name", FromSE.getStaticUpdateDefinerName( (SE_Class) thisDesc() ) );
        ModifierManager.pushAlias("base_specification_name", FromSE.getBaseSpecificationName( (SE_Class) thisDesc() ) );
        Object res = null;
        try {
            Object decl = run("declaration");
            // A null declaration leaves res null, so the caller gets null instead of a class
            // wrapper.
            if (decl != null)
                res = NodeCreator.createClassDeclaration( new Integer(1), decl );
        }
        finally {
            // Popped in finally so that a failure inside run does not leave this class's aliases
            // on the stack for the next class.
            ModifierManager.popAlias("static_update_definer_name");
            ModifierManager.popAlias("base_specification_name");
        }
        return res;
    }
    public String className() {
        return str( "$(&class_mediator_name[#class_name])" );
    }
    public String interfaces() {
        return str(
                   "$(#TS_Mediator)"
               );
    }
    public String superClass( final UnmodifiedClassDeclaration node ) {
        // Mode 1 extends the superclass's model class and mode 2 extends the superclass's
        // mediator; any other value, including 0 if setMode has not run, throws Bug.
        switch( super_mode ) {
        case 1:
          return str( "$(&class_model_name[#super_name])" );
        case 2:
          return str( "$(&class_mediator_name[#super_name])" );
        default:
          throw new Bug( "Unexpected super_mode = " + super_mode );
        }
    }
    public NodeVector classBody( final UnmodifiedClassDeclaration node ) {
        NodeVector res_body = new NodeVector();
        String code = "";
    // Methods used by state maintenance mechanism

        String str = "public $(&class_mediator_name[#class_name])";
        str += "( String $(#copy_constructor_parameter) )";
        str += "{ super( $(#copy_constructor_parameter) );";
        str += "if( $(&object_mediator_name[#class_name]).$(#get_jatva_class)() != null )";
        str += "{ if ( $(&object_mediator_name[#class_name]).$(#get_jatva_class)()";
        str +=     ".$(#get_static_update_definer) () == null )";
        str +=   "throw new $(#TS_Bug)";
        str +=     "( \"$(#package_name)\", \"$(#class_name)\"";
        str +=     ", \"Illegal class model object constructed for $(#base_specification_name)\" );";
        str +=   "if( !$(&object_mediator_name[#class_name])";
        str +=         ".$(#get_jatva_class)().$(#get_static_update_definer) ()";
        str +=     ".equals( \"$(#static_update_definer_name)\" ) )";
        str +=   "throw new $(#TS_IncorrectMediatorCreation)";
        str +=   "( \"$(#package_name)\", \"$(#class_name)\"";
        str +=   ", \"$(#static_update_definer_name)\"";
        str +=   ", $(&object_mediator_name[#class_name]).$(#get_jatva_class)() );";
        str += "} else {";
        str += "$(#staticUpdateDefiner) = \"$(#static_update_definer_name)\";";
        str += "$(&object_mediator_name[#class_name]).$(#ts_set_class_state_model) ( this );";
        str += "$(#mapStateUp) ();";
        str += "$(#TS_ChangeManager).$(#register) ( this ); } }";
        res_body.addChildren( ToJ.createClassBodyDeclaration( str( str ) ) );
        // Counterpart to the constructor's registration: it removes this mediator from the change
        // manager.
        str = "public synchronized void $(#cleanUpModel) ()";
        str += "{ $(#TS_ChangeManager).$(#unregister) ( this ); }";
        res_body.addChildren( ToJ.createClassBodyDeclaration( str( str ) ) );
        // The generated members come first, followed by the translated class body.
        addToList(run("body"), res_body);
        return res_body;
    }
    public Object field( FieldDeclaration node ) {
    int mod = node.getModifiers();
    // only fields carrying flag 8 are mirrored in the mediator
    if( Flags.has( mod, FieldDeclaration.STATIC ) ) {
        // For static fields, flag 30 is removed and flag 1 is added, and a new field declaration
        // is built from a copy of the declarator; the node's other parts are not carried over.
        mod = Flags.remove( mod, 30 );
        mod = Flags.add( mod, 1 );
        return NodeCreator.createFieldDeclaration( new Integer(0), new Integer(mod), copy("declarator"), null );
    }
    else
        return null;
    }
    public Object method( final MethodDeclaration node ) {
        // Only methods whose header carries flag 16 produce mediator code; all others return null.
        if ( !Flags.has(node.getHeader().getModifiers(), 16) ) return null;
        String code = "";
        NodeVector res = new NodeVector();
        String method_name = str( "$(#method_name)" );
        // The descriptor is cast to Method because its parameter count selects the branch below.
        Method desc = (Method) FromSE.getDescriptor( node.getHeader().getDeclarator().getName() );
        String s;
    if( desc.sizeParameterTypeList() == 0 ) {
        // These three are dropped; mapStateUp and mapStateDown are instead produced below from
        // mapStaticStateUp and mapStaticStateDown.
        if( method_name.equals( str( "$(#mapStateUp)" ) )
         || method_name.equals( str( "$(#mapStateDown)" ) )
         || method_name.equals( str( "$(#initStaticState)" ) ) )
            return null;
        Block method_block = node.getOptBody();
        Node header;
        NodeVector block;
        NodeVector body;
        if( method_name.equals( str( "$(#mapStaticStateUp)" ) ) ) {
            s = "public synchronized void $(#mapStateUp)()";
            header = ToJ.createMethodHeader( str( s ) );
    // body
            block = (NodeVector) iterate( thisDesc(), "field_list", new MapFieldToThis() );
            if(method_block != null)
                block.addChild( (Node) new MethodBodyModifier().modifyMethodBody(method_block) );
            addToList( iterate( thisDesc(), "field_list", new MapFieldFromThis() ), block );
            s = "if( $(#object_oracle) != null )";
            s +=     "{ $(#object_oracle).$(#mapStateUp) (); }";
            block.addChildren( ToJ.createBlockStatement( str( s ) ) );
            // try-catch
            body = new NodeVector();
            // TS_TestException is rethrown unchanged; any other Throwable is wrapped in
            // TS_UpdateStateException along with the package and class names.
            s = "catch( $(#TS_TestException) $(#error) )";
            s +=     "{ throw $(#error); }";
            s += "catch( Throwable $(#error) )";
            s +=     "{ throw new $(#TS_UpdateStateException)";
            s +=     "( \"$(#package_name)\", \"$(#class_name)\"";
            s +=     ", \"Exception in class state synchronization method during mapping state up\"";
            s +=     ", $(#error) ); }";
            code += str( s );
            body.addChild( ToJ.createTryStatement( block, code ) );
            return ToJ.createMethodDeclaration( header, body );
        }
        else if( method_name.equals( str( "$(#mapStaticStateDown)" ) ) ) {
            s = "public synchronized void $(#mapStateDown)()";
            header = ToJ.createMethodHeader( str( s ) );
    // body
            block = (NodeVector) iterate( thisDesc(), "field_list", new MapFieldToThis() );
            if(method_block != null)
                block.addChild( (Node) new MethodBodyModifier().modifyMethodBody(method_block) );
            s = "$(#TS_ChangeManager).$(#update) ();";
            block.addChildren( ToJ.createBlockStatement( str( s ) ) );
            // try-catch
            body = new NodeVector();
            s = "catch( $(#TS_TestException) $(#error) )";
            s +=     "{ throw $(#error); }";
            s += "catch( Throwable $(#error) )";
            s +=     "{ throw new $(#TS_UpdateStateException)";
            s +=     "( \"$(#package_name)\", \"$(#class_name)\"";
            s +=     ", \"Exception in class state synchronization method during mapping state down\"";
            s +=     ", $(#error) ); }";
            code += str( s );
            body.addChild( ToJ.createTryStatement( block, code ) );
            return ToJ.createMethodDeclaration( header, body );
        }
    }
        // Methods with parameters, and zero-argument methods not matched above, are kept only if
        // FromSE reports them as override-specification methods.
        if( !FromSE.isOverrideSpecificationMethod( desc ) )
            return null;
        // Emits a synchronized method under the target implementation name that forwards its
        // parameter values to the same method on the object mediator. The return prefix comes from
        // optString over header.opt_type.
        s = "public synchronized $(#result_type)";
        s +=   " $(&target_method_implementation[#method_name,#parameters_types])";
        s +=   "( $(#method_parameters) )";
        s +=   "$(&GEN_optThrowsList[#exceptions]) {";
        s +=     optString( " return ", "header.opt_type" );
        s += "$(&object_mediator_name[#class_name])";
        s +=   ".$(&target_method_implementation[#method_name,#parameters_types])";
        s +=   "( $(#parameters_values) ); }";
        res.addChildren( ToJ.createClassBodyDeclaration( str( s ) ) );
        return res;
    }

    /**
     * Visitor used by the up and down methods. For each static field whose SE modifier value is
     * neither 1 nor 2, it emits an assignment copying the object mediator's value into this
     * class's field; every other field gives null.
     */
    private static class MapFieldToThis extends ClassMemberModifier.State {
        public Object field(FieldDeclaration node) {
            int mod = node.getModifiers();
            if (!Flags.has(mod, FieldDeclaration.STATIC)) return null;
            mod = node.getOptSeModifiers();
            if ((mod != 1) && (mod != 2))
                return ToJ.createBlockStatement(str("$(#field) = $(&object_mediator_name[#class_name]).$(#field);"));
            return null;
        }
    }

    /**
     * Reverse of MapFieldToThis with the same filter: it writes this class's field value back into
     * the object mediator.
     */
    private static class MapFieldFromThis extends ClassMemberModifier.State {
        public Object field(FieldDeclaration node) {
            int mod = node.getModifiers();
            if (!Flags.has(mod, FieldDeclaration.STATIC)) return null;
            mod = node.getOptSeModifiers();
            if ((mod != 1) && (mod
                    != 2))
                return ToJ.createBlockStatement(str("$(&object_mediator_name[#class_name]).$(#field) = $(#field);"));
            return null;
        }
    }
}
