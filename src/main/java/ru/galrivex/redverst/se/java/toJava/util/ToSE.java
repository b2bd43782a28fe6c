/*
 * Creates parsers for the SE grammar over a source string, choosing the 1.4 parser or the older
 * one from a static flag. Its encoding and flag are separate from ToJ's, so each class has to be
 * configured on its own, and the flag can only be switched on. When an encoding is set, the string
 * is encoded to bytes and decoded back with it before parsing, and an unknown charset name is
 * raised as a Bug.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.se.java.SE_JavaParser;
import ru.galrivex.redverst.se.java.SE_JavaParser_1_4;

public final class ToSE {

    private static String encoding = null;

    public static void setEncoding(String p_encoding) {encoding = p_encoding;}

	private static boolean ver_1_4 = false;
	public static void setAssertSupported() {
		ver_1_4 = true;
	}

	public static boolean is_1_4() {return ver_1_4;}

	/**
	 * Each factory asserts that the flag matches, so callers check is_1_4 first; a null string is
	 * rejected by assertion.
	 */
	static SE_JavaParser parser(String s) {
		Bug._assert(!ver_1_4, "Illegal request");
		Bug._assert(s!=null, "Unexpected null String argument");
        if (encoding == null) {
            return SE_JavaParser.create
                (
                 new StringReader(s)
                 );
        }
        else {
            try {
                return SE_JavaParser.create
                    (
                     new InputStreamReader(
                         new ByteArrayInputStream(s.getBytes(encoding)),
                         encoding)
                     );
            } catch (UnsupportedEncodingException e) {
                throw new Bug("Unexpected UnsupportedEncodingException: " + e);
            }
        }
	}

	static SE_JavaParser_1_4 parser_1_4(String s) {
		Bug._assert(ver_1_4, "Illegal request");
		Bug._assert(s!=null, "Unexpected null String argument");
        if (encoding == null) {
            return SE_JavaParser_1_4.create
                (
                 new StringReader(s)
                 );
        }
        else {
            try {
                return SE_JavaParser_1_4.create
                    (
                     new InputStreamReader(
                         new ByteArrayInputStream(s.getBytes(encoding)),
                         encoding)
                     );
            } catch (UnsupportedEncodingException e) {
                throw new Bug("Unexpected UnsupportedEncodingException: " + e);
            }
        }
	}
}
