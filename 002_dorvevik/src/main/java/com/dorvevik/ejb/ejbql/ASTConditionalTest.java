/*
 * Parse-tree node holding a truth flag and an unknown flag; process reads neither and returns the
 * fixed text "CT".
 */
package com.dorvevik.ejb.ejbql;

/**
 * CONDITIONAL TEST nodes.
 */
public class ASTConditionalTest extends SimpleNode {

  private boolean value = true; // default is true
  private boolean unknown = false;

  public ASTConditionalTest(int id) {
    super(id);
  }

  public ASTConditionalTest(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public void setNot() {
    // Toggles rather than sets, so two calls restore the previous value.
    value = !value;
  }

  public void setValue(boolean _value) {
    value = _value;
  }

  public void setUnknown() {
    unknown = true;
  }

  public StringBuffer process() {
    return new StringBuffer("CT");
  }

}
