/*
 * Parse-tree node that groups a condition: the child's text goes between " (" and " )", keeping an
 * OR inside it together, e.g. " ( a = 1 OR b = 2 )".
 */
package com.dorvevik.ejb.ejbql;

/**
 * CONDITIONAL PRIMARY PAREN nodes.
 */
public class ASTconditionalPrimaryParen extends SimpleNode {

  public ASTconditionalPrimaryParen(int id) {
    super(id);
  }

  public ASTconditionalPrimaryParen(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public StringBuffer process() {
    StringBuffer predicate = new StringBuffer(" (");
    predicate.append(jjtGetSNChild(0).process());
    predicate.append(" )");
    return predicate;
  }

}
