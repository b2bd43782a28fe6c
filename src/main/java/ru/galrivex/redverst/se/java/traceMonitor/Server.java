package ru.galrivex.redverst.se.java.traceMonitor;

import jatva.tracer.TraceWriter;
import jatva.tracer.TracerConfiguration;
import jatva.tracer.TracerImpl;
import jatva.tracer.impl.WriteToConsole;
import jatva.tracer.impl.WriteToDirectory;
import jatva.tracer.impl.WriteToFile;
import jatva.tracer.impl.WriteToMultiple;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Main monitor server class implements {@link java.lang.Thread Thread}
 * 
 * <p>This class has dependencies:
 * <ul>
 * <li>commons-cli</li>
 * <li>commons-logging</li>
 * </ul>
 */
public class Server extends Thread {

	/**
	 * A class literal is never null, so the logger is always obtained for Server.class and
	 * classForName is not called here.
	 */
	private static Log logger = 
		LogFactory.getLog(
				ru.galrivex.redverst.se.java.traceMonitor.Server.class != null ? 
				ru.galrivex.redverst.se.java.traceMonitor.Server.class : 
				(ru.galrivex.redverst.se.java.traceMonitor.Server.serverClass = classForName("ru.galrivex.redverst.se.java.traceMonitor.Server")));
	static Class serverClass;

	/**
	 * logger for Server class
	 * @return logger for Server class
	 */
	public static Log getLogger() {
		return logger;
	}

	/**
	 * Parameter help option long name
	 */
	private static String HELP_OPTION_LONG = "help";
	
	/**
	 * Parameter help option short name
	 */
	private static String HELP_OPTION = "h";
	
	/**
	 * Parameter server port option long name
	 */
	private static String PORT_OPTION_LONG = "port";
	
	/**
	 * Parameter server port option short name
	 */
	private static String PORT_OPTION = "p";
	
	/**
	 * Parameter console trace writer flag option long name
	 */
	private static String CONSOLE_OPTION_LONG = "tracetoconsole";
	
	/**
	 * Parameter console trace writer flag option short name
	 */
	private static String CONSOLE_OPTION = "c";
	
	/**
	 * Parameter file trace writer file option long name
	 */
	private static String FILE_OPTION_LONG = "tracetofile";
	
	/**
	 * Parameter file trace writer file option short name
	 */
	private static String FILE_OPTION = "f";
	
	/**
	 * Parameter directory trace writer directory option long name
	 */
	private static String DIR_OPTION_LONG = "tracetodirectory";
	
	/**
	 * Parameter directory trace writer directory option short name
	 */
	private static String DIR_OPTION = "d";
	
	/**
	 * Default server port "8070"
	 */
	private static int defaultServerPort = 8070;

	/**
	 * Server port
	 */
	private int serverPort = defaultServerPort; //server port
	
	/**
	 * Trace writer implementation
	 */
	private TraceWriter traceWriter = new WriteToConsole(); // trace writer implementation

	/**
	 * Returns server port
	 * @return server port
	 */
	public int getServerPort() {
		return serverPort;
	}

	/**
	 * Sets server port
	 * @param serverPort server port
	 */
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	/**
	 * Returns trace writer
	 * @return trace writer
	 */
	public TraceWriter getTraceWriter() {
		return traceWriter;
	}

	/**
	 * Sets trace writer
	 * @param traceWriter trace writer
	 */
	public void setTraceWriter(TraceWriter traceWriter) {
		this.traceWriter = traceWriter;
	}

