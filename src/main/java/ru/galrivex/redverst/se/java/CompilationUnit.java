/*
 * The root AST node for one source file. It holds an optional package name, an optional list of
 * import declarations, an optional list of type declarations, and a list of comments that sits
 * outside the child tree. The constructor fixes the three syntax parts, and they are exposed as
 * positional children 0 to 2 and as read-only attributes. The comment list is the only part that
 * can be written after construction, either through setCommentList, setComment and
 * appendCommentList or through the generic attribute setters that route to them. Attribute methods
 * answer for these four names and delegate any other name to BaseNode.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;
import ru.galrivex.redverst.frontend.Comment;

public class CompilationUnit
        extends  BaseNode
       {
    // Slot 0
    private Qualident opt_package_name;
    /**
     * Returns null when the unit was built without a package name; this getter has no assertion,
     * so callers must handle null.
     */
    public Qualident getOptPackageName()
     {
        return opt_package_name;
    }
    
                
    
    
    
    // Slot 1
    private NodeList opt_import_declaration_list;
    public NodeList getOptImportDeclarationList()
     {
        return opt_import_declaration_list;
    }
    
                
    
    /**
     * Treats an absent import list as empty, so a unit with no imports reports 0 instead of
     * failing on null.
     */
    public int sizeOptImportDeclarationList() {
        if (getOptImportDeclarationList() == null) return 0;
        return getOptImportDeclarationList().sizeChildren();
    }

    /**
     * Precondition: the import list exists and i is below sizeOptImportDeclarationList(). The
     * element is cast to ImportDeclaration, so the list must hold only nodes of that type.
     */
    public ImportDeclaration getImportDeclaration(int i) {
        return (ImportDeclaration)getOptImportDeclarationList().getChild(i);
    }

    
    
    // Slot 2
    private NodeList opt_type_declaration_list;
    public NodeList getOptTypeDeclarationList()
     {
        return opt_type_declaration_list;
    }
    
                
    
    public int sizeOptTypeDeclarationList() {
        if (getOptTypeDeclarationList() == null) return 0;
        return getOptTypeDeclarationList().sizeChildren();
    }

    /**
     * The same precondition applies here: the type list must exist, i must be below
     * sizeOptTypeDeclarationList(), and each element must be a TypeDeclaration.
     */
    public TypeDeclaration getTypeDeclaration(int i) {
        return (TypeDeclaration)getOptTypeDeclarationList().getChild(i);
    }

    
    
    // Slot 3
    private java.util.Vector comment_list;
    /**
     * The constructor does not set the comment list, so setCommentList must be called before any
     * read; otherwise this assertion reports the missing value.
     */
    public java.util.Vector getCommentList()
     {
        Bug._assert(
                comment_list != null,
                "non-optional attribute 'comment_list' not inited"
                    );
        return comment_list;
    }
    
                
    public void setCommentList(java.util.Vector p_comment_list )
     {
        comment_list = p_comment_list;

        Bug._assert(
                p_comment_list != null, 
                "null value of non-optional attribute 'comment_list'");
    }
    
    public int sizeCommentList() {
        return getCommentList().size();
    }

    public Comment getComment(int i) {
        return (Comment)getCommentList().elementAt(i);
    }

    /**
     * Replaces the comment at index i in place, and Vector.setElementAt requires 0 <= i < size.
     * The same Vector is then stored back through setCommentList, which reruns the non-null check.
     */
    public void setComment(Comment p_comment, int i) {
        Bug._assert(
                p_comment != null, 
                "null value of non-optional attribute 'comment'");
        java.util.Vector comment_list = getCommentList();
        comment_list.setElementAt(p_comment, i);
        setCommentList(comment_list);
    }

    /**
     * Adds the comment to the end of the existing Vector, so the comment list must already have
     * been set; the same Vector object is then stored back.
     */
    public void appendCommentList(Comment p_comment) {
        Bug._assert(
                p_comment != null, 
                "null value of non-optional attribute 'comment'");
        java.util.Vector comment_list = getCommentList();
        comment_list.addElement(p_comment);
        setCommentList(comment_list);
    }

    
    
    
    public CompilationUnit(
            Qualident p_opt_package_name, 
            NodeList p_opt_import_declaration_list, 
            NodeList p_opt_type_declaration_list 
                    ) 
     {
        opt_package_name = p_opt_package_name;
        // Each optional part is adopted as a child only when it is present, so a null part gets no
        // parent link.
        if (opt_package_name != null) opt_package_name.setParent(this);
        
        opt_import_declaration_list = p_opt_import_declaration_list;
        if (opt_import_declaration_list != null) opt_import_declaration_list.setParent(this);
        
        opt_type_declaration_list = p_opt_type_declaration_list;
        if (opt_type_declaration_list != null) opt_type_declaration_list.setParent(this);
    }

    // Nodelist support implementation
    public int sizeChildren() {
        // The count is fixed at 3 even when parts are null, so getChild can return null for any of
        // positions 0 to 2. The comment list is not a child, so a walk over children never reaches
        // the comments.
        return 3;
    }

    public ru.galrivex.redverst.ast.Node getChild(int i) {
        switch(i) {
                case 0: return opt_package_name;
                case 1: return opt_import_declaration_list;
                case 2: return opt_type_declaration_list;
                default: return super.getChild(i);
            }
    }

    // Attributes support implementation
    public boolean hasStaticAttribute(String name) {
        return     name.equals("opt_package_name")
                || name.equals("opt_import_declaration_list")
                || name.equals("opt_type_declaration_list")
                || name.equals("comment_list")
                || super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if (name.equals("opt_package_name")) return false;
        if (name.equals("opt_import_declaration_list")) return true;
        if (name.equals("opt_type_declaration_list")) return true;
        // comment_list counts as a list attribute even though it is a java.util.Vector rather than
        // a NodeList.
        if (name.equals("comment_list")) return true;
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("opt_package_name")) return getOptPackageName();
        if (name.equals("opt_import_declaration_list")) return getOptImportDeclarationList();
        if (name.equals("opt_type_declaration_list")) return getOptTypeDeclarationList();
        if (name.equals("comment_list")) return getCommentList();
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if (name.equals("opt_package_name")) {
            processReadOnly(name);
            return;
        }
        if (name.equals("opt_import_declaration_list")) {
            processReadOnly(name);
            return;
        }
        if (name.equals("opt_type_declaration_list")) {
            processReadOnly(name);
            return;
        }
        if (name.equals("comment_list")) {
            // This is the only writable whole attribute. A value of another type fails the cast to
            // Vector, and a null value fails the non-null assertion in setCommentList.
            setCommentList((java.util.Vector)value);
            return;
        }
        super.setAttribute(name, value);
    }
    public int sizeAttribute(String name) {
        // The sizes come from the typed helpers, so an absent import list or type list counts as
        // 0.
        if (name.equals("opt_import_declaration_list")) return sizeOptImportDeclarationList();
        if (name.equals("opt_type_declaration_list")) return sizeOptTypeDeclarationList();
        if (name.equals("comment_list")) return sizeCommentList();
        return super.sizeAttribute(name);
    }

    public Object getAttributeElement(String name, int i) {
        if (name.equals("opt_import_declaration_list")) return getImportDeclaration(i);
        if (name.equals("opt_type_declaration_list")) return getTypeDeclaration(i);
        if (name.equals("comment_list")) return getComment(i);
        return super.getAttributeElement(name, i);
    }

    public void setAttributeElement(String name, Object value, int i) {
        if (name.equals("opt_import_declaration_list")) {
            processReadOnly(name);
            return;
        }
        if (name.equals("opt_type_declaration_list")) {
            processReadOnly(name);
            return;
        }
        // Element writes and appends are handled only for comments here; element writes and
        // appends for the two syntax lists go to processReadOnly.
        if (name.equals("comment_list")) {
            setComment((Comment)value,i);
            return;
        }
        super.setAttributeElement(name, value, i);
    }

    public void appendAttributeElement(String name, Object value) {
        if (name.equals("opt_import_declaration_list")) {
            processReadOnly(name);
            return;
        }
        if (name.equals("opt_type_declaration_list")) {
            processReadOnly(name);
            return;
        }
        if (name.equals("comment_list")) {
            appendCommentList((Comment)value);
            return;
        }
        super.appendAttributeElement(name, value);
    }

    public java.util.Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("opt_package_name");
        ae.addAttribute("opt_import_declaration_list");
        ae.addAttribute("opt_type_declaration_list");
        ae.addAttribute("comment_list");
        return ae;
    }

    public void accept(ru.galrivex.redverst.ast.NodeVisitor visitor) throws ru.galrivex.redverst.ast.VisitorException {
        ((Visitor)visitor).visitCompilationUnit(this);
    }
}
