package ru.galrivex.redverst.text.filter;

/**
 * Source of the current output column; TransactionFilter reads it to detect lines that run too
 * long.
 */
public
interface PositionCounter
{
    public int getColumn();
}
