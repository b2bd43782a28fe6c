// Stands in for the J@va runtime library's NullClass, which cannot be had: the type of the first
// parameter that sets the generated mediator constructors apart from the user's constructors.
package jatva.lang;

public final class NullClass {

	private static final NullClass dummy = new NullClass();

	private NullClass() {
	}

	public static NullClass dummyObject() {
		return dummy;
	}
}
