/*
 * Turns descriptor attributes into AST nodes by printing each descriptor as source text and
 * parsing that text back. run decides between a single attribute and a list attribute. createNode
 * then prints the descriptor through the shared stringifier, parses it with the grammar registered
 * under the attribute name, links the node to its origin and descriptor, and hands it to the
 * caller's NodeModifier. init must be called once before run or str, because the stringifier
 * starts out null. Parse failures are reported and the descriptor is skipped. For classes, field
 * lists also include inherited fields.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.macro.NodeStringifier;
import ru.galrivex.redverst.ast.modifier.NodeModifier;
import ru.galrivex.redverst.ast.modifier.NodeModifierAux;
import ru.galrivex.redverst.se.java.BaseNode;
import ru.galrivex.redverst.se.java.Descriptor;
import ru.galrivex.redverst.se.java.Field;
import ru.galrivex.redverst.se.java.FieldDeclaration;
import ru.galrivex.redverst.se.java.J_Class;
import ru.galrivex.redverst.se.java.Method;
import ru.galrivex.redverst.se.java.MethodDeclaration;
import ru.galrivex.redverst.se.java.ParseException;
import ru.galrivex.redverst.se.java.SE_AxiomDeclaration;
import ru.galrivex.redverst.se.java.SE_EquivalenceDeclaration;
import ru.galrivex.redverst.se.java.SE_InvariantDeclaration;
import ru.galrivex.redverst.se.java.SE_MethodSpecification;

public class DescriptorIterator
{
	/**
	 * Set only by init and shared by every call to str.
	 */
	private static NodeStringifier stringifier = null;

	/**
	 * Returns null for a null root, a null single attribute or a failed parse; a list attribute
	 * always yields a NodeVector, which may be empty.
	 */
	public static Object run( Descriptor root, String name, NodeModifier modifier )
	{
		if( root==null )
			return null;
		if( root.isList(name) )
		{
			return runList( root, name, modifier );
		}
		Node node = createNode( (Descriptor)root.getAttribute(name), name );
		if( node==null )
			return null;
		return modifier.modify( node );
	}

	public static String str( Descriptor desc )
	{
		return stringifier.stringify( desc );
	}

	public static void init()
	{
		// A second init fails this assertion, so the stringifier is created exactly once.
		Bug._assert( stringifier==null, "Unexpected repeated call" );
		stringifier = new DescriptorStringifier();
	}

	private static Object runList( Descriptor root, String name, NodeModifier modifier )
	{
		NodeVector res = new NodeVector();
		Vector src_list = getList(root,name);
		for(int i=0; i<src_list.size(); i++ )
		{
			Node node = createNode( (Descriptor)src_list.get(i), name );
			// Null or unparsable entries are dropped, so res can be shorter than the source list.
			if( node==null )
				continue;
			// The modifier's result goes through NodeModifierAux.addOneResToList before it is
			// added to res.
			NodeModifierAux.addOneResToList( modifier.modify(node), res );
		}
		return res;
	}

	private static Node createNode( Descriptor desc, String kind )
	{
		if( desc==null )
			return null;
		// parse returns null on a parse error; then no links are set, no instanceof test matches,
		// and null is returned.
		BaseNode node = parse(desc,kind);
		Node orig = desc.getOptNode();
		if( orig!=null && node!=null )
			node.setOptOrigin( orig );
		// The descriptor is attached to the declaration's name node; a method specification wraps
		// one more header, so its path is one step longer.
		if( node instanceof MethodDeclaration )
		{
			((MethodDeclaration)node).getHeader().getDeclarator().getName()
				.setDescriptor( desc );
		}
		else
		if( node instanceof SE_MethodSpecification )
		{
			((SE_MethodSpecification)node).getHeader().getHeader().getDeclarator().getName()
				.setDescriptor( desc );
		}
		else
		if( node instanceof FieldDeclaration )
		{
			((FieldDeclaration)node).getDeclarator().getName()
				.setDescriptor( desc );
		}
		return node;
	}

	private static Vector getList( Descriptor root, String name )
	{
		// Only a class's field_list is gathered across superclasses; every other list is read
		// directly from the attribute.
		if( root instanceof J_Class && name.equals("field_list") )
			return getFieldList((J_Class)root);
		else
			return (Vector)root.getAttribute(name);
	}

	private static Vector getFieldList( J_Class root )
	{
		// Walks from the class up to Object and keeps only the first field seen per name, so a
		// subclass field hides a superclass field with the same name. Inserting at index 0
		// reverses order: if B has [x] and superclass A has [y, x], the result is [y, x], with x
		// being B's field; a single class with fields f1, f2 gives [f2, f1].
		HashSet set = new HashSet();
		Vector res = new Vector();
		for(;;)
		{
			int size = root.sizeAttribute("field_list");
			for( int i=0; i<size; i++ )
			{
				Field f = (Field) root.getAttributeElement("field_list",i);
				String name = f.getName().toString();
				if( !set.contains(name) )
				{
					set.add( name );
					res.insertElementAt( f, 0 );
				}
			}
			// The walk ends after Object's own fields are added, detected by identity with the
			// class loader's java_lang_Object descriptor.
			if( root==FromSE.getClassLoader().java_lang_Object )
				break;
			root = root.getSuperClass();
		}
		return res;
	}

	////////////////////////////////////////////////////////////////////////////
	//
	//	Parsers:

	private interface Parser
	{
		/**
		 * The descriptor is passed alongside the text so a parser can pick its grammar from it.
		 */
		BaseNode parse( String code, Descriptor desc ) throws ParseException;
	}

	/**
	 * Keyed by list attribute name; only field_list and method_list are registered, and parse
	 * asserts the kind is present.
	 */
	private static Hashtable parsers = new Hashtable();

	static {
		parsers.put ( "field_list", new Parser()
		{
			public BaseNode parse( String code, Descriptor desc ) throws ParseException
			{
				// Fields are always parsed with the SE grammar, using the 1.4 variant when
				// ToSE.is_1_4 says so.
				Object pre_res =
					ToSE.is_1_4() ?
						(Object) ToSE.parser_1_4(code).FieldDeclaration() :
						(Object) ToSE.parser(code).FieldDeclaration();
				return toBaseNode(pre_res);
			}
		} );
		parsers.put ( "method_list", new Parser()
		{
			public BaseNode parse( String code, Descriptor desc ) throws ParseException
			{
				// A method with opt_kind above 0, such as an axiom or specification, needs the SE
				// class body grammar; a plain method uses the Java grammar, each with its own 1.4
				// check.
				Object pre_res =
					((Method)desc).getOptKind() > 0 ?
						ToSE.is_1_4() ?
							(Object) ToSE.parser_1_4(code).SE_ClassBodyDeclaration() :
							(Object) ToSE.parser(code).SE_ClassBodyDeclaration()
						:
						ToJ.is_1_4() ?
							(Object) ToJ.parser_1_4(code).ClassBodyDeclaration() :
							(Object) ToJ.parser(code).ClassBodyDeclaration();
				BaseNode res = (BaseNode) toBaseNode(pre_res);
				// Only the five method-like declaration kinds are accepted from either grammar.
				Bug._assert( res instanceof SE_AxiomDeclaration
				           ||res instanceof SE_InvariantDeclaration
				           ||res instanceof SE_EquivalenceDeclaration
				           ||res instanceof MethodDeclaration
				           ||res instanceof SE_MethodSpecification,
						"Unexpected parse result: "+res );
				return res;
			}
		} );
	}

	private static BaseNode parse( Descriptor desc, String kind )
	{
		Bug._assert( parsers.containsKey(kind), "Unexpected parser kind '"+kind+"'" );
		String code = str(desc);
		try
		{
			return ((Parser)parsers.get(kind)).parse( code, desc );
		}
		catch( ParseException e )
		{
			// The failing source text is reported with the exception, and null lets callers skip
			// this descriptor.
			FromSE.parseError( code, e );
			return null;
		}
	}

	/**
	 * A parser may return one node or a NodeVector; the vector must hold exactly one child, and
	 * any other object throws Bug.
	 */
	private static BaseNode toBaseNode( Object obj )
	{
		if( obj instanceof BaseNode )
			return (BaseNode) obj;
		if( obj instanceof NodeVector )
		{
			int size = ((NodeVector)obj).sizeChildren();
			Bug._assert( size==1, "Unexpected size of list = "+size );
			return (BaseNode) ((NodeVector)obj).getChild(0);
		}
		throw new Bug("Unexpected object: "+obj);
	}
}
