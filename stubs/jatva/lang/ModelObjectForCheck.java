// Stands in for the J@va runtime library's ModelObjectForCheck, which cannot be had: the
// superclass the checker gives every specification class that names none, and so what
// specification, mediator and scenario code may call on a specification class.
package jatva.lang;

/**
 * Read by the checker only. The translator makes each specification class an ObjectModel_X that
 * extends ModelObject and declares these static members itself: their bodies here never run.
 * The instance members a specification object offers (attachOracle, removeOracle, mapStateUp,
 * mapStateDown, ...) come from ModelObject, which this class extends so that the translator sees
 * specification classes as model objects.
 */
public abstract class ModelObjectForCheck extends ModelObject {

	/** The model of the class's static state. */
	public static ModelClass getJatvaClass() {
		throw checkOnly();
	}

	/** A copy of the model of the class's static state. */
	public static ModelClass getJatvaClassCopy() {
		throw checkOnly();
	}

	/** Attaches the oracle of the static specification methods. */
	public static OracleInterface attachClassOracle(boolean p_read_only_checking) {
		throw checkOnly();
	}

	/** Attaches the oracle of the static specification methods, checking read-only access. */
	public static OracleInterface attachClassOracle() {
		throw checkOnly();
	}

	public static void removeClassOracle() {
		throw checkOnly();
	}

	public static void mapClassStateUp() {
		throw checkOnly();
	}

	public static void mapClassStateDown() {
		throw checkOnly();
	}

	/** A tracker of coverage p_coverage of the static specification method p_method. */
	public static CoverageInfo createClassCoverageTracker(String p_method, String p_coverage) {
		throw checkOnly();
	}

	/** A tracker of branch_coverage of the static specification method p_method. */
	public static CoverageInfo createClassCoverageTracker(String p_method) {
		throw checkOnly();
	}

	/** A tracker of coverage p_coverage of specification method p_method of this object. */
	public CoverageInfo createCoverageTracker(String p_method, String p_coverage) {
		throw checkOnly();
	}

	/** A tracker of branch_coverage of specification method p_method of this object. */
	public CoverageInfo createCoverageTracker(String p_method) {
		throw checkOnly();
	}

	private static UnsupportedOperationException checkOnly() {
		return new UnsupportedOperationException("a specification class runs as its translated ObjectModel class");
	}
}
