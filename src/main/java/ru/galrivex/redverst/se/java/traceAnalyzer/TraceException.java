package ru.galrivex.redverst.se.java.traceAnalyzer;

/** Trace specific exception class */
public class TraceException extends Exception {

     /**
      * Constructs trace specific exception
      * @param msg the detail message
      */
     TraceException(String msg) {
         // The constructor is package-private, so only classes in this package can create this
         // exception.
         super(msg);
     }

}