	/** Actually runs server */
	public void run() {
		ServerSocket serverSocket = null;
		try
		{
			serverSocket = new ServerSocket();
			// SO_REUSEADDR must be set before bind to take effect. It lets a restarted server
			// rebind a port still held in TIME_WAIT.
			serverSocket.setReuseAddress(true);			
			// An address with only a port binds on the wildcard address, so every local interface
			// is listened on.
			serverSocket.bind(new InetSocketAddress(getServerPort()));
		}
		catch (Exception e)
		{
			getLogger().fatal("Could not start server", e);
			return;
		}

		try {
			// The 500 ms timeout makes accept() return periodically. A timeout is not an error;
			// the loop just retries.
			serverSocket.setSoTimeout(500);
		} catch (SocketException e) {
			getLogger().fatal("Server execution problem", e);
			return;
		}

		getLogger().info(new StringBuffer().append("Server started at port ").append(getServerPort()).toString());

		while (true) {
			Socket clientSocket = null;
			try {
				// SocketTimeoutException is a subclass of IOException, so its catch must stay
				// first or every timeout would shut the server down.
				clientSocket = serverSocket.accept();
			} catch (SocketTimeoutException ste) {
				// accept timed out, keep waiting for clients
			} catch (IOException ioe) {
				getLogger().error("Could not accept client request", ioe);
				// Any other accept failure closes the listening socket and leaves the loop. This
				// is the only exit from the loop, after which run() returns.
				try {
					serverSocket.close();
				}
				catch (IOException closeException)
				{
					getLogger().fatal("Could not stop server", closeException);
				}
				break;
			}
		
			if (clientSocket != null) 
			{
				getLogger().info(new StringBuffer()
						.append("Client request accepted from [addr=")
						.append(clientSocket.getInetAddress())
						.append(",port=")
						.append(clientSocket.getPort())
						.append(",localport=")
						.append(clientSocket.getLocalPort())
						.append("]")
						.toString());
				
				try {
					// Each client gets its own clone of the configured writer, created per
					// connection. The cast requires clone() to return a TraceWriter.
					Monitor clientMonitor = new Monitor(clientSocket, (TraceWriter) getTraceWriter().clone());
					// Each client is served on its own thread, so the accept loop never waits for
					// a client to finish.
					clientMonitor.start();
				} catch (IOException ioe) {
					getLogger().error("Could not create client monitor", ioe);
				}
			}
		}
	}
	
