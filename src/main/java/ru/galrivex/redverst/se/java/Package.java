package ru.galrivex.redverst.se.java;

import java.util.Enumeration;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/**
 * <code>Package</code> is a descriptor of a package holding
 * its subpackages and classes.
 * 
 * @see NameTable
 */
public class Package extends Descriptor {

    /**
     * The root package has an empty name. getDescriptorList relies on that to stop.
     */
    private QID name;
    private ClassLoader class_loader;

    
    /** The getter method for the name attribute. */
    public QID getName() {
        Bug._assert(name != null, 
                "non-optional attribute 'name' not inited");
        return name;
    }

    
    /** The getter method for the class_loader attribute. */
    public ClassLoader getClassLoader() {
        Bug._assert(class_loader != null, 
                "non-optional attribute 'class_loader' not inited");
        return class_loader;
    }

    
    /**
     * Root package constructor. Children made by addPackage take their loader from getClassLoader,
     * which asserts it is not null.
     */
    public Package(ClassLoader p_class_loader) {
        super((BaseNode)null);

        class_loader = p_class_loader;
        name = new QID();
    }



    /**
     * Searches for candidate token in package.
     * 
     * @param p_id
     *            is the current token identifier.
     * @param p_d
     *            a qualificator descriptor.
     * @return a descriptor which corresponds with _id~.
     * @throws SemanticException
     *             if nothing is found.
     */
    Descriptor findPackageOrType(ID p_id, Descriptor p_d) throws SemanticException {
    	
    	// Members are stored as dynamic attributes named "_" plus the identifier. They can
    	// therefore never collide with the static attributes "name" and "class_loader".
    	String attr_name = "_" + p_id.toString();
    	
    	// A missing member makes the class loader try name.id, which may register it here. So the
    	// check is repeated afterwards.
    	if (!hasAttribute(attr_name)) {
    		class_loader.loadClass(QID.create(name, p_id));
    	}
        if (hasAttribute(attr_name)) {
            Descriptor res = (Descriptor)getAttribute(attr_name);
            if (res instanceof J_Class) {
                ((J_Class)res).checkAccessibility(p_d);
            } 
            return res;
        } else {
        	// A name that is still unknown becomes a new subpackage, so this method never fails
        	// for an unknown name.
        	return addPackage(QID.create(name, p_id));
        }
    }

    /**
     * Searches for a class in package.
     * 
     * @param p_id
     *            is the current token identifier.
     * @param p_d
     *            a qualificator descriptor.
     * @return a class which corresponds with _id~.
     * @throws SemanticException
     *             if nothing is found.
     */
    J_Class findClass(ID p_id, Descriptor p_d) throws SemanticException {
    	
    	String attr_name = "_" + p_id.toString();
    	
    	// Loads the same way as findPackageOrType, but never creates a package. An absent name, or
    	// one naming a package, is a SemanticException.
    	if (!hasAttribute(attr_name)) {
    		class_loader.loadClass(QID.create(name, p_id));
    	}
        if (hasAttribute(attr_name)) {
            Descriptor d = (Descriptor)getAttribute(attr_name);
            if (d instanceof J_Class) {
                ((J_Class)d).checkAccessibility(p_d);
                return (J_Class)d;
            } 
        }
        throw new SemanticException("type name not found: " + p_id);
    }

    /**
     * Adds the package into this object.
     * 
     * @param p_package_name
     *            is a package name to be added.
     * @return the added or already existing package.
     * @throws SemanticException
     *             if a class with the same name exists.
     */
    Package addPackage(QID p_package_name) throws SemanticException {
    	
    	// Keyed by the last identifier only, so p_package_name must be this package's name plus
    	// one identifier. An existing package is returned, so repeated calls are harmless.
    	String attr_name = "_" + p_package_name.last().toString();
    	
        if (!hasAttribute(attr_name)) {
            Package child = new Package(null, p_package_name, getClassLoader());
            
            setAttribute(attr_name, child);
            child.setParent(this);
            return child;
        } else {
            Descriptor child = (Descriptor)getAttribute(attr_name);
            if (!(child instanceof Package)) 
                throw new SemanticException("class and package with the same name " + p_package_name);
            return (Package)child;
        }
    }

    /**
     * Adds the class into this object.
     * 
     * @param p_cls
     *            is a class to be added.
     * @throws SemanticException
     *             if a package or class with the same name exists.
     */
    void addClass(J_Class p_cls) throws SemanticException {
    	String attr_name = "_" + p_cls.getName().last().toString();
        // Either kind of member with the same simple name blocks the class.
        Descriptor child = hasAttribute(attr_name) ? (Descriptor)getAttribute(attr_name) : null;
        if (child instanceof Package) {
            throw new SemanticException("class and package with the same name " + p_cls.getName());
        } else if (child instanceof J_Class) {
            throw new SemanticException("class already defined " + p_cls.getName());
        } else {
            setAttribute(attr_name, p_cls);
            p_cls.setParent(this);
        }
    }

    /**
     * Returns the packages from the outermost named one down to this one. For java.util that is
     * [java, util]; the root adds nothing.
     */
    Vector/*Vector<Descriptor>*/ getDescriptorList() {
        if (name.size() == 0) {
            return new Vector/*Vector<Descriptor>*/();
        } else {
            Vector/*Vector<Descriptor>*/ res = ((Package)getParent()).getDescriptorList();
            res.addElement(this);
            return res;
        }
    }


    public Package(BaseNode p_opt_node, QID p_name, ClassLoader p_class_loader) {
        super(p_opt_node);
        name = p_name;
        Bug._assert(p_name != null, "null value of non-optional attribute 'name'");
        class_loader = p_class_loader;
        Bug._assert(p_class_loader != null, "null value of non-optional attribute 'class_loader'");
    }


    
    
	public boolean hasStaticAttribute(String name) {
		if (name.equals("name")) return true;
		if (name.equals("class_loader")) return true;
		return super.hasStaticAttribute(name);
	}

	public boolean isList(String name) {
		if (name.equals("name")) return false;
		if (name.equals("class_loader")) return false;
		return super.isList(name);
	}

	public Object getAttribute(String name) {
		if (name.equals("name")) return getName();
		if (name.equals("class_loader")) return getClassLoader();
		return super.getAttribute(name);
	}

	/**
	 * name and class_loader are fixed by the constructor and cannot be changed through the generic
	 * attribute interface.
	 */
	public void setAttribute(String name, Object value) {
		if (name.equals("name")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("class_loader")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}

	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("name");
		ae.addAttribute("class_loader");
		return ae;
	}

	public void accept(NodeVisitor visitor) throws VisitorException {
		((DescriptorVisitor) visitor).visitPackage(this);
	}

}
