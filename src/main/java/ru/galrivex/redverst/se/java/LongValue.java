/*
 * Mutable long-valued Value: changeValue updates it in place, while copy makes an independent
 * holder with the current value.
 */
package ru.galrivex.redverst.se.java;

public class LongValue extends Value {

	private long value;

	LongValue(long p_value) { this.value = p_value; }

	public long getValue() { return value; }

	public void changeValue(long new_value) { value = new_value; }

	public Value copy() {
		return new LongValue(value);
	}
}
