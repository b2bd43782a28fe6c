/*
 * Statement node carrying one required string-literal identifier as its only child. The
 * constructor makes this node the literal's parent. The identifier can be read through getId,
 * getChild(0) and the attribute "id", but setAttribute sends any write of "id" to processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public
class SE_BranchStatement
/**/ extends Statement
{
	private StringLiteral id;

	public StringLiteral getId() {
	  Bug._assert(id != null, "non-optional attribute 'id' not inited");
	  return id;					
	}



	public SE_BranchStatement(StringLiteral p_id) {
		id = p_id;
		id.setParent(this);
	  // The identifier must be non-null; getId asserts the same on every read.
	  Bug._assert(p_id != null, "null value of non-optional attribute 'id'");
	}


	public int sizeChildren() {
		return (1);
	}

	public Node  getChild(int i) {
		switch (i) {
			case 0: return id;
			default:
				// Indexes other than 0 fall through to the superclass.
				return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute( String name ) {
		return name.equals("id") ||
				super.hasStaticAttribute(name);
	}

	public boolean isList( String name ) {
		if (name.equals("id")) return false;
		return super.isList(name);
	}

	public Object getAttribute( String name ) {
		if (name.equals("id")) return getId();
	  return super.getAttribute( name );
	}

	public void setAttribute( String name, Object value ) {
		if (name.equals("id")) {
			processReadOnly(name);
			return;
		}
	  super.setAttribute( name, value );
	}

	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		// Appends "id" after the superclass's names, so generic walkers list the inherited
		// attributes first.
		ae.addAttribute("id");
		return ae;
	}

	public void accept ( NodeVisitor visitor ) throws VisitorException {
		((Visitor)visitor).visitSE_BranchStatement(this);
	}

}
