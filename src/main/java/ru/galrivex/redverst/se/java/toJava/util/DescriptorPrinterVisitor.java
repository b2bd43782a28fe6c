/*
 * Prints a descriptor as compilable Java or SE declaration text, which DescriptorIterator then
 * parses back into AST nodes. Each visit method writes template strings whose $(...) placeholders
 * name descriptor attributes such as modifiers or name, using the inherited txt, list and nl
 * helpers. Types, parameter lists and throws clauses are written through a type stringifier.
 * Constructors and methods get stub bodies, so each printed member is a complete declaration.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.io.OutputStream;
import java.util.Vector;

import ru.galrivex.redverst.ast.FormatException;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.ast.macro.NodeStringifier;
import ru.galrivex.redverst.se.java.Array;
import ru.galrivex.redverst.se.java.Constructor;
import ru.galrivex.redverst.se.java.Descriptor;
import ru.galrivex.redverst.se.java.Field;
import ru.galrivex.redverst.se.java.J_Class;
import ru.galrivex.redverst.se.java.J_ClassSet;
import ru.galrivex.redverst.se.java.Label;
import ru.galrivex.redverst.se.java.Method;
import ru.galrivex.redverst.se.java.NullType;
import ru.galrivex.redverst.se.java.Primitive;
import ru.galrivex.redverst.se.java.ReferenceTypeDescriptor;
import ru.galrivex.redverst.se.java.SE_Class;
import ru.galrivex.redverst.se.java.TypeDescriptor;
import ru.galrivex.redverst.se.java.Variable;

public class DescriptorPrinterVisitor extends AbstractPrinterVisitor
{
	/**
	 * Stringifier used for every type name written by this printer.
	 */
	private NodeStringifier ts;

	public DescriptorPrinterVisitor( OutputStream output_stream )
	{
		super(output_stream);
		ts = new TypeDescriptorStringifier(false);
	}

	public void run( Node code ) throws VisitorException
	{
		runNode(code);
	}

	/**
	 * A null or empty set writes nothing; two types write " throws A,B".
	 */
	protected DescriptorPrinterVisitor exceptionList( J_ClassSet set ) throws FormatException
	{
		if( set ==null )
			return this;
		StringBuffer res_list = new StringBuffer();
		boolean is_first = true;
		for( int i=0; i<set.size(); i++ )
		{
			String t = ts.stringify(set.get(i));
			if( !is_first )
				res_list.append(",");
			res_list.append(t);
			is_first = false;
		}
		if( !is_first )
			writeString( " throws "+res_list );
		return this;
	}

	/**
	 * With no names, parameters are numbered, so types int and String give "int p_0,String p_1";
	 * when names are given, names[i] must exist for each type.
	 */
	protected DescriptorPrinterVisitor parameters( Vector types, String [] names ) throws FormatException
	{
		if( types==null )
			return this;
		for( int i=0; i<types.size(); i++ )
		{
			if( i>0 )
				txt(",");
			type( (Node) types.elementAt(i) );
			txt( names==null ? (" p_"+i) : (" "+names[i]) );
		}
		return this;
	}

	protected DescriptorPrinterVisitor type( Node node )
	{
		writeString( ts.stringify(node) );
		return this;
	}

	protected DescriptorPrinterVisitor type( Node node, String s ) throws FormatException
	{
		writeString( ts.stringify(node,s));
		return this;
	}

	/**
	 * Fills the template against the node currently being printed.
	 */
	protected DescriptorPrinterVisitor type( String s ) throws FormatException
	{
		writeString( ts.stringify(topNode(),s));
		return this;
	}

	public void visitArray( Array node ) throws VisitorException
	{
		// The component type goes through the type stringifier, and the bracket suffix is built by
		// list from getDim.
		type( "$(component_type)" );
		list( "[]", "", "", node.getDim() );
	}

	public void visitConstructor( Constructor node ) throws VisitorException
	{
		// A constructor is named after the last part of its parent class's name, so its parent
		// must be a J_Class or the cast fails.
		String name = ((J_Class)node.getParent()).getName().last().toString();
		txt( "$(modifiers) "+name+"(" );
		parameters( node.getParameterTypeList(), null );
		txt( ")" );
		exceptionList( node.getExceptionTypeSet() );

		// An empty body makes the printed constructor a complete declaration.
		txt( "{}" );
	}

	public void visitField( Field node ) throws VisitorException
	{
		txt( "$(se_modifiers) $(modifiers) $(is_final)" );
		// The spaces around $(type) separate it from the modifiers and the name.
		type( " $(type) " );
		txt( "$(name);" );
	}

	public void visitJ_Class( J_Class node ) throws VisitorException
	{
		txt( "$(modifiers) $(is_interface) $(name)" );
		// The extends clause is written only when the super_class attribute is present.
		txt( " extends $(super_class.name)", "super_class" );
		// Interfaces extend their super-interfaces and classes implement them; no keyword is
		// written when the list is empty.
		if( node.sizeSuperInterfaceList() > 0 )
			txt( node.getIsInterface() ? " extends " : " implements " );
		list( "$(super_interface_list.name)", ",", ",", "super_interface_list" );
		nl().txt( "{" );
		// Members are printed as constructors, then methods, then fields, each list starting on a
		// new line.
		nl().list( "$(constructor_list)", null, "", "constructor_list" );
		nl().list( "$(method_list)", null, "", "method_list" );
		nl().list( "$(field_list)", null, "", "field_list" );
		nl().txt( "}" ).nl();
	}

	public void visitLabel( Label node ) throws VisitorException
	{
		txt( "$(name)" );
	}

	public void visitMethod( Method node ) throws VisitorException
	{
		// axioms and invariants have no return type
		boolean need_return = (node.getOptKind() != 1
				&& node.getOptKind() != 2);
		// specifications, scenarios and equivalences print their kind before the modifiers
		boolean kind_before_modifiers =
			(node.getOptKind() == 4
			|| node.getOptKind() == 5
			|| node.getOptKind() == 3);

		// With opt_kind 4 the text starts "specification public ..."; with opt_kind 1 it is
		// "public axiom name(...)" with no return type.
		if( kind_before_modifiers)
			txt( "$(opt_kind)"+" "   );


		txt( "$(modifiers)"+" "   );


		if( !kind_before_modifiers)
			txt( "$(opt_kind)"+" "   );

		if( need_return )
		{
			type( "$(return_type)"+" "   );
		}

		txt( "$(name)"+"("   );
		parameters( node.getParameterTypeList(), node.getOptParametersNames());
		txt( ")" );
		exceptionList( node.getExceptionTypeSet() );
		txt( "{" );

		// Specifications get a post block that returns true and equivalences get two empty
		// alternative blocks; every other kind gets an empty body.
		txt( "post{return true;}", node.getOptKind() == 4 );
		txt( "alternative{} alternative{}", node.getOptKind() == 3 );
		txt("}");
	}

	public void visitNullType( NullType node ) throws VisitorException {}

	public void visitPackage( ru.galrivex.redverst.se.java.Package node ) throws VisitorException
	{
		txt( "package $(name);" );
	}

	public void visitPrimitive( Primitive node ) throws VisitorException
	{
		txt( "$(kind)" );
	}

	public void visitSE_Class( SE_Class node ) throws VisitorException
	{
		// Same layout as a plain class, with the SE kind word placed before the class or interface
		// keyword.
		txt( "$(modifiers) $(kind) $(is_interface) $(name)" );
		txt( " extends $(super_class.name)", "super_class" );
		if( node.sizeSuperInterfaceList() > 0 )
			txt( node.getIsInterface() ? " extends " : " implements " );
		list( "$(super_interface_list.name)", ",", ",", "super_interface_list" );
		nl().txt( "{" );
		nl().list( "$(constructor_list)", null, "", "constructor_list" );
		nl().list( "$(method_list)", null, "", "method_list" );
		nl().list( "$(field_list)", null, "", "field_list" );
		nl().txt( "}" ).nl();
	}

	public void visitVariable( Variable node ) throws VisitorException
	{
		txt( "$(is_final)" );
		type( " $(type) " );
		txt( "$(name);" );
	}

	/**
	 * These node kinds print nothing.
	 */
	public void visitNode( Node node ) throws VisitorException {}

	public void visitNodeList( NodeList node ) throws VisitorException {}

	public void visitReferenceTypeDescriptor( ReferenceTypeDescriptor node ) throws VisitorException {}

	public void visitTypeDescriptor( TypeDescriptor node ) throws VisitorException {}

	public void visitDescriptor( Descriptor node ) throws VisitorException {}
}
