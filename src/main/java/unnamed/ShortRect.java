/*
 * Holds four short coordinates, x1, y1, x2 and y2, set by the constructor.
 */
package unnamed;

public class ShortRect {
   short x1;
   short y1;
   short x2;
   short y2;

   public ShortRect(short x1, short y1, short x2, short y2) {
      this.x1 = x1;
      this.y1 = y1;
      this.x2 = x2;
      this.y2 = y2;
   }
}
