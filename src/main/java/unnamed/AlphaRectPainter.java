package unnamed;

/**
 * AlphaRectPainter - fills rectangles with a given alpha value
 * by temporarily changing the graphics alpha value
 */
public class AlphaRectPainter implements RectRenderer {

    /**
     * Draw transparent rectangle with specified alpha value
     */
    @Override
    public void drawRect(Graphics g, int x, int y, int width, int height, int alphaValue) {
        int oldAlpha = g.getAlpha();
        // The alpha is changed and restored only when it differs, so the graphics alpha is always
        // left as it was found.
        if (oldAlpha != alphaValue) {
            g.setAlpha(alphaValue);
            g.fillRect(x, y, width, height);
            g.setAlpha(oldAlpha);
        } else {
            g.fillRect(x, y, width, height);
        }
    }
}
