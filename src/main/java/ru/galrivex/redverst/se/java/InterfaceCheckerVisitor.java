/*
 * Walks the syntax tree of one class, interface, specification class or anonymous class body. It
 * turns each member declaration into a Field, Method or Constructor descriptor, checks its
 * modifiers, duplicate signatures and throws clause, appends it to the class's lists and binds it
 * to its name node. Member and local types other than the checked class itself only get a
 * name-hiding check; they are not entered. After a body is visited, updateMethods compares the
 * declared methods with inherited ones, reports overriding problems and appends copies of methods
 * that are not overridden, and a default constructor is added when none was declared. Problems go
 * to the class loader's message box; a fatal error keeps a descriptor out of the lists and leaves
 * its name unbound.
 */
package ru.galrivex.redverst.se.java;

import java.io.File;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.VisitorException;

/**
 * Visitor to check different interface constraints of a class
 * and update the method list of the class appropriately. 
 */
class InterfaceCheckerVisitor extends EmptyVisitor {
	/**
	 * Source unit of cls; its file is named in every message this visitor posts.
	 */
	private CompilationUnitDescriptor compilation_unit;
	private MessageBox message_box;
	private J_Class cls;
	/**
	 * Optional extra scope. When non-null, getClass searches it before the class's own lookup. The
	 * one-argument check passes null.
	 */
	private NameTable local_name_table;
	/**
	 * One-element set holding java.lang.Throwable. Each throws clause is tested with isIn against
	 * it.
	 */
	private J_ClassSet throwable_set;


	/**
	 * Check given class interface and update its method list.
	 * @param p_cls	class to be checked
	 */
	static void check(J_Class p_cls) {
		// The visit methods only declare VisitorException, and none is expected during this check.
		// So one that does occur is turned into a Bug rather than passed to the caller.
		try {
			p_cls.getOptNode().accept(new InterfaceCheckerVisitor(p_cls));
		} catch (VisitorException e) {
			throw new Bug("Unexpected VisitorException");
		}
	}

	/**
	 * Check given class interface and update its method list.
	 * @param p_cls	class to be checked
	 * @param p_name_table	name table to use
	 */
	static void check(J_Class p_cls, NameTable p_name_table) {
		try {
			p_cls.getOptNode().accept(new InterfaceCheckerVisitor(p_cls, p_name_table));
		} catch (VisitorException e) {
			throw new Bug("Unexpected VisitorException");
		}
	}

	private InterfaceCheckerVisitor(J_Class p_cls) {
		this(p_cls, null);
	}

	private InterfaceCheckerVisitor(J_Class p_cls, NameTable p_name_table) {
		cls = p_cls;
		compilation_unit = cls.getOptCompilationUnit();
		message_box = cls.getClassLoader().getMessageBox();
		local_name_table = p_name_table;
		throwable_set = new J_ClassSet(cls.getClassLoader().java_lang_Throwable);
	}
	
	/**
	 * Resolves a qualified name to a class. The local name table has priority, and a failure there
	 * falls silently through to cls.findClass. On success the whole descriptor list is stored on
	 * the Qualident and its last element is returned. Only a failure of the class's own lookup is
	 * reported, at the name's position, and then rethrown, so callers that catch it need not
	 * report it again.
	 */
	private J_Class getClass(Qualident p_qualident) throws SemanticException {
		try {
			Vector v;
			if (local_name_table != null)
			{
				try
				{
					v = local_name_table.findClass(p_qualident.getQid());
					p_qualident.setDescriptorList(v);
					return (J_Class) v.lastElement();
				} catch (SemanticException e) {}
			}
			v = cls.findClass(p_qualident.getQid(), cls);
			p_qualident.setDescriptorList(v);
			return (J_Class) v.lastElement();
		} catch (SemanticException e) {
			message_box.put(new Message(1, compilation_unit.getFile(),
					p_qualident.getPosition(), e.getMessage()));
			throw e;
		}
	}
	
	/**
	 * Maps a syntax type to a descriptor. A missing type means an absent return type and yields
	 * void. Primitive codes 1 to 7 are tested in turn, and every other code falls through to
	 * double. A class or interface type goes through getClass, so a failed lookup is already
	 * reported when the exception reaches the caller.
	 */
	private TypeDescriptor getTypeDescriptor(Type type) throws SemanticException {
		if (type == null)
			return Primitive.void_type;

		if (type instanceof PrimitiveType)
		{
			int pt = ((PrimitiveType) type).getType();
			if (pt == 1)
				return Primitive.boolean_type;
			if (pt == 2)
				return Primitive.byte_type;
			if (pt == 3)
				return Primitive.short_type;
			if (pt == 4)
				return Primitive.int_type;
			if (pt == 5)
				return Primitive.long_type;
			if (pt == 6)
				return Primitive.char_type;
			if (pt == 7)
				return Primitive.float_type;
			return Primitive.double_type;
		}

		if (type instanceof ClassOrInterfaceType)
			return getClass(((ClassOrInterfaceType) type).getName());

		// Any node that is neither primitive nor class type is treated as an array. Its element
		// type is resolved recursively and wrapped with the bracket count; for example an int
		// element with bracket number 2 gives a two-dimensional int Array.
		return new Array(type,
				getTypeDescriptor(((ArrayType) type).getType()),
				((ArrayType) type).getBracketNumber(),
				compilation_unit.getClassLoader());
	}

	/**
	 * Validates a constructor and registers it unless a fatal error was seen. The name must equal
	 * the last component of the class name, so for a class a.b.C only "C" passes. The incoming
	 * fatal_errors flag carries failures from parameter type resolution, and this method can only
	 * raise it, never clear it.
	 */
	boolean newConstructor(Constructor p_constructor, boolean fatal_errors) {
		// check name
		if (!cls.getName().get(cls.getName().size()-1).equals(((ConstructorDeclaration) p_constructor.getOptNode()).getName().getId()))
			message_box.put(new Message(1, compilation_unit.getFile(),
					((ConstructorDeclaration) p_constructor.getOptNode()).getName().getPosition(),
					"incorrect constructor name"));

		// check signature
		try {
			// A successful lookup means a constructor with the same parameter types was appended
			// earlier, so the later one is the duplicate. The SemanticException thrown when none
			// is found is the normal path.
			cls.getConstructor(p_constructor.getParameterTypeList());
			message_box.put(new Message(1, compilation_unit.getFile(),
					p_constructor.getPosition(),
			"two constructors with the same signature"));
			fatal_errors = true;
		} catch (SemanticException e) {}
		
		// check throws clause
		if (!p_constructor.getExceptionTypeSet().isIn(throwable_set))
			message_box.put(new Message(1, compilation_unit.getFile(),
					p_constructor.getPosition(), 
					"non Throwable exception class in a throw clause of constructor"));
		
		// The parent is set even on fatal errors, so positions and messages about a rejected
		// constructor still name its class.
		p_constructor.setParent(cls);
		if (!fatal_errors)
			cls.appendConstructorList(p_constructor);
		
		return fatal_errors;
	}
	
