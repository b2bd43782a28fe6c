/*
 * Translates SOURCES and CASES once, before any test, into the shared out folder. It then runs the
 * translated scenarios with se_java in forked JVMs and checks what their traces hold. The Counter
 * tests pass a mode to CounterScenario, and CounterImpl turns that mode into a correct run, a
 * wrong sum, a bad argument or an out-of-range value. runAndLoad writes the trace to a file named
 * after the mode and loads it through TraceAnalyzer into a TestScriptStartUp, whose model, failure
 * report and coverage report the helpers read. The CASES tests instead compare raw trace lines
 * from traced.
 */
package ru.galrivex.redverst.se.java.toJava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.galrivex.redverst.ForkedJvm;

import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.se.java.ClassLoader;
import ru.galrivex.redverst.se.java.testStructure.CoverageDegree;
import ru.galrivex.redverst.se.java.testStructure.ExceptionMessage;
import ru.galrivex.redverst.se.java.testStructure.Failure;
import ru.galrivex.redverst.se.java.testStructure.MethodCoverageReport;
import ru.galrivex.redverst.se.java.testStructure.ScenarioResultMessage;
import ru.galrivex.redverst.se.java.testStructure.ScenarioThread;
import ru.galrivex.redverst.se.java.testStructure.State;
import ru.galrivex.redverst.se.java.testStructure.TestScriptStartUp;
import ru.galrivex.redverst.se.java.testStructure.TraceMessage;
import ru.galrivex.redverst.se.java.testStructure.Transition;
import ru.galrivex.redverst.se.java.traceAnalyzer.TraceAnalyzer;

/**
 * se_javac -d, then se_java on the result, each through Main in a JVM of its own (the tool exits
 * on errors and the trace is complete when the run's JVM ends); the analyzer reads the trace.
 */
public class SEJavaTest
{
  /**
   * A class-level rule gives one folder to the whole class, so the output of translate serves
   * every test.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  /** The implementation's mode is the scenario's argument: "bug", "pre" or "inv". */
  private static final String[][] SOURCES = {
    { "Counter.se_java",
      "specification package sample;\n"
      + "public class Counter {\n"
      + "  public int value;\n"
      + "  invariant Bounded() { return value < 150; }\n"
      + "  specification public void inc(int d) reads d updates value {\n"
      + "    pre { return d > 0; }\n"
      + "    post {\n"
      + "      if (value == 0) { branch \"FromZero\"; return value == d; }\n"
      + "      else { branch \"FromPositive\"; return value == @value + d; }\n"
      + "    }\n"
      + "  }\n"
      + "}\n" },
    { "CounterMediator.se_java",
      "specification package sample;\n"
      + "mediator public class CounterMediator extends Counter {\n"
      + "  implementation public CounterImpl target;\n"
      + "  public void inc(int d) { target.add(d); }\n"
      + "  public void mapStateUp() { value = target.get(); }\n"
      + "}\n" },
    { "CounterScenario.se_java",
      "specification package sample;\n"
      + "scenario public class CounterScenario {\n"
      + "  CounterImpl impl = new CounterImpl();\n"
      + "  Counter counter = CounterMediator.create(impl);\n"
      + "  public CounterScenario() { counter.attachOracle(true); }\n"
      + "  scenario public boolean inc() {\n"
      + "    iterate(int d = 1; d <= 2; d++; ) { counter.inc(CounterImpl.arg(d)); }\n"
      + "    return impl.get() > 0;\n"
      + "  }\n"
      + "  public Object getGenState() { return \"\" + impl.get(); }\n"
      + "  public static void main(String[] args) {\n"
      + "    CounterImpl.mode = args.length > 0 ? args[0] : \"\";\n"
      + "    new CounterScenario().run();\n"
      + "  }\n"
      + "}\n" },
    { "CounterImpl.java",
      "package sample;\n"
      + "public class CounterImpl {\n"
      + "  public static String mode = \"\";\n"
      + "  private int v;\n"
      + "  public void add(int d) { v += mode.equals(\"bug\") && v > 0 ? d + 1 : d; }\n"
      + "  public int get() { return v; }\n"
      + "  public static int arg(int d) { return mode.equals(\"pre\") ? d - 1 : mode.equals(\"inv\") ? 100 * d : d; }\n"
      + "}\n" },
  };

