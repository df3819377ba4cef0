package com.dorvevik.ejb.ejbql;

/**
 * BETWEEN EXPRESSION nodes.
 */
public class ASTbetweenExpression extends SimpleNode {

  private boolean not;

  public ASTbetweenExpression(int id) {
    super(id);
    not = false;
  }

  public ASTbetweenExpression(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public void setNot() {
    not = true;
  }

  public StringBuffer process() {
    StringBuffer predicate = new StringBuffer();
    StringBuffer field = jjtGetSNChild(0).process();
    predicate.append(field);
    // NOT BETWEEN is written as " ( a < 1 OR a > 5 )", in parentheses so that it binds inside an
    // AND; plain BETWEEN as " a >= 1 AND a <= 5".
    if (!not) {
      predicate.append(" >=");
    } else {
      predicate.append(" <");
    }
    predicate.append(jjtGetSNChild(1).process());
    if (!not) {
      predicate.append(" AND");
    } else {
      predicate.append(" OR");
    }
    // The field text is copied in a second time for the upper bound check.
    predicate.append(field);
    if (!not) {
      predicate.append(" <=");
    } else {
      predicate.append(" >");
    }
    predicate.append(jjtGetSNChild(2).process());
    return not ? predicate.insert(0, " (").append(" )") : predicate;
  }

}
