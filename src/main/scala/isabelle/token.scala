/*
 * Each token pairs a kind with its exact source text, spaces included.
 */
package isabelle

object Token
{
  object Kind extends Enumeration
  {
    val NONTERMINATOR, TERMINATOR, FOCUS, SPACE, COMMENT, STRING, ERROR = Value
  }
}

case class Token(kind: Token.Kind.Value, source: String)