	/**
	 * Validates a method, then appends it unless fatal. Each term divides out its bit to give 0 or
	 * 1, so the sum counts how many of public, protected and private are set. For example,
	 * modifiers 5 give 1+0+1 = 2, which is reported.
	 */
	boolean newMethod(Method p_method, boolean fatal_errors) {
		// check modifiers
		// "public" / 1 + "protected" / 2 + "private" / 4
		if (((p_method.getModifiers() & 1)/1
				+(p_method.getModifiers() & 2)/2
				+(p_method.getModifiers() & 4)/4)
				> 1)
			message_box.put(new Message(1, compilation_unit.getFile(),
					p_method.getPosition(), "illegal combination of modifiers"));
		// The same counting for bits 0x80 and 0x100: having both set is reported.
		if (((p_method.getModifiers() & 0x80)/128
				+(p_method.getModifiers() & 0x100)/256)
				> 1)
			message_box.put(new Message(1, compilation_unit.getFile(),
					p_method.getPosition(), "illegal combination of modifiers"));
		// "abstract" has special semantics
		if ((p_method.getModifiers() & 8) != 0)
		{
			// The bits are distinct, so the sum is positive exactly when any of them accompanies
			// abstract.
			if ((p_method.getModifiers() & 4)
					+(p_method.getModifiers() & 0x20)
					+(p_method.getModifiers() & 0x10)
					+(p_method.getModifiers() & 0x80)
					+(p_method.getModifiers() & 0x100)
					+(p_method.getModifiers() & 0x40)
					> 0)
				message_box.put(new Message(1, compilation_unit.getFile(), 
						p_method.getPosition(), "illegal combination of modifiers"));
			// check abstract method declaration in non abstract class
			if ((cls.getModifiers() & 8) == 0)
				message_box.put(new Message(1, compilation_unit.getFile(),
						p_method.getPosition(),
						"abstract method declaration within non abstract class"));

		}
		
		// check signature
		try {
			// Duplicates are found by name and parameter types among methods already appended. In
			// source order the first declaration wins, and each later one with the same signature
			// is fatal. A SemanticException from getMethod means no match.
			cls.getMethod(p_method.getName(), p_method.getParameterTypeList());
			message_box.put(new Message(1, compilation_unit.getFile(),
					p_method.getPosition(),
			"two methods with the same signature"));
			fatal_errors = true;
		} catch (SemanticException e) {}

		// check throws clause
		if (!p_method.getExceptionTypeSet().isIn(throwable_set))
			message_box.put(new Message(1, compilation_unit.getFile(),
					p_method.getPosition(),
					"non Throwable exception class in a throw clause of method"));
		
		// Marks the method as written in this class. updateMethods uses the flag to tell these
		// apart from the inherited copies it appends with false.
		p_method.setIsDeclared(true);
		p_method.setParent(cls);
		if (!fatal_errors)
			cls.appendMethodList(p_method);
		
		return fatal_errors;
	}
	
	/**
	 * Validates a field and appends it unless fatal. The access-bit counting is the same as in
	 * newMethod.
	 */
	boolean newField(Field p_field, boolean fatal_errors) {
		// check modifiers
		// "public" / 1 + "protected" / 2 + "private" / 4
		if (((p_field.getModifiers() & 1)/1
				+(p_field.getModifiers() & 2)/2
				+(p_field.getModifiers() & 4)/4)
				> 1)
			message_box.put(new Message(1, compilation_unit.getFile(),
					p_field.getPosition(),
			"illegal combination of modifiers"));
		// Here modifier bit 0x20 is the one visitFieldDeclaration sets from declaration bit 0x40.
		// The final flag is kept apart from the modifier bits, in setIsFinal.
		if (p_field.getIsFinal() && (p_field.getModifiers() & 0x20) != 0)
			message_box.put(new Message(1, compilation_unit.getFile(), 
					p_field.getPosition(), 
			"final field cannot be declared volatile"));

		// check signature
		int i;
		// Linear scan by name over fields already appended. The first clash is reported once,
		// marked fatal, and the scan stops.
		for (i=0; i<cls.sizeFieldList(); i++)
			if (cls.getField(i).compareSignature(p_field.getName()))
			{
				message_box.put(new Message(1, compilation_unit.getFile(),
						p_field.getPosition(), 
						"two fields with the same name"));
				fatal_errors = true;
				break;
			}

		// Implementation fields must be public or protected and must not shadow anything
		// inherited. Superclass lookup is skipped for java.lang.Object and interfaces.
		// Superinterfaces are searched only when the superclass lookup throws for a reason other
		// than ambiguity.
		if (p_field.getSeModifiers() != 0)
		{
			// fields for object implementation in mediator
			// must be public or protected
			if (((p_field.getModifiers() & 1) == 0)
			&& ((p_field.getModifiers() & 2) == 0))
				message_box.put(new Message(1, compilation_unit.getFile(),
						p_field.getPosition(), 
						"implementation field must be public or protected"));

			try {
				if (cls != cls.getClassLoader().java_lang_Object && ! cls.getIsInterface())
				{
					Field super_field = cls.getSuperClass().findField(p_field.getName(), cls.getSuperClass());
					// A private field of the superclass does not count as overridden.
					if ((super_field.getModifiers() & 4) == 0)
						message_box.put(new Message(1, compilation_unit.getFile(),
								p_field.getPosition(), 
								"implementation field may not override another field"));
				}
			} catch (SemanticException e) {
				// Ambiguity is recognised by the exception text prefix, so this branch depends on
				// findField keeping that exact wording.
				if (e.getMessage().startsWith("more than one field found: "))
					// two super fields overridden by this field
					message_box.put(new Message(1, compilation_unit.getFile(),
							p_field.getPosition(), 
							"implementation field may not override another field"));
				else
					for (i=0; i<cls.sizeSuperInterfaceList(); i++)
						try {
							// Success means some superinterface declares the name. It is reported
							// once and the search ends; a plain not-found moves on to the next
							// interface.
							cls.getSuperInterface(i).findField(p_field.getName(), cls);
							message_box.put(new Message(1, compilation_unit.getFile(),
									p_field.getPosition(), 
									"implementation field may not override another field"));
							break;
						} catch (SemanticException e1) {
							// if two fields found in interface
							if (e1.getMessage().startsWith("more than one field found: "))
							{
								// it is error for sure
								message_box.put(new Message(1, compilation_unit.getFile(),
										p_field.getPosition(), 
									"implementation field may not override another field"));
								break;
							}
						}
			} catch (BodyCheckerException e) {
				// must never happen here
			}
		} else
			try {
				// significant fields may not be shadowed
				if (cls != cls.getClassLoader().java_lang_Object && ! cls.getIsInterface())
				{
					// An ordinary field may not shadow a non-private implementation field of the
					// superclass. Any lookup failure, ambiguity included, counts as nothing
					// shadowed.
					Field super_field = cls.getSuperClass().findField(p_field.getName(), cls.getSuperClass());
					if (super_field.getSeModifiers() != 0)
						if (((super_field.getModifiers() & 4) == 0))
							message_box.put(new Message(1, compilation_unit.getFile(),
									p_field.getPosition(), 
									"implementation field may not be overriden"));
				}
			} catch (SemanticException e) {
				// no overriding
			} catch (BodyCheckerException e) {
				// must never happen here
			}

		// The parent is set even when the field is not appended.
		p_field.setParent(cls);
		if (!fatal_errors)
			cls.appendFieldList(p_field);
		
		return fatal_errors;
	}

