/*
 * Parse-tree node that writes its stored literal after a space; the text passed to setValue
 * reaches the output as given, with no quoting or escaping here.
 */
package com.dorvevik.ejb.ejbql;

/**
 * CHARACTER LITERAL nodes.
 */
public class ASTcharacterLiteral extends SimpleNode {

  private String value;

  public ASTcharacterLiteral(int id) {
    super(id);
  }

  public ASTcharacterLiteral(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public void setValue(String _value) {
    value = _value;
  }

  public StringBuffer process() {
    return new StringBuffer(" " + value);
  }

}
