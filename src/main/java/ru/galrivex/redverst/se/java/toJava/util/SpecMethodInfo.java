/*
 * Holds the parts of a specification block and of one method specification side by side. At group
 * level these are the access list, the statements before and after the precondition, and the
 * precondition itself. At method level they are the same parts plus the postcondition and its
 * trailing statements. initBlockData fills the group fields and initMethodData fills the method
 * fields, so a block can be set once while the method part is refreshed for each method.
 * clearMethodData resets only the method fields, and clearAllData resets both levels. The getters
 * return the stored node references, which are null when a part is absent or not yet set.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.se.java.SE_MethodSpecification;
import ru.galrivex.redverst.se.java.SE_PostCondition;
import ru.galrivex.redverst.se.java.SE_PreBlock;
import ru.galrivex.redverst.se.java.SE_PreCondition;
import ru.galrivex.redverst.se.java.SE_SpecificationBlock;

/**
 * A special data structure which mirrors two AST nodes: SE_SpecificationBlock, SE_MethodSpecification.
 *
 */
public class SpecMethodInfo {

//===============================================================================================================
//                                              Initialization
//================================================================================================================

  public void initBlockData(SE_SpecificationBlock spec_block) {
    // The access list is read even without a pre block. When the pre block is null, all three
    // pre-related group fields become null.
    SE_PreBlock group_pre = spec_block.getOptPreBlock();
    gr_access = spec_block.getOptAccessList();
    gr_before_pre = (group_pre != null) ? group_pre.getOptBeforeStatementList() : null;
    gr_pre = (group_pre != null) ? group_pre.getOptPrecondition() : null;
    gr_after_pre = (group_pre != null) ? group_pre.getOptAfterStatementList() : null;
  }

  public void initMethodData(SE_MethodSpecification method) {
    SE_PreBlock m_pre = method.getOptPreBlock();
    // The access list is reached through the nested header of the method header.
    access = method.getHeader().getHeader().getOptAccessList();
    before_pre = (m_pre != null) ? m_pre.getOptBeforeStatementList() : null;
    pre = (m_pre != null) ? m_pre.getOptPrecondition() : null;
    after_pre = (m_pre != null) ? m_pre.getOptAfterStatementList() : null;
    // The postcondition and the trailing statements are read straight from the method, independent
    // of whether a pre block exists.
    post = method.getPostCondition();
    after_post = method.getOptStatementList();
  }

  public NodeList getGroupAccessDesc() {
    return gr_access;
  }

  public NodeList getBeforeGroupPre() {
    return gr_before_pre;
  }

  public SE_PreCondition getGroupPre() {
    return gr_pre;
  }

  public NodeList getAfterGroupPre() {
    return gr_after_pre;
  }

  public NodeList getAccessDesc() {
    return access;
  }

  public NodeList getBeforePre() {
    return before_pre;
  }

  public SE_PreCondition getPre() {
    return pre;
  }

  public NodeList getAfterPre() {
    return after_pre;
  }

  public SE_PostCondition getPost() {
    return post;
  }

  public NodeList getAfterPost() {
    return after_post;
  }

  public void clearAllData() {
    gr_access = null;
    gr_before_pre = null;
    gr_pre = null;
    gr_after_pre = null;
    // Delegating to clearMethodData keeps both reset paths in step, so no method field survives a
    // full clear.
    clearMethodData();
  }

  public void clearMethodData() {
    access = null;
    before_pre = null;
    pre = null;
    after_pre = null;
    post = null;
    after_post = null;
  }

//===============================================================================================================
//                                              Implementation
//================================================================================================================

  /**
   * Data of the specification block
   */
  private NodeList gr_access = null;
  private NodeList gr_before_pre = null;
  private SE_PreCondition gr_pre = null;
  private NodeList gr_after_pre = null;
  /**
   * Data of the particular method specification
   */
  private NodeList access = null;
  /**
   * The method-level fields are overwritten on every initMethodData call and never touch the group
   * fields.
   */
  private NodeList before_pre = null;
  private SE_PreCondition pre = null;
  private NodeList after_pre = null;
  private SE_PostCondition post = null;
  private NodeList after_post = null;
}
