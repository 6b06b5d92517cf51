package isabelle

object Symbol
{
  /* one symbol of the input: a string of one character */
  type Symbol = String
}
