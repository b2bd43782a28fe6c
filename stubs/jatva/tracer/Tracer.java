// Stands in for the J@va runtime library's tracer, which cannot be had: the static trace methods
// that generated test code and the test engine call.
package jatva.tracer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.Properties;

/**
 * Writes trace events. On first use it reads the configuration file named by the system property
 * TracerConfiguration.CONFIGURATION_FILE_PROPERTY (without the property: text to the console) and
 * sends every event through the configured formatter to the configured writers. Every thread gets
 * its own trace id, counted from 1. All methods are static and synchronized; finish() ends the
 * trace, and it also runs at JVM exit.
 */
public final class Tracer {

	private static class ThreadInfo {
		String id;
		boolean userInfo = true;
	}

	private static final ThreadLocal threadInfo = new ThreadLocal() {
		protected Object initialValue() {
			ThreadInfo info = new ThreadInfo();
			synchronized (Tracer.class) {
				info.id = "" + ++lastThreadId;
			}
			return info;
		}
	};

	private static int lastThreadId;
	private static TracerImpl tracer;
	private static Thread finisher;
	private static String host;

	private Tracer() {
	}

	// scenario and state machine

	/** scenario_start:CLASS MILLIS HOST */
	public static void trace_scenario_start(String p_scenario) {
		trace("scenario_start", p_scenario + " " + System.currentTimeMillis() + " " + host());
	}

	/** scenario_end:MILLIS */
	public static void trace_scenario_end() {
		trace("scenario_end", "" + System.currentTimeMillis());
	}

	public static void trace_new_state(Object p_state) {
		trace("new_state", String.valueOf(p_state));
	}

	public static void trace_old_state(Object p_state) {
		trace("old_state", String.valueOf(p_state));
	}

	public static void trace_new_arc(String p_arc) {
		trace("new_arc", p_arc);
	}

	public static void trace_old_arc(String p_arc) {
		trace("old_arc", p_arc);
	}

	// oracles

	/** oracle:PKG.CLASS.METHOD, without the leading dot when the package is empty. */
	public static void trace_oracle_start(String p_package, String p_class, String p_method) {
		trace("oracle", (p_package == null || p_package.length() == 0 ? "" : p_package + ".") + p_class + "." + p_method);
	}

	/** } */
	public static void trace_oracle_end() {
		trace("}", null);
	}

	/** formula:NUMBER pf VALUE; returns the value. */
	public static boolean trace_prime_formula(boolean p_value, int p_number) {
		trace("formula", p_number + " pf " + p_value);
		return p_value;
	}

	public static void trace_branch(String p_branch) {
		trace("branch", p_branch);
	}

	public static void trace_predicate(int p_predicate) {
		trace("predicate", "" + p_predicate);
	}

	public static void trace_mark(String p_mark) {
		trace("mark", p_mark);
	}

	public static void trace_invariant_start(String p_invariant) {
		trace("model", "invariant " + p_invariant);
	}

	public static void trace_invariant_end() {
		trace("model", "end of invariant");
	}

	// failures and messages

	/** exception:STACK TRACE */
	public static void trace_exception(Throwable p_exception) {
		trace("exception", stackTrace(p_exception));
	}

	/** BUG:STACK TRACE, an error of the test system itself. */
	public static void trace_internal_error(Throwable p_error) {
		trace("BUG", stackTrace(p_error));
	}

	/** info:TEXT */
	public static void trace_model_info(String p_text) {
		trace("info", String.valueOf(p_text));
	}

	public static void set_user_info_off() {
		((ThreadInfo) threadInfo.get()).userInfo = false;
	}

	public static void set_user_info_on() {
		((ThreadInfo) threadInfo.get()).userInfo = true;
	}

	// values

	/** model:operation OPERATION */
	public static void trace_model_operation(String p_operation) {
		trace("model", "operation " + p_operation);
	}

	/** model:KIND TYPE NAME = VALUE */
	public static void trace_model_value(String p_kind, String p_type, String p_name, String p_value) {
		trace("model", value(p_kind, p_type, p_name, p_value));
	}

	/** scenario:KIND TYPE NAME = VALUE */
	public static void trace_scenario_value(String p_kind, String p_type, String p_name, String p_value) {
		trace("scenario", value(p_kind, p_type, p_name, p_value));
	}

	/**
	 * Ends the trace: the formatter's end is written and the writers are finished. The next event
	 * reads the configuration again and starts a new trace.
	 */
	public static synchronized void finish() {
		if (tracer == null)
			return;
		try {
			tracer.finish();
		} finally {
			tracer = null;
		}
	}

	private static synchronized void trace(String p_event, String p_rest) {
		String thread = ((ThreadInfo) threadInfo.get()).id;
		try {
			if (tracer == null)
				start();
			tracer.trace(thread, p_event, p_rest);
		} catch (IOException e) {
			throw new TracerInternalError("Could not write the trace: " + e.getMessage(), e);
		}
	}

	private static void start() throws IOException {
		String fileName = System.getProperty(TracerConfiguration.CONFIGURATION_FILE_PROPERTY);
		TracerConfiguration configuration;
		if (fileName != null)
			configuration = TracerConfiguration.deserialize(fileName);
		else {
			configuration = new TracerConfiguration();
			Properties console = new Properties();
			console.setProperty(TracerConfiguration.CLASS_NAME_PROPERTY, "jatva.tracer.impl.WriteToConsole");
			configuration.setWriterProperties(new Properties[] { console });
		}
		TracerImpl created = new TracerImpl(configuration);
		created.prepare();
		tracer = created;
		if (finisher == null) {
			finisher = new Thread() {
				public void run() {
					Tracer.finish();
				}
			};
			Runtime.getRuntime().addShutdownHook(finisher);
		}
	}

	private static String value(String p_kind, String p_type, String p_name, String p_value) {
		return p_kind + " " + p_type + " " + p_name + " = " + p_value;
	}

	private static String stackTrace(Throwable p_exception) {
		StringWriter res = new StringWriter();
		p_exception.printStackTrace(new PrintWriter(res));
		return res.toString().trim();
	}

	/** The host name, without spaces, as one field of scenario_start. */
	private static String host() {
		if (host == null) {
			try {
				host = InetAddress.getLocalHost().getHostName().replace(' ', '_');
			} catch (IOException e) {
				host = "localhost";
			}
		}
		return host;
	}
}
