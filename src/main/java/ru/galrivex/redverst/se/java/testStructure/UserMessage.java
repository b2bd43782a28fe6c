/*
 * Oracle message with one String of contents, stored and returned as given, null included.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;

public class UserMessage extends OracleMessage implements Serializable {
    static final long serialVersionUID = -3101528091939938865L;

    public String getContents() { return contents; }
    public void setContents(String c) { contents = c; }

    private String contents;
}
