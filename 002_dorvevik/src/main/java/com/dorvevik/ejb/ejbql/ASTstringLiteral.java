package com.dorvevik.ejb.ejbql;

/**
 * STRING LITERAL nodes.
 */
public class ASTstringLiteral extends SimpleNode {

  private String value;

  public ASTstringLiteral(int id) {
    super(id);
  }

  public ASTstringLiteral(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public void setValue(String _value) {
    // strip out any escaped sequences in the string
    // ejbql: "'IBM''s'"
    // objy: "\"IBM's\""
    // (note above: ejbql is a particular query, and objy is
    // the translation of the query)
    value = _value;
    // This must run before the next step, or each '' would become two escaped quotes instead of
    // one apostrophe.
    value = value.replaceAll("''", "/r"); // put in unique marker temporarily
    // In a replacement string, backslash is an escape, so this yields backslash-quote.
    value = value.replaceAll("'", "\\\\\"");
    value = value.replaceAll("/r", "'"); // put back '
  }

  public StringBuffer process() {
    StringBuffer predicate = new StringBuffer(" " + value);
    return predicate;
  }

}
