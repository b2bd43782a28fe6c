/*
 * Writes attribute values of the node printer's current node to a text writer when a pattern
 * filter asks for a parameter. param resolves the parameter name against that node, or against an
 * indexed list element, and print either runs the node printer on a Node value or visits the host
 * node and writes the value's text. An index stack tracks which list element is current, with -1
 * meaning none. The node printer and text writer must be set before param is called.
 */
package ru.galrivex.redverst.ast;

import java.util.Stack;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.dynamicAttributes.Attributed;
import ru.galrivex.redverst.dynamicAttributes.Walker;
import ru.galrivex.redverst.text.filter.FilterException;
import ru.galrivex.redverst.text.filter.PatternFilter;
import ru.galrivex.redverst.text.filter.TextWriter;
import ru.galrivex.redverst.text.filter.TransactionFilterException;

public abstract class AttributePrinter implements NodeVisitor, PatternFilter.ParameterProcessor
{
  /**
   * Set by param just before the host node accepts this visitor, so subclass visit methods can
   * read the name and value being printed.
   */
  protected String attribute;
  protected Object value;


  public AttributePrinter()
  {
    // Seeds the stack with "no index" so peek and the pop in setAttributeIndex never meet an empty
    // stack.
    attribute_index_stack.push(new Integer(-1));
  }

  public void setNodePrinter(NodePrinter p_printer)
  {
    printer = p_printer;
  }

  public void setTextWriter(TextWriter p_writer)
  {
    writer = p_writer;
  }


  /**
   * Replaces the top entry rather than pushing, so the index applies to the current nesting level
   * only.
   */
  public void setAttributeIndex(int attribute_index)
  {
    attribute_index_stack.pop();
    attribute_index_stack.push(new Integer(attribute_index));
  }

  public int getAttributeIndex()
  {
    return ((Integer)attribute_index_stack.peek()).intValue();
  }

  public void param(String p_attribute) throws FilterException
  {
                            //Print the alias named by the rest of the string
    if (p_attribute.charAt(0) == '#')
    {
      try {this.printer.alias(p_attribute.substring(1));}
      catch (FormatException e) {throw new FilterException();}
      return;
    }
    Node node = topNode();
    int index = getAttributeIndex();
    Walker.Attribute triple = null;
    int len = p_attribute.length();  //string length
    int t = p_attribute.indexOf('.');  //first dot index
    if (t < 0) 
      t = len;  //a dot is not found
    String first = p_attribute.substring(0, t);

    // A list attribute named by the first segment, with an index set, selects one element:
    // "items.name" at index 2 resolves "name" on element 2 of items, while plain "items" prints
    // that element itself.
    if (node.isList(first) && (index >= 0))
    {
      value = node.getAttributeElement(first, index);
      if (t < len) 
      {
        Bug._assert(value instanceof Attributed,
           "Attributed expected in first of " + p_attribute);
        triple = Walker.getAttribute((Attributed)value,
          p_attribute.substring(t + 1));
      }
      else
        attribute = p_attribute;
    }
    else
      triple = Walker.getAttribute(node, p_attribute);

    // With no resolved triple, the value already chosen is printed against the top node.
    if (triple == null)
      print();
    else
    {
      Bug._assert(triple.getHost() instanceof Node,
        "Unexpected host: " + triple.getHost());
      attribute = triple.getName();
      value = triple.getValue();
      print((Node)triple.getHost());
    }
  }

  private void print() throws FilterException
  {
    print(topNode());
  }

  private void print(Node node) throws FilterException
  {
    try
    {
      if (value instanceof Node)
      {
        try
        {
          // Nested node runs start with no list index, and the finally pop restores the outer
          // index even when the run fails.
          attribute_index_stack.push(new Integer(-1));
          printer.runNode((Node)value);
        }
        finally
        {
          attribute_index_stack.pop();
        }
      }
      else
      {
        node.accept(this);
        toWriter(value.toString());
      }
    }
    catch (FormatException e) {throw new TransactionFilterException();}
    catch (VisitorException e) {throw new Bug("unexpected exception");}
  }


  protected void toWriter(String s) throws FilterException
  {
    writer.str(s);
  }

  protected Node topNode()
  {
    return printer.topNode();
  }


  private NodePrinter printer;
  private TextWriter writer;  
  private Stack attribute_index_stack = new Stack();
}