	/**
	 * Main function is used to actually run server from command line.
	 * It handles command line options, applies them to new server instance and runs it
	 * @param args command line arguments
	 */
	public static void main(String[] args) 
	{
		Options options = new Options();
		options.addOption(HELP_OPTION, HELP_OPTION_LONG, false, "print this message");
		// OptionBuilder keeps static state that create() consumes and resets. Each option's
		// builder calls must directly precede its own create().
		OptionBuilder.withDescription("listen to the specified port");
		OptionBuilder.hasArg();
		OptionBuilder.withLongOpt(PORT_OPTION_LONG);
		options.addOption(OptionBuilder.create(PORT_OPTION));
		options.addOption(CONSOLE_OPTION, CONSOLE_OPTION_LONG, false, "dump trace to console");
		OptionBuilder.withDescription("save trace to the specified file");
		OptionBuilder.hasArg();
		OptionBuilder.withLongOpt(FILE_OPTION_LONG);
		options.addOption(OptionBuilder.create(FILE_OPTION));
		OptionBuilder.withDescription("save trace to a file in the specified directory");
		OptionBuilder.hasArg();
		OptionBuilder.withLongOpt(DIR_OPTION_LONG);
		options.addOption(OptionBuilder.create(DIR_OPTION));

		CommandLineParser parser = new PosixParser();
		CommandLine cmd = null;

		try 
		{
			cmd = parser.parse( options, args);
		} 
		catch(ParseException pe)
		{
			System.err.println("Error: " + pe.getMessage());
			new HelpFormatter().printHelp("tracemonitor", "tracemonitor [options]", options, "");
			return;
		}

		if (cmd.hasOption(HELP_OPTION))
		{
			new HelpFormatter().printHelp("tracemonitor", "tracemonitor [options]", options, "");
			return;
		}
		
		Server server = new Server();

		// The port is only checked for being an integer. An out-of-range value fails later at bind
		// and is logged as fatal.
		if (cmd.hasOption(PORT_OPTION))
		{
			int serverPort = defaultServerPort;
			try
			{
				serverPort = Integer.parseInt(cmd.getOptionValue(PORT_OPTION));
			}
			catch (java.lang.NumberFormatException nfe)
			{
				System.err.println("Error: bad port value specified");
				new HelpFormatter().printHelp("tracemonitor", "tracemonitor [options]", options, "");
				return;
			}
			server.setServerPort(serverPort);
		}
		
		// Holds one Properties set per selected writer, added in console, file, directory order.
		LinkedList allWriters = new LinkedList();
		
		if (cmd.hasOption(CONSOLE_OPTION))
		{
			Properties consoleWriterProperties = new Properties();
			// The Class is loaded once and cached in consoleWriterClass. If it cannot be found,
			// NoClassDefFoundError is thrown.
			consoleWriterProperties.setProperty(TracerConfiguration.CLASS_NAME_PROPERTY, (consoleWriterClass != null ? consoleWriterClass : (consoleWriterClass = classForName("jatva.tracer.impl.WriteToConsole"))).getName());
			allWriters.add(consoleWriterProperties);
		}
				
		if (cmd.hasOption(FILE_OPTION))
		{
			Properties fileWriterProperties = new Properties();
			fileWriterProperties.setProperty(TracerConfiguration.CLASS_NAME_PROPERTY, (fileWriterClass != null ? fileWriterClass : (fileWriterClass = classForName("jatva.tracer.impl.WriteToFile"))).getName());
			fileWriterProperties.setProperty(WriteToFile.FILE_PROPERTY, cmd.getOptionValue(FILE_OPTION));
			allWriters.add(fileWriterProperties);
		}
		
		if (cmd.hasOption(DIR_OPTION))
		{
			Properties directoryWriterProperties = new Properties();
			directoryWriterProperties.setProperty(TracerConfiguration.CLASS_NAME_PROPERTY, (directoryWriterClass != null ? directoryWriterClass : (directoryWriterClass = classForName("jatva.tracer.impl.WriteToDirectory"))).getName());
			directoryWriterProperties.setProperty(WriteToDirectory.DIRECTORY_PROPERTY, cmd.getOptionValue(DIR_OPTION));
			allWriters.add(directoryWriterProperties);
		}
		
		// With no writer option, the default WriteToConsole from the field initializer stays in
		// place.
		if (allWriters.size() != 0)
		{
			// Several writers are wrapped in one WriteToMultiple in list order, while a single
			// writer is used directly.
			if (allWriters.size() > 1)
			{
				WriteToMultiple multipleWriters = new WriteToMultiple();
				for (Iterator iterator = allWriters.iterator(); iterator.hasNext();)
				{
					Properties props = (Properties) iterator.next();
					multipleWriters.addTraceWriter(TracerImpl.createAndConfigureWriter(props));
				}
				server.setTraceWriter(multipleWriters);
			}
			else
				server.setTraceWriter(TracerImpl.createAndConfigureWriter((Properties) allWriters.get(0)));
		}

		// Registered before the loop starts, so a JVM shutdown still calls finish() on the
		// server's writer.
		Runtime.getRuntime().addShutdownHook(new ServerFinalizer(server));

		// run() is called directly rather than start(), so main blocks in the accept loop on the
		// calling thread.
		server.run();		
	}

	/**
	 * ShutdownHook implementation logs server stop and finalizes trace writer implementation
	 */
	private static class ServerFinalizer extends Thread
	{
		private final Server server;

		public ServerFinalizer(Server server)
		{
			this.server = server;
		}

		public void run()
		{
			Server.getLogger().info(new StringBuffer().append("Stopping server running on port ").append(server.getServerPort()).toString());
			server.getTraceWriter().finish();
		}
	}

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

	/**
	 * Class objects cached on first use by main; null until their writer option is given.
	 */
	static Class consoleWriterClass;
	static Class fileWriterClass;
	static Class directoryWriterClass;
}
