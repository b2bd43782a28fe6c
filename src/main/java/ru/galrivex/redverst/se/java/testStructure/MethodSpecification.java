/*
 * Describes one method found in a class model: its name, declaring class, return type and
 * parameter types as strings, plus the coverages and prime formulas taken from the model's method.
 * One constructor looks the method up by class name, method name and parameter type strings; the
 * other copies from a method already at hand. Both reject methods whose getOptKind is not 4 and
 * replace absent coverages or formulas with empty arrays, so later loops over them never meet
 * null. The coverage report link is kept on both sides.
 */
package ru.galrivex.redverst.se.java.testStructure;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.se.java.Array;
import ru.galrivex.redverst.se.java.Coverage;
import ru.galrivex.redverst.se.java.CoverageElement;
import ru.galrivex.redverst.se.java.Disjunct;
import ru.galrivex.redverst.se.java.J_Class;
import ru.galrivex.redverst.se.java.Method;
import ru.galrivex.redverst.se.java.PrimeFormula;
import ru.galrivex.redverst.se.java.Primitive;
import ru.galrivex.redverst.se.java.QID;
import ru.galrivex.redverst.se.java.SemanticException;
import ru.galrivex.redverst.se.java.TypeDescriptor;

public class MethodSpecification implements Serializable {

    static final long serialVersionUID =4947306495136970697L;

    private String name;
    private String className;
    private String returnType;
    private String[] parameterTypes;
    private Coverage[] coverages;
    private PrimeFormula[] primeFormulas;
    private MethodCoverageReport coverageReport;


    /**
     * Throws MethodSpecificationNotFoundException when no method of the class has kind 4, the
     * given name and parameter types accepted by hasSignature.
     */
    public MethodSpecification(
        final ru.galrivex.redverst.se.java.ClassLoader classLoader,
        final String className,
        final String methodName,
        final String[] parameterTypes
    ) throws SemanticException, MethodSpecificationNotFoundException {
        // The loader is prepared, the class found and its body checked, in that order, before the
        // method list is scanned.
        classLoader.initFrequentlyUsedClasses();
        J_Class clazz = classLoader.findClass(new QID(className), null);
        clazz.checkBody();
        Method soughtMethod = null;
        // The first method that passes all three tests wins; later overloads are not looked at.
        for (int i = 0; i < clazz.sizeMethodList(); i++) {
            Method meth = clazz.getMethod(i);
            if (
                (meth.getOptKind() == 4) &&
                meth.getName().toString().equals(methodName) &&
                hasSignature(meth, parameterTypes)
            ) {
                soughtMethod = meth;
                break;
            }
        }
        if (soughtMethod == null) throw new MethodSpecificationNotFoundException();
        // The stored class name is the string passed in, whereas the other constructor takes the
        // declaring class's name from the model.
        this.className = className;
        this.name = methodName;
        this.returnType = typeDescriptorToString(soughtMethod.getReturnType());
        // Parameter types are stored as typeDescriptorToString builds them, so short names given
        // to the lookup come back written in full.
        this.parameterTypes = new String[soughtMethod.sizeParameterTypeList()];
        for (int i = 0; i < soughtMethod.sizeParameterTypeList(); i++) {
            TypeDescriptor paramType = soughtMethod.getParameterType(i);
            this.parameterTypes[i] = typeDescriptorToString(paramType);
        }
        this.coverages = soughtMethod.getOptCoverages();
        if (this.coverages == null) this.coverages = new Coverage[0];
        this.primeFormulas = soughtMethod.getOptPrimeFormulas();
        if (this.primeFormulas == null) this.primeFormulas = new PrimeFormula[0];
    }

    /**
     * Accepts only methods of kind 4, the same test the lookup constructor uses. Here too, missing
     * coverages or formulas become empty arrays.
     */
    public MethodSpecification(final Method meth) throws MethodSpecificationNotFoundException {
        if (meth.getOptKind() != 4) throw new MethodSpecificationNotFoundException();
        this.name = meth.getName().toString();
        this.className = meth.getDeclaringClass().getName().toString();
        this.returnType = typeDescriptorToString(meth.getReturnType());
        this.parameterTypes = new String[meth.sizeParameterTypeList()];
        for (int i = 0; i < meth.sizeParameterTypeList(); i++) {
            TypeDescriptor paramType = meth.getParameterType(i);
            this.parameterTypes[i] = typeDescriptorToString(paramType);
        }
        this.coverages = meth.getOptCoverages();
        if (this.coverages == null) this.coverages = new Coverage[0];
        this.primeFormulas = meth.getOptPrimeFormulas();
        if (this.primeFormulas == null) this.primeFormulas = new PrimeFormula[0];
    }


