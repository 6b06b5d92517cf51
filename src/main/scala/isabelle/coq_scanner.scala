/*
 * Splits Coq source text into tokens (comments, strings, error fragments, focus bullets, sentence
 * terminators, whitespace and other text) using the Isabelle Scan parser combinators. coq_elem
 * recognizes one token by trying its alternatives in order. parseAll applies it across the whole
 * input, while parseLine loops line_scanner over one line, threading a Scan.Line_Context so that
 * an unclosed comment or string continues on the next call. Both raise an error when no token
 * matches.
 */
package isabelle

import scala.collection.mutable.ListBuffer
import scala.util.parsing.input.Reader

// Scanner for Coq sources, in the manner of the Isabelle/Pure scanner.
class Coq_Scanner extends Scan.Parsers
{

  // Inside a quoted string, a doubled quote stands for the quote itself.
  override def quoted_body(quote: Symbol.Symbol): Parser[String]
  = rep(many1(sym => sym != quote) | "\"\"") ^^ (_.mkString)

  /* Coq tokens */
  val dot_separator = """\.\S""".r
  /**
   * Matches an opening parenthesis not followed by an asterisk, so "(*" is left to the comment
   * parser.
   */
  val not_comment_open = """\(([^*]|$)""".r

  val non_terminators: Parser[Token] =
    rep1(
      """[^\s\.\"\(]""".r |
      """\.\.""".r |
      not_comment_open |
      dot_separator
    ) ^^ (x => Token(Token.Kind.NONTERMINATOR, x.mkString))

  val space: Parser[Token] =
    rep1("""\s""".r) ^^ (x => Token(Token.Kind.SPACE, x.mkString))

  /**
   * A dot terminates a sentence only before whitespace or end of input; "x.y" stays non-terminator
   * text through dot_separator.
   */
  val terminator: Parser[Token] =
    """\.(?=(\s|\Z)+)""".r ^^ (x => Token(Token.Kind.TERMINATOR, x))

  /**
   * The trailing whitespace is consumed into the focus token.
   */
  val focus_command: Parser[Token] =
    """(\{|\}|\*+|-+|\++)(\s|\Z)+""".r ^^
    (s => Token(Token.Kind.FOCUS, s))

  val coq_elem: Parser[Token] =
  {
    // Order matters: non_terminators also accepts "-", "*" and "+", so focus_command must be tried
    // first.
    comment ^^ (x => Token(Token.Kind.COMMENT, x)) |
    quoted("\"") ^^ (x => Token(Token.Kind.STRING, x)) |
    (recover_comment | recover_quoted("\"")) ^^ (x => Token(Token.Kind.ERROR, x)) |
    focus_command |
    terminator |
    space |
    non_terminators
  }


  /* parse */
  def parseAll(input: Reader[Char]): List[Token] =
    parseAll(rep(coq_elem), input) match {
      case Success(tokens, _) => tokens
      case _ => sys.error("Unexpected failure tokenizing input:\n" + input.source)
    }

  def line_scanner(context: Scan.Line_Context): Parser[(Token, Scan.Line_Context)] =
  {
    val string =
      quoted_line("\"", context) ^^ { case (x, c) => (Token(Token.Kind.STRING, x), c) }

    val cmt = comment_line(context) ^^ { case (x, c) => (Token(Token.Kind.COMMENT, x), c) }

    // Ordinary elements leave no open construct, so the context resets to Finished.
    val other = coq_elem ^^ (x => (x, Scan.Finished))

    string | (cmt | other)
  }

  def parseLine(input: Reader[Char], context: Scan.Line_Context): (List[Token], Scan.Line_Context) =
  {
    var in: Reader[Char] = input
    val toks = new ListBuffer[Token]
    var ctxt = context
    while (!in.atEnd) {
      parse(line_scanner(ctxt), in) match {
        case Success((x, c), rest) =>
          toks += x; ctxt = c; in = rest
        case NoSuccess(_, rest) =>
          sys.error("Unexpected failure of tokenizing input:\n" + rest.source.toString)
      }
    }
    (toks.toList, ctxt)
  }
}
