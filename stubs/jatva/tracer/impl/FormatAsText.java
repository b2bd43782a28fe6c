// Stands in for the J@va runtime library's tracer, which cannot be had: the text trace format,
// the one se/java/traceAnalyzer/TraceAnalyzer reads.
package jatva.tracer.impl;

import jatva.tracer.TracerImpl;

/**
 * One line per event: "thread:event" or "thread:event:rest". Line breaks inside rest are written
 * as the two characters backslash and n, which TraceAnalyzer turns back into line breaks.
 */
public class FormatAsText implements TracerImpl.Formatter {

	public FormatAsText() {
	}

	public String begin() {
		return null;
	}

	public String format(String p_thread, String p_event, String p_rest) {
		StringBuffer res = new StringBuffer(p_thread).append(':').append(p_event);
		if (p_rest != null)
			res.append(':').append(p_rest.replace("\r\n", "\\n").replace('\r', '\n').replace("\n", "\\n"));
		return res.append(System.getProperty("line.separator")).toString();
	}

	public String end() {
		return null;
	}
}