  /** it: iterates over empty ranges; st: Office inherits a static method. */
  private static final String[] CASES = {
    "it/Calc.se_java", "it/CalcMediator.se_java", "it/CalcScenario.se_java", "it/Machine.java",
    "st/Registry.se_java", "st/Office.se_java", "st/OfficeMediator.se_java",
    "st/OfficeScenario.se_java", "st/Tickets.java" };

  /** The J@va runtime (stubs/) is compiled into the build's classes. */
  private static final String RUNTIME = new File("target/classes").getAbsolutePath();

  /**
   * Set by translate to the compiled output. runAndLoad puts it on the class path it loads the
   * trace with.
   */
  private static File out;

  /** Runs Main with p_args in tmp's root, checks its exit code, returns what it printed. */
  private static String main(int p_exit_code, String... p_args) throws Exception
  {
    // Main's JVM gets the runtime location as jatt_tsbasis, followed by the tool command and its
    // arguments.
    List<String> command = new ArrayList<String>();
    command.add("-Djatt_tsbasis=" + RUNTIME);
    command.add(Main.class.getName());
    for (String arg : p_args)
      command.add(arg);
    ForkedJvm run = ForkedJvm.run(tmp.getRoot(), command.toArray(new String[0]));
    // The exit code is asserted here, with the tool's output as the message, so each caller states
    // the status it expects.
    assertEquals(run.output, p_exit_code, run.exit_code);
    return run.output;
  }

  @BeforeClass
  public static void translate() throws Exception
  {
    // SOURCES go under src/sample to match their package, and -sourcepath src points se_javac at
    // that tree.
    File pkg = tmp.newFolder("src", "sample");
    List<String> args = new ArrayList<String>();
    args.add("se_javac");
    args.add("-d");
    args.add("out");
    args.add("-sourcepath");
    args.add("src");
    for (int i = 0; i < SOURCES.length; i++) {
      FileWriter w = new FileWriter(new File(pkg, SOURCES[i][0]));
      w.write(SOURCES[i][1]);
      w.close();
      args.add("src/sample/" + SOURCES[i][0]);
    }
    // Everything is passed to a single se_javac run, so scenarios, mediators and implementations
    // are translated together.
    for (String name : CASES) {
      File file = new File(tmp.getRoot(), "src/" + name);
      file.getParentFile().mkdirs();
      // CASES are copied from resources under cases/ next to this class, keeping their it/ and st/
      // folders.
      Files.copy(SEJavaTest.class.getResourceAsStream("cases/" + name), file.toPath());
      args.add("src/" + name);
    }
    // out is created before the run because runAndLoad needs it as well.
    out = tmp.newFolder("out");
    // Translation must end with status 0. A failure here fails the whole class before any test
    // runs.
    main(0, args.toArray(new String[0]));
  }

  /** se_java -ttf on the scenario with argument p_mode; the trace, loaded by the analyzer. */
  private static TestScriptStartUp runAndLoad(String p_mode, String... p_options) throws Exception
  {
    // Each mode writes its own trace file, so the tests do not overwrite each other's traces.
    File trace = new File(tmp.getRoot(), p_mode + ".trc");
    List<String> args = new ArrayList<String>();
    args.add("se_java");
    args.add("-ttf");
    args.add(trace.getName());
    // Extra options go before -cp. The scenario class and its mode argument come last.
    for (String option : p_options)
      args.add(option);
    args.add("-cp");
    args.add("out");
    args.add("sample.CounterScenario");
    args.add(p_mode);
    // Even the failing modes must end with status 0: faults are recorded in the trace, not in the
    // exit code.
    lastOutput = main(0, args.toArray(new String[0]));
    TestScriptStartUp script = new TestScriptStartUp();
    // The analyzer gets a ClassLoader with no source path and a class path of out and the runtime.
    // Its messages go to standard error.
    TraceAnalyzer.loadTrace(script, trace.getPath(), new ClassLoader
                            (null, out.getPath() + File.pathSeparator + RUNTIME, new MessageBox(System.err)));
    return script;
  }

