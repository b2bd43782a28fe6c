/*
 * Abstract runtime value with a copy operation, plus a factory that wraps a Java object in the
 * matching subclass.
 */
package ru.galrivex.redverst.se.java;

abstract public class Value 
{
    abstract public Value copy();

    /**
     * Maps by boxed type: Boolean becomes BooleanValue; Byte, Character, Short, Integer and Long
     * widen to LongValue, so 'A' becomes 65; Float and Double become DoubleValue; String becomes
     * StringValue. null becomes a StringValue holding null, and any other type becomes an
     * EmptyValue.
     */
    public static Value convertValue(Object value)
    {
        if (value == null) {
            return new StringValue(null);
        }
        if (value instanceof Boolean) {
            return new BooleanValue(((Boolean) value).booleanValue());
        }
        if (value instanceof Byte) {
            return new LongValue(((Byte) value).longValue());
        }
        if (value instanceof Character) {
            return new LongValue(((Character) value).charValue());
        }
        if (value instanceof Short) {
            return new LongValue(((Short) value).longValue());
        }
        if (value instanceof Integer) {
            return new LongValue(((Integer) value).longValue());
        }
        if (value instanceof Long) {
            return new LongValue(((Long) value).longValue());
        }
        if (value instanceof Float) {
            return new DoubleValue(((Float) value).doubleValue());
        }
        if (value instanceof Double) {
            return new DoubleValue(((Double) value).doubleValue());
        }
        if (value instanceof String) {
            return new StringValue((String) value);
        }
        return new EmptyValue();
    }
    
}