	/**
	 * Check whether there is ambiguity in overriding/implementing inherited methods
	 * and add inherited methods.
	 * @param p_cls	class to be checked
	 */
	public static void updateMethods(J_Class p_cls) {
		// Object has no superclass or superinterfaces to merge from.
		if (p_cls == p_cls.getClassLoader().java_lang_Object)
			return;

		// A class read by reflection was checked by the compiler of its own Java version
		// (covariant returns, erased generics), so its overriding is not reported.
		MessageBox message_box = p_cls.getOptClsImage() != null
		? new MessageBox(new java.io.PrintStream(java.io.OutputStream.nullOutputStream()))
		: p_cls.getClassLoader().getMessageBox();
		// Messages name the source file when there is one, else the class file the class was read
		// from.
		File file = p_cls.getOptCompilationUnit() == null
		? p_cls.getOptClsFile() : p_cls.getOptCompilationUnit().getFile();
		
		J_Class parent;
		/*
		 * check if this class overrides methods of super class
		 */
		if (! p_cls.getIsInterface())
			try {
				// If the superclass cannot be obtained, only superinterfaces are merged.
				parent = p_cls.getSuperClass();
			} catch (BodyCheckerException e) {
				// skip the super class and go on with super interfaces
				parent = null;
			}
		else
			parent = null;

		if (parent != null)
		{
			// The parent's interface is checked before its method list is read below.
			parent.checkInterface();
			// Snapshot taken before inherited copies are appended in this loop. Those copies are
			// therefore never matched against later parent methods. For example, with 3 declared
			// methods and 2 unmatched parent methods, the list grows to 5 but each scan still
			// covers indices 0 to 2.
			int number_of_declared_methods = p_cls.sizeMethodList();
			for (int i=0; i<parent.sizeMethodList(); i++)
			{
				boolean overriding = false;
				Method m = parent.getMethod(i);
				// Private parent methods are neither overridden nor inherited.
				if ((m.getModifiers() & 4) == 0)
				{
					for (int j=0; j<number_of_declared_methods; j++)
					{
						Method m1 = p_cls.getMethod(j);
						
						// Only the first matching method in the class is checked; the break below
						// ends the scan.
						if (m.compareSignature(m1))
						{
							overriding = true;
							
							// check exceptions
							J_ClassSet exceptions = new J_ClassSet(p_cls.getClassLoader().java_lang_Error);
							exceptions.add(p_cls.getClassLoader().java_lang_RuntimeException);
							exceptions.union(m.getExceptionTypeSet());
							
							// An undeclared match is an inherited copy, not source code. Instead
							// of being checked, its throws set is narrowed to what both sides
							// allow.
							if (! m1.getIsDeclared())
							{
								m1.getExceptionTypeSet().intersect(exceptions);
							}
							else
							{
								// Kind 5 marks scenario methods (set in visitMethodDeclaration); a
								// mismatch in either direction is reported.
								if (m.getOptKind() == 5)
								{
									if (m1.getOptKind() != 5)
										message_box.put(new Message(1, file, m1.getPosition(), 
										"non scenario method overrides scenario method"));
								}
								else
								{
									if (m1.getOptKind() == 5)
										message_box.put(new Message(1, file, m1.getPosition(), 
										"scenario method overrides non scenario method"));
								}
								
								// Kind 4 marks specification methods. The cast assumes that a
								// class overriding one with a non-specification method is an
								// SE_Class.
								if (m.getOptKind() == 4)
								{
									// classes of kind 2 may override a specification method
									// with a non specification one
									if (m1.getOptKind() != 4
									&& ((SE_Class) p_cls).getKind() != 2)
										message_box.put(new Message(1, file, m1.getPosition(), 
										"non specification method overrides specification method"));
								}
								else
								{
									if (m1.getOptKind() == 4)
										message_box.put(new Message(1, file, m1.getPosition(), 
										"specification method overrides non specification method"));
								}
								
								// Kinds 1, 2 and 3 are given to axioms, invariants and
								// equivalences by their visitors. They may neither be overridden
								// nor override.
								if (m.getOptKind() == 1 
								|| m.getOptKind() == 2
								|| m.getOptKind() == 3)
									message_box.put(new Message(1, file, m1.getPosition(), 
									"overriding of axiom, invariant or equivalence"));

								if (m1.getOptKind() == 1 
								|| m1.getOptKind() == 2
								|| m1.getOptKind() == 3)
									message_box.put(new Message(1, file, m1.getPosition(), 
									"overriding by axiom, invariant or equivalence"));
								
								if ((m.getModifiers() & 0x20) != 0)
									message_box.put(new Message(1, file, m1.getPosition(), 
											"final method cannot be overriden or hidden"));
								
								if ((m.getModifiers() & 0x10) != 0)
								{
									if ((m1.getModifiers() & 0x10) == 0)
										message_box.put(new Message(1, file, m1.getPosition(), 
												"instance method overrides static method"));
								} else // i.e. instance method
								{
									if ((m1.getModifiers() & 0x10) != 0)
										message_box.put(new Message(1, file, m1.getPosition(), 
												"static method hides instance method"));
								}

								// Access may only widen: a public method needs a public overrider,
								// a protected one needs protected or public, and a default one any
								// access but private. For example, a protected parent (2) with a
								// default child (0) is reported.
								if ((m.getModifiers() & 1) != 0)
								{
									if ((m1.getModifiers() & 1) == 0)
										message_box.put(new Message(1, file, m1.getPosition(), 
												"attempting to assign weaker access privileges"));
								}
								else if ((m.getModifiers() & 2) != 0)
								{
									if ((m1.getModifiers() & 2) == 0
											&& (m1.getModifiers() & 1) == 0)
										message_box.put(new Message(1, file, m1.getPosition(), 
												"attempting to assign weaker access privileges"));
								} else // i.e. default
								{
									if ((m1.getModifiers() & 4) != 0)
										message_box.put(new Message(1, file, m1.getPosition(), 
												"attempting to assign weaker access privileges"));
								}
								
								// Return types must be equal by equals, with no covariant
								// exception. This is why classes read by reflection get a silent
								// message box.
								if (! m.getReturnType().equals(m1.getReturnType()))
									message_box.put(new Message(1, file, m1.getPosition(), 
									"different return types in overriding(or hiding) and overriden(or hidden) methods"));

								//	override with less exceptions
								if (! m1.getExceptionTypeSet().isIn(exceptions))
									message_box.put(new Message(1, file, m1.getPosition(), 
											"method " + m1.getName().toString() + " may not be declared to" +
											" throw more checked exceptions than the overridden or hidden method"));
							}
							break;
						}
					}

					// An unmatched abstract parent method in a non-abstract class is reported at
					// the parent method's position, in its declaring class's file.
					if (! overriding)
					{
						if ((m.getModifiers() & 8) != 0
								&& (p_cls.getModifiers() & 8) == 0)
							message_box.put(new Message(1,
									m.getDeclaringClass().getOptCompilationUnit() == null
									? m.getDeclaringClass().getOptClsFile()
									: m.getDeclaringClass().getOptCompilationUnit().getFile(), 
							m.getPosition(),
							"abstract method " + m.getName().toString() + " must be defined"
							+ " in non abstract class " + p_cls.getName().toString()));
						
						// The inherited copy is undeclared and its parent is the superclass, not
						// necessarily the class that declared it. Specification data is passed on
						// explicitly for kind 4 methods when present.
						Method inherited_method = m.copy();
						inherited_method.setIsDeclared(false);
						inherited_method.setParent(parent);
						if (m.getOptKind() == 4)
						{
							if (m.getOptPrimeFormulas() != null)
								inherited_method.setOptPrimeFormulas(m.getOptPrimeFormulas());
							if (m.getOptDisjuncts() != null)
								inherited_method.setOptDisjuncts(m.getOptDisjuncts());
							if (m.getOptCoverages() != null)
								inherited_method.setOptCoverages(m.getOptCoverages());
						}
						p_cls.appendMethodList(inherited_method);
					}
				}
			}
		}

		/*
		 * check if this class implements methods of super interfaces
		 */
		for (int i=0; i<p_cls.sizeSuperInterfaceList(); i++)
		{
			// Same merge for each superinterface in order. Here the snapshot already includes
			// copies inherited from the superclass, so such a copy can implement an interface
			// method.
			parent = p_cls.getSuperInterface(i);
			parent.checkInterface();
			int number_of_declared_methods = p_cls.sizeMethodList();
			for (int j=0; j<parent.sizeMethodList(); j++)
			{
				boolean overriding = false;
				Method m = parent.getMethod(j);
				for (int k=0; k<number_of_declared_methods; k++)
				{
					Method m1 = p_cls.getMethod(k);
					
					if (m.compareSignature(m1))
					{
						overriding = true;
						
						// check exceptions
						J_ClassSet exceptions = new J_ClassSet(p_cls.getClassLoader().java_lang_Error);
						exceptions.add(p_cls.getClassLoader().java_lang_RuntimeException);
						exceptions.union(m.getExceptionTypeSet());
						
						// A method written in this class must not be a scenario, axiom, invariant
						// or equivalence, and must follow the access, return type and exception
						// rules. Interface methods have only public or default access here.
						if (m1.getIsDeclared())
						{
							if (m1.getOptKind() == 5)
								message_box.put(new Message(1, file, m1.getPosition(), 
								"scenario method may not implement interface method"));
								
							if (m1.getOptKind() == 1 
							|| m1.getOptKind() == 2
							|| m1.getOptKind() == 3)
								message_box.put(new Message(1, file, m1.getPosition(), 
								"axiom, invariant or equivalence may not implement interface method"));

							if ((m.getModifiers() & 1) != 0)
							{
								if ((m1.getModifiers() & 1) == 0)
									message_box.put(new Message(1, file, m1.getPosition(), 
											"attempting to assign weaker access privileges"));
							}
							else // i.e. default
							{
								if ((m1.getModifiers() & 4) != 0)
									message_box.put(new Message(1, file, m1.getPosition(), 
											"attempting to assign weaker access privileges"));
							}
							
							if (! m.getReturnType().equals(m1.getReturnType()))
								message_box.put(new Message(1, file, m1.getPosition(), 
								"different return types in overriding(or hiding) and overriden(or hidden) methods"));

							//	override with less exceptions
							if (! exceptions.contains(m1.getExceptionTypeSet()))
								message_box.put(new Message(1, file, m1.getPosition(), 
										"method " + m1.getName().toString() + " may not be declared to" +
										" throw more checked exceptions than the overridden or hidden method"));
						}
						else
						{
							// A copy inherited from the superclass must be public to implement the
							// interface method. If it is abstract, its throws set is narrowed;
							// otherwise its exceptions must fit.
							if ((m1.getModifiers() & 1) == 0)
								message_box.put(new Message(1, file, m1.getPosition(), 
										"trying to set lower access to method"));
							if ((m1.getModifiers() & 8) != 0)
								m1.getExceptionTypeSet().intersect(exceptions);
							else if (! exceptions.contains(m1.getExceptionTypeSet()))
								message_box.put(new Message(1, file, m1.getPosition(), 
										"method " + m1.getName().toString() + " may not be declared to" +
										" throw more checked exceptions than the overridden or hidden method"));
						}
						
						break;
					}
				}

				if (! overriding)
				{
					// An unimplemented abstract interface method is an error in a non-abstract
					// class; default and static methods of binary interfaces are not abstract.
					if ((m.getModifiers() & 8) != 0 && (p_cls.getModifiers() & 8) == 0)
						message_box.put(new Message(1,
								m.getDeclaringClass().getOptCompilationUnit() == null
								? m.getDeclaringClass().getOptClsFile()
								: m.getDeclaringClass().getOptCompilationUnit().getFile(), 
								m.getPosition(),
						"abstract method " + m.getName().toString() + " must be defined"
						+ " in non abstract class " + p_cls.getName().toString()));
					// Unimplemented interface methods are copied with the interface as parent.
					// Unlike superclass copies, no specification data is transferred.
					Method inherited_method = m.copy();
					inherited_method.setIsDeclared(false);
					inherited_method.setParent(parent);
					p_cls.appendMethodList(inherited_method);
				}
			}
		}
	}

