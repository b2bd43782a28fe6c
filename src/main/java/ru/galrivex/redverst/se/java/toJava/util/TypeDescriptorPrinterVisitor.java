/*
 * Prints type descriptors as Java type text. Class descriptors write their name, primitives and
 * arrays expand templates over their attributes, and the other descriptor kinds write nothing.
 * With raw_qid set, class names are written as stored. Otherwise the name is parsed again into a
 * Qualident that carries the chain of enclosing descriptors, so a standard modified form can be
 * produced, with plain stringification as the fallback.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.io.OutputStream;
import java.util.Vector;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.se.java.Array;
import ru.galrivex.redverst.se.java.Constructor;
import ru.galrivex.redverst.se.java.Descriptor;
import ru.galrivex.redverst.se.java.Field;
import ru.galrivex.redverst.se.java.J_Class;
import ru.galrivex.redverst.se.java.Label;
import ru.galrivex.redverst.se.java.Method;
import ru.galrivex.redverst.se.java.NullType;
import ru.galrivex.redverst.se.java.Primitive;
import ru.galrivex.redverst.se.java.Qualident;
import ru.galrivex.redverst.se.java.ReferenceTypeDescriptor;
import ru.galrivex.redverst.se.java.SE_Class;
import ru.galrivex.redverst.se.java.TypeDescriptor;
import ru.galrivex.redverst.se.java.Variable;

public class TypeDescriptorPrinterVisitor extends AbstractPrinterVisitor {

	private final boolean raw_qid;
	public TypeDescriptorPrinterVisitor(OutputStream output_stream, boolean p_raw_qid) {
		super(output_stream);
		raw_qid = p_raw_qid;
	}

	private String getClassName(J_Class cl) {
		if (raw_qid) {
			return cl.getName().toString();
		}
		else {
			// Collects the descriptor and its ancestors, outermost first, stopping before the one
			// with no parent; e.g. for class C inside B inside a root, the list is [B, C].
			Vector descr_list = new Vector();
			Descriptor d = cl;
			while (d.getParent() != null) {
				descr_list.add(0, d);
				d = (Descriptor)d.getParent();
			}
			Qualident q = ToJ.createQualident(cl.getName().toString());
			q.setDescriptorList(descr_list);
			// A null result means no standard form applies, and the Qualident is then stringified
			// directly.
			String res = FromSE.getStdModifiedQualident(q);
			if (res == null) res = FromSE.str(q);
			return res;
		}
	}

	public void visitArray(Array node) throws VisitorException {
		txt("$(component_type)");
		// Renders the component_type attribute, then passes "[]" and getDim() to list to add the
		// bracket part.
		list("[]","","",node.getDim());
	}
	/**
	 * Member, label, null-type, package and generic descriptor visits write nothing, so these
	 * descriptors add no text.
	 */
	public void visitConstructor(Constructor node) throws VisitorException {

	}
	public void visitField(Field node) throws VisitorException {

	}
	public void visitJ_Class(J_Class node) throws VisitorException {
		writeString(getClassName(node));
	}
	public void visitLabel(Label node) throws VisitorException {

	}
	public void visitMethod(Method node) throws VisitorException {

	}
	public void visitNullType(NullType node) throws VisitorException {

	}
	public void visitPackage(ru.galrivex.redverst.se.java.Package node) throws VisitorException {
		
	}
	public void visitPrimitive(Primitive node) throws VisitorException {
		txt("$(kind)");
	}
	public void visitSE_Class(SE_Class node) throws VisitorException {
		writeString(getClassName(node));
	}
	public void visitVariable(Variable node) throws VisitorException {

	}
	public void visitNode(Node node) throws VisitorException {

	}
	public void visitNodeList(NodeList node) throws VisitorException {

	}
	public void visitReferenceTypeDescriptor(ReferenceTypeDescriptor node) throws VisitorException {

	}
	public void visitTypeDescriptor(TypeDescriptor node) throws VisitorException {

	}
	public void visitDescriptor(Descriptor node) throws VisitorException {

	}
}
