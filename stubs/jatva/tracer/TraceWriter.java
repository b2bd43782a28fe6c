// Stands in for the J@va runtime library's tracer, which cannot be had: the destination of
// formatted trace text, used by jatva.tracer.Tracer and by the trace monitor server.
package jatva.tracer;

import java.io.IOException;
import java.util.Properties;

/**
 * A trace destination. prepare() opens it, sendMessage() writes text that is already formatted
 * (line separators included) and finish() flushes and closes it. clone() gives an independent
 * writer for the same destination, e.g. one per client of the trace monitor.
 */
public abstract class TraceWriter implements Cloneable {

	/** Takes the writer-specific settings; TracerImpl.createAndConfigureWriter calls it. */
	public void configure(Properties p_properties) {
	}

	public abstract void prepare() throws IOException;

	public abstract void sendMessage(String p_message) throws IOException;

	public abstract void finish();

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new TracerInternalError(e.getMessage());
		}
	}
}