	/**
	 * For a specification method, adds two companion methods. One is "testSituationId_" plus its
	 * name, taking the same parameters plus a String and returning int; the other is
	 * "precondition_" plus its name, with the same parameters and returning boolean. For foo(int)
	 * this gives testSituationId_foo(int, String) and precondition_foo(int).
	 */
	private void addPhantomMethods(Method p_method) throws SemanticException
	{
		Vector parameter_type_list = new Vector();

		// add method with name concatenated from "testSituationId_" and p_method.name
		for (int i=0; i<p_method.sizeParameterTypeList(); i++)
			parameter_type_list.addElement(p_method.getParameterType(i));
		parameter_type_list.addElement(cls.getClassLoader().java_lang_String);
		Method m;
		m = new Method(null,
				new ID("testSituationId_" + p_method.getName().toString()),
				parameter_type_list);
		// Both companions get bits 1 and 64, plus 16 when the specification method has bit 0x10.
		// They are appended directly, so none of newMethod's modifier, duplicate or throws checks
		// run on them.
		m.setModifier(1);
		m.setModifier(64);
		if ((p_method.getModifiers() & 0x10) != 0)
			m.setModifier(16);
		m.setReturnType(Primitive.int_type);
		m.setParent(cls);
		m.setIsDeclared(true);
		cls.appendMethodList(m);

		// add "precondition_"+p_method.getName()
		parameter_type_list = new Vector();
		for (int i=0; i<p_method.sizeParameterTypeList(); i++)
			parameter_type_list.addElement(p_method.getParameterType(i));
		m = new Method(null, new ID("precondition_" + p_method.getName().toString()), parameter_type_list);
		m.setModifier(1);
		m.setModifier(64);
		if ((p_method.getModifiers() & 0x10) != 0)
			m.setModifier(16);
		m.setReturnType(Primitive.boolean_type);
		m.setParent(cls);
		m.setIsDeclared(true);
		cls.appendMethodList(m);
	}

	/**
	 * Builds a parameterless constructor that takes the first of public, protected or private
	 * found on the class. It then checks that the superclass offers an accessible no-argument
	 * constructor that throws nothing checked, and that any required enclosing instance is in
	 * scope.
	 */
	private void addDefaultConstructor(BaseNode p_node){
		Constructor default_constructor = new Constructor(null, new Vector());
		if ((cls.getModifiers() & 1) != 0)
			default_constructor.setModifier(1);
		else if ((cls.getModifiers() & 2) != 0)
			default_constructor.setModifier(2);
		else if ((cls.getModifiers() & 4) != 0)
			default_constructor.setModifier(4);
		default_constructor.setParent(cls);
		cls.appendConstructorList(default_constructor);

		// check default constructor
		try {
			J_Class super_class = cls.getSuperClass();
			// find default constructor
			int total_constructors = super_class.sizeConstructorList();
			// Exits only through the return at the end or the break on a match. A superclass
			// without a matching constructor returns early, so the enclosing-instance check is
			// skipped.
			for (int id=0; ; id++)
				if (id >= total_constructors)
				{
					message_box.put(new Message(1, compilation_unit.getFile(), 
							p_node.getPosition(),
							"missing default constructor in class " + super_class.getName().toString()));
					return;
				} else
				{
					Constructor c = super_class.getConstructor(id);
					if (default_constructor.compareSignature(c))
					{
						// default constructor is found
						try {
							// Throws SemanticException when the constructor is not accessible from
							// cls; that is reported below and the exception check is skipped.
							c.checkAccessibility(cls);
							// if constructor is accessible, check exceptions
							J_ClassSet exceptions = c.getExceptionTypeSet();
							for (int i=0; i<exceptions.size(); i++)
							{
								J_Class exception = exceptions.get(i);
								// Only the first checked exception, one that is neither an Error
								// nor a RuntimeException, is reported.
								if (! exception.isInstanceOf(cls.getClassLoader().java_lang_Error)
								&& ! exception.isInstanceOf(cls.getClassLoader().java_lang_RuntimeException))
								{
									message_box.put(new Message(1, compilation_unit.getFile(), 
											p_node.getPosition(),
											"unreported exception " + exception.getName().toString()
											+ "; must be caught or declared to be thrown"));
									break;
								}
							}
						} catch (SemanticException e) {
							message_box.put(new Message(1, compilation_unit.getFile(), 
									p_node.getPosition(),
									"default constructor " + super_class.getName().last().toString() + "()" + " is not accessible"));
						}
						break;
					}
				}

			// check enclosing instances
			if ((super_class.getModifiers() & 0x10) == 0)
			{
				// A superclass declared directly in a package needs no enclosing instance.
				if (((Descriptor) super_class.getParent()) instanceof Package)
					return;

				Descriptor parent = (Descriptor) cls.getParent();
				if (parent instanceof Package)
					parent = cls;
				
				// Succeeds if some enclosing class of cls (or cls itself when it is top level) is
				// an instance of some enclosing class of the superclass. For example, B extends
				// A.Inner and is nested in C extends A: C isInstanceOf A, so there is no message.
				while (parent instanceof J_Class)
				{
					Descriptor parent1 = (Descriptor) super_class.getParent();
					while (parent1 instanceof J_Class)
					{
						if (((J_Class) parent).isInstanceOf((J_Class) parent1))
							return;
						parent1 = (Descriptor) parent1.getParent();
					}
					parent = (Descriptor) parent.getParent();
				}
				message_box.put(new Message(1, compilation_unit.getFile(), 
						p_node.getPosition(),
						"no enclosing instance of type " + ((J_Class) super_class.getParent()).getName().toString()
						+ " is in scope"));
			}
		} catch (BodyCheckerException e) {
			// must never happen here
		}		
	}

