// Stands in for the J@va runtime library's Scenario, which cannot be had: the superclass the
// checker gives every scenario class that names none, and so what a scenario may call of it.
package jatva.lang;

/**
 * Read by the checker only. The translator makes each scenario class extend TestingModel
 * instead, whose members of the same names do the work: these bodies never run.
 */
public abstract class Scenario {

	/** Runs the scenario; see TestingModel.run(). */
	public void run() {
		throw new UnsupportedOperationException("a scenario runs as its translated TestingModel class");
	}

	/** The state of the system under test as the scenario sees it; see TestingModel.getGenState(). */
	public Object getGenState() {
		return "0";
	}
}
