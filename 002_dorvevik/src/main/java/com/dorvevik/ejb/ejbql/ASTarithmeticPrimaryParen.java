/*
 * Parse-tree node wrapping its single child's text between " (" and " )", so " a + 1" becomes " (
 * a + 1 )".
 */
package com.dorvevik.ejb.ejbql;

/**
 * ARITHMETIC PRIMARY PAREN nodes.
 */
public class ASTarithmeticPrimaryParen extends SimpleNode {

  public ASTarithmeticPrimaryParen(int id) {
    super(id);
  }

  public ASTarithmeticPrimaryParen(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public StringBuffer process() {
    StringBuffer predicate = new StringBuffer(" (");
    predicate.append(jjtGetSNChild(0).process());
    predicate.append(" )");
    return predicate;
  }

}
