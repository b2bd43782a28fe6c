// Stands in for the J@va runtime library's tracer, which cannot be had: the writer that prints
// the trace on standard output.
package jatva.tracer.impl;

import jatva.tracer.TraceWriter;

public class WriteToConsole extends TraceWriter {

	public WriteToConsole() {
	}

	public void prepare() {
	}

	/** Each message is flushed at once, so lines of several writers interleave whole. */
	public void sendMessage(String p_message) {
		System.out.print(p_message);
		System.out.flush();
	}

	public void finish() {
		System.out.flush();
	}
}
