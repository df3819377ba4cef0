package com.dorvevik.ejb.ejbql;

/**
 * LIKE EXPRESSION nodes.
 */
public class ASTlikeExpression extends SimpleNode {

  private boolean not;
  private boolean escape;

  public ASTlikeExpression(int id) {
    super(id);
    not = false;
    escape = false;
  }

  public ASTlikeExpression(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public void setNot() {
    not = true;
  }

  public void setEscape() {
    escape = true;
  }

  public StringBuffer process() {
    StringBuffer predicate = ((SimpleNode) jjtGetSNChild(0)).process();
    if (!not) {
      predicate.append(" =~");
    } else {
      predicate.append(" !~");
    }
    String pattern = ((SimpleNode) jjtGetSNChild(1)).process().toString();
    // LIKE wildcards become regex ones: "a%_" turns into "a.*.".
    pattern = pattern.replace('_', '.').replaceAll("%", ".*");
    if (escape) {
      // charAt(2) takes the third character of the escape operand's output, which begins with a
      // space.
      String escapeChar = "\\" + String.valueOf(((SimpleNode) jjtGetSNChild(2)).process().charAt(2));
      // The backslash prefix makes replaceAll match the escape character literally.
      pattern = pattern.replaceAll(escapeChar, "\\\\\\\\");
    }
    predicate.append(pattern);
    return predicate;
  }

}
