package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Part of the kernel stand-in: a scan's predicate string (scan(className, predicate) on
 * containers, databases and the federation, to-many relationship scans, predicate qualifiers),
 * parsed once and tested on one object at a time. The language is the one the code writes,
 * chiefly the EJB-QL translator of 002:
 *
 *   predicate  := empty | or                        (an empty or blank predicate matches all)
 *   or         := and ( OR and )*
 *   and        := not ( AND not )*
 *   not        := NOT not | comparison
 *   comparison := sum [ ( = | == | != | <> | < | <= | > | >= ) sum | ( =~ | !~ ) string ]
 *   sum        := product ( ( + | - ) product )*
 *   product    := unary ( ( * | / ) unary )*
 *   unary      := - unary | name | number | string | ( or )
 *
 * AND, OR, NOT are keywords in any case (so no member names). A name is a Java identifier, the
 * member of that name. A number is digits with an optional fraction and exponent (7, 1.5,
 * 1.0E-5); its sign is the unary minus, which may follow an operator unspaced ("a !=- 1.5"). A
 * string is in double quotes, where \" is a quote, \\ a backslash, and any other backslash stays
 * (so regex escapes pass); the translator's raw form \"...\" (before it is pasted into generated
 * Java, so with \\\" for \" and \\\\ for \\) reads the same. The whole predicate and the operands
 * of AND, OR, NOT are conditions; the operands of comparisons and arithmetic are values.
 *
 * Values: Byte, Short, Integer, Long members and integer literals are whole numbers; Float,
 * Double and literals with a fraction or exponent floating (a Float at its printed value, so a
 * float 1.1 equals 1.1); Boolean is 1 or 0 (as the translator writes TRUE and FALSE); Character
 * a one-character string; a null member the empty string (the translator writes IS NULL as
 * = ""). Whole-number arithmetic stays whole (division truncates; by zero it is done in floating
 * point), a floating operand makes it floating. Numbers compare numerically, strings by
 * String.compareTo; a string and a number are never equal (= false, != and <> true, <, <=, >, >=
 * false). =~ is true when the whole string matches the java.util.regex pattern (LIKE 'a%b_'
 * comes as =~ "a.*b."), !~ when it does not; a number matches no pattern.
 *
 * Errors: parse throws IllegalArgumentException naming the predicate, the place and the fault;
 * matches throws it for arithmetic on a string, and passes on what Fields.get throws.
 */
public final class Predicate
{
   /** The members of one object. */
   public interface Fields
   {
      /**
       * The member's value: a Number (Byte, Short, Integer, Long, Float, Double), Character,
       * Boolean, String, or null. For a name the object lacks it throws IllegalArgumentException,
       * which matches passes on (a null there would read as an empty string).
       */
      Object get(String name);
   }

   /** Groups: 1 raw string body, 2 string body, 3 number, 4 name, 5 operator. */
   private static final Pattern TOKEN = Pattern.compile("\\\\\"((?:[^\"\\\\]|\\\\\\\\(?:\\\\\\\\|\\\\\"|[^\"\\\\]))*)\\\\\""
      + "|\"((?:[^\"\\\\]|\\\\.)*)\"|(\\d+(?:\\.\\d+)?(?:[eE][+-]?\\d+)?)"
      + "|(\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*)"
      + "|(==|!=|<>|<=|>=|=~|!~|[=<>+\\-*/()])");

   /** Operators, each at the index of its node kind; kinds from EQ on are conditions. */
   private static final List<String> OPS = Arrays.asList("name", "const", "-", "+", "-",
      "*", "/", "=", "!=", "<", "<=", ">", ">=", "=~", "!~", "AND", "OR", "NOT", "(true)");
   private static final int NAME = 0, CONST = 1, NEG = 2, ADD = 3, SUB = 4, MUL = 5, DIV = 6, EQ = 7,
      NE = 8, LT = 9, LE = 10, GT = 11, MATCH = 13, NOMATCH = 14, AND = 15, OR = 16, NOT = 17,
      TRUE = 18;

   private static final class Node
   {
      final int kind;
      final Node left, right;
      final Object value; // the name, the constant, or the compiled pattern

      Node(int kind, Node left, Node right, Object value)
      {
         this.kind = kind;
         this.left = left;
         this.right = right;
         this.value = value;
      }
   }

   private final String text;
   private final List<Object[]> tokens = new ArrayList<Object[]>(); // { kind, value, position, text }
   private final Set<String> names = new LinkedHashSet<String>();
   private final Node root;
   private int at;

