/*
 * Builds alias tables from temporary files. The first line is the prefix and later lines map an
 * alias to a class name. The constructor rejects malformed files with an exception whose message
 * the tests match by its start.
 */
package ru.galrivex.redverst.dynamicVariables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class ClassInstanceAliasTableTest
{
  private static File file(String p_text) throws IOException
  {
    File f = File.createTempFile("aliases", ".txt");
    f.deleteOnExit();
    Files.write(f.toPath(), p_text.getBytes());
    return f;
  }

  /**
   * fail throws an AssertionError, which the catch below does not take, so a file the constructor
   * accepts fails the test.
   */
  private static void refused(String p_text, String p_message) throws IOException
  {
    try
    {
      new ClassInstanceAliasTable(file(p_text));
      fail("refused: " + p_text);
    }
    catch (ClassInstanceAliasTableException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith(p_message));
    }
  }

  @Test
  public void readsPrefixAliasesAndProperties() throws Exception
  {
    ClassInstanceAliasTable table = new ClassInstanceAliasTable(
      file("tt\n; comment ; here\n\n  sb java.lang.StringBuilder  \n"));
    Object sb = table.get("sb");
    // Each lookup returns the same instance.
    assertSame(sb, table.get("sb"));
    // Properties are read as system properties named prefix.alias.key, here tt.sb.width.
    System.setProperty("tt.sb.width", "7");
    assertEquals("7", table.getProperty(sb, "width"));
    // With no such property set, the given default is returned.
    assertEquals("d", table.getProperty(sb, "depth", "d"));
  }

  @Test
  public void reportsFormatErrors() throws Exception
  {
    refused("tt\nlonely\n", "Alias 'lonely' is not defined!");
    refused("tt\na java.lang.Object\na java.lang.String\n", "Alias 'a' already is defined!");
    // A first line that contains spaces is not accepted as a prefix.
    refused("not a prefix\na java.lang.Object\n", "Prefix for alias file '");
  }
}
