package ru.galrivex.redverst.se.java.traceMonitor;

import jatva.tracer.TraceWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Monitor class implements {@link java.lang.Thread Thread} and has means to process tracer client.
 * Given TCP socket, created after accepting client connection, it writes received data to trace 
 * using provided {@link jatva.tracer.TraceWriter TraceWriter} implementation.
 * 
 * <p>This class has dependencies:
 * <ul>
 * <li>commons-logging</li>
 * </ul>
 */
public class Monitor extends Thread {

	/**
	 * A class literal is never null, so the logger is always obtained for Monitor.class and
	 * classForName is not called here.
	 */
	private static Log logger = 
		LogFactory.getLog(
				ru.galrivex.redverst.se.java.traceMonitor.Monitor.class != null ? 
				ru.galrivex.redverst.se.java.traceMonitor.Monitor.class : 
				(ru.galrivex.redverst.se.java.traceMonitor.Monitor.monitorClass = classForName("ru.galrivex.redverst.se.java.traceMonitor.Monitor")));
	static Class monitorClass;

	/**
	 * Returns monitor logger
	 * @return monitor logger
	 */
	public static Log getLogger() {
		return logger;
	}
	
	private Socket socket;
	private BufferedReader in;
	private TraceWriter traceWriter;

	/**
	 * Instantiates monitor, created for particular client
	 * @param socket network socket for client
	 * @param traceWriter trace writer
	 * @throws IOException in case of IO problems
	 */
	public Monitor(Socket socket, TraceWriter traceWriter) throws IOException {
		this.socket = socket;
		this.traceWriter = traceWriter;
		in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

		getLogger().info(new StringBuffer()
			.append("Monitor created for [addr=")
			.append(socket.getInetAddress())
			.append(",port=")
			.append(socket.getPort())
			.append(",localport=")
			.append(socket.getLocalPort())
			.append("]")
			.toString());
	}

	/** Actually runs monitor */
	public void run() {
		// prepare() runs on the first line received, so a client that connects and sends nothing
		// never prepares the writer.
		boolean prepared = false;
		try {
			String line;
			// readLine() strips the line terminator and returns null at end of stream. The
			// platform separator is added back below so each received line stays one trace line.
			while ((line = in.readLine()) != null) {
				if (!prepared) {
					traceWriter.prepare();
					prepared = true;
				}
				if (prepared)
				    traceWriter.sendMessage(line + endl());
			}
		} catch (IOException ioe) {
			getLogger().error("Unexpected IO problem while monitoring",ioe);
		} finally {
			// The socket is closed whether input ended normally or a read failed, and a prepared
			// trace writer is finished so its output is flushed and closed.
			try {
				socket.close();
				if (prepared)
					traceWriter.finish();

				getLogger().info(new StringBuffer()
					.append("Finished monitoring of [addr=")
					.append(socket.getInetAddress())
					.append(",port=")
					.append(socket.getPort())
					.append(",localport=")
					.append(socket.getLocalPort())
					.append("]")
					.toString());
			}
			catch (IOException ioe)
			{
				getLogger().error("Unexpected IO problem while finishing", ioe);
			}
		}
	}

	private static String endl() { return System.getProperty("line.separator"); }

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error so this can be called from
	 * a static field initializer.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (java.lang.ClassNotFoundException cnfe)
		{
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
