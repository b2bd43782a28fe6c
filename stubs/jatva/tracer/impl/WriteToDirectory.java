// Stands in for the J@va runtime library's tracer, which cannot be had: the writer that saves the
// trace to a new file in a directory.
package jatva.tracer.impl;

import jatva.tracer.TraceWriter;
import jatva.tracer.TracerInternalError;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;

/**
 * Each prepare() creates a new file "traceNNN.trc" in the directory, so every clone (every client
 * of the trace monitor) gets its own file. Output is buffered until finish().
 */
public class WriteToDirectory extends TraceWriter {

	/** Property naming the directory; se_java checks the literal "directory". */
	public static final String DIRECTORY_PROPERTY = "directory";

	private File directory;
	private Writer out;

	public WriteToDirectory() {
	}

	public void configure(Properties p_properties) {
		String dir = p_properties.getProperty(DIRECTORY_PROPERTY);
		if (dir == null)
			throw new TracerInternalError("Destination directory not specified");
		directory = new File(dir);
	}

	public void prepare() throws IOException {
		directory.mkdirs();
		File file = File.createTempFile("trace", ".trc", directory);
		out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
	}

	public void sendMessage(String p_message) throws IOException {
		out.write(p_message);
	}

	public void finish() {
		if (out == null)
			return;
		try {
			out.close();
		} catch (IOException e) {
			throw new TracerInternalError("Could not write to " + directory + ": " + e.getMessage(), e);
		} finally {
			out = null;
		}
	}

	public Object clone() {
		WriteToDirectory res = (WriteToDirectory) super.clone();
		res.out = null;
		return res;
	}
}
