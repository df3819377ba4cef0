/*
 * Parse-tree node for unary minus: process puts a bare "-" before the text of its only child, so
 * child " 5" gives "- 5".
 */
package com.dorvevik.ejb.ejbql;

/**
 * ARITHMETIC NEG nodes.
 */
public class ASTArithmeticNeg extends SimpleNode {

  public ASTArithmeticNeg(int id) {
    super(id);
  }

  public ASTArithmeticNeg(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public StringBuffer process() {
    StringBuffer predicate = new StringBuffer("-");
    predicate.append(jjtGetSNChild(0).process());
    return predicate;
  }

}
