/*
 * Tests the se_javac translator end to end on small J@va samples, kept as tables of file name and
 * text. Each test writes one table into a fresh temporary source tree. It then runs the translator
 * either through Main.main with command-line options or through the SEJavac Ant task. Finally it
 * checks that the generated .se_class, .java and .class files exist and that the generated Java
 * holds expected fragments. Both paths put the runtime classes of target/classes on the classpath,
 * and each test gets its own TemporaryFolder, so tests share no files.
 */
package ru.galrivex.redverst.se.java.toJava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SEJavacTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Four sources of one package: a specification class with an invariant and branch-marked
   * postconditions, a mediator that forwards to CounterImpl and maps its value up, a scenario
   * iterating d over 1 and 2, and the plain implementation; the Main.main tests and the Ant task
   * test build this set.
   */
  private static final String[][] SOURCES = {
    { "Counter.se_java",
      "specification package sample;\n"
      + "public class Counter {\n"
      + "  public int value;\n"
      + "  invariant NonNegative() { return value >= 0; }\n"
      + "  specification public void inc(int d) reads d updates value {\n"
      + "    pre { return d > 0; }\n"
      + "    post {\n"
      + "      if (value == 0) { branch \"FromZero\"; return value == d; }\n"
      + "      else { branch \"FromPositive\"; return value == @value + d; }\n"
      + "    }\n"
      + "  }\n"
      + "  specification public int get() reads value {\n"
      + "    post { branch \"Get\"; return get == value; }\n"
      + "  }\n"
      + "}\n" },
    { "CounterMediator.se_java",
      "specification package sample;\n"
      + "mediator public class CounterMediator extends Counter {\n"
      + "  implementation protected CounterImpl target;\n"
      + "  public void inc(int d) { target.add(d); }\n"
      + "  public int get() { return target.get(); }\n"
      + "  public void mapStateUp() { value = target.get(); }\n"
      + "}\n" },
    { "CounterScenario.se_java",
      "specification package sample;\n"
      + "scenario public class CounterScenario {\n"
      + "  CounterImpl impl = new CounterImpl();\n"
      + "  Counter counter = CounterMediator.create(impl);\n"
      + "  scenario public boolean inc() {\n"
      + "    iterate(int d = 1; d <= 2; d++; ) { counter.inc(d); }\n"
      + "    return counter.get() > 0;\n"
      + "  }\n"
      + "  public static void main(String[] args) { new CounterScenario().run(); }\n"
      + "}\n" },
    { "CounterImpl.java",
      "package sample;\n"
      + "public class CounterImpl {\n"
      + "  private int v;\n"
      + "  public void add(int d) { v += d; }\n"
      + "  public int get() { return v; }\n"
      + "}\n" },
  };

  /** Inherited static specifications, a specification group and a multiple access. */
  private static final String[][] INHERITING = {
    { "Base.se_java",
      "specification package sample;\n"
      + "public class Base {\n"
      + "  public static int s;\n"
      + "  public int v;\n"
      + "  specification public static int sget() reads s { post { branch \"G\"; return sget == s; } }\n"
      + "  specification public void vinc() updates v { post { branch \"V\"; return v == @v + 1; } }\n"
      + "}\n" },
    { "Sub.se_java",
      "specification package sample;\n"
      + "public class Sub extends Base {\n"
      + "  public Base other;\n"
      + "  specification public static void sdec() updates s { post { branch \"D\"; return s == @s - 1; } }\n"
      + "  specification reads v {\n"
      + "    pre { return v >= 0; }\n"
      + "    specification public int look() reads v, other.*, other {\n"
      + "      post { branch \"L\"; return look == other.v; }\n"
      + "    }\n"
      + "  }\n"
      + "}\n" },
  };

  /** A switch that only its last group leaves by a branch, and a read array element. */
  private static final String[][] SWITCH_AND_ARRAY = {
    { "Sw.se_java",
      "specification package sample;\n"
      + "public class Sw {\n"
      + "  public int v;\n"
      + "  public int[] a = new int[3];\n"
      + "  specification public void put(int k) reads k, a, a[k] updates v {\n"
      + "    pre { return k >= 0 && k < 3; }\n"
      + "    post {\n"
      + "      int w = 0;\n"
      + "      switch (k) { case 1: w = a[k]; break; default: branch \"D\"; return v == @v + k; }\n"
      + "      branch \"One\";\n"
      + "      return v == @v + w;\n"
      + "    }\n"
      + "  }\n"
      + "}\n" },
  };

  /** The J@va runtime (stubs/) is compiled into the build's classes. */
  private static final String RUNTIME = new File("target/classes").getAbsolutePath();

  /**
   * Writes each pair's text to a file named by its first element under src/sample, matching the
   * sources' package sample declarations, and returns src as the source root. It creates the
   * folder named src in the temporary root, so it is called once per test.
   */
  private File writeSources(String[][] sources) throws IOException
  {
    File src = tmp.newFolder("src");
    File pkg = new File(src, "sample");
    pkg.mkdirs();
    for( int i = 0; i < sources.length; i++ ) {
      FileWriter w = new FileWriter(new File(pkg, sources[i][0]));
      w.write(sources[i][1]);
      w.close();
    }
    return src;
  }

  /**
   * Builds the se_javac command line with the option at index 1, then output, classpath and
   * sourcepath, then the source files in the four trailing slots; the length of 12 fits SOURCES'
   * four entries, and the file list is taken from SOURCES.
   */
  private String[] args(File src, File out, String option)
  {
    String[] a = { "se_javac", option, "-d", out.getPath(), "-classpath", RUNTIME,
                   "-sourcepath", src.getPath(), null, null, null, null };
    for( int i = 0; i < SOURCES.length; i++ )
      a[8 + i] = new File(src, "sample/" + SOURCES[i][0]).getPath();
    return a;
  }

  /**
   * Decodes the whole file as UTF-8 so that generated Java can be searched with contains.
   */
  private static String read(File f) throws IOException
  {
    return new String(Files.readAllBytes(f.toPath()), "UTF-8");
  }

  /**
   * Asserts that each name is a regular file under out/sample; the failing name is the assertion
   * message.
   */
  private static void assertFiles(File out, String[] names)
  {
    for( int i = 0; i < names.length; i++ )
      assertTrue(names[i], new File(out, "sample/" + names[i]).isFile());
  }

  /**
   * Shared by the Main.main and Ant task tests: the SOURCES build must yield the translated
   * sources, the generated model, mediator and scenario classes, and the compiled CounterImpl.
   */
  private void assertTranslatedAndCompiled(File out) throws IOException
  {
    assertFiles(out, new String[] {
      "Counter.se_class", "CounterMediator.se_class", "CounterScenario.se_class",
      "ObjectModel_Counter.java", "ObjectModel_Counter.class", "ClassModel_Counter.class",
      "ObjectMediator_CounterMediator.class", "ClassMediator_CounterMediator.class",
      "TestingModel_CounterScenario.java", "TestingModel_CounterScenario.class",
      "ScenarioDriver_CounterScenario.class", "CounterImpl.class" });
    // The scenario has only the default constructor; the generated one installs the driver.
    assertTrue(read(new File(out, "sample/TestingModel_CounterScenario.java"))
               .contains("new ScenarioDriver_CounterScenario( this )"));
  }

  @Test
  public void seJavacTranslatesAndCompiles() throws IOException
  {
    File src = writeSources(SOURCES);
    File out = tmp.newFolder("out");
    // Runs the translator in-process, with -g as the extra option.
    Main.main(args(src, out, "-g"));
    assertTranslatedAndCompiled(out);
  }

  @Test
  public void inheritedStaticSpecificationsGroupsAndAccesses() throws IOException
  {
    File src = writeSources(INHERITING);
    // Through the task, a javac failure is a BuildException rather than an exit. Without a
    // destination directory everything is written next to the sources.
    runTask(src, null);
    File out = src;
    assertFiles(out, new String[] { "ClassOracle_Sub.class", "Oracle_Sub.class", "ObjectModel_Sub.class" });
    // The class oracle forwards the inherited static method under the alias table's names.
    String oracle = read(new File(out, "sample/ClassOracle_Sub.java"));
    assertTrue(oracle.contains("_ts_inherited_oracle.sget()"));
    assertTrue(oracle.contains("Tracer.trace_oracle_start("));
    // vinc is Base's instance specification, so the class oracle, which forwards the static sget,
    // is expected not to mention it.
    assertFalse(oracle.contains("vinc"));
    // The group precondition is part of the method's precondition.
    assertTrue(read(new File(out, "sample/ObjectModel_Sub.java")).contains("v < 0"));
  }

  @Test
  public void switchLeftByOneGroupAndArrayElementTranslate() throws IOException
  {
    File src = writeSources(SWITCH_AND_ARRAY);
    runTask(src, null);
    // The path that falls out of the switch keeps its branch, and the element is checked unchanged.
    assertFiles(src, new String[] { "ObjectModel_Sw.class", "Oracle_Sw.class" });
    assertTrue(read(new File(src, "sample/Oracle_Sw.java")).contains("[_lv_rco_tmp_index_"));
  }

  @Test
  public void checkOnlyWritesNothing() throws IOException
  {
    File src = writeSources(SOURCES);
    File out = tmp.newFolder("out");
    Main.main(args(src, out, "-checkonly"));
    // With -checkonly the output folder, created empty just before, must still hold no entries.
    assertEquals(0, out.list().length);
  }

  @Test
  public void antTaskTranslatesAndCompiles() throws IOException
  {
    File src = writeSources(SOURCES);
    File out = tmp.newFolder("out");
    // Same checks as the Main.main test, reached through the Ant task with an explicit destination
    // directory.
    runTask(src, out);
    assertTranslatedAndCompiled(out);
  }

  /**
   * Runs the SEJavac Ant task in-process: init() loads Ant's default definitions, the project is
   * set before the task is configured and executed, source and classpath are one-element Paths,
   * and includeantruntime false keeps Ant's own jars off the compile classpath. A null out leaves
   * the destination unset.
   */
  private static void runTask(File src, File out)
  {
    Project project = new Project();
    project.init();
    SEJavac task = new SEJavac();
    task.setProject(project);
    task.setSrcdir(new Path(project, src.getPath()));
    task.setDestdir(out);
    task.setClasspath(new Path(project, RUNTIME));
    task.setIncludeantruntime(false);
    task.execute();
  }
}
