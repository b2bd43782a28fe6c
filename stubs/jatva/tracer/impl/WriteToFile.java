// Stands in for the J@va runtime library's tracer, which cannot be had: the writer that saves the
// trace to one file.
package jatva.tracer.impl;

import jatva.tracer.TraceWriter;
import jatva.tracer.TracerInternalError;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;

/**
 * Clones share the file: the first prepare() creates it anew, later ones append to it while it is
 * open, and it is closed when the last prepared clone finishes. Output is buffered; finish()
 * flushes it, on any clone.
 */
public class WriteToFile extends TraceWriter {

	/** Property naming the file; se_java checks the literal "file". */
	public static final String FILE_PROPERTY = "file";

	private static class Target {
		final String file;
		Writer out;
		int users;
		boolean created;

		Target(String p_file) {
			file = p_file;
		}
	}

	private Target target;
	private boolean prepared;

	public WriteToFile() {
	}

	public void configure(Properties p_properties) {
		String file = p_properties.getProperty(FILE_PROPERTY);
		if (file == null)
			throw new TracerInternalError("Destination file not specified");
		target = new Target(file);
	}

	public void prepare() throws IOException {
		synchronized (target) {
			if (target.users == 0)
				target.out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(target.file, target.created)));
			target.created = true;
			target.users++;
			prepared = true;
		}
	}

	public void sendMessage(String p_message) throws IOException {
		synchronized (target) {
			target.out.write(p_message);
		}
	}

	public void finish() {
		if (target == null)
			return;
		synchronized (target) {
			try {
				if (target.out != null)
					target.out.flush();
				if (prepared && --target.users == 0) {
					target.out.close();
					target.out = null;
				}
			} catch (IOException e) {
				throw new TracerInternalError("Could not write " + target.file + ": " + e.getMessage(), e);
			} finally {
				prepared = false;
			}
		}
	}

	public Object clone() {
		WriteToFile res = (WriteToFile) super.clone();
		res.prepared = false;
		return res;
	}
}
