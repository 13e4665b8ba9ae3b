/*
 * Single-method callback that fills a rectangle on a Graphics at a given alpha.
 */
package unnamed;

/**
 * Fills a rectangle with an alpha value.
 */
public interface RectRenderer {
   void drawRect(Graphics g, int x, int y, int width, int height, int alphaValue);
}
