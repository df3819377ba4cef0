/*
 * Parse-tree node wrapping its child's string expression between " (" and " )", so " name" becomes
 * " ( name )".
 */
package com.dorvevik.ejb.ejbql;

/**
 * STRING PRIMARY PAREN nodes.
 */
public class ASTstringPrimaryParen extends SimpleNode {

  public ASTstringPrimaryParen(int id) {
    super(id);
  }

  public ASTstringPrimaryParen(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public StringBuffer process() {
    StringBuffer predicate = new StringBuffer(" (");
    predicate.append(jjtGetSNChild(0).process());
    predicate.append(" )");
    return predicate;
  }

}
