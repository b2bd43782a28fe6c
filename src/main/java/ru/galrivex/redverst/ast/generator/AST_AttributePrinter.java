/*
 * Turns attribute values of generator tree nodes into printable text, optionally shading name
 * strings. Each visit method checks the inherited attribute name and replaces the inherited value
 * in place: an abstract flag becomes "abstract " or an empty string, kind codes become words, and
 * field modifiers are joined into one string. Visits for other node types leave the value
 * unchanged. Shading is switched on or off once, in the constructor.
 */
package ru.galrivex.redverst.ast.generator;

import java.util.StringTokenizer;

import ru.galrivex.redverst.ast.AttributePrinter;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.VisitorException;

/**
 * This AttributePrinter class is tuned for printing name strings as
 * shaded, for example in order to use them as literals in the
 * program code.
 */
class AST_AttributePrinter
    extends AttributePrinter
    implements Visitor
{
    public AST_AttributePrinter (boolean p_do_shade)
    {
	do_shade = p_do_shade;
    }
    
    /**
     * Splits a dotted name on "." while keeping the dots as tokens, and prefixes "_" to each
     * segment that matches one of the grammar keywords below. For example, "node.list.x" becomes
     * "_node._list.x", while "nodes" stays as it is. With do_shade false the object is returned
     * untouched and is never cast; with it true the object must be a String.
     */
    static Object shade (Object obj, boolean do_shade)
    {
	if (! do_shade) return obj;
	
	StringTokenizer st = new StringTokenizer((String)obj, ".", true);
	StringBuffer res = new StringBuffer();
	
	while (st.hasMoreTokens()) {
	    String s = st.nextToken();
	    if (!s.equals(".") &&
		(/* keywords */
		 s.equals("abstract")
		 || s.equals("attribute")
		 || s.equals("body")
		 || s.equals("child")
		 || s.equals("constructor")
		 || s.equals("copy")
		 || s.equals("creator")
		 || s.equals("enum")
		 || s.equals("flags")
		 || s.equals("get")
		 || s.equals("late") 
		 || s.equals("list")
		 || s.equals("node")
		 || s.equals("optional")
		 || s.equals("package")
		 || s.equals("root")
		 || s.equals("set")
		 || s.equals("visitor")
		 || s.equals("volatile")
		 ))
		res.append("_");
	    res.append(s);
	}
	return res.toString();
    }

    private String shade ()
    {
	return (String)shade(value, do_shade);
    }

    private boolean do_shade;

    public void visitNode(Node node)
	throws VisitorException
    {
    }

    public void visitNodeList(NodeList node)
	throws VisitorException
    {
    }

    public void visitTree(Tree node)
	throws VisitorException
    {
    }

    public void visitAST_Node(AST_Node node)
	throws VisitorException
    {
	if (attribute.equals("is_abstract")) {
	    if ((Boolean)value)
		value = "abstract ";
	    else
		value = "";
	}
    }

    public void visitMember(Member node)
	throws VisitorException
    {
    }

    public void visitJavaMember(JavaMember node)
	throws VisitorException
    {
    }

    public void visitFieldMember(FieldMember node)
	throws VisitorException
    {
	// Kind codes 1 and 2 become "attribute" and "child"; any other code is left as the Integer.
	if (attribute.equals("kind")) {
	    switch (((Integer)value).intValue()) {
	    case 1:
		value = "attribute";
		break;
	    case 2:
		value = "child";
		break;
	    }
	} else if (attribute.equals("modifiers")) {
	    // The result is built from the node's flags, not from the incoming value, in the order
	    // abstract, late or volatile, optional, list, each followed by a space; for example, an
	    // abstract optional field gives "abstract optional ".
	    value = new StringBuffer();
	    if (node.isAbstract())
		((StringBuffer)value).append("abstract ");

	    // late takes precedence over volatile: when both flags are set, only "late " is written.
	    if (node.isLate())
		((StringBuffer)value).append("late ");
	    else if (node.isVolatile())
		((StringBuffer)value).append("volatile ");

	    if (node.isOptional())
		((StringBuffer)value).append("optional ");

	    if (node.isList())
		((StringBuffer)value).append("list ");
	}
    }

    public void visitType(Type node)
	throws VisitorException
    {
    }

    public void visitAnonymousType(AnonymousType node)
	throws VisitorException
    {
	if (attribute.equals("kind")) {
	    switch (((Integer)value).intValue()) {
	    case AnonymousType.ENUM:
		value = "enum";
		break;
	    case AnonymousType.FLAGS:
		value = "flags";
		break;
	    }
	}
    }

    public void visitNameType(NameType node)
	throws VisitorException
    {
    }

    public void visitName(Name node)
	throws VisitorException
    {
	// Only the str attribute of a Name is shaded; with shading off, shade() returns the value
	// unchanged.
	if (attribute.equals("str")) {
	    value = shade();
	}
    }
}
