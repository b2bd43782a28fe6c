// Stands in for the J@va runtime library's tracer, which cannot be had: builds formatters and
// writers from their Properties and sends each formatted event to the writers.
package jatva.tracer;

import jatva.tracer.impl.FormatAsText;
import jatva.tracer.impl.WriteToMultiple;

import java.io.IOException;
import java.util.Properties;

/**
 * The tracer behind the static jatva.tracer.Tracer: one formatter and the configured writers.
 */
public class TracerImpl {

	/** Turns one trace event into the text the writers get. */
	public interface Formatter {
		/** Text written once before the first event, or null. */
		String begin();

		/** Text of one event; p_rest may be null. */
		String format(String p_thread, String p_event, String p_rest);

		/** Text written once after the last event, or null. */
		String end();
	}

	private final Formatter formatter;
	private final TraceWriter writer;

	/** Without formatter properties the trace is text; with several writers all of them get it. */
	public TracerImpl(TracerConfiguration p_configuration) {
		Properties formatterProperties = p_configuration.getFormatterProperties();
		formatter = formatterProperties == null ? new FormatAsText()
			: (Formatter) createInstance(formatterProperties, Formatter.class);
		Properties[] writerProperties = p_configuration.getWriterProperties();
		if (writerProperties.length == 1)
			writer = createAndConfigureWriter(writerProperties[0]);
		else {
			WriteToMultiple all = new WriteToMultiple();
			for (int i = 0; i < writerProperties.length; i++)
				all.addTraceWriter(createAndConfigureWriter(writerProperties[i]));
			writer = all;
		}
	}

	public void prepare() throws IOException {
		writer.prepare();
		String begin = formatter.begin();
		if (begin != null)
			writer.sendMessage(begin);
	}

	public void trace(String p_thread, String p_event, String p_rest) throws IOException {
		writer.sendMessage(formatter.format(p_thread, p_event, p_rest));
	}

	public void finish() {
		try {
			String end = formatter.end();
			if (end != null)
				writer.sendMessage(end);
		} catch (IOException e) {
			throw new TracerInternalError("Could not end the trace: " + e.getMessage(), e);
		} finally {
			writer.finish();
		}
	}

	/** Creates the writer that CLASS_NAME_PROPERTY names and configures it from the other properties. */
	public static TraceWriter createAndConfigureWriter(Properties p_properties) {
		TraceWriter res = (TraceWriter) createInstance(p_properties, TraceWriter.class);
		res.configure(p_properties);
		return res;
	}

	private static Object createInstance(Properties p_properties, Class p_type) {
		String className = p_properties.getProperty(TracerConfiguration.CLASS_NAME_PROPERTY);
		if (className == null)
			throw new TracerInternalError("Class name not specified for " + p_type.getName());
		Object res;
		try {
			res = Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new TracerInternalError("Could not create " + className + ": " + e, e);
		}
		if (!p_type.isInstance(res))
			throw new TracerInternalError(className + " is not a " + p_type.getName());
		return res;
	}
}
