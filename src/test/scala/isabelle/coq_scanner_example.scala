/*
 * Prints the tokens of a whole file, then rescans it line by line with each line's end context.
 */
package isabelle

import scala.util.parsing.input.CharSequenceReader

object Coq_Scanner_Example
{
  def main(args: Array[String]): Unit =
  {
    val text = scala.io.Source.fromFile(args(0)).mkString
    val scanner = new Coq_Scanner
    for (t <- scanner.parseAll(new CharSequenceReader(text)))
      println(t.kind + " " + t.source.replace("\n", "\\n"))
    // Each line starts in the context where the previous one ended.
    text.linesIterator.foldLeft(Scan.Finished: Scan.Line_Context) { (ctxt, line) =>
      val (toks, next) = scanner.parseLine(new CharSequenceReader(line), ctxt)
      println(toks.map(_.source).mkString("|") + "  => " + next)
      next
    }
  }
}
