package com.dorvevik.ejb.ejbql;

/**
 * STRING LITERAL nodes.
 */
public class ASTstringLiteral extends SimpleNode {

  private String value;
  String text; // the string itself

  public ASTstringLiteral(int id) {
    super(id);
  }

  public ASTstringLiteral(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public void setValue(String _value) {
    // ejbql: "'IBM''s'"
    // objy: "\"IBM's\""
    // (note above: ejbql is a particular query, and objy is
    // the translation of the query)
    text = _value.substring(1, _value.length() - 1).replaceAll("''", "'");
    value = quote(text);
  }

  /**
   * s as a predicate string, "..." with \" and \\ inside, escaped once more for the Java source
   * the predicate is pasted into.
   */
  static String quote(String s) {
    String predicate = "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    return predicate.replace("\\", "\\\\").replace("\"", "\\\"");
  }

  public StringBuffer process() {
    return new StringBuffer(" " + value);
  }

}