	public void visitNode(Node node) throws VisitorException {
	}

	/**
	 * Children are visited in order, so members are appended in declaration order and duplicates
	 * are reported on the later one.
	 */
	public void visitNodeList(NodeList node) throws VisitorException {
		for (int i=0; i<node.sizeChildren(); i++)
			node.getChild(i).accept(this);
	}

	
	public void visitClassDeclaration(ClassDeclaration node) throws VisitorException {
		node.getDeclaration().accept(this);
	}
	
	/**
	 * The body is visited first so that declared members are in the lists before updateMethods
	 * compares them. The default constructor comes after the merge.
	 */
	public void visitUnmodifiedClassDeclaration(UnmodifiedClassDeclaration node) throws VisitorException {
		node.getBody().accept(this);
		
		updateMethods(cls);
		
		// if no constructors declared
		if (cls.sizeConstructorList() == 0)
			addDefaultConstructor(node);
	}

	/**
	 * After the declaration is visited, a superclass that is an SE_Class of kind other than 2
	 * causes a public-bit "create" method to be synthesized and passed through newMethod. Its
	 * result is ignored and no name is bound.
	 */
	public void visitSE_MediatorClassDeclaration(SE_MediatorClassDeclaration node) throws VisitorException {
		node.getDeclaration().accept(this);

		try {
			if (cls.getSuperClass() instanceof SE_Class)
			{
				if (((SE_Class) cls.getSuperClass()).getKind() != 2)
				{
					// create method with name "create" returning reference to this class
					// and having parameters corresponding
					// to mediator's implementation fields
					Vector parameter_type_list = new Vector();
					J_Class c = cls;
					try {
						while (c != cls.getClassLoader().java_lang_Object)
						{
							// Fields are scanned backwards and each inserted at the front, from
							// cls up to Object. This gives superclass fields first, each class in
							// declaration order. For example, S has x and cls has y, z: [z], then
							// [y,z], then [x,y,z].
							for (int j=c.sizeFieldList()-1; j>=0; j--)
							{
								Field f = c.getField(j);
								// Only implementation fields without bit 8, the bit constants set
								// for static, become parameters.
								if (f.getSeModifiers() != 0 && (f.getModifiers() & 8) == 0)
									parameter_type_list.insertElementAt(f.getType(), 0);
							}
							c = c.getSuperClass();
						}
					} catch (BodyCheckerException e) {}
					
					Method m_create = new Method(null, new ID ("create"), parameter_type_list);
					// The return type is the descriptor already bound to the class name node.
					m_create.setReturnType((TypeDescriptor) node.getDeclaration().getDeclaration().getName().getDescriptor());
					m_create.setModifier(1);
					m_create.setModifier(16);
					m_create.setModifier(64);
					newMethod(m_create, false);
				}
			}
		} catch (BodyCheckerException e) {}
	}
	
	public void visitSE_ScenarioClassDeclaration(SE_ScenarioClassDeclaration node) throws VisitorException {
		node.getDeclaration().accept(this);
	}
	
	public void visitSE_ClassDeclaration(SE_ClassDeclaration node) throws VisitorException {
		node.getDeclaration().accept(this);
	}

	/**
	 * Each refinement must pair an up mediator whose superclass is this class with a down mediator
	 * whose superclass is the refined class. The checks use the descriptor lists already stored on
	 * those names; a failure to get a superclass skips the check.
	 */
	public void visitSE_UnmodifiedClassDeclaration(SE_UnmodifiedClassDeclaration node) throws VisitorException {
		// check access refinements definition
		for (int i = 0; i < node.sizeOptRefinesList(); ++i)
		{
			SE_Refines ref = node.getRefines(i);
	
			try {
				if (((J_Class) ref.getUpMediator().getDescriptorList().lastElement())
						.getSuperClass() != cls)
					message_box.put(new Message(1, compilation_unit.getFile(),
							ref.getUpMediator().getPosition(),
							cls.getName().toString() + " must be a super class for up mediator "
							+ ref.getUpMediator().getQid().toString()));
			} catch (BodyCheckerException e) {}

			try {
				if (((J_Class) ref.getDownMediator().getDescriptorList().lastElement())
						.getSuperClass() != (J_Class) ref.getClassName().getDescriptorList().lastElement())
					message_box.put(new Message(1, compilation_unit.getFile(),
							ref.getDownMediator().getPosition(),
							ref.getClassName().getQid().toString() + " must be a super class for down mediator "
							+ ref.getDownMediator().getQid().toString()));
			} catch (BodyCheckerException e) {}
		}

		// Then the same sequence as an ordinary class: body, merge, default constructor.
		node.getBody().accept(this);
		
		updateMethods(cls);
		
		// if no constructors declared
		if (cls.sizeConstructorList() == 0)
			addDefaultConstructor(node);
	}

	public void visitSE_Super(SE_Super node) throws VisitorException {}

	public void visitSE_Refines(SE_Refines node) throws VisitorException {}

	/**
	 * A class body may have no declaration list.
	 */
	public void visitClassBody(ClassBody node) throws VisitorException {
		if (node.getOptDeclarationList() != null)
			node.getOptDeclarationList().accept(this);
	}
	
	public void visitSE_ClassBody(SE_ClassBody node) throws VisitorException {
		if (node.getOptDeclarationList() != null)
			node.getOptDeclarationList().accept(this);
	}
	
	public void visitClassBodyDeclaration(ClassBodyDeclaration node) throws VisitorException {
	}
	
	public void visitSE_ClassBodyDeclaration(SE_ClassBodyDeclaration node) throws VisitorException {
	}

	public void visitClassMemberDeclaration(ClassMemberDeclaration node) throws VisitorException {
	}

