/*
 * Parse-tree node for a comparison: the left operand's text, a space and the stored operator
 * string, then the right operand's text, so " a", ">=" and " 1" give " a >= 1".
 */
package com.dorvevik.ejb.ejbql;

/**
 * COMPARISON OP nodes.
 */
public class ASTComparisonOp extends SimpleNode {

  private String value;

  public ASTComparisonOp(int id) {
    super(id);
  }

  public ASTComparisonOp(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public void setOp(String _value) {
    value = _value;
  }

  public StringBuffer process() {
    StringBuffer predicate = jjtGetSNChild(0).process();
    // If setOp was never called, string concatenation writes " null" here.
    predicate.append(" " + value);
    predicate.append(jjtGetSNChild(1).process());
    return predicate;
  }

}
