// Stands in for the J@va runtime library's oracle interface, which cannot be had: what the
// generated oracles (Oracle_X, ClassOracle_X) offer to the models and mediators.
package jatva.lang;

/** An oracle keeps a copy of its model's state, and of the state of the oracles it inherits. */
public interface OracleInterface {

	/** Copies the model's state into this oracle and along its chain of inherited oracles. */
	void mapStateUp();

	void assignByFields(Object p_other);

	/** The oracle of the specification superclass, or null at the end of the chain. */
	OracleInterface _ts_getInheritedOracle();
}