	public void visitFieldDeclaration(FieldDeclaration node) throws VisitorException {
		// Declaration bits 1, 2, 4 and 8 are copied as they are. Bits 0x20 and 0x40 move to 16 and
		// 32, and 0x10 becomes the final flag instead of a modifier bit.
		Field field = new Field(node, node.getDeclarator().getName().getId());

		// not all modifiers are applicable
		
		// flags
		if ((node.getModifiers() & 1) != 0)
			field.setModifier(1);
		if ((node.getModifiers() & 2) != 0)
			field.setModifier(2);
		if ((node.getModifiers() & 4) != 0)
			field.setModifier(4);
		if ((node.getModifiers() & 8) != 0)
			field.setModifier(8);
		if ((node.getModifiers() & 0x20) != 0)
			field.setModifier(16);
		if ((node.getModifiers() & 0x40) != 0)
			field.setModifier(32);
		if ((node.getModifiers() & 0x10) != 0)
			field.setIsFinal(true);
		
		// Implementation markers are accepted only in SE classes of kind 2. Marker value 1 is
		// kept, and any other nonzero value becomes 2.
		if (node.getOptSeModifiers() != 0)
		{
			// for fields used only for implementation (not defined in specification)
			if (cls instanceof SE_Class
					&& ((SE_Class) cls).getKind() == 2)
			{
				if (node.getOptSeModifiers() == 1)
					field.setSeModifiers(1);
				else if (node.getOptSeModifiers() != 0)
					field.setSeModifiers(2);
			} else // implementation fields may be declared only in mediators
				message_box.put(new Message(1, compilation_unit.getFile(),
						node.getPosition(),
						"implementation field out of mediator class"));
		}

		try {
			// A type that cannot be resolved leaves the field untyped; getClass has already
			// reported it.
			field.setType(getTypeDescriptor(node.getDeclarator().getType()));
		} catch (SemanticException e) {
			// cannot set field type
		}
		
		field.setIsInitialized(node.getOptInitializer()!=null);
		
		// a field that cannot be inserted due to errors
		// is not bound to its name
		if (! newField(field, false))
			node.getDeclarator().getName().setDescriptor(field);
	}

	public void visitVariableDeclarator(VariableDeclarator node) throws VisitorException {
	}

	public void visitVariableInitializer(VariableInitializer node) throws VisitorException {
	}

	public void visitVariableInitializer_Expression(VariableInitializer_Expression node) throws VisitorException {
	}

	public void visitVariableInitializer_ArrayInitializer(VariableInitializer_ArrayInitializer node) throws VisitorException {
	}

	/**
	 * Builds a method descriptor from a method declaration. A parameter whose type fails is left
	 * out of the list and marks the method fatal, so a method with the wrong number of parameters
	 * is never registered. A return type that fails falls back to void.
	 */
	public void visitMethodDeclaration(MethodDeclaration node) throws VisitorException {
		MethodHeader header = node.getHeader();

		Vector parameter_type_list = new Vector();
		boolean fatal_errors = false;
		for (int i=0; i<header.getDeclarator().sizeOptFormalParameterList(); i++)
			try {
				parameter_type_list.addElement(
						getTypeDescriptor(header.getDeclarator().getFormalParameter(i).getDeclarator().getType()));
			} catch (SemanticException e) {
				// cannot set parameter type
				fatal_errors = true;
			}
		
		Method method = new Method(node, header.getDeclarator().getName().getId(), parameter_type_list);
		
		// if no return type specified, it means default return type void will be assumed
		try {
			method.setReturnType(getTypeDescriptor(header.getOptType()));
		} catch (SemanticException e) {
			// fall back to void to avoid cascading errors
			method.setReturnType(Primitive.void_type);
		}

		// flags
		if ((header.getModifiers() & 1) != 0)
			method.setModifier(1);
		if ((header.getModifiers() & 2) != 0)
			method.setModifier(2);
		if ((header.getModifiers() & 4) != 0)
			method.setModifier(4);
		if ((header.getModifiers() & 8) != 0)
			method.setModifier(8);
		if ((header.getModifiers() & 0x10) != 0)
			method.setModifier(16);
		if ((header.getModifiers() & 0x20) != 0)
			method.setModifier(32);
		if ((header.getModifiers() & 0x40) != 0)
			method.setModifier(64);
		if ((header.getModifiers() & 0x80) != 0)
			method.setModifier(128);
		if ((header.getModifiers() & 0x100) != 0)
			method.setModifier(256);
		
		// Scenario methods get kind 5 and must return boolean and take no parameters.
		if (node.getIsScenario())
		{
			method.setOptKind(5);
			if (method.getReturnType() != Primitive.boolean_type)
				message_box.put(new Message(1, compilation_unit.getFile(), 
						node.getPosition(),
						"scenario method must return boolean value"));
			if (method.sizeParameterTypeList() != 0)
				message_box.put(new Message(1, compilation_unit.getFile(),
						node.getPosition(),
						"scenario method may not have parameters"));
		}

		// exceptions
		J_Class c;
		// An exception type that cannot be resolved, or fails checkInheritance, is left out of the
		// throws set without a further message here.
		for (int i=0; i<header.sizeOptExceptionList(); i++)
			try {
				c = getClass(header.getException(i));
				c.checkInheritance();
				method.getExceptionTypeSet().add(c);
			} catch (SemanticException e) {
				// exception will not be added to throws clause
			}
		
		// check whether bodies corresponds to method type
		if (node.getOptBody() == null)
		{
			// A missing body needs bit 8 or 0x80, and a present body forbids both. For example,
			// modifiers 1 with no body are reported, and so are modifiers 9 with a body.
			if ((method.getModifiers() & 8) == 0
			&& (method.getModifiers() & 0x80) == 0)
				message_box.put(new Message(1, compilation_unit.getFile(), 
						node.getPosition(),
						"missing method body, or declare abstract"));
		} else
		if ((method.getModifiers() & 8) != 0
		|| (method.getModifiers() & 0x80) != 0 )
			message_box.put(new Message(1, compilation_unit.getFile(),
					node.getPosition(),
					"method body in abstract or native method"));
		
		fatal_errors = newMethod(method, fatal_errors);
		// a method that cannot be inserted due to errors
		// is not bound to its name
		if (! fatal_errors)
			header.getDeclarator().getName().setDescriptor(method);
	}

	public void visitMethodHeader(MethodHeader node) throws VisitorException {
	}

	public void visitMethodDeclarator(MethodDeclarator node) throws VisitorException {
	}

	public void visitFormalParameter(FormalParameter node) throws VisitorException {
	}

	public void visitClassMemberTypeDeclaration(ClassMemberTypeDeclaration node) throws VisitorException {
		node.getDeclaration().accept(this);
	}
	
	public void visitInterfaceMemberTypeDeclaration(InterfaceMemberTypeDeclaration node) throws VisitorException {
		node.getDeclaration().accept(this);
	}

	public void visitMemberTypeDeclaration(MemberTypeDeclaration node) throws VisitorException {
	}

	/**
	 * When this member class is not the class being checked, only its simple name is compared with
	 * cls and each enclosing class's last name component; each match is reported. When it is, its
	 * declaration is visited.
	 */
	public void visitMemberClassDeclaration(MemberClassDeclaration node) throws VisitorException {
		if (cls.getOptNode() != node)
		{
			// check name hiding
			Descriptor parent = cls;
			while (parent instanceof J_Class)
			{
				if (node.getDeclaration().getName().getId().equals(((J_Class) parent).getName().get(((J_Class) parent).getName().size()-1)))
					message_box.put(new Message(1, compilation_unit.getFile(),
							node.getPosition(),
							node.getDeclaration().getName().getId().toString() + " is already defined"));
				parent = (Descriptor) parent.getParent();
			}
		}
		else
			node.getDeclaration().accept(this);
	}

	public void visitMemberInterfaceDeclaration(MemberInterfaceDeclaration node) throws VisitorException {
		if (cls.getOptNode() != node)
		{
			// check name hiding
			Descriptor parent = cls;
			while (parent instanceof J_Class)
			{
				if (node.getDeclaration().getName().getId().equals(((J_Class) parent).getName().get(((J_Class) parent).getName().size()-1)))
					message_box.put(new Message(1, compilation_unit.getFile(),
							node.getPosition(),
							node.getDeclaration().getName().getId().toString() + " is already defined"));
				parent = (Descriptor) parent.getParent();
			}
		}
		else
			node.getDeclaration().accept(this);
	}

	public void visitInitializer(Initializer node) throws VisitorException {
	}

