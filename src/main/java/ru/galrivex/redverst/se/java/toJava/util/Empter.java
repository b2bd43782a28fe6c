/*
 * Base node modifier that rebuilds an AST by visiting each node. modify routes single nodes and
 * lists through a NodeModifierAux built around this object. createModification then visits the
 * node with this visitor, lets the visit methods store their output in result, and copies the
 * original node's attributes onto that output. The protected helpers forward to FromSE and resolve
 * attribute names against the node on top of the helper's stack, so they are meaningful only while
 * a visit is running.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.ast.modifier.NodeModifier;
import ru.galrivex.redverst.ast.modifier.NodeModifierAux;
import ru.galrivex.redverst.se.java.EmptyVisitor;

public class Empter extends EmptyVisitor implements NodeModifier
{
	protected NodeModifierAux node_modifier_aux;
	protected Object result;

	{
		// The instance initializer builds the helper before any constructor body runs, so every
		// subclass has it.
		node_modifier_aux = new NodeModifierAux( this );
	}

	protected Object copy( String attr )
	{
		return FromSE.copy( topNode(), attr );
	}

	public static Object copy( Node node )
	{
		return FromSE.copy( node );
	}

	public Object modify( Node node )
	{
		if( node instanceof NodeList )
			return node_modifier_aux.modifyList((NodeList)node);
		return node_modifier_aux.modify(node);
	}

	public Object modify( Node node, String attr )
	{
		return node_modifier_aux.modify(node,attr);
	}

	public Object createModification( Node node ) throws VisitorException
	{
		Bug._assert( node!=null, "Unexpected node == null" );
		// Resetting result means a visit method that sets nothing yields null instead of an
		// earlier node's result.
		result = null;
		node.accept( this );
		// Attributes are copied only after the visit, onto whatever the visit produced.
		FromSE.copyAttributes( node, result );
		return result;
	}

	protected String str( String s )
	{
		return FromSE.str( topNode(), s );
	}

	protected static String str( Node node )
	{
		return FromSE.str( node );
	}

	protected String optString( String opt_str, String attr )
	{
		return FromSE.optString( opt_str, topNode(), attr );
	}

	protected static String optString( String opt_str, boolean condition )
	{
		return FromSE.optString( opt_str, condition );
	}

	protected Object run( String attr, String visitor )
	{
		return node_modifier_aux.run( attr, visitor );
	}

	protected Object run( Node node, String visitor )
	{
		return node_modifier_aux.run( node, visitor );
	}

	protected Object run( String attr )
	{
		return node_modifier_aux.run( attr );
	}

	protected Node topNode()
	{
		return node_modifier_aux.topNode();
	}
}
