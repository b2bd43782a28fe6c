package ru.galrivex.redverst.ast.generator;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/**
 * Java code of the regular class.
 * Object member.
 */
//#begin{class declaration}
public class JavaMember extends Member {
	//#end{class declaration}

	//#begin{attribute declaration}
	private boolean is_constructor;
	//#end{attribute declaration}

	/**
	 * Returns value of attribute.
	 * @return value of boolean type.
	 */
	public boolean getIsConstructor() {
		return is_constructor;
	}

	//#begin{attribute declaration}
	private String code;
	//#end{attribute declaration}

	/**
	 * Returns value of non-optional attribute.
	 * @return non-<code>null</code> value of given type.
	 */
	public String getCode() {
		// The constructor already asserts that code is non-null; this check states the same rule
		// at read time.
		Bug._assert(code != null, "non-optional attribute 'code' not inited");
		return code;
	}

	//#begin{constructor declaration}
	public JavaMember(
		boolean p_is_constructor
		, String p_code
	) {
	//#end{constructor declaration}
			is_constructor = p_is_constructor;
			// The code string is stored as given, with no parsing or checking beyond the null
			// test.
			code = p_code;
			Bug._assert(p_code != null,
				"null value of non-optional attribute 'code'");
	}

	/**
	 * Defines whether static attribute exists in this class.
	 * @param name - an identificator of an attribute.
	 * @return <code>true</code>, if value exists.
	 */
	public boolean hasStaticAttribute(String name) {
	//#begin{hasStaticAttribute}
		if (name.equals("is_constructor"))
			return true;
		// Both names must also appear in isList, getAttribute, setAttribute and getAttributeNames.
		// Other names are passed on to Member.
		if (name.equals("code"))
			return true;
	//#end{hasStaticAttribute}
		// attributes of ancestors
		return super.hasStaticAttribute(name);
	}

	/**
	 * Defines whether or not the attribute is a <code>List</code>.
	 * @param name - an identificator of an attribute.
	 * @return <code>true</code>, if the attribute is a <code>List</code>.
	 */
	public boolean isList(String name) {
	//#begin{isList}
		if (name.equals("is_constructor"))
			return false;
		if (name.equals("code"))
			return false;
	//#end{isList}
		// attributes of ancestors
		return super.isList(name);
	}

	/**
	 * Returns an attribute.
	 * Return can be inappropriate attribute:
	 * either read-only or unsupported.
	 * @param name - an identificator of an attribute.
	 * @return value of attribute.
	 */
	public Object getAttribute(String name) {
		//#begin{getAttribute}
		if (name.equals("is_constructor")) {
			// The boolean is boxed because the result is an Object.
			return new Boolean(getIsConstructor());
		}
		if (name.equals("code")) {
			return getCode();
		}
		//#end{getAttribute}
		// attribute of ancestors
		return super.getAttribute(name);
	}

	/**
	 * Sets an attribute.
	 * This method calls "processReadOnly()"
	 * for read-only attributes.
	 * @param name - an identificator of an attribute,
	 * @param value - attribute value supplied.
	 */
	public void setAttribute(String name, Object value) {
	//#begin{setAttribute}
		if (name.equals("is_constructor")) {
			// Both attributes are fixed at construction, so setting them by name only calls
			// processReadOnly.
			processReadOnly(name/**/);
			return;
		}
		if (name.equals("code")) {
			processReadOnly(name/**/);
			return;
		}
		//#end{setAttribute}
		// attribute exists in ancestors
		super.setAttribute(name, value);
	}

	/**
	 * Returns attribute names.
	 * @return enumeration of attribute names.
	 */
	public Enumeration getAttributeNames() {
	//#begin{getAttributeNames}
		AttributedEnumeration ae = (AttributedEnumeration)
			// enumeration of attributes of ancestors
			super.getAttributeNames();
		// Ancestor names come first, then these two. The cast requires Member to return an
		// AttributedEnumeration.
		ae.addAttribute("is_constructor");
		ae.addAttribute("code");
	//#end{getAttributeNames}
		return ae;
		}

	/**
	 * Accepts the specified visitor.
	 * @param visitor - non-<code>null</code> instance
	 * of node class specific visitor ({@link Visitor} or descendant). 
	 * @throws ru.galrivex.redverst.ast.VisitorException
	 *         user-defined type of error in case of detecting
	 *         syntax or semantic error and so on.
	 */
	public void accept(NodeVisitor visitor)
		throws VisitorException
	{
		//#begin{accept}
		((Visitor) visitor).visitJavaMember(this);
		//#end{accept}
	}

	//#begin{class end}
}
//#end{class end}
