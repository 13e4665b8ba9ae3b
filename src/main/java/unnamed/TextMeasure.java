/*
 * Holds two static string helpers and cannot be instantiated.
 */
package unnamed;

public final class TextMeasure {
   private TextMeasure() {
   }

   /**
    * Replaces every occurrence of from with to.
    */
   public static void replace(StringBuffer text, String from, String to) {
      // The search resumes after the inserted text, so a to that contains from is not matched
      // again: in "aa", replacing a with ab gives "aba", then the search from 2 finds the second a
      // and yields "abab".
      for (int i = text.indexOf(from); i >= 0; i = text.indexOf(from, i + to.length())) {
         text.replace(i, i + from.length(), to);
      }
   }

   /**
    * The last position of c in [from, to), or -1.
    */
   public static int findChar(String text, char c, int from, int to) {
      // lastIndexOf searches backwards from to-1, a hit before from is rejected, and a to of 0
      // gives -1.
      int i = text.lastIndexOf(c, to - 1);
      return i >= from ? i : -1;
   }
}
