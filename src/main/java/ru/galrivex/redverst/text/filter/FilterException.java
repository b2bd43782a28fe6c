/*
 * Checked failure passed along the TextWriter chain, including transaction rollbacks.
 */
package ru.galrivex.redverst.text.filter;

public
class FilterException
    extends Exception
{
}
