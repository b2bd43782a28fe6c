/*
 * Oracle message carrying one String of contents, stored and returned as given, null included.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;

public class StringMessage extends OracleMessage implements Serializable {
    static final long serialVersionUID = -6722627838072889519L;

    public String getContents() { return contents; }
    public void setContents(String c) { contents = c; }

    private String contents;
}
