/*
 * Feeds EJB QL text to OFJEJBQLParser and checks the predicate string it builds, or the error it
 * raises. The helpers wrap a condition in a fixed query over the range variable o, or capture a
 * refusal message. The expected strings show the rewrites: the "o." prefix is dropped, keywords
 * are upper-cased, and operators, literals and LIKE patterns are mapped to the predicate syntax.
 */
package com.dorvevik.ejb.ejbql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvevik.ejb.common.ObjyEJBException;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.Test;

public class OFJEJBQLParserTest {

  /**
   * Parses one query and returns the parser's result holding the predicate and the input
   * parameters.
   */
  private static OFJEJBQLResult build(String query) {
    return new OFJEJBQLParser(new StringReader(query)).buildQuery();
  }

  private static String where(String condition) {
    return build("SELECT OBJECT(o) FROM Order o WHERE " + condition).getPredicate();
  }

  /**
   * Returns the ObjyEJBException message; if the query is accepted, fail throws, so the final
   * return is never reached.
   */
  private static String refused(String query) {
    try {
      build(query);
    } catch (ObjyEJBException e) {
      return e.getMessage();
    }
    fail("accepted: " + query);
    return null;
  }

  @Test
  public void selectFromWherePathsAndStrings() {
    // With no WHERE clause the predicate is empty, not null.
    assertEquals("", build("SELECT OBJECT(o) FROM Order o").getPredicate());
    // The doubled quote '' becomes a single quote, and string literals come out as \" in the
    // predicate.
    assertEquals(" name = \\\"IBM's\\\" AND qty > 5",
        build("select distinct object(o) from Order as o where o.name = 'IBM''s' and o.qty > 5")
            .getPredicate());
    // a quote or backslash is escaped for the predicate, then again for the Java source
    assertEquals(" a = \\\"a/rc\\\" AND b = \\\"say \\\\\\\"hi\\\\\\\" \\\\\\\\\\\"",
        where("o.a = 'a/rc' AND o.b = 'say \"hi\" \\'"));
  }

  @Test
  public void comparisonAndArithmetic() {
    // <> becomes !=, and parentheses get a space on each side.
    assertEquals(" price * 2 + 1 <= 10 OR ( price - 3 ) / qty != 4",
        where("o.price * 2 + 1 <= 10 OR (o.price - 3) / o.qty <> 4"));
  }

  @Test
  public void notAndOrWithParentheses() {
    // TRUE is written as 1.
    assertEquals(" NOT ( a = 1 OR b = 2 ) AND c = 1",
        where("NOT (o.a = 1 OR o.b = 2) AND o.c = TRUE"));
  }

  @Test
  public void between() {
    assertEquals(" qty >= 1 AND qty <= 10", where("o.qty BETWEEN 1 AND 10"));
    // NOT BETWEEN becomes a parenthesized OR, so the AND that follows still binds correctly.
    assertEquals(" ( qty < 1 OR qty > 10 ) AND a = 1", where("o.qty NOT BETWEEN 1 AND 10 AND o.a = 1"));
  }

  @Test
  public void in() {
    assertEquals(" a = 1 AND ( state = \\\"CA\\\" OR state = \\\"NY\\\" )", where("o.a = 1 AND o.state IN ('CA', 'NY')"));
    // NOT IN becomes an AND of != tests, while IN becomes a parenthesized OR of = tests.
    assertEquals(" n != 1 AND n != 2", where("o.n NOT IN (1, 2)"));
  }

  @Test
  public void likeBecomesPatternMatch() {
    // % becomes .* and _ becomes . in the pattern; NOT LIKE uses !~.
    assertEquals(" name =~ \\\"a.*b.\\\" AND code !~ \\\"x.*\\\"",
        where("o.name LIKE 'a%b_' AND o.code NOT LIKE 'x%' ESCAPE '!'"));
    // any other character, and a wildcard after the escape character, matches itself
    assertEquals(" name =~ \\\"a\\\\\\\\.c\\\" OR name =~ \\\"Jo\\\\\\\\_.*\\\"",
        where("o.name LIKE 'a.c' OR o.name LIKE 'Jo!_%' ESCAPE '!'"));
  }

  @Test
  public void nullComparison() {
    // IS NULL and IS NOT NULL compare against the empty string.
    assertEquals(" name = \\\"\\\" OR code != \\\"\\\"", where("o.name IS NULL OR o.code IS NOT NULL"));
  }

  @Test
  public void numericAndBooleanLiterals() {
    // Numbers are normalized: 1.50 becomes 1.5, 1e3 becomes 1000.0, 007 becomes 7, and FALSE
    // becomes 0.
    assertEquals(" f = 1.5 AND e = 1000.0 AND g = 7 AND b = 0",
        where("o.f = 1.50 AND o.e = 1e3 AND o.g = 007 AND o.b = FALSE"));
  }

  @Test
  public void inputParametersAreRecordedOnceAsLabels() {
    OFJEJBQLResult result = build("SELECT OBJECT(o) FROM Order o WHERE o.x = ?2 AND o.y = ?1 AND o.z = ?2");
    assertEquals(" x = #2 AND y = #1 AND z = #2", result.getPredicate());
    // Each parameter is listed once, in order of first use: #2 first, then #1.
    assertEquals(Arrays.asList("#2", "#1"), result.getInputParams());
  }

  @Test
  public void undeclaredIdentifiersAreRefused() {
    assertTrue(refused("SELECT OBJECT(o) FROM Order x").contains("undefined identification variable o"));
    assertTrue(refused("SELECT OBJECT(o) FROM Order o WHERE p.name = 'x'")
        .contains("identification variable p not declared in FROM clause"));
  }

  @Test
  public void secondRangeVariableIsRefused() {
    assertTrue(refused("SELECT OBJECT(o) FROM Order o, Item i").contains("multiple range variables"));
  }

  @Test
  public void malformedQueryRaisesParseException() {
    try {
      build("SELECT OBJECT(o) FROM Order o WHERE o.name =");
      fail();
    } catch (ObjyEJBException e) {
      // The parser's ParseException is chained as the cause of the ObjyEJBException.
      assertTrue(e.getCause() instanceof ParseException);
    }
  }

}