	public void visitInstanceInitializer(InstanceInitializer node) throws VisitorException {
	}

	public void visitStaticInitializer(StaticInitializer node) throws VisitorException {
	}

	/**
	 * Same flow as a method, but only bits 1, 2 and 4 are copied and there are no kind or body
	 * checks.
	 */
	public void visitConstructorDeclaration(ConstructorDeclaration node) throws VisitorException {
		Vector parameter_type_list = new Vector();
		boolean fatal_errors = false;
		for (int i=0; i<node.sizeOptFormalParameterList(); i++)
			try {
				parameter_type_list.addElement(
						getTypeDescriptor(node.getFormalParameter(i).getDeclarator().getType()));
			} catch (SemanticException e) {
				// cannot set parameter type
				fatal_errors = true;
			}
		
		Constructor constructor = new Constructor(node, parameter_type_list);

		// flags
		// not all modifiers are applicable
		if ((node.getModifiers() & 1) != 0)
			constructor.setModifier(1);
		if ((node.getModifiers() & 2) != 0)
			constructor.setModifier(2);
		if ((node.getModifiers() & 4) != 0)
			constructor.setModifier(4);
		
		J_Class c;
		for (int i=0; i<node.sizeOptExceptionList(); i++)
			try {
				c = getClass(node.getException(i));
				c.checkInheritance();
				constructor.getExceptionTypeSet().add(c);
			} catch (SemanticException e) {
				// exception will not be added to throws clause
			}
		
		fatal_errors = newConstructor(constructor, fatal_errors);
		// a constructor that cannot be inserted due to errors
		// is not bound to its name
		if (! fatal_errors)
			node.getName().setDescriptor(constructor);
	}


	/**
	 * An invariant becomes a parameterless boolean method of kind 2. Declaration bit 1 maps to 16
	 * and bit 2 to 512.
	 */
	public void visitSE_InvariantDeclaration(SE_InvariantDeclaration node) throws VisitorException {
		Vector parameter_type_list = new Vector();
		// create phantom method
		Method invariant = new Method(node, node.getName().getId(), parameter_type_list);
		invariant.setOptKind(2);
		invariant.setReturnType(Primitive.boolean_type);
		
		if ((node.getModifiers() & 1) != 0)
			invariant.setModifier(16);
		if ((node.getModifiers() & 2) != 0)
			invariant.setModifier(512);

		if (! newMethod(invariant, false))
			node.getName().setDescriptor(invariant);
	}
	
	/**
	 * An axiom becomes a parameterless boolean method of kind 1; declaration bit 1 maps to 16.
	 */
	public void visitSE_AxiomDeclaration(SE_AxiomDeclaration node) throws VisitorException {
		Vector parameter_type_list = new Vector();
		// create phantom method
		Method axiom = new Method(node, node.getName().getId(), parameter_type_list);
		axiom.setOptKind(1);
		axiom.setReturnType(Primitive.boolean_type);
		
		if ((node.getModifiers() & 1) != 0)
			axiom.setModifier(16);

		if (! newMethod(axiom, false))
			node.getName().setDescriptor(axiom);
	}

	/**
	 * Built like a method declaration, but with kind 3 and no scenario or body checks.
	 */
	public void visitSE_EquivalenceDeclaration(SE_EquivalenceDeclaration node) throws VisitorException {
		MethodHeader header = node.getHeader().getHeader();
		boolean fatal_errors = false;
		
		Vector parameter_type_list = new Vector();

		for (int i=0; i<header.getDeclarator().sizeOptFormalParameterList(); i++)
			try {
				parameter_type_list.addElement(
						getTypeDescriptor(header.getDeclarator().getFormalParameter(i).getDeclarator().getType()));
			} catch (SemanticException e) {
				// cannot set parameter type
				fatal_errors = true;
			}
		
		Method equivalence = new Method(node,
				header.getDeclarator().getName().getId(), parameter_type_list);
		
		// if no return type specified, it means default return type void will be assumed
		try {
			equivalence.setReturnType(getTypeDescriptor(header.getOptType()));
		} catch (SemanticException e) {
			// fall back to void to avoid cascading errors
			equivalence.setReturnType(Primitive.void_type);
		}

		// flags
		if ((header.getModifiers() & 1) != 0)
			equivalence.setModifier(1);
		if ((header.getModifiers() & 2) != 0)
			equivalence.setModifier(2);
		if ((header.getModifiers() & 4) != 0)
			equivalence.setModifier(4);
		if ((header.getModifiers() & 8) != 0)
			equivalence.setModifier(8);
		if ((header.getModifiers() & 0x10) != 0)
			equivalence.setModifier(16);
		if ((header.getModifiers() & 0x20) != 0)
			equivalence.setModifier(32);
		if ((header.getModifiers() & 0x40) != 0)
			equivalence.setModifier(64);
		if ((header.getModifiers() & 0x80) != 0)
			equivalence.setModifier(128);
		if ((header.getModifiers() & 0x100) != 0)
			equivalence.setModifier(256);

		equivalence.setOptKind(3);
		
		// exceptions
		J_Class c;
		for (int i=0; i<header.sizeOptExceptionList(); i++)
			try {
				c = getClass(header.getException(i));
				c.checkInheritance();
				equivalence.getExceptionTypeSet().add(c);
			} catch (SemanticException e) {
				// exception will not be added to throws clause
			}

		fatal_errors = newMethod(equivalence, fatal_errors);
		// an equivalence that cannot be inserted due to errors
		// is not bound to its name
		if (! fatal_errors)
			header.getDeclarator().getName().setDescriptor(equivalence);
	}


	public void visitSE_SpecificationBlock(SE_SpecificationBlock node) throws VisitorException {
		node.getMethodList().accept(this);
	}


