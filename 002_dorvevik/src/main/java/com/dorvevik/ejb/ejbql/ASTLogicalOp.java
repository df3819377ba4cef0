/*
 * Parse-tree node joining two child predicates with NOT, AND or OR, checked in that order when
 * several flags are set; with no flag set the children are joined with nothing between them.
 */
package com.dorvevik.ejb.ejbql;

/**
 * LOGICAL OP nodes.
 */
public class ASTLogicalOp extends SimpleNode {

  private boolean not;
  private boolean and;
  private boolean or;

  public ASTLogicalOp(int id) {
    super(id);
  }

  public ASTLogicalOp(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public void setNot() {
    not = true;
  }

  public void setAnd() {
    and = true;
  }

  public void setOr() {
    or = true;
  }

  public StringBuffer process() {
    // Each child's text starts with a space, so " a = 1", " AND" and " b = 2" read " a = 1 AND b =
    // 2".
    StringBuffer predicate = jjtGetSNChild(0).process();
    if (not) {
      predicate.append(" NOT");
    } else if (and) {
      predicate.append(" AND");
    } else if (or) {
      predicate.append(" OR");
    } else {
      predicate.append("");
    }
    predicate.append(jjtGetSNChild(1).process());
    return predicate;
  }

}
