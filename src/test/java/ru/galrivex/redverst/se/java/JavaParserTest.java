/*
 * Checks the generated parsers in two ways. load runs a whole text through ClassLoader, where the
 * file extension picks the grammar, and returns the printed messages. The other checks call a
 * parser's entry rule, such as ClassBodyDeclaration, BlockStatement or Expression, directly on a
 * StringReader and inspect the returned nodes or the thrown exception.
 */
package ru.galrivex.redverst.se.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.NodeVector;

/**
 * The four parser variants, the errors they report and the declaration forms the translator
 * feeds them.
 */
public class JavaParserTest
{
  /** What ClassLoader reports for one source text. */
  private static String load(String p_text, String p_ext) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    MessageBox box = new MessageBox(new PrintStream(out, true, "UTF-8"));
    // No source or class path is given; the extension passed to loadStream selects the grammar.
    ClassLoader loader = new ClassLoader(null, null, box);
    // loadStream is expected to return null for each text loaded here, all of which are faulty.
    assertNull(loader.loadStream(new ByteArrayInputStream(p_text.getBytes("UTF-8")), p_ext));
    return out.toString("UTF-8");
  }

  @Test
  public void errorsAreReportedWithLineAndColumn() throws Exception
  {
    String s = load("class X {\n  int a = ;\n}\n", ".java");
    // Column 11 is the semicolon right after "int a = ", where an expression was expected.
    assertTrue(s, s.contains(":2:11: Encountered \" \";\" \"; \"\" at line 2, column 11.\nExpected one of:"));
    s = load("class X {\n  int a = 1 # 2;\n}\n", ".java");
    assertTrue(s, s.contains(":2:13: lexical error"));
    s = load("class X {\n  void m() { a + b; }\n}\n", ".java");
    assertTrue(s, s.contains(":2:14: not a statement"));
    // The plain Java grammar rejects the specification header at 1:1.
    s = load("specification package;\nclass X {\n  invariant i() { return @x; }\n}\n", ".java");
    assertTrue(s, s.contains(":1:1: Encountered"));
    // The SE grammar accepts the header but rejects an interface after it.
    s = load("specification package;\ninterface X {}\n", ".se_java");
    assertTrue(s, s.contains(":2:1: Encountered \" \"interface\""));

    // Each pair is a class body declaration and the expected "line:column message". For example,
    // in "int x = 2147483648;" the literal, one past Integer.MAX_VALUE, starts at column 9. In the
    // array entry, new int[1][0] passes, and only the indexed initializer is rejected, at its '['
    // in column 47.
    String[][] rejected = {
      { "public public int x;", "1:8 repeated modifier 'public'" },
      { "int x = 2147483648;", "1:9 integer number too large: 2147483648" },
      { "long x = 0x10000000000000000L;", "1:10 integer number too large: 0x10000000000000000L" },
      { "void f() { (a) = 1; }", "1:12 invalid left-hand side of assignment" },
      { "void f() { x = new int(); }", "1:20 '[' expected" },
      { "void f() { x = new int[1][0]; y = new int[]{1}[0]; }", "1:47 array creation expression can not be indexed" },
      { "void f() { try { } }", "1:12 'try' without 'catch' or 'finally'" },
      { "void f()[] { }", "1:1 'void' method can not return an array" },
      { "transient void f() { }", "1:1 modifier 'transient' not allowed here" },
    };
    for (int i = 0; i < rejected.length; i++) {
      String r;
      try {
        JavaParser.create(new StringReader(rejected[i][0])).ClassBodyDeclaration();
        r = "no error";
      } catch (SyntaxException e) {
        // A SyntaxException is placed at its own current token.
        r = e.currentToken.beginLine + ":" + e.currentToken.beginColumn + " " + e.getMessage();
      } catch (ParseException e) {
        // For a plain ParseException the offending token is the one after currentToken. No
        // expected entry ends in "parse error", so reaching this branch fails the test.
        r = e.currentToken.next.beginLine + ":" + e.currentToken.next.beginColumn + " parse error";
      }
      assertEquals(rejected[i][0], rejected[i][1], r);
    }
  }

  @Test
  public void variantsDifferInKeywords() throws Exception
  {
    String assertCall = "assert(x);";
    // In the plain grammars assert is an ordinary name, so assert(x) is a call. The _1_4 grammars
    // read it as an assert statement.
    assertTrue(JavaParser.create(new StringReader(assertCall)).BlockStatement().getChild(0) instanceof ExpressionStatement);
    assertTrue(SE_JavaParser.create(new StringReader(assertCall)).BlockStatement().getChild(0) instanceof ExpressionStatement);
    assertTrue(JavaParser_1_4.create(new StringReader(assertCall)).BlockStatement().getChild(0) instanceof AssertStatement);
    assertTrue(SE_JavaParser_1_4.create(new StringReader(assertCall)).BlockStatement().getChild(0) instanceof AssertStatement);

    // pre and post are ordinary identifiers in plain Java.
    assertTrue(JavaParser.create(new StringReader("pre = post;")).BlockStatement().getChild(0) instanceof ExpressionStatement);
    assertTrue(SE_JavaParser.create(new StringReader("x = @y;")).Expression() instanceof Assignment);
    try {
      JavaParser.create(new StringReader("x = @y")).Expression();
      fail();
    } catch (TokenMgrError e) {
      // '@' is at column 5 of "x = @y", and the plain lexer has no token for it.
      assertTrue(e.getMessage(), e.getMessage().startsWith("Lexical error at line 1, column 5."));
    }
  }

  @Test
  public void descriptorFormsParse() throws Exception
  {
    NodeVector v = SE_JavaParser.create(new StringReader(
      "implementation container  private static transient volatile final java.lang.Object y;")).FieldDeclaration();
    FieldDeclaration f = (FieldDeclaration) v.getChild(0);
    // Both masks are compared as exact values, so any change in how the parser encodes these
    // modifiers shows up here.
    assertEquals(2, f.getOptSeModifiers());
    assertEquals(0x7c, f.getModifiers());

    String[] se = {
      "static axiom name(){}",
      "static chain invariant name(){}",
      "equivalence public static int name(int p_0,java.lang.String p_1) throws A,B{alternative{} alternative{}}",
      "specification public int name(int p_0) throws A{post{return true;}}",
      "scenario public boolean name(){}",
    };
    // kinds runs parallel to se. The scenario method parses to a plain MethodDeclaration.
    Class[] kinds = { SE_AxiomDeclaration.class, SE_InvariantDeclaration.class,
      SE_EquivalenceDeclaration.class, SE_MethodSpecification.class, MethodDeclaration.class };
    for (int i = 0; i < se.length; i++) {
      // Each form must yield exactly one node of the listed class.
      v = SE_JavaParser_1_4.create(new StringReader(se[i])).SE_ClassBodyDeclaration();
      assertEquals(se[i], 1, v.sizeChildren());
      assertEquals(se[i], kinds[i], v.getChild(0).getClass());
    }
    // The plain grammar accepts this abstract native method even with a body, and its modifier
    // mask is compared exactly.
    v = JavaParser.create(new StringReader("public abstract native  void name(int p_0){}")).ClassBodyDeclaration();
    assertEquals(0x89, ((MethodDeclaration) v.getChild(0)).getHeader().getModifiers());
  }
}
