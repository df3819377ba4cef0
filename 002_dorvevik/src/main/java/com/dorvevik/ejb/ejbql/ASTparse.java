/*
 * Root parse-tree node: process concatenates the text of every child in order to form the whole
 * predicate; with no children the result is empty.
 */
package com.dorvevik.ejb.ejbql;

/**
 * PARSE line nodes.
 */
public class ASTparse extends SimpleNode {

  public ASTparse(int id) {
    super(id);
  }

  public ASTparse(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public StringBuffer process() {
    StringBuffer predicate = new StringBuffer();
    for (int i = 0; i < jjtGetNumChildren(); i++) {
      predicate.append(jjtGetSNChild(i).process());
    }
    return predicate;
  }

}
