/*
 * Names a label by its ID, as a descriptor built over an optional node that is passed to
 * Descriptor. The name is checked for non-null, but it gets no parent link and is not listed as a
 * child. Its "name" attribute is read-only through setAttribute, and accept casts the visitor to
 * DescriptorVisitor.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class Label extends Descriptor {

	private ID name;

	public ID getName() {
		Bug._assert(name != null, "non-optional attribute 'name' not inited");
		return name;
	}

	public Label(
			BaseNode p_opt_node, 
			ID p_name)
	{
		super(p_opt_node);
		this.name = p_name;
		Bug._assert(p_name != null, 
				"null value of non-optional attribute 'name'");
	}

	public boolean hasStaticAttribute(String name) {
		return name.equals("name") ||
			super.hasStaticAttribute(name);
	}

	public boolean isList(String name) {
		if (name.equals("name")) return false;
		return super.isList(name);
	}

	public Object getAttribute(String name) {
		// Names not matched here fall through to Descriptor.
		if (name.equals("name")) return getName();
		return super.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		if (name.equals("name")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}

	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("name");
		return ae;
	}

	public void accept(NodeVisitor visitor)
		throws VisitorException
	{
		((DescriptorVisitor) visitor).visitLabel(this);
	}
}
