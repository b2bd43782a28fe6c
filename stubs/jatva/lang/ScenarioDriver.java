// Stands in for the J@va runtime library's scenario driver, which cannot be had: the base of every
// generated ScenarioDriver_X, through which TestingModel.run() applies the scenario methods.
package jatva.lang;

/**
 * The position of a scenario: which scenario method is next (_it_methods) and, in the generated
 * subclass, the values of the iteration variables of each method. init() goes to the first
 * method with all variables at their start; call() applies the method with the current values
 * and advances them; next() stays on the method while its variables have values left, otherwise
 * goes to the next method and returns false after the last one.
 */
public abstract class ScenarioDriver {

	/** The scenario object whose methods the driver applies. */
	protected TestingModel _ts_testing_model;

	/** The number of the current scenario method, counted from 0 in declaration order. */
	protected int _it_methods;

	public ScenarioDriver() {
	}

	public ScenarioDriver(TestingModel p_testing_model) {
		_ts_testing_model = p_testing_model;
	}

	/** Copies the part of the position that the generated copy constructors do not copy. */
	protected void _ts_copyCommonData(ScenarioDriver p_other) {
		_ts_testing_model = p_other._ts_testing_model;
		_it_methods = p_other._it_methods;
	}

	public abstract void init();

	public abstract boolean next();

	public abstract void call();

	/** Traces the current scenario method and the values of its iteration variables. */
	public abstract void _ts_trace_transition();
}