  /**
   * Output of the latest runAndLoad, kept for the check of the console trace.
   */
  private static String lastOutput;

  private static ScenarioThread thread(TestScriptStartUp p_script)
  {
    // The scenario must have run as exactly one thread, belonging to CounterScenario.
    ScenarioThread[] threads = p_script.getFSMModel().getThreads();
    assertEquals(1, threads.length);
    assertEquals("sample.CounterScenario", threads[0].getScenario());
    return threads[0];
  }

  /** "from->to" for every transition, sorted. */
  private static String transitions(ScenarioThread p_thread)
  {
    // A TreeSet sorts the pairs and drops repeats, so the result does not depend on the order of
    // the transitions. Only the first end of each transition is used.
    TreeSet<String> res = new TreeSet<String>();
    Transition[] ts = p_thread.getTransitions();
    for (int i = 0; i < ts.length; i++)
      res.add(ts[i].getStart().getIdentifier() + "->" + ts[i].getEnds()[0].getIdentifier());
    return res.toString();
  }

  private static boolean verdict(TestScriptStartUp p_script)
  {
    TraceMessage[] messages = p_script.getTrace().getTraceMessages();
    // The verdict is read from the last trace message, which a finished run is expected to end
    // with as a ScenarioResultMessage.
    return ((ScenarioResultMessage) messages[messages.length - 1]).getVerdict();
  }

  private static double branchCoverage(TestScriptStartUp p_script)
  {
    // Only inc has a branch specification here, so exactly one method report is expected.
    MethodCoverageReport[] reports = p_script.getCoverageReport().getElements();
    assertEquals(1, reports.length);
    assertEquals("void sample.Counter.inc(int)", reports[0].getMethod().toString());
    CoverageDegree[] degrees = reports[0].getDegrees();
    for (int i = 0; i < degrees.length; i++)
      if (degrees[i].getCoverage().getName().equals("branch_coverage"))
        return degrees[i].getPercent();
    throw new AssertionError("no branch_coverage");
  }

  /** The only failure: at the oracle of inc, with p_text in its message. */
  private static void assertFailureAtInc(TestScriptStartUp p_script, String p_text)
  {
    // Exactly one failure is allowed, it must belong to inc's specification, and the run's verdict
    // must be false.
    Failure[] failures = p_script.getFailureReport().getFailures();
    assertEquals(1, failures.length);
    ExceptionMessage message = failures[0].getMessage();
    assertEquals("void sample.Counter.inc(int)", message.getSpecification().toString());
    assertTrue(message.getMessage(), message.getMessage().contains(p_text));
    assertFalse(verdict(p_script));
  }

  @Test
  public void correctImplementationPassesWithFullCoverage() throws Exception
  {
    // In the ok mode, arg and add pass d unchanged. inc(1) moves the state from 0 to 1 and inc(2)
    // from 1 to 3, giving three states and two transitions.
    TestScriptStartUp script = runAndLoad("ok", "-ttc", "on");
    State[] states = thread(script).getStates();
    assertEquals(3, states.length);
    assertEquals("[0->1, 1->3]", transitions(thread(script)));
    assertEquals(0, script.getFailureReport().getFailures().length);
    assertTrue(verdict(script));
    assertEquals(1.0, branchCoverage(script), 0);
    // -ttc on traces to the console too
    String trace = new String(Files.readAllBytes(new File(tmp.getRoot(), "ok.trc").toPath()),
                              StandardCharsets.UTF_8);
    // With -ttc on, the console output also holds the whole text of the trace file.
    assertTrue(lastOutput, lastOutput.contains(trace));
  }

