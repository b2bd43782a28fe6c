// Stands in for the J@va runtime library's test case, which cannot be had: what the generated
// test case analyzers (_ts_analyzer_*) record about one call: the values of the prime formulas
// evaluated before the branch, the predicates and marks passed, and the branch reached.
package jatva.lang;

import java.util.Hashtable;
import java.util.Vector;

public class TestCase {

	/** Formula number (Integer) to its value (Boolean). */
	private Hashtable formulas = new Hashtable();

	private Vector predicates = new Vector();

	private Vector marks = new Vector();

	private String branch = null;

	public TestCase() {
	}

	public void clear() {
		formulas.clear();
		predicates.removeAllElements();
		marks.removeAllElements();
		branch = null;
	}

	/** Records the value of formula p_number and returns it, as it stands inside an expression. */
	public boolean add_prime_formula(boolean p_value, int p_number) {
		formulas.put(Integer.valueOf(p_number), Boolean.valueOf(p_value));
		return p_value;
	}

	public void add_predicate(int p_number) {
		predicates.addElement(Integer.valueOf(p_number));
	}

	public void add_mark(String p_mark) {
		marks.addElement(p_mark);
	}

	public void set_branch(String p_branch) {
		branch = p_branch;
	}

	/** 1 if formula p_number was true, 0 if it was false, -1 if it was not evaluated. */
	public int getFormulaValue(int p_number) {
		Boolean value = (Boolean) formulas.get(Integer.valueOf(p_number));
		if (value == null)
			return -1;
		return value.booleanValue() ? 1 : 0;
	}
}
