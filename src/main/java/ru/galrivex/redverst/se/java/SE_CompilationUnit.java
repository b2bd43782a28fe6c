/*
 * Root node of a parsed compilation unit: an optional package name, optional lists of import and
 * type declarations, and a separately held vector of Comment objects. The three syntax parts come
 * from the constructor, become this node's children in that order, and are read-only through the
 * attribute API. The comment vector is not set by the constructor and is not one of the child
 * slots, so setCommentList must run before any comment read or write. Unlike the other attributes,
 * comment_list can be replaced, changed per element and appended to through the generic setters.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;
import ru.galrivex.redverst.frontend.Comment;

public
class SE_CompilationUnit
/**/ extends BaseNode
{
	/**
	 * May be null; getChild(0) then returns null.
	 */
	private Qualident opt_package_name;

	public Qualident getOptPackageName() {
		return opt_package_name;
	}


	private NodeList opt_import_declaration_list;

	public NodeList getOptImportDeclarationList() {
		return opt_import_declaration_list;
	}

	/**
	 * Treats an absent import list as empty and returns 0.
	 */
	public int sizeOptImportDeclarationList() {
		if (getOptImportDeclarationList() == null)
			return 0;
		else
			return getOptImportDeclarationList().sizeChildren();
	}

	/**
	 * Needs a present list and an index below sizeOptImportDeclarationList(); each element is cast
	 * to SE_ImportDeclaration.
	 */
	public SE_ImportDeclaration getImportDeclaration(int i) {
		return ((SE_ImportDeclaration)getOptImportDeclarationList().getChild(i));
	}


	private NodeList opt_type_declaration_list;

	public NodeList getOptTypeDeclarationList() {
		return opt_type_declaration_list;
	}

	/**
	 * Applies the same absent-means-zero rule to the type-declaration list.
	 */
	public int sizeOptTypeDeclarationList() {
		if (getOptTypeDeclarationList() == null)
			return 0;
		else
			return getOptTypeDeclarationList().sizeChildren();
	}

	public SE_TypeDeclaration getTypeDeclaration(int i) {
		return ((SE_TypeDeclaration)getOptTypeDeclarationList().getChild(i));
	}


	/**
	 * Held outside the child slots, and setCommentList sets no parent on its elements; stays null
	 * until setCommentList is called.
	 */
	private Vector comment_list;

	public Vector getCommentList() {
	  Bug._assert(comment_list != null, "non-optional attribute 'comment_list' not inited");
	  return comment_list;					
	}

	/**
	 * Replaces the whole vector; a null argument fails the assertion.
	 */
	public void setCommentList(Vector p_comment_list) {
		comment_list = p_comment_list;
	  Bug._assert(p_comment_list != null, "null value of non-optional attribute 'comment_list'");
	}

	public int sizeCommentList() {
		return getCommentList().size();
	}

	public Comment getComment(int i) {
		return (Comment)getCommentList().elementAt(i);
	}

	/**
	 * Overwrites an existing slot in place. Vector.setElementAt throws
	 * ArrayIndexOutOfBoundsException unless 0 <= i < size, so this method cannot grow the list.
	 * Storing the same vector back through setCommentList re-checks the non-null rule.
	 */
	public void setComment( Comment p_comment, int i) {
	  Bug._assert(p_comment != null, "null value of non-optional attribute 'comment'");
	  Vector comment_list = getCommentList();
	  comment_list.setElementAt(p_comment, i);
	  setCommentList(comment_list);
	}

	/**
	 * Grows the vector by one: after two appends to an empty vector, sizeCommentList() is 2.
	 */
	public void appendCommentList( Comment p_comment) {
	  Bug._assert(p_comment != null, "null value of non-optional attribute 'comment'");
	  Vector comment_list = getCommentList();
	  comment_list.addElement(p_comment);
	  setCommentList(comment_list);
	}


	public SE_CompilationUnit(Qualident p_opt_package_name, NodeList p_opt_import_declaration_list, NodeList p_opt_type_declaration_list) {
		opt_package_name = p_opt_package_name;
		if (opt_package_name != null) opt_package_name.setParent(this);

		opt_import_declaration_list = p_opt_import_declaration_list;
		if (opt_import_declaration_list != null) opt_import_declaration_list.setParent(this);

		opt_type_declaration_list = p_opt_type_declaration_list;
		if (opt_type_declaration_list != null) opt_type_declaration_list.setParent(this);
	}


	/**
	 * Counts the three syntax slots only; comment_list is not among them.
	 */
	public int sizeChildren() {
		return (3);
	}

	public Node  getChild(int i) {
		switch (i) {
			case 0: return opt_package_name;
			case 1: return opt_import_declaration_list;
			case 2: return opt_type_declaration_list;
			default:
				return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute( String name ) {
		return name.equals("opt_package_name") ||
				name.equals("opt_import_declaration_list") ||
				name.equals("opt_type_declaration_list") ||
				name.equals("comment_list") ||
				super.hasStaticAttribute(name);
	}

	public boolean isList( String name ) {
		if (name.equals("opt_package_name")) return false;
		if (name.equals("opt_import_declaration_list")) return true;
		if (name.equals("opt_type_declaration_list")) return true;
		// Reported as list-valued even though it is a Vector rather than a NodeList, so
		// sizeAttribute and getAttributeElement handle it.
		if (name.equals("comment_list")) return true;
		return super.isList(name);
	}

	public Object getAttribute( String name ) {
		if (name.equals("opt_package_name")) return getOptPackageName();
		if (name.equals("opt_import_declaration_list")) return getOptImportDeclarationList();
		if (name.equals("opt_type_declaration_list")) return getOptTypeDeclarationList();
		if (name.equals("comment_list")) return getCommentList();
	  return super.getAttribute( name );
	}

	public void setAttribute( String name, Object value ) {
		if (name.equals("opt_package_name")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("opt_import_declaration_list")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("opt_type_declaration_list")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("comment_list")) {
			// The value must be a Vector; a null one fails the assertion in setCommentList.
			setCommentList((Vector)value);
			return;
		}
	  super.setAttribute( name, value );
	}

	public int sizeAttribute( String name ) {
		 if (name.equals("opt_import_declaration_list")) return sizeOptImportDeclarationList();
		 if (name.equals("opt_type_declaration_list")) return sizeOptTypeDeclarationList();
		 if (name.equals("comment_list")) return sizeCommentList();
		 return super.sizeAttribute( name );
	}

	public Object getAttributeElement( String name, int i ) {
		if (name.equals("opt_import_declaration_list")) return getImportDeclaration(i);
		if (name.equals("opt_type_declaration_list")) return getTypeDeclaration(i);
		if (name.equals("comment_list")) return getComment(i);
	  return super.getAttributeElement( name, i );
	}

	public void setAttributeElement( String name, Object value, int i ) {
		if (name.equals("opt_import_declaration_list")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("opt_type_declaration_list")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("comment_list")) {
			// Delegates to setComment, so the index must already exist and the value must be a
			// non-null Comment.
			setComment((Comment)value, i);
			return;
		}
	  super.setAttributeElement( name, value, i );
	}

	public void appendAttributeElement( String name, Object value ) {
		if (name.equals("opt_import_declaration_list")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("opt_type_declaration_list")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("comment_list")) {
			// Appends through appendCommentList, which rejects null comments.
			appendCommentList((Comment)value);
			return;
		}
	  super.appendAttributeElement( name, value );
	}

	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("opt_package_name");
		ae.addAttribute("opt_import_declaration_list");
		ae.addAttribute("opt_type_declaration_list");
		ae.addAttribute("comment_list");
		return ae;
	}

	public void accept ( NodeVisitor visitor ) throws VisitorException {
		((Visitor)visitor).visitSE_CompilationUnit(this);
	}

}
