/*
 * Walks a class declaration down through its body and declaration list, or a specification block's
 * method list, and hands each member to one callback of the installed State. The callback's return
 * value becomes result. Before calling some callbacks, the visitor registers aliases such as "inv"
 * or "field" with ModifierManager or FromSE, and removes them in finally blocks so they never leak
 * to the next member. setState must be called first, because it links the State to this visitor,
 * whose string helpers the State uses.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.ast.modifier.ModifierManager;
import ru.galrivex.redverst.se.java.ConstructorDeclaration;
import ru.galrivex.redverst.se.java.FieldDeclaration;
import ru.galrivex.redverst.se.java.InstanceInitializer;
import ru.galrivex.redverst.se.java.MethodDeclaration;
import ru.galrivex.redverst.se.java.SE_AxiomDeclaration;
import ru.galrivex.redverst.se.java.SE_ClassBody;
import ru.galrivex.redverst.se.java.SE_EquivalenceDeclaration;
import ru.galrivex.redverst.se.java.SE_InvariantDeclaration;
import ru.galrivex.redverst.se.java.SE_MethodSpecification;
import ru.galrivex.redverst.se.java.SE_SpecificationBlock;
import ru.galrivex.redverst.se.java.SE_UnmodifiedClassDeclaration;
import ru.galrivex.redverst.se.java.StaticInitializer;

/**
 * Iterates through class members and modifies them<br>
 * Other visits are via Empter<br>
 *
 */
public final class ClassMemberModifier extends Empter implements ParameterizedVisitor {
  /**
   * Every default returns null, so a subclass overrides only the members it handles.
   */
  public static abstract class State implements ParameterizedVisitor.State {
    public Object invariant(SE_InvariantDeclaration node) {
      return null;
    }

    public Object axiom(SE_AxiomDeclaration node) {
      return null;
    }

    public Object equivalence(SE_EquivalenceDeclaration node) {
      return null;
    }

    public Object specMethod(SE_MethodSpecification node) {
      return null;
    }

    public Object constructor(ConstructorDeclaration node) {
      return null;
    }

    public Object instanceInitializer(InstanceInitializer node) {
      return null;
    }

    public Object implInitializer(InstanceInitializer node) {
      return null;
    }

    public Object staticInitializer(StaticInitializer node) {
      return null;
    }

    public Object field(FieldDeclaration node) {
      return null;
    }

    public Object method(MethodDeclaration node) {
      return null;
    }

    public Object scenarioMethod(MethodDeclaration node) {
      return null;
    }

    /**
     * These delegate to the host. host is null until setState links it, so they work only after
     * that call.
     */
    protected final String str(String s) { return host.str(s); }
    protected final String optString(String s, String cond) {
      return host.optString(s, cond);
    }

    protected final String optString(String s, boolean cond) {
      return ClassMemberModifier.optString(s, cond);
    }

    private void setHost(ClassMemberModifier p_host) { host = p_host; }

    private ClassMemberModifier host;
  }

  /**
   * Rejects other State kinds, and stores the host link in the state.
   */
  public void setState(ParameterizedVisitor.State p_state) {
    Bug._assert(p_state instanceof ClassMemberModifier.State,
                "State must be ClassMemberModifier.State");

    state = (ClassMemberModifier.State) p_state;
    state.setHost(this);
  }

  public void visitSE_UnmodifiedClassDeclaration(SE_UnmodifiedClassDeclaration node)
    throws VisitorException {
    // The walk descends body, then opt_declaration_list or method_list, so members are reached
    // only through these attributes.
    result = run("body");
  }

  public void visitSE_ClassBody(SE_ClassBody node) throws VisitorException {
    result = run("opt_declaration_list");
  }

  public void visitSE_SpecificationBlock(SE_SpecificationBlock node) throws VisitorException {
    result = run("method_list");
  }

  public void visitSE_InvariantDeclaration(SE_InvariantDeclaration node)
      throws VisitorException {
    // Alias "inv" holds the invariant name only for the duration of the callback.
    ModifierManager.pushAlias("inv", str("$(name)"));
    try {
      result = state.invariant(node);
    }
    finally { ModifierManager.popAlias("inv"); }
  }

  public void visitSE_AxiomDeclaration(SE_AxiomDeclaration node) {
    result = state.axiom(node);
  }

  public void visitSE_EquivalenceDeclaration(SE_EquivalenceDeclaration node) {
    result = state.equivalence(node);
  }

  public void visitSE_MethodSpecification(SE_MethodSpecification node) {
    // These aliases are added before the callback and removed even if it throws.
    FromSE.putSE_MethodSpecificationAliases(node);
    try {
      result = state.specMethod(node);
    }
    finally { FromSE.removeSE_MethodSpecificationAliases(node); }
  }

  public void visitConstructorDeclaration(ConstructorDeclaration node) {
    result = state.constructor(node);
  }

  public void visitInstanceInitializer(InstanceInitializer node) {
    // The implementation flag chooses between the two initializer callbacks.
    if(node.getIsImplementation())
      result = state.implInitializer(node);
    else result = state.instanceInitializer(node);
  }

  public void visitStaticInitializer(StaticInitializer node) {
    result = state.staticInitializer(node);
  }

  public void visitFieldDeclaration(FieldDeclaration node) {
    // Three registrations are made here, and all three are undone in finally, including the macro
    // alias.
    ModifierManager.pushAlias("field_type", str("$(declarator.type)"));

    ModifierManager.pushAlias("field", str("$(declarator.name)"));
    ModifierManager.putMacroAlias("field", str("$(declarator.name)"));
    try {
      result = state.field(node);
    }
    finally {
      ModifierManager.popAlias("field_type");
      ModifierManager.popAlias("field");
      ModifierManager.removeMacroAlias("field");
    }
  }

  public void visitMethodDeclaration(MethodDeclaration node) {
    FromSE.putMethodDeclarationAliases(node);
    try {
      // The scenario flag chooses scenarioMethod over method.
      if(node.getIsScenario())
        result = state.scenarioMethod(node);
      else
        result = state.method(node);
    }
    finally { FromSE.removeMethodDeclarationAliases(node); }
  }

  /**
   * Set by setState. Every member visit calls it.
   */
  private State state;
}
