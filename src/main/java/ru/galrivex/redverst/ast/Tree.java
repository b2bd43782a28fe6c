/*
 * Holds a tree's root node and, with the two-argument constructor, a file name; otherwise getFile
 * returns null.
 */
package ru.galrivex.redverst.ast;

/** Класс абстрактного синтаксического дерева. */
public class Tree {
	private Node root;

	private String file;
	
	public Tree(Node p_root)
	{
	    root = p_root;
	}
	public Tree(Node p_root, String p_file)
	{
	    this(p_root);
	    file = p_file;
	}

	public Node getRoot()
	{ return root; }

	public String getFile()
	{ return file; }
}
