/*
 * Copies a resource into the temporary folder, runs PrinterVisitor.main on it, then prints that
 * output again and requires both texts to be equal. The checks then look for specific lines in the
 * printout. The HTML check strips the markup and compares the visible code with the plain
 * printout.
 */
package ru.galrivex.redverst.se.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The pretty-printer program on a Java file and an SE Java file that between them use every
 * construct of the grammar: the printed text parses back to the same text, comments included.
 */
public class PrinterVisitorTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * getResourceAsStream with a relative name looks next to this class in its package. The copy
   * replaces any earlier file of that name.
   */
  private File resource(String p_name) throws IOException
  {
    File f = new File(tmp.getRoot(), p_name);
    InputStream in = getClass().getResourceAsStream(p_name);
    try {
      Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } finally {
      in.close();
    }
    return f;
  }

  private String print(File p_in, String p_out) throws IOException
  {
    File out = new File(tmp.getRoot(), p_out);
    // main takes the input and output paths. The same input printed to all.html below comes out as
    // HTML.
    PrinterVisitor.main(new String[] { p_in.getPath(), out.getPath() });
    return new String(Files.readAllBytes(out.toPath()), "UTF-8");
  }

  private String roundTrip(String p_name, String p_ext) throws IOException
  {
    String once = print(resource(p_name), "once" + p_ext);
    String twice = print(new File(tmp.getRoot(), "once" + p_ext), "twice" + p_ext);
    // Printing the printed text again must change nothing.
    assertEquals(once, twice);
    return once;
  }

  @Test
  public void javaRoundTrip() throws IOException
  {
    String s = roundTrip("AllJava.java", ".java");
    assertTrue(s, s.startsWith("// every Java construct the parser knows\npackage p.q;"));
    assertTrue(s, s.contains("long z = 0x7fffffffL; // trailing comment\n"));
    assertTrue(s, s.contains("super( a );\n        /* before a statement */\n        this.f = b;"));
    assertTrue(s, s.contains("long h = 0xffffffff;"));
    assertTrue(s, s.contains("abstract int[][] arr();"));
    assertTrue(s, s.contains("o.super();"));
  }

  @Test
  public void seJavaRoundTripAndHtml() throws IOException
  {
    String s = roundTrip("AllSe.se_java", ".se_java");
    assertTrue(s, s.contains("// a specification class\npublic class AllSe\n    extends Base\n    refines M up U down D, N up V down E\n"));
    assertTrue(s, s.contains("static axiom ax()"));
    assertTrue(s, s.contains("/* a mediator */\nmediator public class M"));

    String html = print(resource("AllSe.se_java"), "all.html");
    assertTrue(html, html.startsWith("<html>\n<body text=black bgcolor =white>\n<pre>\n"));
    assertTrue(html, html.contains("<font color=#990099><b>tautology </b></font>x &gt;= <font color=red>0</font>;"));
    // Tags are removed and entities decoded, with &amp; last, so an escaped "&lt;" in the code
    // becomes "&lt;" rather than "<".
    String code = html.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    // Once trimmed, the visible HTML text must equal the plain printout.
    assertEquals(s.trim(), code.trim());
  }
}
