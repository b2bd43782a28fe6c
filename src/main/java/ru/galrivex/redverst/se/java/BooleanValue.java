/*
 * Mutable boolean holder whose copy method returns an independent instance with the same current
 * value.
 */
package ru.galrivex.redverst.se.java;

public class BooleanValue extends Value {
    private boolean value;
    
    public BooleanValue(boolean p_value) {
        value = p_value;
    }
    
    public boolean getValue() {
        return value;
    }
    
    /**
     * Changes this instance in place; copies taken earlier keep their old value.
     */
    public void changeValue(boolean new_value) {
        value = new_value;
    }
    
    public Value copy() {
        return new BooleanValue(value);
    }
}