   private Predicate(String text)
   {
      this.text = text;
      Matcher m = TOKEN.matcher(text);
      for (int i = 0; i < text.length(); i = m.end())
      {
         while (i < text.length() && Character.isWhitespace(text.charAt(i)))
            i++;
         if (i == text.length())
            break;
         m.region(i, text.length());
         if (!m.lookingAt())
         {
            char c = text.charAt(i);
            throw error((c == '"' || text.startsWith("\\\"", i) ? "unterminated string" : "unexpected character '" + c + "'") + " at " + i);
         }
         String s = m.group(1) != null ? m.group(1).replaceAll("\\\\([\"\\\\])", "$1") : m.group(2), word = m.group(4);
         if (s != null)
            tokens.add(new Object[] { "\"", s.replaceAll("\\\\([\"\\\\])", "$1"), i, m.group() });
         else if (m.group(3) != null)
            tokens.add(new Object[] { "0", number(m.group(3)), i, m.group() });
         else if (word != null && OPS.indexOf(word.toUpperCase()) >= AND)
            tokens.add(new Object[] { word.toUpperCase(), null, i, word });
         else
            tokens.add(new Object[] { word != null ? "a" : m.group(5), word, i, m.group() });
      }
      tokens.add(new Object[] { "", null, text.length(), "" });
      root = tokens.size() == 1 ? new Node(TRUE, null, null, null) : want(or(), true);
      if (at < tokens.size() - 1)
         throw error("unexpected " + describe());
   }

   /** Parses text; throws IllegalArgumentException with the place and fault if it is malformed. */
   public static Predicate parse(String text)
   {
      if (text == null)
         throw new IllegalArgumentException("predicate is null");
      return new Predicate(text);
   }

   /** The member names the predicate mentions, in the order they first appear. */
   public Set<String> names()
   {
      return Collections.unmodifiableSet(names);
   }

   /** Whether the object whose members fields gives satisfies the predicate. */
   public boolean matches(Fields fields)
   {
      return (Boolean) eval(root, fields);
   }

