// Stands in for the J@va runtime library's coverage tracker, which cannot be had: what the
// generated createCoverageTracker methods build, and the queries the alias table names for it.
package jatva.lang;

/**
 * Tracks which elements of one coverage (branch_coverage, mark_coverage, predicate_coverage or
 * disjunct_coverage) of one specification method a scenario has achieved. Elements are numbered
 * from 0 to size()-1, as testSituationId_* numbers them for the same coverage identifier.
 */
public class CoverageInfo {

	private ModelObject trackedObject;
	private String methodSignature;
	private String identifier;
	private boolean[] achieved = new boolean[0];

	public CoverageInfo(ModelObject p_tracked_object, String p_method_signature, String p_identifier) {
		trackedObject = p_tracked_object;
		methodSignature = p_method_signature;
		identifier = p_identifier;
	}

	/** Sets the number of elements; what was achieved so far is forgotten. */
	public void setSize(int p_size) {
		achieved = new boolean[p_size];
	}

	/** Null marks a coverage identifier the method does not know. */
	public void setIdentifier(String p_identifier) {
		identifier = p_identifier;
	}

	public ModelObject trackedObject() {
		return trackedObject;
	}

	public String methodSignature() {
		return methodSignature;
	}

	public String identifier() {
		return identifier;
	}

	public int size() {
		return achieved.length;
	}

	public boolean isAchieved(int p_element) {
		return achieved[p_element];
	}

	public void addToAchieved(int p_element) {
		achieved[p_element] = true;
	}

	public boolean isComplete() {
		for (int i = 0; i < achieved.length; i++)
			if (!achieved[i])
				return false;
		return true;
	}
}
