/*
 * Walks a class declaration tree and computes coverage data for each method specification it
 * reaches. collectCoverageInfo first initializes Manager with the class's loader and standardizes
 * the class node, then visits that node. The walk goes down through class declarations and bodies
 * to specification blocks and method specifications. A block builds a BoolTermManager, and fills
 * the shared SpecMethodInfo with block data, for the method specs inside it. Each method spec
 * builds a DisjunctTableBuilder from its terms and writes the disjunct table to the method's
 * descriptor. info and group_boolterman are set and cleared per block and per method.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.se.java.toJava.Manager;
import ru.galrivex.redverst.se.java.toJava.Standartizer;
import ru.galrivex.redverst.se.java.toJava.util.BoolTermManager;
import ru.galrivex.redverst.se.java.toJava.util.DisjunctTableBuilder;
import ru.galrivex.redverst.se.java.toJava.util.SpecMethodInfo;

class CoverageInfoVisitor extends EmptyVisitor {

//Fields

 private SE_Class cls;
 /**
  * Terms built for the enclosing specification block. It is null outside any block, and method
  * specs then build their terms from the class alone.
  */
 private BoolTermManager group_boolterman;
 private SpecMethodInfo info = new SpecMethodInfo();
 
//Constructor

 private CoverageInfoVisitor(SE_Class p_cls) {
  cls = p_cls;
  group_boolterman = null;
 }

//Method

 static void collectCoverageInfo(SE_Class p_cls) {
  try {
   Manager.init(p_cls.getOptCompilationUnit().getClassLoader());
   (new Standartizer()).go(p_cls.getOptNode());
   p_cls.getOptNode().accept(new CoverageInfoVisitor(p_cls));
  }
  catch (VisitorException e) { // => throw Bug
   // A VisitorException is not expected from this walk, so it is reported as an internal Bug
   // instead of being passed to the caller.
   throw new Bug("Unexpected VisitorException");
  }
 }

//Aux

 private void optAccept(Node node) throws VisitorException {
  if (node != null)
   node.accept(this);
 }

//Empty

 public void visitNode(Node node) throws VisitorException {
 }

 public void visitNodeList(NodeList node) throws VisitorException {
  for (int i = 0; i < node.sizeChildren(); i++)
   node.getChild(i).accept(this);
 }

 public void visitBaseNode(BaseNode node) throws VisitorException {
 }

//Default

 public void visitClassDeclaration(ClassDeclaration node) throws VisitorException {
  node.getDeclaration().accept(this);
 }

 public void visitUnmodifiedClassDeclaration(UnmodifiedClassDeclaration node) throws VisitorException {
  node.getBody().accept(this);
 }

 public void visitSE_MediatorClassDeclaration(SE_MediatorClassDeclaration node) throws VisitorException {
  node.getDeclaration().accept(this);
 }

 public void visitSE_ScenarioClassDeclaration(SE_ScenarioClassDeclaration node) throws VisitorException {
  node.getDeclaration().accept(this);
 }

 public void visitSE_ClassDeclaration(SE_ClassDeclaration node) throws VisitorException {
  node.getDeclaration().accept(this);
 }

 public void visitSE_UnmodifiedClassDeclaration(SE_UnmodifiedClassDeclaration node) throws VisitorException {
  node.getBody().accept(this);
 }

 public void visitClassBody(ClassBody node) throws VisitorException {
  optAccept(node.getOptDeclarationList());
 }

 public void visitSE_ClassBody(SE_ClassBody node) throws VisitorException {
  optAccept(node.getOptDeclarationList());
 }

 public void visitSE_SpecificationBlock(SE_SpecificationBlock node) throws VisitorException {
  info.initBlockData(node);
  group_boolterman = BoolTermManager.runSpecBlock(info, cls);
  node.getMethodList().accept(this);
  // Reset after the block, so method specs reached later outside any block fall back to
  // class-level terms.
  group_boolterman = null;
  info.clearAllData();
 }

 public void visitSE_MethodSpecification(SE_MethodSpecification node) throws VisitorException {
  Method method;
  try {
   // Resolves the method descriptor through the declarator name in the header. If the name cannot
   // be resolved, the spec is skipped and info is left untouched.
   method = (Method) ((node.getHeader()).getHeader().getDeclarator().getName()).getDescriptor();
  } catch (BodyCheckerException e) {
   return;
  }
  info.initMethodData(node);
  BoolTermManager terms;
  if (group_boolterman != null)
   terms = BoolTermManager.runSpecMethod(info, group_boolterman);
  else
   terms = BoolTermManager.runSpecMethod(info, cls);
  DisjunctTableBuilder disjuncts = new DisjunctTableBuilder(terms, info);
  disjuncts.toDescriptor(method);
  // The static initializer string goes into the descriptor only when the class loader is not in
  // check-only mode.
  if (!cls.getClassLoader().isCheckOnly()) {
   disjuncts.putStaticInitializerStringToDescriptor(method);
  }
  info.clearMethodData();
 }
}
