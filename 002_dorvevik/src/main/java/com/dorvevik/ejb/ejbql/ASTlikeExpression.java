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
    StringBuffer predicate = jjtGetSNChild(0).process();
    if (!not) {
      predicate.append(" =~");
    } else {
      predicate.append(" !~");
    }
    SimpleNode pattern = jjtGetSNChild(1);
    if (!(pattern instanceof ASTstringLiteral)) {
      return predicate.append(pattern.process()); // an input parameter
    }
    // LIKE wildcards become regex ones: "a%_" turns into "a.*."; any other character, and one
    // after the escape character, is matched as itself.
    String like = ((ASTstringLiteral) pattern).text;
    // charAt(2) takes the third character of the escape operand's output, which begins with a
    // space and the opening quote.
    char escapeChar = escape ? jjtGetSNChild(2).process().charAt(2) : 0;
    StringBuffer regex = new StringBuffer();
    for (int i = 0; i < like.length(); i++) {
      char c = like.charAt(i);
      if (escape && c == escapeChar && i + 1 < like.length()) {
        c = like.charAt(++i);
      } else if (c == '%' || c == '_') {
        regex.append(c == '%' ? ".*" : ".");
        continue;
      }
      regex.append(Character.isLetterOrDigit(c) ? "" : "\\").append(c);
    }
    predicate.append(" ").append(ASTstringLiteral.quote(regex.toString()));
    return predicate;
  }

}
