/*
 * Runs Server.main on a daemon thread and drives it over loopback sockets. One test has two
 * clients write interleaved traces, then polls the combined file and the per-connection directory
 * until the expected text appears. The other captures System.out to check that -h and a malformed
 * port both print the usage text.
 */
package ru.galrivex.redverst.se.java.traceMonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static final String NL = System.getProperty("line.separator");
  private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

  /** Runs Server.main on a free port with the options; the port, once it accepts. */
  private static int startServer(String... p_options) throws Exception
  {
    ServerSocket probe = new ServerSocket(0, 1, LOOPBACK);
    int port = probe.getLocalPort();
    probe.close();
    String[] args = new String[p_options.length + 2];
    args[0] = "-p";
    args[1] = "" + port;
    System.arraycopy(p_options, 0, args, 2, p_options.length);
    Thread server = new Thread(() -> Server.main(args));
    server.setDaemon(true);
    server.start();
    // Connects up to 101 times, 50 ms apart (about 5 s), and after that rethrows the last
    // connection failure.
    for (int i = 0; ; i++) {
      try {
        new Socket(LOOPBACK, port).close();
        return port;
      } catch (IOException e) {
        if (i == 100) throw e;
        Thread.sleep(50);
      }
    }
  }

  private static String read(File p_file) throws IOException
  {
    return p_file.exists() ? new String(Files.readAllBytes(p_file.toPath())) : "";
  }

  /** The file's text when as long as p_text, or after 5 s. */
  private static String waitFor(File p_file, String p_text) throws Exception
  {
    for (int i = 0; i < 100 && read(p_file).length() < p_text.length(); i++) Thread.sleep(50);
    return read(p_file);
  }

  @Test
  public void twoClientsReachFileAndDirectory() throws Exception
  {
    File file = new File(tmp.getRoot(), "all.trc");
    File dir = new File(tmp.getRoot(), "dir");
    int port = startServer("-f", file.getPath(), "-d", dir.getPath());
    Socket a = new Socket(LOOPBACK, port);
    Socket b = new Socket(LOOPBACK, port);
    Writer outA = new OutputStreamWriter(a.getOutputStream());
    Writer outB = new OutputStreamWriter(b.getOutputStream());
    outA.write("1:new_state:A\n");
    outA.flush();
    // B ends one line with CRLF and leaves its last line unterminated; the expected text has the
    // platform separator after both, the last ended only by closing the socket.
    outB.write("2:new_state:B\r\n2:scenario_end:5");
    outA.write("1:scenario_end:4\n");
    outA.close();
    outB.close();

    String lineA = "1:new_state:A" + NL + "1:scenario_end:4" + NL;
    String lineB = "2:new_state:B" + NL + "2:scenario_end:5" + NL;
    String all = waitFor(file, lineA + lineB);
    assertEquals(lineA, all.replaceAll("2:.*" + NL, ""));
    assertEquals(lineB, all.replaceAll("1:.*" + NL, ""));
    File[] files = dir.listFiles();
    assertEquals(2, files.length);
    // listFiles gives no order, so the texts are sorted afterwards; lineA and lineB are equally
    // long, so each waitFor waits long enough whichever file comes first.
    String[] texts = { waitFor(files[0], lineA), waitFor(files[1], lineB) };
    Arrays.sort(texts);
    assertEquals(Arrays.asList(lineA, lineB), Arrays.asList(texts));
  }

  @Test
  public void helpAndBadPortPrintUsage()
  {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true));
    try {
      Server.main(new String[] { "-h" });
      Server.main(new String[] { "-p", "80x" });
    } finally {
      System.setOut(out);
    }
    // The limit -1 keeps the trailing part, so two usage banners give 3 parts; parts[2] is the
    // text printed for the port "80x".
    String[] parts = buffer.toString().split("usage: tracemonitor", -1);
    assertEquals(3, parts.length);
    assertTrue(parts[2].contains("-f,--tracetofile <arg>"));
  }
}
