/*
 * Parse-tree node for a dotted path such as "o.price": it splits the path, keeps both parts, and
 * emits only the field name, " price".
 */
package com.dorvevik.ejb.ejbql;

import java.util.StringTokenizer;

/**
 * SINGLE-VALUED PATH EXPRESSION nodes.
 */
public class ASTsingleValuedPathExpression extends SimpleNode {

  String identifier;
  String fieldName;

  public ASTsingleValuedPathExpression(int id) {
    super(id);
  }

  public ASTsingleValuedPathExpression(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public void storePathExpression(String path) {
    // Only the first two tokens are read, so "o.a.b" keeps "a" and drops "b"; a path with no dot
    // throws NoSuchElementException.
    StringTokenizer st = new StringTokenizer(path, ".");
    identifier = st.nextToken();
    fieldName = st.nextToken();
  }

  public StringBuffer process() {
    return new StringBuffer(" " + fieldName);
  }

}
