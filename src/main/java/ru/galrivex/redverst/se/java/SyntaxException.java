/*
 * Parse exception that records the given token as its current token.
 */
package ru.galrivex.redverst.se.java;

public class SyntaxException extends ParseException {

    public SyntaxException(Token currentTokenVal, String message)
	{
	    super(message);
	    currentToken = currentTokenVal;
	}
}
