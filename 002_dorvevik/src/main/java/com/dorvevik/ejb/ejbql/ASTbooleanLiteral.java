/*
 * Parse-tree node writing a boolean literal as a number: " 0" unless setTrue was called, then "
 * 1".
 */
package com.dorvevik.ejb.ejbql;

/**
 * BOOLEAN LITERAL nodes.
 */
public class ASTbooleanLiteral extends SimpleNode {

  private int value;

  public ASTbooleanLiteral(int id) {
    super(id);
    value = 0;
  }

  public ASTbooleanLiteral(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public void setTrue() {
    value = 1;
  }

  public StringBuffer process() {
    return new StringBuffer(" " + value);
  }

}
