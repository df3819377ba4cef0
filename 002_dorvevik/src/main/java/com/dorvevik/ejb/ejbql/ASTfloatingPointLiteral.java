/*
 * Parse-tree node for a floating-point literal, parsed to a double and written after a space.
 */
package com.dorvevik.ejb.ejbql;

/**
 * FLOATING POINT LITERAL nodes.
 */
public class ASTfloatingPointLiteral extends SimpleNode {

  private double value;

  public ASTfloatingPointLiteral(int id) {
    super(id);
  }

  public ASTfloatingPointLiteral(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public void setValue(String _value) {
    // Double.valueOf throws NumberFormatException on bad text, and output uses Double's own
    // formatting, so "1e3" is written as " 1000.0".
    value = Double.valueOf(_value);
  }

  public StringBuffer process() {
    return new StringBuffer(" " + String.valueOf(value));
  }

}
