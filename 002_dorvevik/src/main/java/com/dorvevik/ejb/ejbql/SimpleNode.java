package com.dorvevik.ejb.ejbql;

/**
 * Base of the EJBQL syntax tree nodes; each node writes its part of the predicate in process().
 */
public class SimpleNode implements Node {

  protected Node parent;
  protected Node[] children;
  protected int id;
  protected OFJEJBQLParser parser;

  public SimpleNode(int i) {
    id = i;
  }

  public SimpleNode(OFJEJBQLParser p, int i) {
    this(i);
    parser = p;
  }

  public void jjtOpen() {
  }

  public void jjtClose() {
  }

  public void jjtSetParent(Node n) {
    parent = n;
  }

  public Node jjtGetParent() {
    return parent;
  }

  public void jjtAddChild(Node n, int i) {
    // The parser adds the children last first, so the array grows to the first index it is given.
    if (children == null) {
      children = new Node[i + 1];
    } else if (i >= children.length) {
      Node c[] = new Node[i + 1];
      System.arraycopy(children, 0, c, 0, children.length);
      children = c;
    }
    children[i] = n;
  }

  public Node jjtGetChild(int i) {
    return children[i];
  }

  public SimpleNode jjtGetSNChild(int i) {
    return (SimpleNode) children[i];
  }

  public int jjtGetNumChildren() {
    return (children == null) ? 0 : children.length;
  }

  public int getId() {
    return id;
  }

  /**
   * A bare node adds nothing, as the empty left operand of a NOT.
   */
  public StringBuffer process() {
    return new StringBuffer();
  }

}
