// Stands in for the J@va runtime library's tracer, which cannot be had: the writer that hands the
// trace to several writers.
package jatva.tracer.impl;

import jatva.tracer.TraceWriter;

import java.io.IOException;
import java.util.Vector;

/** Hands every call to its writers in the order they were added; clone() clones each of them. */
public class WriteToMultiple extends TraceWriter {

	private Vector writers = new Vector();

	public WriteToMultiple() {
	}

	public void addTraceWriter(TraceWriter p_writer) {
		writers.add(p_writer);
	}

	public void prepare() throws IOException {
		for (int i = 0; i < writers.size(); i++)
			((TraceWriter) writers.get(i)).prepare();
	}

	public void sendMessage(String p_message) throws IOException {
		for (int i = 0; i < writers.size(); i++)
			((TraceWriter) writers.get(i)).sendMessage(p_message);
	}

	public void finish() {
		for (int i = 0; i < writers.size(); i++)
			((TraceWriter) writers.get(i)).finish();
	}

	public Object clone() {
		WriteToMultiple res = (WriteToMultiple) super.clone();
		res.writers = new Vector();
		for (int i = 0; i < writers.size(); i++)
			res.writers.add(((TraceWriter) writers.get(i)).clone());
		return res;
	}
}
