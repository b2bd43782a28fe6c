package ru.galrivex.redverst.text.filter;

/**
 * Thrown by rollback to abandon the text queued since the matching start.
 */
public
class TransactionFilterException
    extends FilterException
{
}
