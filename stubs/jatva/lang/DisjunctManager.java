// Stands in for the J@va runtime library's disjunct manager, which cannot be had: the disjunct
// table of one specification method, filled by the static initializer that DisjunctTableBuilder
// writes into ObjectModel_X and read by its testSituationId_* and createCoverageTracker methods.
package jatva.lang;

/**
 * Row d of the table holds disjunct d: one character per formula of getFormulaNum ('+' true,
 * '-' false, '*' not evaluated in that disjunct) and the numbers of the predicate chain, mark
 * chain and branch the disjunct belongs to.
 */
public class DisjunctManager {

	private int[] formulaNums;
	private boolean isStatic;
	private int dpChainsSize, markChainsSize, branchesSize;

	private String[] values;
	private int[] dpChains, markChains, branches;

	public DisjunctManager(String p_package, String p_class, String p_method, int[] p_formula_nums,
			boolean p_is_static, int p_table_size, int p_dp_chains_size, int p_mark_chains_size,
			int p_branches_size) {
		formulaNums = p_formula_nums;
		isStatic = p_is_static;
		dpChainsSize = p_dp_chains_size;
		markChainsSize = p_mark_chains_size;
		branchesSize = p_branches_size;
		values = new String[p_table_size];
		dpChains = new int[p_table_size];
		markChains = new int[p_table_size];
		branches = new int[p_table_size];
	}

	public void add(int p_disjunct, String p_values, int p_dp_chain, int p_mark_chain, int p_branch) {
		values[p_disjunct] = p_values;
		dpChains[p_disjunct] = p_dp_chain;
		markChains[p_disjunct] = p_mark_chain;
		branches[p_disjunct] = p_branch;
	}

	/**
	 * The disjuncts that agree with the formula values of one call, given in the same form as the
	 * rows. A formula the call did not evaluate ('*') rules nothing out; a formula it evaluated
	 * must have the same value in the disjunct. This is how the trace analyzer decides which
	 * disjuncts a call reached.
	 */
	public int[] getSimilarDisjuncts(String p_values) {
		int[] found = new int[values.length];
		int count = 0;
		for (int d = 0; d < values.length; d++) {
			boolean similar = true;
			for (int i = 0; similar && i < formulaNums.length; i++) {
				char c = p_values.charAt(i);
				similar = c == '*' || c == values[d].charAt(i);
			}
			if (similar)
				found[count++] = d;
		}
		int[] res = new int[count];
		System.arraycopy(found, 0, res, 0, count);
		return res;
	}

	public boolean isStaticMethod() {
		return isStatic;
	}

	public int getTableSize() {
		return values.length;
	}

	public int getDPChainsSize() {
		return dpChainsSize;
	}

	public int getMarkChainsSize() {
		return markChainsSize;
	}

	public int getBranchesSize() {
		return branchesSize;
	}

	public int sizeFormulasNums() {
		return formulaNums.length;
	}

	public int getFormulaNum(int p_index) {
		return formulaNums[p_index];
	}

	public int getDPChainNum(int p_disjunct) {
		return dpChains[p_disjunct];
	}

	public int getMarkChainNum(int p_disjunct) {
		return markChains[p_disjunct];
	}

	public int getBranchNum(int p_disjunct) {
		return branches[p_disjunct];
	}
}
