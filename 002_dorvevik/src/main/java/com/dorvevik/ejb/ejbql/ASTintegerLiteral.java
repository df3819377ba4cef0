/*
 * Parse-tree node for an integer literal, parsed into a long and written after a space.
 */
package com.dorvevik.ejb.ejbql;

/**
 * INTEGER LITERAL nodes.
 */
public class ASTintegerLiteral extends SimpleNode {

  private long value;

  public ASTintegerLiteral(int id) {
    super(id);
  }

  public ASTintegerLiteral(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public void setValue(String _value) {
    // Leading zeros are lost, so "007" is written as " 7"; text beyond the long range throws
    // NumberFormatException.
    value = Long.valueOf(_value);
  }

  public StringBuffer process() {
    return new StringBuffer(" " + String.valueOf(value));
  }

}
