/*
 * Records a truth value for each prime formula of one named disjunct, held as two parallel arrays
 * with the same indexes. getFormulas pairs the arrays into a map. write prints each non-null value
 * with its index as an XML-like element.
 */
package ru.galrivex.redverst.se.java;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.HashMap;

/** class Disjunct provides values of prime formulas from some disjunct */
 public class Disjunct implements Serializable {
 static final long serialVersionUID = -779333419316475606L;
 private String identifier;
 private PrimeFormula[] prime_formulas;
 private Boolean[] prime_formula_values;

 public Disjunct(String p_identifier) {
  identifier = p_identifier;
 }

 public String getIdentifier() {
  return identifier;
 }

 public Boolean[] getPrimeFormulaValues() {
  return prime_formula_values;
 }

 public void setPrimeFormulaValues(Boolean[] p_prime_formula_values) {
  prime_formula_values = p_prime_formula_values;
 }
 
 public void setPrimeFormulas(PrimeFormula[] p_prime_formulas) {
  prime_formulas = p_prime_formulas;
 }
 
 /**
  * Maps each prime formula to its value, and returns an empty map when no formulas are set. It
  * reads the values array at every formula index, so that array must be at least as long as the
  * formulas array.
  */
 public HashMap getFormulas() {
  HashMap res = new HashMap();
  if (prime_formulas == null) { return res; }
  for (int i = 0; i < prime_formulas.length; i++) {
    res.put(prime_formulas[i], prime_formula_values[i]);
  }
  return res;
 }

 /** output current object to text file */
 public void write(PrintStream out) {
  out.println("<Disjunct identifier = \"" + identifier + "\">");

  for (int i = 0; prime_formulas != null && i < prime_formulas.length; i++) {
   Boolean value = prime_formula_values[i];

   if (value != null)
    out.println("<PrimeFormulaValue index = \"" + i + "\" value = \"" + value.toString() + "\"/>");
  }

  out.println("</Disjunct>");
 }
}
