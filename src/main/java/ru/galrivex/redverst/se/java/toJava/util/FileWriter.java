/*
 * Writes a file through a caller-supplied DataWriter callback, logging the file name first and
 * reporting any failure as a warning instead of throwing.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileWriter {
	public static interface DataWriter {
		public void toFile( OutputStream out );
	}

	public static void toFile(String file_name, DataWriter writer) {
		try {
			FromSE.verbose("Writing: '" + file_name + "'");
			FileOutputStream out = new FileOutputStream(file_name);
			try {
				writer.toFile(out);
			}
			finally {
				// Closing in finally releases the file even when the writer throws.
				out.close();
			}
		}
		catch (Exception e) {
			// Any failure, including failure to open the file, becomes a warning, so callers never
			// see an exception from this method.
			FromSE.warning("File write error: " + e.getClass().getName() + ": " + e.getMessage());
		}
	}
}
