// Stands in for the J@va runtime library's tracer, which cannot be had: the writer that sends the
// trace over TCP to the trace monitor server (ru.galrivex.redverst.se.java.traceMonitor.Server).
package jatva.tracer.impl;

import jatva.tracer.TraceWriter;
import jatva.tracer.TracerInternalError;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.Properties;

/** prepare() connects, every message is sent at once, finish() closes the connection. */
public class WriteToMonitor extends TraceWriter {

	public static final String ADDRESS_PROPERTY = "address";
	public static final String PORT_PROPERTY = "port";

	private String address;
	private int port;
	private Socket socket;
	private Writer out;

	public WriteToMonitor() {
	}

	public void configure(Properties p_properties) {
		address = p_properties.getProperty(ADDRESS_PROPERTY);
		String portValue = p_properties.getProperty(PORT_PROPERTY);
		if (address == null || portValue == null)
			throw new TracerInternalError("Monitor address or port not specified");
		try {
			port = Integer.parseInt(portValue);
		} catch (NumberFormatException e) {
			throw new TracerInternalError("Bad monitor port: " + portValue);
		}
	}

	public void prepare() throws IOException {
		socket = new Socket(address, port);
		out = new OutputStreamWriter(socket.getOutputStream());
	}

	public void sendMessage(String p_message) throws IOException {
		out.write(p_message);
		out.flush();
	}

	public void finish() {
		if (socket == null)
			return;
		try {
			out.close();
			socket.close();
		} catch (IOException e) {
			throw new TracerInternalError("Could not close the connection to " + address + ":" + port + ": " + e.getMessage(), e);
		} finally {
			socket = null;
			out = null;
		}
	}
}
