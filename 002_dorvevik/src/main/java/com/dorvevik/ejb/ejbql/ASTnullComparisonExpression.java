/*
 * Parse-tree node turning IS NULL and IS NOT NULL into a test of the field against an empty
 * string.
 */
package com.dorvevik.ejb.ejbql;

/**
 * NULL COMPARISON EXPRESSION nodes.
 */
public class ASTnullComparisonExpression extends SimpleNode {

  private boolean not;

  public ASTnullComparisonExpression(int id) {
    super(id);
    not = false;
  }

  public ASTnullComparisonExpression(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public void setNot() {
    not = true;
  }

  public StringBuffer process() {
    StringBuffer predicate = jjtGetSNChild(0).process();
    if (not) {
      // The Java escapes yield the text " != \"\"", an escaped empty-string pair matching the
      // escaping the string-literal node applies.
      predicate.append(" != \\\"\\\"");
    } else {
      predicate.append(" = \\\"\\\"");
    }
    return predicate;
  }

}
