package ru.galrivex.redverst.se.java;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Vector;

/** class Coverage provides storage format for coverage which must
be read by verification core */

public class Coverage implements Serializable{
 static final long serialVersionUID = 4554652094385460083L;
 
 private String name;
 /**
  * Holds CoverageElement items only, because getCoverageElement casts every entry.
  */
 private Vector coverage_elements; //item=CoverageElement

 public Coverage(String p_name) {
  name = p_name;
  coverage_elements = new Vector();
 }

 public String getName() {
  return name;
 }

 public int totalElements() {
  return coverage_elements.size();
 }

 /**
  * Returns the vector itself, so a caller's change alters this coverage.
  */
 public Vector getCoverageElements() {
  return coverage_elements;
 }

 public void setCoverageElements(Vector p_coverage_elements) {
  coverage_elements = p_coverage_elements;
 }

 /** retuns i-th CoverageElement */
 public CoverageElement getCoverageElement(int i) {
  return (CoverageElement) coverage_elements.elementAt(i);
 }

 /** appends new CoverageElement */
 public void appendCoverageElement(CoverageElement p_coverage) {
  coverage_elements.addElement(p_coverage);
 }

 /** output current object to text file */
 public void write(PrintStream out) {
  // The name is written as is, without XML escaping.
  out.println("<Coverage name = \"" + name + "\">");

  // Elements are written in the order they were appended.
  for (int i = 0; i < coverage_elements.size(); i++)
   getCoverageElement(i).write(out);

  out.println("</Coverage>");
 }
}
