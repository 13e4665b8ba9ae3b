/*
 * Parses trimmed decimal text; null, blank, non-numeric or out-of-range text all fall back to
 * defaultValue.
 */
package unnamed;

public class NumberParser {

   /**
    * The decimal value of text, or defaultValue when text is not a number.
    */
   public static int parseInt(String text, int defaultValue) {
      try {
         return Integer.parseInt(text.trim());
      } catch (Exception e) {
         return defaultValue;
      }
   }
}
