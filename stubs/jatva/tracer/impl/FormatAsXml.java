// Stands in for the J@va runtime library's tracer, which cannot be had: the XML trace format.
package jatva.tracer.impl;

import jatva.tracer.TracerImpl;

/**
 * A "trace" document with one line per event: {@code <event thread="1" name="new_state">S0</event>}.
 */
public class FormatAsXml implements TracerImpl.Formatter {

	private static final String endl = System.getProperty("line.separator");

	public FormatAsXml() {
	}

	public String begin() {
		return "<?xml version=\"1.0\"?>" + endl + "<trace>" + endl;
	}

	public String format(String p_thread, String p_event, String p_rest) {
		StringBuffer res = new StringBuffer("<event thread=\"").append(escape(p_thread))
			.append("\" name=\"").append(escape(p_event)).append('"');
		if (p_rest == null)
			res.append("/>");
		else
			res.append('>').append(escape(p_rest)).append("</event>");
		return res.append(endl).toString();
	}

	public String end() {
		return "</trace>" + endl;
	}

	private static String escape(String p_text) {
		StringBuffer res = new StringBuffer();
		for (int i = 0; i < p_text.length(); i++) {
			char c = p_text.charAt(i);
			switch (c) {
			case '&': res.append("&amp;"); break;
			case '<': res.append("&lt;"); break;
			case '>': res.append("&gt;"); break;
			case '"': res.append("&quot;"); break;
			case '\n': res.append("&#10;"); break;
			case '\r': res.append("&#13;"); break;
			default: res.append(c);
			}
		}
		return res.toString();
	}
}
