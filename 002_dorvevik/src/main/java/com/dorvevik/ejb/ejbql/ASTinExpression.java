package com.dorvevik.ejb.ejbql;

/**
 * IN EXPRESSION nodes.
 */
public class ASTinExpression extends SimpleNode {

  private boolean not;

  public ASTinExpression(int id) {
    super(id);
    not = false;
  }

  public ASTinExpression(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public void setNot() {
    not = true;
  }

  /**
   * "a IN (1, 2)" becomes " ( a = 1 OR a = 2 )", in parentheses so that it binds inside an AND;
   * the NOT form becomes " a != 1 AND a != 2".
   */
  public StringBuffer process() {
    StringBuffer field = jjtGetSNChild(0).process();
    if (not) {
      field.append(" !=");
    } else {
      field.append(" =");
    }
    StringBuffer predicate = new StringBuffer();
    for (int i = 1; i < jjtGetNumChildren(); i++) {
      predicate.append(field);
      predicate.append(jjtGetSNChild(i).process());
      // No OR (AND for NOT) follows the last item; with only the field child, the result is empty.
      if (i < jjtGetNumChildren() - 1) {
        predicate.append(not ? " AND" : " OR");
      }
    }
    return (not || jjtGetNumChildren() < 3) ? predicate : predicate.insert(0, " (").append(" )");
  }

}
