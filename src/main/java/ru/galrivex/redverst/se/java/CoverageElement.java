package ru.galrivex.redverst.se.java;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Vector;

/** class CoverageElement provides attributes which are common for any verifying statement
from point of view of verification core */
 public class CoverageElement implements Serializable {
 static final long serialVersionUID = 7852270422048304043L;

 private String identifier;
 /**
  * Disjuncts are stored but never written; write outputs only the indexes.
  */
 private Disjunct[] disjuncts;
 /**
  * Each entry must be an Integer, since getDisjunctIndex casts and unboxes it.
  */
 private Vector disjunct_indexes; //item=Integer

 public CoverageElement(String p_identifier) {
  identifier = p_identifier;
  disjunct_indexes = new Vector();
 }

 public String getIdentifier() {
  return identifier;
 }

 public int totalIndexes() {
  return disjunct_indexes.size();
 }

 /**
  * Returns the vector itself, not a copy.
  */
 public Vector getDisjunctIndexes() {
  return disjunct_indexes;
 }

 /** returns i-th DisjunctIndex */
 public int getDisjunctIndex(int i) {
  return ((Integer) disjunct_indexes.elementAt(i)).intValue();
 }

 public void setDisjunctIndexes(Vector p_disjunct_indexes) {
  disjunct_indexes = p_disjunct_indexes;
 }

 /** append new DisjunctIndex */
 public void appendDisjunctIndex(int p_index) {
  disjunct_indexes.addElement(new Integer(p_index));
 }

 /** set disjuncts */
 public void setDisjuncts(Disjunct[] p_disjuncts) {
  disjuncts = p_disjuncts;
 }

 public Disjunct[] getDisjuncts() {
  return disjuncts;
 }

 /** output current object to text file */
 public void write(PrintStream out) {
  // The identifier is escaped, and indexes are written in decimal. For example, index 3 gives
  // <DisjunctIndex value = "3"/>.
  out.println("<CoverageElement identifier = \"" + StringValue.convertToXMLString(identifier) + "\">");

  for (int i = 0; i < disjunct_indexes.size(); i++)
   out.println("<DisjunctIndex value = " + '\"' + ((Integer)(disjunct_indexes.elementAt(i))).toString() + '\"' + "/>");

  out.println("</CoverageElement>");
 }
}
