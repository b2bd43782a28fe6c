/*
 * PrinterVisitor prints the generator's AST back in its own declaration syntax through
 * NodePrinter. In mode 2 the output is HTML with coloured keywords, comments and Java code and
 * with anchors that link nodes. Most visit methods push their node so that "$(attr)" templates
 * resolve against its attributes, then interleave tag calls for markup with txt calls for text.
 * html_index, html_list and html_nodes each write one page of a two-frame document. Only
 * html_nodes walks the tree, by calling tree.accept(this), which runs the visit methods below.
 */
package ru.galrivex.redverst.ast.generator;

import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodePrinter;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.ast.tool.Action;
import ru.galrivex.redverst.ast.tool.Tool;
import ru.galrivex.redverst.text.Text;

class PrinterVisitor extends NodePrinter
    implements Visitor
{
  /**
   * The mode flag reaches AST_AttributePrinter as "mode == 1" and is also passed to NodePrinter
   * unchanged.
   */
  PrinterVisitor(
      Action action
      , OutputStream out
      , int mode)
  {
    super(
        80
        , 4
        , new AST_AttributePrinter(mode == 1)
        , out
        , mode);
    // Colour aliases are defined only in mode 2. Each one reads an action property with a
    // fallback: with no "color.comment" set, COMMENT becomes <FONT color="green">.
    if (mode == 2)
    {
      pushAlias("color_background", Tool.getProperty(action, "color.background", "white"));
      pushAlias("COMMENT", "<FONT color=\"" + Tool.getProperty(action, "color.comment", "green") + "\">");
      pushAlias("JAVA", "<FONT color=\"" + Tool.getProperty(action, "color.java", "navy") + "\">");
      pushAlias("KEYWORD", "<FONT color=\"" + Tool.getProperty(action, "color.keyword", "blue") + "\">");
    }
  }

  /**
   * The abstract base kinds print nothing themselves.
   */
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
    // Pushing the Tree makes "$(opt_package_name)" and similar templates refer to its attributes
    // until the matching popNode.
    pushNode(node);
      // Each optional header clause is printed only when present and is followed by a blank line.
      if (node.getOptPackageName() != null ) {
        tag("$(#KEYWORD)"); txt("package"); tag("</FONT>"); txt(" $(opt_package_name);").nl().nl();
      }
      for (int i = 0; i < node.sizeImportNameList(); i++) {
        // setAttributeIndex(i) makes "$(import_name_list)" expand to the i-th import only. The
        // reset to -1 below stops that index from applying to later templates.
        tag("$(#KEYWORD)"); txt("import"); tag("</FONT>"); setAttributeIndex(i); txt(" $(import_name_list);").nl();
      }
      setAttributeIndex(-1);
      // A blank line separates the imports from what follows, but only when at least one import
      // was printed.
      if (node.sizeImportNameList() > 0) {
        nl();
      }
      if (node.getOptCreatorName() != null ) {
        tag("$(#KEYWORD)"); txt("creator"); tag("</FONT>"); txt(" $(opt_creator_name);").nl().nl();
      }
      if (node.getOptVisitorName() != null ) {
        tag("$(#KEYWORD)"); txt("visitor"); tag("</FONT>"); txt(" $(opt_visitor_name);").nl().nl();
      }
      if (node.getOptEmptyVisitorName() != null ) {
        tag("$(#KEYWORD)"); txt("empty visitor"); tag("</FONT>"); txt(" $(opt_empty_visitor_name);").nl().nl();
      }
      if (node.getOptCopyVisitorName() != null ) {
        tag("$(#KEYWORD)"); txt("copy visitor"); tag("</FONT>"); txt(" $(opt_copy_visitor_name);").nl().nl();
      }
      if (node.getOptRootNodeName() != null ) {
        // The anchor carries the root node's name, so links of the form "#name" jump here. Its
        // inheritor list is printed before the declaration.
        tag("<A name=\"$(opt_root_node_name)\"></A>");
        printInheritors(node, node.getOptRootNodeName().getStr());
        tag("$(#KEYWORD)"); txt("root node "); tag("</FONT>"); txt("$(opt_root_node_name);").nl().nl();
      }
      // Every child node is printed through the list helper with endl, and each child prints
      // itself by way of its own visit method.
      list("$(child_node_list)", null, endl, "child_node_list");
    popNode();
  }

  public void visitAST_Node(AST_Node node)
      throws VisitorException
  {
    pushNode(node);
      tag("<A name=\"$(name)\"></A>");
      // The cast assumes the node sits in a list whose own parent is the Tree, so the grandparent
      // is the whole tree that printInheritors scans.
      printInheritors((Tree)node.getParent().getParent(), node.getName().getStr());
      if (node.getOptComment() != null ) {
        tag("$(#COMMENT)"); txt("$(opt_comment)"); tag("</FONT>"). nl();
      }
      tag("$(#KEYWORD)"); txt("$(is_abstract)node"); tag("</FONT>"); txt(" $(name)");
      if (node.getOptParentName() != null ) {
        String parent = node.getOptParentName().getStr();
        // The parent name is shaded according to the mode-1 flag and used as both the link target
        // and the visible text. The alias is popped right away so it cannot leak into later nodes.
        pushAlias("parent", (String) AST_AttributePrinter.shade(parent, getMode() == 1));
        txt(" : "); tag("<A href=\"#$(#parent)\">");  txt("$(#parent)"); tag("</A>");
        popAlias("parent");
      }
      nl(); txt("{");
      incIndent();
        // With no members, the braces print back to back as "{}" on the line after the header.
        if (node.sizeOptMemberList() > 0) {
          nl();
          list("$(opt_member_list)", null, "", "opt_member_list");
          nl();
        }
      popIndent();
      txt("}");
    popNode();
  }

  public void visitMember(Member node)
      throws VisitorException
  {
  }

  /**
   * No node is pushed here, so the code template uses the txt form that takes the node to resolve
   * against. The keyword is "constructor" or "body", followed by the code in braces.
   */
  public void visitJavaMember(JavaMember node)
      throws VisitorException
  {
      tag("$(#KEYWORD)");
        if (node.getIsConstructor()) {
          txt("constructor");
        }
        else {
          txt("body");
        }
      tag("</FONT>"); nl(); txt("{");
      tag("$(#JAVA)"); txt(node, "$(code)"); tag("</FONT>"); txt("}");
  }

  public void visitFieldMember(FieldMember node)
      throws VisitorException
  {
    pushNode(node);
      if (node.getOptComment() != null ) {
        tag("$(#COMMENT)"); txt("$(opt_comment)"); tag("</FONT>").nl();
      }
      tag("$(#KEYWORD)"); txt("$(kind) $(modifiers)"); tag("</FONT>");
      // Only child fields get a link, whose target is an anchor named after the field's type.
      if (node.isChild()) { tag("<A href=\"#$(type)\">"); }
      txt("$(type)");
      if (node.isChild()) { tag("</A>"); }
       txt(" $(name)");
      // Set code is printed before get code, each on its own indented line, and the field always
      // ends with ";".
      if (node.getOptSetCode() != null ) {
        incIndent(); nl();
          tag("$(#KEYWORD)"); txt("set").nl(); tag("</FONT>"); txt("{");
          tag("$(#JAVA)"); txt("$(opt_set_code)"); tag("</FONT>"); txt("}");
        popIndent();
      }
      if (node.getOptGetCode() != null ) {
        incIndent(); nl();
          tag("$(#KEYWORD)"); txt("get").nl(); tag("</FONT>"); txt("{");
          tag("$(#JAVA)"); txt("$(opt_get_code)"); tag("</FONT>"); txt("}");
        popIndent();
      }
      txt(";"); 
    popNode();
  }

  public void visitType(Type node)
      throws VisitorException
  {
  }

  public void visitAnonymousType(AnonymousType node)
      throws VisitorException
  {
    // alternative() picks the layout. For -1 the node goes to process. For 0 the enum fits on one
    // line, for example "enum { A, B }". Any other value lays the constants out one per line.
    switch (alternative()) {
      case -1:
        process(node);
        break;
      case 0:
        tag("$(#KEYWORD)"); txt("$(kind)"); tag("</FONT>"); txt(" { ");
        list("$(constant_list)", ", ", null, "constant_list");
        txt(" }");
        break;
      default:
        // curIndent sets the indentation that the popIndent at the end of this case removes again.
        end();
        tag("$(#KEYWORD)"); txt("$(kind) "); tag("</FONT>"); curIndent(); txt("{ ");
        list("$(constant_list)", null, ", ", "constant_list"); nl();
        txt("}");
        popIndent();
        break;
    }
  }

  public void visitNameType(NameType node)
      throws VisitorException
  {
    // These leaf visits use the node-argument form of txt because they are not pushed.
    txt(node, "$(name)");
  }

  public void visitName(Name node)
      throws VisitorException
  {
    txt(node, "$(str)");
  }

  /**
   * Writes the frameset page, whose frames "list" and "nodes" load list.html and nodes.html. The
   * embedded Date makes each run's output differ.
   */
  void html_index(Tree tree)
      throws VisitorException
  {
    tag("<!-- Generated by $(#tool), version $(#version)").nl();
    tag("     Source file: $(#input_file)").nl();
    tag("     Date: " + new Date()).nl();
    tag("     File: index.html").nl();
    tag("  -->").nl();

    tag("<HTML>").nl();
    tag("<HEAD>").nl();
    tag("<TITLE>$(#input_file)</TITLE>").nl();
    tag("</HEAD>").nl();
    tag("<FRAMESET cols=\"20%,*\">").nl();
    tag("<FRAME name=\"list\" src=\"list.html\" frameborder=1>").nl();
    tag("<FRAME name=\"nodes\" src=\"nodes.html\" frameborder=1>").nl();
    tag("<NOFRAMES>").nl();
    tag("Your browser doesn't support frames").nl();
    tag("</NOFRAMES>").nl();
    tag("</FRAMESET>").nl();
    tag("</BODY>").nl();
    tag("</HTML>").nl();

    tag("<!-- End of file index.html -->").nl();
  }

  void html_list(Tree tree)
      throws VisitorException
  {
    tag("<!-- Generated by $(#tool), version $(#version)").nl();
    tag("     Source file: $(#input_file)").nl();
    tag("     Date: " + new Date()).nl();
    tag("     File: list.html").nl();
    tag("  -->").nl();

    tag("<HTML>").nl();
    tag("<BODY bgcolor=\"$(#color_background)\">").nl();

    tag("<H3>Index</H3>").nl();

    // Names are gathered through Text.insertString, and the links below follow the order of the
    // resulting vector.
    Vector index = new Vector();
    for (int i = 0; i < tree.sizeChildNodeList(); i++) {
      AST_Node node = tree.getChildNode(i);
      String name = node.getName().getStr();
      Text.insertString(index, name);
    }
    for (int i = 0; i < index.size(); i++) {
      String node_name = (String) index.elementAt(i);
      pushAlias("node_name", node_name);
      // Links open in the "nodes" frame at the anchors that visitAST_Node writes for each node.
      tag("<A href=\"nodes.html#$(#node_name)\" target=\"nodes\">");
      txt("$(#node_name)");
      tag("</A></BR>").nl();
      popAlias("node_name");
    }

    tag("</BODY>").nl();
    tag("</HTML>").nl();

    tag("<!-- End of file list.html -->").nl();
  }

  void html_nodes(Tree tree)
      throws VisitorException
  {
    tag("<!-- Generated by $(#tool), version $(#version)").nl();
    tag("     Source file: $(#input_file)").nl();
    tag("     Date: " + new Date()).nl();
    tag("     File: nodes.html").nl();
    tag("  -->").nl();

    tag("<HTML>").nl();
    tag("<BODY bgcolor=\"$(#color_background)\">").nl();

    tag("<H3>Nodes</H3>").nl();

    // PRE keeps the line breaks and indentation of the printed tree.
    tag("<PRE>");
    tree.accept(this);
    tag("</PRE>");

    tag("</BODY>").nl();
    tag("</HTML>").nl();

    tag("<!-- End of file nodes.html -->").nl();
  }

  private void printInheritors(Tree tree, String name)
      throws VisitorException
  {
    // Inheritor lists appear only in HTML mode.
    if (getMode() != 2) return;

    Vector inheritors = new Vector();
    // Only direct inheritors are collected: if B : A and C : B, the list for A holds only B.
    for (int i = 0; i < tree.sizeChildNodeList(); i++) {
      AST_Node node = tree.getChildNode(i);
      if (node.getOptParentName() != null &&
          node.getOptParentName().getStr().equals(name)) {
        Text.insertString(inheritors, node.getName().getStr());
      }
    }

    // Nodes without inheritors get no comment block.
    if (inheritors.size() == 0) return;

    tag("<P>$(#COMMENT)");
    txt("/* Inheritors: ");
    for (int i = 0; i < inheritors.size(); i++) {
      String inheritor = (String) inheritors.elementAt(i);
      pushAlias("inheritor", inheritor);
      nl(); txt(" * "); tag("<A href=\"#$(#inheritor)\">"); txt("$(#inheritor)"); tag("</A>");
      popAlias("inheritor");
    }
    nl(); txt(" */");
    tag("</FONT>").nl();
  }
}