   private Object number(String t)
   {
      try
      {
         return t.matches("\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
      }
      catch (NumberFormatException e)
      {
         throw error("number out of range: " + t);
      }
   }

   private IllegalArgumentException error(String fault)
   {
      return new IllegalArgumentException("malformed predicate \"" + text + "\": " + fault);
   }

   private String describe()
   {
      Object[] t = tokens.get(at);
      return at == tokens.size() - 1 ? "end of predicate" : "'" + t[3] + "' at " + t[2];
   }

   /**
    * Moves past the current token if it is one of ops, giving its node kind (99 for a value or
    * a parenthesis); else -1.
    */
   private int accept(String... ops)
   {
      for (String op : ops)
         if (tokens.get(at)[0].equals(op))
         {
            at++;
            int kind = op.equals("==") ? EQ : op.equals("<>") ? NE : OPS.lastIndexOf(op);
            return kind < 0 ? 99 : kind;
         }
      return -1;
   }

   /** n, if it is a condition (or a value, when condition is false). */
   private Node want(Node n, boolean condition)
   {
      if ((n.kind >= EQ) != condition)
         throw error(condition ? "condition expected, not a value, before " + describe()
            : "value expected, not a condition, before " + describe());
      return n;
   }

   private Node or()
   {
      Node n = and();
      while (accept("OR") >= 0)
         n = new Node(OR, want(n, true), want(and(), true), null);
      return n;
   }

   private Node and()
   {
      Node n = not();
      while (accept("AND") >= 0)
         n = new Node(AND, want(n, true), want(not(), true), null);
      return n;
   }

   private Node not()
   {
      if (accept("NOT") >= 0)
         return new Node(NOT, want(not(), true), null, null);
      Node n = sum();
      int kind = accept("=", "==", "!=", "<>", "<", "<=", ">", ">=", "=~", "!~");
      if (kind < 0)
         return n;
      if (kind < MATCH)
         return new Node(kind, want(n, false), want(sum(), false), null);
      Object[] t = tokens.get(at);
      if (!t[0].equals("\""))
         throw error("string pattern expected after " + OPS.get(kind) + ", found " + describe());
      at++;
      try
      {
         return new Node(kind, want(n, false), null, Pattern.compile((String) t[1], Pattern.DOTALL));
      }
      catch (PatternSyntaxException e)
      {
         throw error("bad pattern at " + t[2] + ": " + e.getDescription());
      }
   }

   private Node sum()
   {
      Node n = product();
      for (int kind; (kind = accept("+", "-")) >= 0;)
         n = new Node(kind, want(n, false), want(product(), false), null);
      return n;
   }

   private Node product()
   {
      Node n = unary();
      for (int kind; (kind = accept("*", "/")) >= 0;)
         n = new Node(kind, want(n, false), want(unary(), false), null);
      return n;
   }

   private Node unary()
   {
      Object[] t = tokens.get(at);
      if (accept("-") >= 0)
         return new Node(NEG, want(unary(), false), null, null);
      if (accept("(") >= 0)
      {
         Node n = or();
         if (accept(")") < 0)
            throw error("')' expected for '(' at " + t[2] + ", found " + describe());
         return n;
      }
      if (accept("a", "0", "\"") < 0)
         throw error("value expected, found " + describe());
      if (t[0].equals("a"))
         names.add((String) t[1]);
      return new Node(t[0].equals("a") ? NAME : CONST, null, null, t[1]);
   }

   private static Object eval(Node n, Fields fields)
   {
      switch (n.kind)
      {
      case NAME: return member((String) n.value, fields.get((String) n.value));
      case CONST: return n.value;
      case TRUE: return true;
      case AND: return (Boolean) eval(n.left, fields) && (Boolean) eval(n.right, fields);
      case OR: return (Boolean) eval(n.left, fields) || (Boolean) eval(n.right, fields);
      case NOT: return !(Boolean) eval(n.left, fields);
      case MATCH:
      case NOMATCH:
         Object s = eval(n.left, fields);
         return (s instanceof String && ((Pattern) n.value).matcher((String) s).matches()) == (n.kind == MATCH);
      case NEG:
         Object v = eval(n.left, fields);
         if (!(v instanceof Number))
            throw new IllegalArgumentException("predicate \"-\" needs a number, not \"" + v + "\"");
         return v instanceof Long ? (Object) (-(Long) v) : (Object) (-(Double) v);
      }
      Object a = eval(n.left, fields), b = eval(n.right, fields);
      boolean numbers = a instanceof Number && b instanceof Number;
      boolean whole = a instanceof Long && b instanceof Long && !(n.kind == DIV && (Long) b == 0);
      if (n.kind <= DIV && !numbers)
         throw new IllegalArgumentException("predicate arithmetic needs numbers, not \"" + a + "\" and \"" + b + "\"");
      if (n.kind <= DIV && whole)
      {
         long x = (Long) a, y = (Long) b;
         return n.kind == ADD ? x + y : n.kind == SUB ? x - y : n.kind == MUL ? x * y : x / y;
      }
      if (n.kind <= DIV)
      {
         double x = ((Number) a).doubleValue(), y = ((Number) b).doubleValue();
         return n.kind == ADD ? x + y : n.kind == SUB ? x - y : n.kind == MUL ? x * y : x / y;
      }
      int c = 2; // 2: unordered (NaN, or a string and a number), never equal
      if (a instanceof Long && b instanceof Long)
         c = Long.compare((Long) a, (Long) b);
      else if (numbers)
      {
         double x = ((Number) a).doubleValue(), y = ((Number) b).doubleValue();
         c = x < y ? -1 : x > y ? 1 : x == y ? 0 : 2;
      }
      else if (a instanceof String && b instanceof String)
         c = Integer.signum(((String) a).compareTo((String) b));
      switch (n.kind)
      {
      case EQ: return c == 0;
      case NE: return c != 0;
      case LT: return c == -1;
      case LE: return c == -1 || c == 0;
      case GT: return c == 1;
      default: return c == 1 || c == 0;
      }
   }

   /** A member's value as the predicate sees it: Long, Double or String. */
   private static Object member(String name, Object v)
   {
      if (v == null || v instanceof Character)
         return v == null ? "" : v.toString();
      if (v instanceof Byte || v instanceof Short || v instanceof Integer || v instanceof Long)
         return ((Number) v).longValue();
      if (v instanceof Float)
         return Double.valueOf(v.toString());
      if (v instanceof Boolean)
         return (Boolean) v ? 1L : 0L;
      if (v instanceof Double || v instanceof String)
         return v;
      throw new IllegalArgumentException("member " + name + " has a type predicates do not compare: " + v.getClass().getName());
   }
}
