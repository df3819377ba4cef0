/*
 * Parse-tree node recording the schema name and identifier of a range variable; it adds nothing to
 * the predicate, since process returns an empty buffer.
 */
package com.dorvevik.ejb.ejbql;

/**
 * RANGE VARIABLE DECLARATION nodes.
 */
public class ASTrangeVariableDeclaration extends SimpleNode {

  String abstractSchemaName;
  String identifier;

  public ASTrangeVariableDeclaration(int id) {
    super(id);
  }

  public ASTrangeVariableDeclaration(OFJEJBQLParser p, int id) {
    super(p, id);
  }

  public void storeRangeVariable(String _abstractSchemaName, String _identifier) {
    abstractSchemaName = _abstractSchemaName;
    identifier = _identifier;
  }

  public StringBuffer process() {
    return new StringBuffer("");
  }

}