  @Test
  public void faultyImplementationFailsAtTheOracle() throws Exception
  {
    // In bug mode, add adds d + 1 once v is above 0. inc(1) gives 1, but inc(2) gives 1 + 3 = 4
    // instead of 3, so value == @value + d fails on the second call.
    TestScriptStartUp script = runAndLoad("bug");
    assertFailureAtInc(script, "postcondition failed");
    assertEquals("[0->1, 1->4]", transitions(thread(script)));
  }

  @Test
  public void preconditionViolationIsReported() throws Exception
  {
    // In pre mode, arg passes d - 1. The first call passes 0, which fails d > 0 and leaves the
    // state at 0. The second call passes 1 and moves the state to 1, and only half the branches
    // are reached.
    TestScriptStartUp script = runAndLoad("pre");
    assertFailureAtInc(script, "PreconditionException");
    assertEquals("[0->0, 0->1]", transitions(thread(script)));
    assertEquals(0.5, branchCoverage(script), 0);
  }

  @Test
  public void violatedInvariantIsOneFailure() throws Exception
  {
    // In inv mode, arg passes 100 * d. The value 100 stays under 150, but 300 breaks Bounded,
    // which makes one failure.
    TestScriptStartUp script = runAndLoad("inv");
    assertFailureAtInc(script, "invariant sample.Counter.Bounded violated");
    assertEquals("[0->100, 100->300]", transitions(thread(script)));
  }

  /** se_java -ttf on p_scenario; its trace lines, no thread ids, cut at a line break. */
  private static List<String> traced(String p_scenario) throws Exception
  {
    // Runs with neither -ttc nor a mode argument.
    File trace = new File(tmp.getRoot(), p_scenario + ".trc");
    main(0, "se_java", "-ttf", trace.getName(), "-cp", "out", p_scenario);
    List<String> res = new ArrayList<String>();
    for (String line : Files.readAllLines(trace.toPath(), StandardCharsets.UTF_8))
      res.add(line.substring(line.indexOf(':') + 1).replaceFirst("\\\\n.*", ""));
    return res;
  }

  private static String after(List<String> p_lines, String p_event)
  {
    List<String> res = new ArrayList<String>();
    // Keeps the text after p_event from each line that starts with it, in trace order, formatted
    // by List.toString.
    for (String line : p_lines)
      if (line.startsWith(p_event))
        res.add(line.substring(p_event.length()));
    return res.toString();
  }

  @Test
  public void iterateCallsNothingForAnEmptyRangeAndTracesAnUnsetVariableAsItsArc() throws Exception
  {
    List<String> lines = traced("it.CalcScenario");
    // Results come from lines starting with "model:result ", and their name part is empty.
    assertEquals("[int  = 0, int  = 1, int  = 2]", after(lines, "model:result "));
    assertEquals("[int a = <uninitialized>, int b = <uninitialized>, int a = 0, int b = 1, int a = 1, "
                 + "int b = <uninitialized>, int a = 2, int b = <uninitialized>, int x = <uninitialized>]",
                 after(lines, "scenario:iteration variable "));
  }

  @Test
  public void inheritedStaticSpecificationMethodReachesTheImplementation() throws Exception
  {
    List<String> lines = traced("st.OfficeScenario");
    // The st scenario traces four results and exactly one oracle exception, a failed postcondition
    // of st.Registry.issue.
    assertEquals("[int  = 1, int  = 2, int  = 5, int  = 4]", after(lines, "model:result "));
    assertEquals("[st.Registry.issue(  ): postcondition failed]",
                 after(lines, "exception:jatva.lang.OracleException: "));
  }
}
