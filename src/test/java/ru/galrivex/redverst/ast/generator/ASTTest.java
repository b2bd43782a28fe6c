/*
 * Checks the AST generator by feeding it a description and inspecting the files it writes. run
 * writes the text to in.ast in the temporary folder, starts AST there, keeps the exit code in
 * exit_code and returns the printed output. read loads a generated file from the same folder.
 * Tests call run before read or exit_code, since both reflect the latest run.
 */
package ru.galrivex.redverst.ast.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.galrivex.redverst.ForkedJvm;

/**
 * Runs the AST tool as a user does: a separate JVM started in a fresh
 * directory with the shipped properties and alias files (the tool is a
 * singleton and exits on errors).
 */
public class ASTTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Exit status of the latest run; 0 means success, and the error tests expect 1.
   */
  private int exit_code;

  /**
   * A description that combines creator, visitor, empty and copy visitor names, a root node, an
   * abstract node with late and abstract attributes, and a concrete node with enum, optional, list
   * and child members plus a body block.
   */
  private static final String SAMPLE =
    "package demo;\n"
    + "import ru.galrivex.redverst.ast.NodeClass;\n"
    + "import java.util.*;\n"
    + "creator NodeCreator;\n"
    + "visitor Visitor;\n"
    + "empty visitor EmptyVisitor;\n"
    + "copy visitor CopyVisitor;\n"
    + "root node NodeClass;\n"
    + "/** A shape. */\n"
    + "abstract node Shape : NodeClass\n"
    + "{\n"
    + "    attribute late int first_token;\n"
    + "    attribute abstract int weight;\n"
    + "}\n"
    + "node Box : Shape\n"
    + "{\n"
    + "    /** Its weight. */\n"
    + "    attribute int weight;\n"
    + "    attribute enum { RED, GREEN } colour;\n"
    + "    attribute volatile optional String label set { } get { if (opt_label == null) opt_label = \"\"; };\n"
    + "    attribute list String _list;\n"
    + "    child optional list Shape item;\n"
    + "    body { public int twice() { return 2 * getWeight(); } }\n"
    + "}\n";

  private String run(String p_ast, String... p_args) throws Exception
  {
    // The input always goes to in.ast, so each test passes that name as the first tool argument.
    Files.write(new File(tmp.getRoot(), "in.ast").toPath(),
                p_ast.getBytes(StandardCharsets.UTF_8));
    List<String> command = new ArrayList<String>();
    // Both configuration paths are made absolute because the child process runs with the temporary
    // folder as its working directory, where the relative etc/ paths would not resolve.
    command.add("-DAST.properties_file=" + new File("etc/AST.properties").getAbsolutePath());
    command.add("-DAST.alias_file=" + new File("etc/AST.aliases").getAbsolutePath());
    // AST is named as the main class, and the test's arguments follow it.
    command.add(AST.class.getName());
    for (String arg : p_args)
      command.add(arg);
    // The output and exit code are copied out so the assertions can use them after the child has
    // ended.
    ForkedJvm run = ForkedJvm.run(tmp.getRoot(), command.toArray(new String[0]));
    exit_code = run.exit_code;
    return run.output;
  }

  private String read(String p_name) throws Exception
  {
    return new String(Files.readAllBytes(new File(tmp.getRoot(), p_name).toPath()),
                      StandardCharsets.UTF_8);
  }

  @Test
  public void javaWritesClassesThatCompile() throws Exception
  {
    String output = run(SAMPLE, "in.ast", "check", "java");
    // The tool's output is the assertion message, so a failed generation shows what the tool
    // reported.
    assertEquals(output, 0, exit_code);

    // "." is the current directory: Box.java, not .Box.java
    String[] files = { "Shape.java", "Box.java", "NodeCreator.java", "Visitor.java",
                       "EmptyVisitor.java", "CopyVisitor.java" };
    List<String> args = new ArrayList<String>();
    args.add("-d");
    // The classes are compiled into a folder of their own, so package demo ends up as
    // classes/demo.
    args.add(tmp.newFolder("classes").getPath());
    args.add("-cp");
    // The test class path lets the generated sources resolve NodeClass, which SAMPLE imports.
    args.add(System.getProperty("java.class.path"));
    for (String file : files)
      args.add(new File(tmp.getRoot(), file).getPath());
    ByteArrayOutputStream errors = new ByteArrayOutputStream();
    // getSystemJavaCompiler needs a JDK. run returns 0 only if all six sources compile, and the
    // diagnostics gathered in errors become the failure message.
    assertEquals(errors.toString(), 0, ToolProvider.getSystemJavaCompiler()
                 .run(null, null, errors, args.toArray(new String[0])));
    // Box.class under classes/demo shows that the package from SAMPLE reached the generated
    // source.
    assertTrue(new File(tmp.getRoot(), "classes/demo/Box.class").exists());
  }

  @Test
  public void htmlWritesIndexListAndNodes() throws Exception
  {
    String output = run(SAMPLE, "in.ast", "html");
    assertEquals(output, 0, exit_code);

    assertTrue(read("index.html").contains("<FRAME name=\"nodes\" src=\"nodes.html\""));
    String list = read("list.html");
    // SAMPLE declares Shape before Box, yet the list must link Box first, so the list does not
    // follow source order.
    assertTrue(list, list.indexOf("nodes.html#Box") < list.indexOf("nodes.html#Shape"));
    String nodes = read("nodes.html");
    assertTrue(nodes, nodes.contains("<A name=\"Box\"></A>"));
    // The node page must hold both the anchor for Box and a link to it.
    assertTrue(nodes, nodes.contains(" * <A href=\"#Box\">Box</A>"));
  }

  @Test
  public void textParsesBackToTheSameText() throws Exception
  {
    String output = run(SAMPLE, "in.ast", "text");
    assertEquals(output, 0, exit_code);
    String text = read("formatted.ast");
    assertTrue(text, text.contains("attribute list String _list;"));
    assertTrue(text, text.contains("{ public int twice() { return 2 * getWeight(); } }"));

    // The formatted text is fed back in and must come out unchanged, so one pass reaches a fixed
    // point. The second run overwrites formatted.ast.
    run(text, "in.ast", "text");
    assertEquals(0, exit_code);
    assertEquals(text, read("formatted.ast"));
  }

  @Test
  public void checkReportsANameDefinedTwice() throws Exception
  {
    String output = run("visitor V;\nnode A { }\nnode A { }\n", "in.ast", "check");
    assertEquals(1, exit_code);
    assertTrue(output, output.contains("in.ast:3:6: name 'A' already defined at :2:6"));
  }

  @Test
  public void syntaxErrorIsReportedWithItsPosition() throws Exception
  {
    // The attribute has a type but no name. Two spaces, "attribute", a space and "int" fill
    // columns 1 to 15, so the parser stops at the semicolon in column 16.
    String output = run("node A {\n  attribute int;\n}\n", "in.ast", "text");
    assertEquals(1, exit_code);
    assertTrue(output, output.contains("in.ast:2:16: Encountered"));
    // A run that fails to parse leaves no formatted.ast behind.
    assertTrue(!new File(tmp.getRoot(), "formatted.ast").exists());
  }
}
