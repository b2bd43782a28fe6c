/*
 * Output target for plain macro text and global alias values.
 */
package ru.galrivex.redverst.ast.macro;

public interface StringWriter {
    void writeString(String s);
}
