/*
 * Runs the Java and SE Java checker on one temporary source at a time and compares the reported
 * messages as text. check writes the file and wraps a MessageBox that records each message. It
 * loads the file with ClassLoader and then calls checkBody, so a test sees the exact errors with
 * their positions. An empty expectation means the source must raise no message.
 */
package ru.galrivex.redverst.se.java;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;

/**
 * The checker's rules, run on sources loaded and checked the way se_javac does it.
 */
public class CheckerRulesTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Returns the messages but the verbose ones, one "kind:line:column text" a line. A fatal
   * message is recorded instead of ending the JVM.
   */
  private String check(String name, String text) throws IOException
  {
    // The file goes into the temporary root, which also serves as the source path below.
    File f = new File(tmp.getRoot(), name);
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    final StringBuffer res = new StringBuffer();
    // Printed copies go to a stream that is never read; only the recorded text is compared.
    MessageBox box = new MessageBox(new PrintStream(new ByteArrayOutputStream())) {
      public void put(Message m) {
        if (m.getKind() != Message.VERBOSE)
          res.append(m.getKind() + "" + m.getPosition() + " " + m.getMessage() + "\n");
        if (m.getKind() != Message.FATAL_ERROR)
          super.put(m);
      }
    };
    String dir = tmp.getRoot().getPath();
    // The source path is the temporary root. The class path adds a second entry, "missing", that
    // no test creates.
    ClassLoader loader = new ClassLoader(dir, dir + File.pathSeparator + "missing", box);
    // Files ending in .se_java are checked in SE Java mode; all others are checked as plain Java.
    loader.setJavaMode(!name.endsWith(".se_java"));
    loader.loadFile(f, null);
    // checkBody runs after loadFile on the loaded source, and messages from both steps end up in
    // res.
    loader.checkBody();
    return res.toString();
  }

  @Test
  public void jdkClassesBringNoFalseErrors() throws IOException
  {
    // Code that extends, implements and calls JDK classes must produce no message at all.
    assertEquals("", check("Jdk.java",
        "import javax.swing.*;\n"
      + "class Jdk extends java.io.StringWriter implements java.util.Iterator {\n"
      + "  public java.io.StringWriter append(char c) { return this; }\n"
      + "  public boolean hasNext() { return false; }\n"
      + "  public Object next() { return new JLabel(); }\n"
      + "  String s() { return new StringBuilder(\"a\").append(1).toString() + Integer.MAX_VALUE; }\n"
      + "}\n"));
  }

  @Test
  public void assignmentsAndConstants() throws IOException
  {
    assertEquals("1:5:17 numeric expression expected in additive expression\n"
               + "1:6:31 type mismatch in local variable initialization\n"
               + "1:7:22 the first operand of an assignment operator must be a variable\n",
      check("E.java",
        "class P { int f; }\n"
      + "class E extends P {\n"
      + "  void m() {\n"
      + "    super.f = 1; E.super.f = 2;\n"
      + "    int i = 1 + true + 2;\n"
      + "    final int z = f; byte b = 1 + z;\n"
      + "    final int x = 1; x = 2;\n"
      + "  }\n"
      + "  void w() { while (true == true) { } }\n"
      + "}\n"));
  }

  @Test
  public void constructorsReturnsAndStatementFlow() throws IOException
  {
    assertEquals("1:3:41 no applicable field found: q\n"
               + "1:5:3 missing return statement\n"
               + "1:10:5 exception java.lang.InterruptedException is never thrown in body of corresponding try statement\n",
      check("C.java",
        "class C {\n"
      + "  C(int i) { }\n"
      + "  C() throws java.io.IOException { this(q); }\n"
      + "  C(long l) throws java.io.IOException { return; }\n"
      + "  int f() { }\n"
      + "  Object m() { return this; }\n"
      + "  void t() throws java.io.IOException {\n"
      + "    try { throw new java.io.IOException(); }\n"
      + "    catch (java.io.IOException e) { }\n"
      + "    catch (InterruptedException e) { }\n"
      + "  }\n"
      + "  int s(int x) {\n"
      + "    switch (x) { case 1: return 2; default: x = 1; }\n"
      + "    switch (x) { }\n"
      + "    return x;\n"
      + "  }\n"
      + "}\n"
      + "class D extends C { D() throws java.io.IOException { } }\n"));
  }

  @Test
  public void implicationConstants() throws IOException
  {
    // false => true and false => false => false are true, so neither label repeats case 1.
    assertEquals("", check("M.se_java",
        "specification package;\n"
      + "class M {\n"
      + "  int s(int x) {\n"
      + "    switch (x) { case 1: case (false => true) ? 2 : 1: case (false => false => false) ? 3 : 1: }\n"
      + "    return x;\n"
      + "  }\n"
      + "}\n"));
  }

  @Test
  public void classInImplementsIsAnError() throws IOException
  {
    // Object in the implements clause is reported at column 20. Returning "" from an int method is
    // reported at the return keyword, column 39.
    assertEquals("1:1:20 interface name expected\n"
               + "1:1:39 type mismatch in return statement\n",
      check("I.java", "class I implements Object { int f() { return \"\"; } }\n"));
  }

  @Test
  public void thrownInCatchBeforeBranch() throws IOException
  {
    assertEquals("1:6:48 'thrown' before branch definition\n",
      check("S.se_java",
        "specification package;\n"
      + "class S {\n"
      + "  specification public int f(int x) {\n"
      + "    post {\n"
      + "      try { int y = 1; }\n"
      + "      catch (RuntimeException e) { boolean b = thrown == null; }\n"
      + "      branch \"Only\";\n"
      + "      return true;\n"
      + "    }\n"
      + "  }\n"
      + "}\n"));
  }
}
