/*
 * Abstract descriptor for types; subclasses must test instance-of against another type, print
 * themselves at an indent, and check accessibility from a context.
 */
package ru.galrivex.redverst.se.java;

import java.io.PrintStream;

abstract public class TypeDescriptor extends Descriptor
{
  abstract boolean isInstanceOf(TypeDescriptor td);
  abstract void write(PrintStream os, int indent);
  abstract void checkAccessibility(Descriptor context) throws SemanticException;

  public TypeDescriptor(BaseNode opt_node)
  {
    super(opt_node);
  }
}
