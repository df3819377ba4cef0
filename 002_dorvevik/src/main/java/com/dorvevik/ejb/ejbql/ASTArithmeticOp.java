/*
 * Parse-tree node for a binary arithmetic operator; process writes the left operand's text, a
 * space and the operator character, then the right operand's text.
 */
package com.dorvevik.ejb.ejbql;

/**
 * ARITHMETIC OP nodes.
 */
public class ASTArithmeticOp extends SimpleNode {

  private char value;

  public ASTArithmeticOp(int id) {
    super(id);
  }

  public ASTArithmeticOp(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public void setOp(String _value) {
    // Only the first character is kept, so the operator is always a single char.
    value = _value.charAt(0);
  }

  public StringBuffer process() {
    StringBuffer predicate = jjtGetSNChild(0).process();
    // With children " a" and " 2" and op '+', the result is " a + 2".
    predicate.append(" " + String.valueOf(value));
    predicate.append(jjtGetSNChild(1).process());
    return predicate;
  }

}
