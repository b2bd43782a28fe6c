/*
 * Writes sources into a temporary folder and runs se_javac on them in a forked JVM, then checks
 * the summary line and exit status. seJavac sets the runtime location in jatt_tsbasis, names Main
 * and its se_javac command, and appends the caller's arguments. It stores the printed text in
 * output for the assertions that follow. Files stay in the folder between steps, so Names.java,
 * written first, is reused by the argument-file run.
 */
package ru.galrivex.redverst.se.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.galrivex.redverst.ForkedJvm;

/**
 * se_javac started as the tool starts (Main, in a JVM of its own, since it ends with
 * System.exit) on sources that use the JDK.
 */
public class SeJavacCheckTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String output;

  private File write(String name, String text) throws IOException
  {
    File f = new File(tmp.getRoot(), name);
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  /**
   * output is overwritten on every call, so read it before the next one.
   */
  private int seJavac(String[] args) throws Exception
  {
    List cmd = new ArrayList(Arrays.asList(new String[] {
      "-Djatt_tsbasis=" + new File("target/classes").getAbsolutePath(),
      "ru.galrivex.redverst.se.java.toJava.Main", "se_javac" }));
    cmd.addAll(Arrays.asList(args));
    ForkedJvm run = ForkedJvm.run(tmp.getRoot(), (String[]) cmd.toArray(new String[0]));
    output = run.output;
    return run.exit_code;
  }

  @Test
  public void checksSourcesUsingTheJdk() throws Exception
  {
    write("Names.java",
        "import java.util.*;\n"
      + "import javax.swing.*;\n"
      + "public class Names implements Iterator {\n"
      + "  private Vector v = new Vector();\n"
      + "  public boolean hasNext() { return !v.isEmpty(); }\n"
      + "  public Object next() { return v.remove(0); }\n"
      + "  public String join(String s) {\n"
      + "    assert s != null;\n"
      + "    StringBuilder sb = new StringBuilder(s);\n"
      + "    sb.append(v.size()).append(',');\n"
      + "    JLabel l = new JLabel(sb.toString().trim());\n"
      + "    return l.getText() + String.valueOf(1);\n"
      + "  }\n"
      + "}\n");
    write("Counter.se_java",
        "specification package;\n"
      + "public class Counter {\n"
      + "  public int value;\n"
      + "  specification public int get() reads value {\n"
      + "    post { branch \"Get\"; return get == value + \"\".length(); }\n"
      + "  }\n"
      + "}\n");
    // -source 1.4 takes assert and still compiles on this JDK; the destination, not made yet,
    // joins the class path
    int status = seJavac(new String[] { "-source", "1.4", "-d", "not-made",
                                        "Names.java", "Counter.se_java" });
    // Both files must pass with no messages and exit status 0.
    assertTrue(output, output.contains("0 errors, 0 warnings"));
    assertEquals(output, 0, status);

    write("Bad.java",
        "class Bad {\n"
      + "  int f(String s) {\n"
      + "    int n = s;\n"
      + "    return s.size();\n"
      + "  }\n"
      + "}\n");
    status = seJavac(new String[] { "-checkonly", "Bad.java" });
    assertTrue(output, output.contains("Bad.java:3:13: type mismatch in local variable initialization"));
    assertTrue(output, output.contains("Bad.java:4:12: "));
    assertTrue(output, output.contains("2 errors, 0 warnings"));
    // Two errors lead to exit status 1.
    assertEquals(output, 1, status);

    // In an argument file, a run of spaces separates like one space.
    write("args", "-checkonly  -source 1.4   Names.java\n");
    // An argument of '@' followed by a file name reads the arguments from that file.
    status = seJavac(new String[] { "@args" });
    assertEquals(output, 0, status);
  }
}
