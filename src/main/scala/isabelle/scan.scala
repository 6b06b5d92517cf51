/*
 * Scans quoted text and nested "(* *)" comments line by line. Each parser returns the text it
 * scanned together with a Line_Context that records whether a quote or comment is still open where
 * the input ends. Passing that context into the next call resumes scanning in the middle of the
 * construct. The plain parsers accept only constructs closed within the input, and the recover_
 * variants accept only ones left open.
 */
package isabelle

import scala.util.parsing.combinator.RegexParsers

object Scan
{
  /* context left open at a line's end */
  sealed abstract class Line_Context
  case object Finished extends Line_Context
  case class Quoted(quote: Symbol.Symbol) extends Line_Context
  case class Comment(depth: Int) extends Line_Context


  /* parsers, skipping no white space */
  trait Parsers extends RegexParsers
  {
    /**
     * Spaces and newlines belong to tokens, so RegexParsers must not skip them before each parser.
     */
    override def skipWhitespace: Boolean = false

    def many1(pred: Symbol.Symbol => Boolean): Parser[String] =
      // Each character is tested as a one-character Symbol, and rep1 makes empty input fail.
      rep1(elem("symbol", c => pred(c.toString))) ^^ (_.mkString)


    /* quoted text */
    def quoted_body(quote: Symbol.Symbol): Parser[String] =
      // Any occurrence of quote ends the body, so the body never contains the quote character.
      rep(many1(sym => sym != quote)) ^^ (_.mkString)

    /**
     * Example: on "\"ab" from Finished it gives ("\"ab", Quoted("\"")), and from that context on
     * "cd\" x" it gives ("cd\"", Finished).
     */
    def quoted_line(quote: Symbol.Symbol, ctxt: Line_Context): Parser[(String, Line_Context)] =
      (ctxt match {
        case Finished => literal(quote)
        // When resuming inside a quote, no opening quote is expected.
        case Quoted(q) if q == quote => success("")
        case _ => failure("no quoted text")
      }) ~ quoted_body(quote) ~ opt(quote) ^^ {
        case a ~ b ~ c => (a + b + c.getOrElse(""), if (c.isDefined) Finished else Quoted(quote))
      }

    def quoted(quote: Symbol.Symbol): Parser[String] =
      quoted_line(quote, Finished) ^? { case (x, Finished) => x }

    def recover_quoted(quote: Symbol.Symbol): Parser[String] =
      quoted_line(quote, Finished) ^? { case (x, Quoted(_)) => x }


    /* nested comments */
    private def comment_rest(depth: Int): Parser[(String, Line_Context)] = Parser { in =>
      // d counts the comments still open, and s collects everything consumed, delimiters included.
      var (rest, d, s) = (in, depth, new StringBuilder)
      while (d > 0 && !rest.atEnd) {
        val two = "" + rest.first + rest.rest.first
        // Example: at depth 1 on "a(*b*)*)x", "(*" raises d to 2 and the two "*)" lower it to 0,
        // so "x" stays unread.
        val n = if (two == "(*") { d += 1; 2 } else if (two == "*)") { d -= 1; 2 } else 1
        s ++= two.take(n); rest = rest.drop(n)
      }
      // It always succeeds, even when nothing was consumed, so an open comment simply carries its
      // depth forward.
      Success((s.toString, if (d == 0) Finished else Comment(d)), rest)
    }

    def comment_line(ctxt: Line_Context): Parser[(String, Line_Context)] =
      ctxt match {
        // Consuming the opening "(*" starts the scan at depth 1.
        case Finished => "(*" ~ comment_rest(1) ^^ { case a ~ ((b, c)) => (a + b, c) }
        case Comment(d) => comment_rest(d)
        case _ => failure("no comment")
      }

    def comment: Parser[String] = comment_line(Finished) ^? { case (x, Finished) => x }

    def recover_comment: Parser[String] = comment_line(Finished) ^? { case (x, Comment(_)) => x }
  }
}