	/**
	 * Builds a kind 4 method from a specification header. Only when it registers without a fatal
	 * error are its companion methods added and its parameter names recorded. Non-fatal implies
	 * every parameter type resolved, so the names line up with the parameter type list.
	 */
	public void visitSE_MethodSpecification(SE_MethodSpecification node) throws VisitorException {
		MethodHeader header = node.getHeader().getHeader();
		Vector parameter_type_list = new Vector();
		boolean fatal_errors = false;

		int total_parameters = header.getDeclarator().sizeOptFormalParameterList();
		for (int i=0; i<total_parameters; i++)
			try {
				parameter_type_list.addElement(getTypeDescriptor(header.getDeclarator().getFormalParameter(i).getDeclarator().getType()));
			} catch (SemanticException e) {
				// cannot set parameter type
				fatal_errors = true;
			}
		
		Method method = new Method(node, header.getDeclarator().getName().getId(), parameter_type_list);
		
		// if no return type specified, it means default return type void will be assumed
		try {
			method.setReturnType(getTypeDescriptor(header.getOptType()));
		} catch (SemanticException e) {
			// fall back to void to avoid cascading errors
			method.setReturnType(Primitive.void_type);
		}

		// flags
		if ((header.getModifiers() & 1) != 0)
			method.setModifier(1);
		if ((header.getModifiers() & 2) != 0)
			method.setModifier(2);
		if ((header.getModifiers() & 4) != 0)
			method.setModifier(4);
		if ((header.getModifiers() & 8) != 0)
			method.setModifier(8);
		if ((header.getModifiers() & 0x10) != 0)
			method.setModifier(16);
		if ((header.getModifiers() & 0x20) != 0)
			method.setModifier(32);
		if ((header.getModifiers() & 0x40) != 0)
			method.setModifier(64);
		if ((header.getModifiers() & 0x80) != 0)
			method.setModifier(128);
		if ((header.getModifiers() & 0x100) != 0)
			method.setModifier(256);
		
		method.setOptKind(4);

		// exceptions
		J_Class c;
		for (int i=0; i<header.sizeOptExceptionList(); i++)
			try {
				c = getClass(header.getException(i));
				c.checkInheritance();
				method.getExceptionTypeSet().add(c);
			} catch (SemanticException e) {
				// exception will not be added to throws clause
			}

		fatal_errors = newMethod(method, fatal_errors);
		// a method that cannot be inserted due to errors
		// is not bound to its name
		if (! fatal_errors)
		{
			try {
				addPhantomMethods(method);
			} catch (SemanticException e) {
				message_box.put(new Message(1, compilation_unit.getFile(),
						node.getPosition(),
						e.getMessage()));
			}
			String parameters_names[] = new String[total_parameters];
			for (int i=0; i<total_parameters; i++)
				parameters_names[i] = header.getDeclarator().getFormalParameter(i).getDeclarator().getName().getId().toString();
			method.setOptParametersNames(parameters_names);
			header.getDeclarator().getName().setDescriptor(method);
		}

		// The cast assumes the checked class was declared as an SE class.
		SE_UnmodifiedClassDeclaration se_class_declaration =
		((SE_ClassDeclaration) cls.getOptNode()).getDeclaration();
		for (int i=0; i<node.getHeader().sizeOptRefinedList(); i++)
		{
			// A refined entry without a name needs the enclosing class to have a super clause.
			if (node.getHeader().getRefined(i).getOptName() == null)
			{
				if (se_class_declaration.getOptSuper() == null)
					message_box.put(new Message(
							1, compilation_unit.getFile(),
							node.getHeader().getRefined(i).getPosition(),
							"enclosing class does not have a super class to refine"));
			}
			else
				try {
					// A named entry must match, by identity, the resolved up mediator of one of
					// the enclosing class's refinements. A lookup failure was already reported
					// inside getClass.
					c = getClass(node.getHeader().getRefined(i).getOptName());
					// the refined class must be an up mediator of the enclosing class
					boolean up_mediator_found = false;
					for (int j=0; j<se_class_declaration.sizeOptRefinesList(); j++)
						if (c == se_class_declaration.getRefines(j).getUpMediator().getDescriptorList().lastElement())
						{
							up_mediator_found = true;
							break;
						}
					
					if (! up_mediator_found)
						message_box.put(new Message(1, compilation_unit.getFile(), 
								node.getHeader().getRefined(i).getPosition(),
								c.getName().toString() + " must be marked as up mediator in enclosing class"));
				} catch (SemanticException e) {
				} catch (BodyCheckerException e) {
					// must never happen here
				}
		}
	}
	

	public void visitSE_MethodHeader(SE_MethodHeader node) throws VisitorException {
	}


	public void visitSE_Refined(SE_Refined node) throws VisitorException {
	}


	public void visitSE_AccessDescription(SE_AccessDescription node) throws VisitorException {
	}


	public void visitSE_Access(SE_Access node) throws VisitorException {
	}


	public void visitArrayEntityAccess(ArrayEntityAccess node) throws VisitorException {
	}


	public void visitSingleFieldEntityAccess(SingleFieldEntityAccess node) throws VisitorException {
	}


	public void visitMultipleFieldEntityAccess(MultipleFieldEntityAccess node) throws VisitorException {
	}


	public void visitSuperSingleFieldEntityAccess(SuperSingleFieldEntityAccess node) throws VisitorException {
	}


	public void visitSuperMultipleFieldEntityAccess(SuperMultipleFieldEntityAccess node) throws VisitorException {
	}


	public void visitInterfaceDeclaration(InterfaceDeclaration node) throws VisitorException {
		node.getDeclaration().accept(this);
	}
	
	/**
	 * Interfaces merge inherited methods but never receive a default constructor.
	 */
	public void visitUnmodifiedInterfaceDeclaration(UnmodifiedInterfaceDeclaration node) throws VisitorException {
		if (node.getOptDeclarationList() != null)
			node.getOptDeclarationList().accept(this);
		
		updateMethods(cls);
		
	}

	public void visitInterfaceMemberDeclaration(InterfaceMemberDeclaration node) throws VisitorException {
	}


	public void visitConstantDeclaration(ConstantDeclaration node) throws VisitorException {
		// Constants get bits 1 and 8 and the final flag whatever modifiers were written, and then
		// go through newField.
		Field constant = new Field(node, node.getDeclarator().getName().getId());
		// interface constants are public, static and final
		constant.setModifier(1);
		constant.setModifier(8);
		constant.setIsFinal(true);
		try {
			constant.setType(getTypeDescriptor(node.getDeclarator().getType()));
		} catch (SemanticException e) {
			// no type to set
		}
		constant.setIsInitialized(node.getOptInitializer()!=null);
		boolean fatal_errors = newField(constant, false);
		if (! fatal_errors)
			node.getDeclarator().getName().setDescriptor(constant);
	}


	/**
	 * Interface methods get bits 1 and 8 (public, abstract) whatever the declaration says.
	 */
	public void visitAbstractMethodDeclaration(AbstractMethodDeclaration node) throws VisitorException {
		Vector parameter_type_list = new Vector();
		boolean fatal_errors = false;
		for (int i=0; i<node.getDeclarator().sizeOptFormalParameterList(); i++)
			try {
				parameter_type_list.addElement(
						getTypeDescriptor(node.getDeclarator().getFormalParameter(i).getDeclarator().getType()));
			} catch (SemanticException e) {
				// cannot set parameter type
				fatal_errors = true;
			}

		Method method = new Method(node, node.getDeclarator().getName().getId(), parameter_type_list);
		
		// if no return type specified, it means default return type void will be assumed
		try {
			method.setReturnType(getTypeDescriptor(node.getOptType()));
		} catch (SemanticException e) {
			// fall back to void to avoid cascading errors
			method.setReturnType(Primitive.void_type);
		}

		// public, abstract
		method.setModifier(1);
		method.setModifier(8);
		
		J_Class c;
		for (int i=0; i<node.sizeOptExceptionList(); i++)
			try {
				c = getClass(node.getException(i));
				c.checkInheritance();
				method.getExceptionTypeSet().add(c);
			} catch (SemanticException e) {
				// exception will not be added to throws clause
			}

		fatal_errors = newMethod(method, fatal_errors);
		
		// a method that cannot be inserted due to errors
		// is not bound to its name
		if (! fatal_errors)
			node.getDeclarator().getName().setDescriptor(method);
	}


	/**
	 * Entered only when this local class is the class being checked.
	 */
	public void visitLocalClassDeclaration(LocalClassDeclaration node) throws VisitorException {
		if (cls.getOptNode().equals(node))
			node.getDeclaration().accept(this);
	}

	/**
	 * Anonymous bodies are merged like classes, but the default constructor is public and is added
	 * without any superclass constructor or enclosing-instance check.
	 */
	public void visitUnqualifiedClassInstanceCreationExpression(UnqualifiedClassInstanceCreationExpression node) throws VisitorException {
		node.getOptBody().accept(this);

		updateMethods(cls);
		
		// if no constructors declared
		if (cls.sizeConstructorList() == 0)
		{
			Constructor default_constructor = new Constructor(null, new Vector());
			default_constructor.setModifier(1);
			default_constructor.setParent(cls);
			cls.appendConstructorList(default_constructor);
		}
	}

	/**
	 * Same as the unqualified form: merge, then a public parameterless constructor when none was
	 * declared.
	 */
	public void visitQualifiedClassInstanceCreationExpression(QualifiedClassInstanceCreationExpression node) throws VisitorException {
		node.getOptBody().accept(this);

		updateMethods(cls);
		
		// if no constructors declared
		if (cls.sizeConstructorList() == 0)
		{
			Constructor default_constructor = new Constructor(null, new Vector());
			default_constructor.setModifier(1);
			default_constructor.setParent(cls);
			cls.appendConstructorList(default_constructor);
		}
	}
}
