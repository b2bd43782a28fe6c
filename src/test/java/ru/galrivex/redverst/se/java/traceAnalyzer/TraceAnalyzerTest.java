/*
 * Checks how TraceAnalyzer.loadTrace fails on a malformed trace: an old_arc message that comes
 * before any state must raise a TraceException naming the file and its second line. The test also
 * checks, through the Linux /proc/self/fd links, that the file is no longer open afterwards, and
 * that the one message read before the error stays in the script's trace.
 */
package ru.galrivex.redverst.se.java.traceAnalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.se.java.ClassLoader;
import ru.galrivex.redverst.se.java.testStructure.TestScriptStartUp;

public class TraceAnalyzerTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Whether this process holds p_file open (Linux). */
  private static boolean isOpen(File p_file) throws Exception
  {
    // The fd links point at real paths, so the file's path is resolved first; a descriptor whose
    // link can't be read counts as no match.
    Path target = p_file.toPath().toRealPath();
    try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
      return fds.anyMatch(fd -> {
        try {
          return Files.readSymbolicLink(fd).equals(target);
        } catch (Exception e) {
          return false;
        }
      });
    }
  }

  @Test
  public void oldArcWithoutStateIsATraceErrorAndTheFileIsClosed() throws Exception
  {
    // Skips, rather than fails, on systems without /proc/self/fd.
    Assume.assumeTrue(new File("/proc/self/fd").isDirectory());
    File trace = tmp.newFile("t.trc");
    Files.write(trace.toPath(), "1:scenario_start:a.S 1 host\n1:old_arc:x\n"
                .getBytes(StandardCharsets.UTF_8));
    TestScriptStartUp script = new TestScriptStartUp();
    try {
      TraceAnalyzer.loadTrace(script, trace.getPath(),
                              new ClassLoader(null, ".", new MessageBox(System.err)));
      fail();
    } catch (TraceException e) {
      assertEquals("\n" + trace.getPath() + ":2: Unexpected absence of current state", e.getMessage());
    }
    assertFalse(isOpen(trace));
    assertEquals(1, script.getTrace().getTraceMessages().length);
  }
}
