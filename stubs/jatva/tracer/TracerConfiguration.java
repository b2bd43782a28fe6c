// Stands in for the J@va runtime library's tracer, which cannot be had: the tracer configuration
// that se_java writes to a file and the traced test reads back (jatva.tracer.Tracer).
package jatva.tracer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * One formatter and any number of writers, each given by a Properties set whose
 * CLASS_NAME_PROPERTY names its class. The file holds them as "formatter.KEY", "writers" (the
 * count) and "writer.N.KEY" entries.
 */
public class TracerConfiguration {

	/** Key of the formatter or writer class name. */
	public static final String CLASS_NAME_PROPERTY = "class";

	/** System property naming the configuration file that serialize() writes and Tracer reads. */
	public static final String CONFIGURATION_FILE_PROPERTY = "jatva.tracer.configuration";

	private Properties formatterProperties;
	private Properties[] writerProperties = new Properties[0];

	public TracerConfiguration() {
	}

	public void setFormatterProperties(Properties p_properties) {
		checkClassName(p_properties, "Formatter");
		formatterProperties = p_properties;
	}

	public Properties getFormatterProperties() {
		return formatterProperties;
	}

	public void setWriterProperties(Properties[] p_properties) {
		for (int i = 0; i < p_properties.length; i++)
			checkClassName(p_properties[i], "Writer");
		writerProperties = p_properties;
	}

	public Properties[] getWriterProperties() {
		return writerProperties;
	}

	/** Writes the configuration to the file named by the CONFIGURATION_FILE_PROPERTY system property. */
	public void serialize() throws IOException {
		String fileName = System.getProperty(CONFIGURATION_FILE_PROPERTY);
		if (fileName == null)
			throw new IOException("System property " + CONFIGURATION_FILE_PROPERTY + " not set");
		Properties all = new Properties();
		if (formatterProperties != null)
			copy(formatterProperties, all, "formatter.");
		all.setProperty("writers", "" + writerProperties.length);
		for (int i = 0; i < writerProperties.length; i++)
			copy(writerProperties[i], all, "writer." + i + ".");
		OutputStream out = new FileOutputStream(fileName);
		try {
			all.store(out, "jatva tracer configuration");
		} finally {
			out.close();
		}
	}

	/** Reads a configuration that serialize() wrote. */
	public static TracerConfiguration deserialize(String p_fileName) throws IOException {
		Properties all = new Properties();
		InputStream in = new FileInputStream(p_fileName);
		try {
			all.load(in);
		} finally {
			in.close();
		}
		TracerConfiguration configuration = new TracerConfiguration();
		Properties formatter = extract(all, "formatter.");
		if (!formatter.isEmpty())
			configuration.setFormatterProperties(formatter);
		int count;
		try {
			count = Integer.parseInt(all.getProperty("writers", "0"));
		} catch (NumberFormatException e) {
			throw new IOException("Bad writer count in " + p_fileName);
		}
		Properties[] writers = new Properties[count];
		for (int i = 0; i < count; i++)
			writers[i] = extract(all, "writer." + i + ".");
		configuration.setWriterProperties(writers);
		return configuration;
	}

	private static void checkClassName(Properties p_properties, String p_what) {
		if (p_properties.getProperty(CLASS_NAME_PROPERTY) == null)
			throw new TracerInternalError(p_what + " class name not specified");
	}

	private static void copy(Properties p_from, Properties p_to, String p_prefix) {
		for (Enumeration e = p_from.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			p_to.setProperty(p_prefix + key, p_from.getProperty(key));
		}
	}

	private static Properties extract(Properties p_from, String p_prefix) {
		Properties res = new Properties();
		for (Enumeration e = p_from.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith(p_prefix))
				res.setProperty(key.substring(p_prefix.length()), p_from.getProperty(key));
		}
		return res;
	}
}
