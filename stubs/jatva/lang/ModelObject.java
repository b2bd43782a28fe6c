// Stands in for the J@va runtime library's model object, which cannot be had: the base of every
// generated ObjectModel_X (and through ModelClass of every ClassModel_X), with the members the
// generated models, mediators and oracles use without declaring them.
package jatva.lang;

/**
 * State and defaults shared by all models. A model holds its oracle, the flag that tells a
 * re-entrant call from the oracle apart from an outer call, and the exception the last
 * implementation call threw. The defaults describe a model with no own state: the generated
 * subclasses override them for their fields.
 *
 * It must declare no instance method that ObjectModel_X declares static (getJatvaClass,
 * attachClassOracle, mapClassStateUp, createCoverageTracker with a model parameter and so on),
 * since a static method cannot hide an instance one.
 */
public abstract class ModelObject implements Cloneable {

	/** The attached oracle, or null; set by attachOracle and read by every model wrapper. */
	public OracleInterface _ts_oracle = null;

	/** Set while the oracle runs, so the call the oracle makes reaches the implementation. */
	public boolean _ts_oracle_call_flag = false;

	/** Set when a mediator throws an exception of its own rather than one of the implementation. */
	public boolean _ts_implementation_exception_flag = false;

	/** What the last implementation call threw, or null. */
	public Throwable _ts_stored_exception = null;

	/** Returns the attached oracle; a model without specification methods has none to create. */
	public synchronized OracleInterface attachOracle(boolean p_read_only_checking) {
		return _ts_oracle;
	}

	public synchronized void removeOracle() {
		_ts_oracle = null;
	}

	/**
	 * Brings the state up from the implementation. A model without its own mapping has nothing to
	 * read, so only the oracle follows the model.
	 */
	public synchronized void mapStateUp() {
		if (_ts_oracle != null)
			_ts_oracle.mapStateUp();
	}

	/** Brings the state down into the implementation; a model without its own mapping has none. */
	public synchronized void mapStateDown() {
	}

	/** Maps up the models the mediator's implementation fields hold; a plain model holds none. */
	public synchronized void _ts_implementationMapStateUp() {
	}

	/** A field-by-field copy; the generated models copy their own fields. */
	public synchronized Object cloneByFields() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new TestSystemInternalError("jatva.lang", "ModelObject", "cloneByFields", e.toString(), e);
		}
	}

	/** No state at this level: any model equals any other here. */
	public synchronized boolean equalsByFields(Object p_other) {
		return p_other instanceof ModelObject;
	}

	/** No state at this level to assign. */
	public synchronized void assignByFields(Object p_other) {
	}

	/** No invariants at this level. */
	public synchronized void _ts_checkInvariants() {
	}

	public synchronized Throwable _ts_getStoredException() {
		return _ts_stored_exception;
	}

	public synchronized boolean _ts_isImplementationException() {
		return _ts_implementation_exception_flag;
	}

	public synchronized void _ts_setImplementationExceptionFlag() {
		_ts_implementation_exception_flag = true;
	}

	public synchronized void _ts_removeImplementationExceptionFlag() {
		_ts_implementation_exception_flag = false;
	}
}
