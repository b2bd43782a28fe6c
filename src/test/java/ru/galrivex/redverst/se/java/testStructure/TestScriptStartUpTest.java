package ru.galrivex.redverst.se.java.testStructure;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TestScriptStartUpTest
{
  @Test
  public void problemTraceKeepsTheMainTrace()
  {
    TestScriptStartUp script = new TestScriptStartUp();
    Trace trace = new Trace();
    script.setTrace(trace);
    ProblemTrace problem = new ProblemTrace();
    script.setProblemTrace(problem);
    assertSame(trace, script.getTrace());
    assertSame(problem, script.getProblemTrace());
    assertSame(script, problem.getTestScriptStartUp());
    assertSame(script, trace.getTestScriptStartUp());
  }
}
