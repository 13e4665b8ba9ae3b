/*
 * Mutable x, y point plus an origin pair, all starting at zero.
 */
package unnamed;

public class Coordinate {
    public int x = 0;
    public int y = 0;

    public int originX = 0;
    public int originY = 0;
}
