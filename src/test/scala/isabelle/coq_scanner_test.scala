/*
 * Checks Coq_Scanner on whole input and on successive lines that carry their open context forward.
 */
package isabelle

import org.junit.Assert.assertEquals
import org.junit.Test
import scala.util.parsing.input.CharSequenceReader
import Token.Kind._

class Coq_Scanner_Test
{
  val scanner = new Coq_Scanner

  @Test def parse_all(): Unit =
    // The whole-input case expects the unclosed "(*" at the end to come out as an ERROR token.
    assertEquals(List(COMMENT -> "(*(**)*)", STRING -> "\"a\"\"b\"", SPACE -> "\n", FOCUS -> "- ",
      NONTERMINATOR -> "{Coq.I}", TERMINATOR -> ".", SPACE -> " ", ERROR -> "(*"),
      scanner.parseAll(new CharSequenceReader("(*(**)*)\"a\"\"b\"\n- {Coq.I}. (*")).map(t => (t.kind, t.source)))

  @Test def parse_line(): Unit =
    // The second line starts inside the open quote, and the third starts inside a comment at depth
    // 1. In the third line the inner "(**)" raises the depth and lowers it again, and the final
    // "*)" closes the comment.
    List(
      ("x \"", List(NONTERMINATOR -> "x", SPACE -> " ", STRING -> "\""), Scan.Quoted("\"")),
      ("\" (*", List(STRING -> "\"", SPACE -> " ", COMMENT -> "(*"), Scan.Comment(1)),
      ("\"(**)*).", List(COMMENT -> "\"(**)*)", TERMINATOR -> "."), Scan.Finished)
    ).foldLeft(Scan.Finished: Scan.Line_Context) { case (ctxt, (line, toks, next)) =>
      val (res, c) = scanner.parseLine(new CharSequenceReader(line), ctxt)
      assertEquals((toks, next), (res.map(t => (t.kind, t.source)), c))
      c
    }
}
