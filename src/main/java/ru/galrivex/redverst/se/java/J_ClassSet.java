/*
 * Keeps a set of J_Class values reduced by isInstanceOf. add skips a class that is an instance of
 * a stored one and drops stored classes that are instances of the new one. union, intersect,
 * contains and isIn all build on add and contains(J_Class), so membership means "is an instance of
 * some element" rather than equality.
 */
package ru.galrivex.redverst.se.java;

import java.io.PrintStream;
import java.util.Vector;

public class J_ClassSet {

	private Vector list;

	public J_ClassSet() { list = new Vector(); }

	public J_ClassSet(J_Class p_cls) {
		this();
		add(p_cls);
	}

	public J_ClassSet(Vector p_cls_list) {
		this();
		for (int i = 0; i < p_cls_list.size(); i++)
			add((J_Class)p_cls_list.elementAt(i));
	}
				
	public J_ClassSet copy() {
		// Rebuilding through add gives the copy its own Vector, while the J_Class objects
		// themselves are shared.
		return new J_ClassSet(list);
	}

	public void add(J_Class p_cls) {
		// Example: with {A}, adding B where B.isInstanceOf(A) returns at once. Adding C where
		// A.isInstanceOf(C) removes A, the i-- keeps the next element from being skipped, and C is
		// appended.
		for (int i = 0; i < size(); i++) {
			J_Class c = get(i);
			if (p_cls.isInstanceOf(c)) return; // strongest class already here
			if (c.isInstanceOf(p_cls)) // p_cls is stronger
				list.removeElementAt(i--); // remove c
		} // end for (int i = 0 ...
		list.addElement(p_cls);
	} // public void add(J_Class p_cls)

	public void union(J_ClassSet p_set) {
		for (int i = 0; i < p_set.size(); i++)
			add(p_set.get(i));
	}

	public void intersect(J_ClassSet p_set) {
		Vector l = new Vector();
		for (int i = 0; i < size(); i++)
			if (p_set.contains(get(i)))
				l.addElement(get(i));
		list = l;
	}

	public boolean contains(J_Class p_cls) {
		for (int i = 0; i < size(); i++)
			if (p_cls.isInstanceOf(get(i)))
				return true;
		return false;
	} 

	public boolean contains(J_ClassSet p_set) {
		// An empty argument set counts as contained, so the result is true.
		for (int i = 0; i < p_set.size(); i++)
			if (!contains(p_set.get(i)))
				return false;
		return true;
	} 

	public boolean isIn(J_ClassSet p_set) {
		return p_set.contains(this);
	} 

	public boolean isEmpty() { return size() == 0; }

	public int size() { return list.size(); }

	public J_Class get(int i) { return (J_Class)list.elementAt(i); }

	public void clear() { list.removeAllElements(); }

	void write(PrintStream out) {
		for (int i = 0; i < size(); i++)
			get(i).write(out, 0);
	}
}
