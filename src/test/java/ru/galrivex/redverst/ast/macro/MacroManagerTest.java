/*
 * Checks macro expansion through the static MacroManager. Rules and aliases are registered
 * globally, and run expands one call and gathers the written text. The aliases are removed in
 * finally so later tests do not see them.
 */
package ru.galrivex.redverst.ast.macro;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class MacroManagerTest
{
  /**
   * Collects every string the expansion writes into a buffer and returns the joined text.
   */
  private static String run(String call)
  {
    final StringBuilder out = new StringBuilder();
    MacroManager.run(null, call, new StringWriter()
    {
      public void writeString(String s)
      {
        out.append(s);
      }
    });
    return out.toString();
  }

  @Test
  public void ruleForms()
  {
    MacroManager.addMacros(new Vector(Arrays.asList(
      "call[1n]=$(0)($(@(1)(, )int $(1)))$(?(1);)",
      "other[1]=$(?:(0)(none)some $(0))")));
    MacroManager.putAlias("name", "f");
    MacroManager.putAlias("args", new Vector(Arrays.asList("a", "b")));
    MacroManager.putAlias("none", new Vector());
    MacroManager.putAlias("empty", "");
    try
    {
      assertEquals("f(int a, int b);", run("call[#name,#args]"));
      // With an empty list, the same rule yields no parameters and no trailing semicolon.
      assertEquals("f()", run("call[#name,#none]"));
      assertEquals("some f", run("other[#name]"));
      // An empty string alias takes the rule's other branch and yields "none".
      assertEquals("none", run("other[#empty]"));
    }
    finally
    {
      MacroManager.removeAlias("name");
      MacroManager.removeAlias("args");
      MacroManager.removeAlias("none");
      MacroManager.removeAlias("empty");
    }
  }
}
