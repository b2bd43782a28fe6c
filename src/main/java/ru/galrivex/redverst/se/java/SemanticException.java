package ru.galrivex.redverst.se.java;

/**
 * Thrown when a semantic error occurs.
 *
 */
public class SemanticException extends Exception {

	/**
	 * Creates a semantic exception with message. 
	 * 
	 * @param message The exception message.
	 */
	public SemanticException(String message) {
		// The message is passed unchanged to Exception and returned by getMessage.
		super(message);
	}

}