    public void setName(final String n) {
        this.name = n;
    }

    public String getName() {
        return this.name;
    }

    public void setClassName(final String cn) {
        this.className = cn;
    }

    public String getClassName() {
        return this.className;
    }

    public void setReturnType(final String rt) {
        this.returnType = rt;
    }

    public String getReturnType() {
        return this.returnType;
    }

    /**
     * Returns the stored array itself, so changes the caller makes show up here; there is no
     * setter for it.
     */
    public String[] getParameterTypes() {
        return this.parameterTypes;
    }

    public Coverage[] getCoverages() {
        return this.coverages;
    }

    public PrimeFormula[] getPrimeFormulas() {
        return this.primeFormulas;
    }

    /**
     * Linear search by identifier that returns the first match, or null when no formula has that
     * identifier.
     */
    public PrimeFormula getPrimeFormula(final String pfid) {
        for (int i = 0; i < primeFormulas.length; i++) {
            if (primeFormulas[i].getIdentifier().equals(pfid)) {
                return primeFormulas[i];
            }
        }
        return null;
    }

    /**
     * Collects every disjunct of every element of every coverage into a set, so a disjunct reached
     * through several elements appears once. The result has no fixed order and is empty when there
     * are no coverages.
     */
    public Disjunct[] getDisjuncts() {
        Collection allDisjuncts = new HashSet();
        for (int i = 0; i < coverages.length; i++) {
            Collection coverageElements = coverages[i].getCoverageElements();
            Iterator coverageElementsIter = coverageElements.iterator();
            while (coverageElementsIter.hasNext()) {
                Disjunct[] disjuncts = ((CoverageElement) coverageElementsIter.next()).getDisjuncts();
                for (int k = 0; k < disjuncts.length; k++) {
                    allDisjuncts.add(disjuncts[k]);
                }
            }
        }
        return (Disjunct[]) allDisjuncts.toArray(new Disjunct[allDisjuncts.size()]);
    }

    /**
     * cr must not be null; MethodCoverageReport.setMethod calls back here, and the inequality
     * check on each side ends the exchange.
     */
    public void setCoverageReport(final MethodCoverageReport cr) {
        this.coverageReport = cr;
        if (cr.getMethod() != this) {
            cr.setMethod(this);
        }
    }

    public MethodCoverageReport getCoverageReport() {
        return coverageReport;
    }

    /**
     * Leaves out any null part, and writes the parameter list only when the name is set. For
     * return type "int", class "a.B", name "f" and parameters "int" and "java.lang.String", the
     * result is "int a.B.f(int, java.lang.String)".
     */
    public String toString() {
        StringBuffer toString = new StringBuffer();
        if (returnType != null) {
            toString.append(returnType);
            toString.append(" ");
        }
        if (className != null) {
            toString.append(className);
            toString.append(".");
        }
        if (name != null) {
            toString.append(name);
            toString.append("(");
            if (parameterTypes != null) {
                for (int i = 0; i < parameterTypes.length; i++) {
                    toString.append(parameterTypes[i]);
                    if (i + 1 < parameterTypes.length) {
                        toString.append(", ");
                    }
                }
            }
            toString.append(")");
        }

        return toString.toString();
    }


    /**
     * Arrays recurse on their component type and add "[]" at each level, so a two-level int array
     * gives the primitive's text followed by "[][]". Any descriptor that is not a class, array or
     * primitive throws Bug.
     */
    private String typeDescriptorToString(final TypeDescriptor typeDescriptor) {
        if (typeDescriptor instanceof J_Class) {
            return ((J_Class) typeDescriptor).getName().toString();
        } else if (typeDescriptor instanceof Array) {
            Array type = (Array) typeDescriptor;
            return typeDescriptorToString(type.getComponentType()) + "[]";
        } else if (typeDescriptor instanceof Primitive) {
            return typeDescriptor.toString();
        } else {
            throw new Bug("Unexpected instances of TypeDescriptor");
        }
    }

    /**
     * A requested type with no dot is compared with the model type cut to the part after its last
     * dot, so "String" matches "java.lang.String" and "String[]" matches "java.lang.String[]". A
     * requested type containing a dot must match in full. A different parameter count fails at
     * once.
     */
    private boolean hasSignature(final Method meth, final String[] parameterTypes) {
        if (parameterTypes.length != meth.sizeParameterTypeList()) return false;
        for (int i = 0; i < meth.sizeParameterTypeList(); i++) {
            String type = typeDescriptorToString(meth.getParameterType(i));
            if (parameterTypes[i].indexOf('.') == -1) {
                type = type.substring(type.lastIndexOf('.') + 1);
            }
            if (!parameterTypes[i].equals(type)) return false;
        }
        return true;
    }

}
