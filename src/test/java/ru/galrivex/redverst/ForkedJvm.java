package ru.galrivex.redverst;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program in a JVM of its own, as a user starts it (the tools end with System.exit), with
 * the tests' class path.
 */
public class ForkedJvm
{
  /** What the program printed, standard output and error together. */
  public String output;
  public int exit_code;

  /** Runs "java -cp <the tests' class path> p_command..." in p_directory. */
  public static ForkedJvm run(File p_directory, String... p_command) throws Exception
  {
    StringBuilder class_path = new StringBuilder();
    for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
      class_path.append(class_path.length() == 0 ? "" : File.pathSeparator)
        .append(new File(entry).getAbsolutePath());
    List<String> command = new ArrayList<String>(Arrays.asList(
      System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
      "-cp", class_path.toString()));
    command.addAll(Arrays.asList(p_command));
    Process process = new ProcessBuilder(command).directory(p_directory)
      .redirectErrorStream(true).start();
    ForkedJvm res = new ForkedJvm();
    res.output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertTrue(process.waitFor(120, TimeUnit.SECONDS));
    res.exit_code = process.exitValue();
    return res;
  }
}
