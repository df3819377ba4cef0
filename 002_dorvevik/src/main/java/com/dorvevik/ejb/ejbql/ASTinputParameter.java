package com.dorvevik.ejb.ejbql;

/**
 * INPUT PARAMETER nodes.
 */
public class ASTinputParameter extends SimpleNode {

  private int value;

  public ASTinputParameter(int id) {
    super(id);
  }

  public ASTinputParameter(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  /**
   * Expects "?n" text: "?3" gives 3, and a non-numeric suffix throws NumberFormatException.
   */
  public void setValue(String _value) {
    // skip past the '?'
    value = Integer.valueOf(_value.substring(1, _value.length()));
  }

  public StringBuffer process() {
    // "#n" labels represent input parameters
    return new StringBuffer(" #" + value);
  }

}
