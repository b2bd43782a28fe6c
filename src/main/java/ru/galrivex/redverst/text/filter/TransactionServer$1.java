package ru.galrivex.redverst.text.filter;

/*synthetic*/class TransactionServer$1 {
}
