package ru.galrivex.redverst.se.java;

import java.io.PrintStream;
import java.io.Serializable;

/**
 * <code>PrimeFormula</code> is an identified formula with its meaning.
 */
public class PrimeFormula implements Serializable {
	/**
	 * Serialization version.
	 */
	static final long serialVersionUID = 4162859859440865329L;
	/**
	 * Both values are fixed at construction and have no setters.
	 */
	private String identifier;
	private String meaning;

	/**
	 * Constructs a new <code>PrimeFormula</code> and creates references to the
	 * data given by parameters.
	 * 
	 * @param p_identifier
	 *            is <code>PrimeFormula</code> identifier.
	 * @param p_meaning
	 *            value of <code>PrimeFormula</code>.
	 * @see PrimeFormula#identifier
	 * @see PrimeFormula#meaning
	 */
	public PrimeFormula(String p_identifier, String p_meaning) {
		identifier = p_identifier;
		meaning = p_meaning;
	}

	/**
	 * Gets identifier of the <code>PrimeFormula</code>.
	 * 
	 * @return identifier of the <code>PrimeFormula</code>.
	 * @see #PrimeFormula
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Gets the string value of the <code>PrimeFormula</code>.
	 * 
	 * @return value of the <code>PrimeFormula</code>.
	 * @see #PrimeFormula
	 */
	public String getMeaning() {
		return meaning;
	}

	/**
	 * Prints this object in the <i> XML <i> format to an output stream.
	 * 
	 * @param out
	 *            print writer.
	 * @see PrintStream
	 */
	public void write(PrintStream out) {
		// Only meaning is escaped for XML. identifier is written as it is, so it must not contain
		// quotes or markup characters, or the output is not well-formed.
		out.println("<PrimeFormula identifier = \"" + identifier + "\" "
				+ " meaning = \""
				+ StringValue.convertToXMLString(meaning)
				+ "\"/>");
	}
}
