// Stands in for the J@va runtime library's testing model, which cannot be had: the base of every
// generated TestingModel_X, holding the scenario's driver and the engine that runs it.
package jatva.lang;

import java.util.HashSet;

import jatva.tracer.Tracer;

/**
 * A scenario object. Its generated constructor installs a ScenarioDriver_X; run() then applies
 * every scenario method once for each combination of its iteration variables, in declaration
 * order, and traces the states (as getGenState() gives them) and the transitions between them.
 */
public class TestingModel {

	private ScenarioDriver driver = null;

	private String className = "";

	public TestingModel() {
	}

	/**
	 * Generated constructors mark the start and the end of a scenario's construction; nothing in
	 * this runtime depends on it, so neither call keeps anything.
	 */
	protected void _ts_set_context(Object p_context) {
	}

	protected Object _ts_get_object_context() {
		return this;
	}

	protected void _ts_remove_context(Object p_context) {
	}

	/** The generated code writes "package.Class", or ".Class" without a package. */
	protected void _ts_set_class_name(String p_name) {
		className = p_name.startsWith(".") ? p_name.substring(1) : p_name;
	}

	protected void _ts_set_driver(ScenarioDriver p_driver) {
		driver = p_driver;
	}

	/**
	 * The state of the system under test as the scenario sees it. Scenarios override it; without
	 * an override every situation is the one state "0".
	 */
	public Object getGenState() {
		return "0";
	}

	/**
	 * Runs the scenario. Each step traces the transition (the scenario method and the values its
	 * iteration variables take), applies it, and traces the state reached. A failure is traced
	 * and the scenario goes on with the next step; after a critical one, or a fault of the test
	 * system, it stops. Failures an oracle has found are already in the trace, inside that
	 * oracle's call.
	 */
	public void run() {
		if (driver == null)
			throw new TestSystemInternalError("", className, "no scenario driver: the constructor did not install one");
		HashSet states = new HashSet();
		HashSet arcs = new HashSet();
		Tracer.trace_scenario_start(className);
		try {
			String state = traceState(states);
			driver.init();
			do {
				String arc = driver.toString();
				// what the generated driver names a method past the last one: there is none
				if (arc.equals("<empty>"))
					break;
				if (arcs.add(state + "\n" + arc))
					Tracer.trace_new_arc(arc);
				else
					Tracer.trace_old_arc(arc);
				driver._ts_trace_transition();
				boolean stop = false;
				try {
					driver.call();
				} catch (OracleException e) {
					// the oracle has traced it
				} catch (TestException e) {
					if (e.getCause() instanceof TestSystemInternalError) {
						Tracer.trace_internal_error(e.getCause());
						stop = true;
					} else {
						Tracer.trace_exception(e);
						stop = e.isCritical();
					}
				}
				state = traceState(states);
				if (stop)
					break;
			} while (driver.next());
		} finally {
			Tracer.trace_scenario_end();
		}
	}

	private String traceState(HashSet p_states) {
		String state = String.valueOf(getGenState());
		if (p_states.add(state))
			Tracer.trace_new_state(state);
		else
			Tracer.trace_old_state(state);
		return state;
	}
}
