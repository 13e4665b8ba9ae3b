/*
 * Lays out a string at a fixed width and shows a window of visibleLines lines that scrolls by
 * whole lines. setText builds or reuses the TextLayout, takes lineHeight from the menu font and
 * decides whether the text overflows. scroll moves a non-positive scrollOffset between 0 and the
 * last full window and sets which arrows show. draw clips to the window, draws the layout shifted
 * by scrollOffset and then the arrow sprites. draw and scroll use layout, which only setText
 * creates.
 */
package unnamed;

public class ScrollText {


	private TextLayout layout;
	private Font[] frames;
	private boolean showTopArrow;
	private boolean showBottomArrow;
    public int margin = 10;
    public int textWidth;
    private int visibleLines;
    public int lineHeight;
    public int scrollOffset;
    private boolean overflows;
    private GameCanvas canvas;

    public ScrollText(final GameCanvas canvas) {
        // Width left after the border and margin on both sides. Field initializers run first, so
        // margin is already 10 here: a 240-pixel screen with borderTotal 5 gives 240 - 2 * 15 =
        // 210.
        this.textWidth = GameHud.screenWidth - (GameHud.borderTotal + this.margin) * 2;
        this.visibleLines = 8;
        this.lineHeight = 0;
        this.scrollOffset = 0;
        this.overflows = false;
        this.reset();
        this.canvas = canvas;
    }
    
    public void draw(final Graphics gdi, final int y) {
        final int visibleHeight = this.lineHeight * this.visibleLines;
        // Left edge that centers the text; centerX 120 and textWidth 210 give 15.
        final int textX = GameCanvas.centerX - (this.textWidth >> 1);
        int drawY = y;
        if (!GameHud.paused) {
            drawY += GameHud.headerY;
        }
        // Clips to exactly visibleLines rows, so lines scrolled above or below the window are cut
        // off.
        gdi.setClip(textX, drawY, this.textWidth, this.lineHeight * this.visibleLines);
        this.layout.draw(gdi, GameCanvas.centerX - (this.textWidth >> 1), this.scrollOffset + drawY, 4);
        if (this.showTopArrow) {
            this.drawSprite(gdi, 0, GameCanvas.centerX, drawY + 2, 0, true);
        }
        if (this.showBottomArrow) {
            this.drawSprite(gdi, 1, GameCanvas.centerX, visibleHeight + (drawY - 1), 0, false);
        }
    }
    
    public void drawSprite(final Graphics gdi, final int frameIndex, final int x, final int y, final int transform, final boolean isTop) {
        if (this.frames == null) {
            this.frames = ResourceReader.loadFramesById(2048);
        }
        // The clip is narrowed to the arrow frame, replacing the text clip. The top arrow sits one
        // frame width left of x and two frame heights above y; the bottom arrow sits one frame
        // height below y.
        if (isTop) {
            gdi.setClip(x - this.frames[frameIndex].getFrameWidth(transform), y - (this.frames[frameIndex].getFrameHeight(transform) << 1), this.frames[frameIndex].getFrameWidth(transform), this.frames[frameIndex].getFrameHeight(transform));
            this.frames[frameIndex].drawFrame(gdi, x - this.frames[frameIndex].getFrameWidth(transform), y - (this.frames[frameIndex].getFrameHeight(transform) << 1), transform);
        }
        else {
            gdi.setClip(x - this.frames[frameIndex].getFrameWidth(transform), this.frames[frameIndex].getFrameHeight(transform) + y, this.frames[frameIndex].getFrameWidth(transform), this.frames[frameIndex].getFrameHeight(transform));
            this.frames[frameIndex].drawFrame(gdi, x - this.frames[frameIndex].getFrameWidth(transform), this.frames[frameIndex].getFrameHeight(transform) + y, transform);
        }
    }
    
    public void setText(final String text, final int maxLines) {
        this.visibleLines = maxLines;
        if (this.layout == null) {
            this.layout = new TextLayout(this.canvas);
        }
        else {
            this.layout.reset();
        }
        this.canvas.setFont(GameCanvas.fontMenu);
        this.lineHeight = this.canvas.getFontHeight();
        final StringBuffer display = new StringBuffer(text);
        // "<br>" tags become newlines before layout.
        TextMeasure.replace(display, "<br>", "\n");
        this.layout.layoutDefault(display.toString(), this.textWidth);
        // With a positive lineHeight this is lineCount > visibleLines. Overflowing text starts at
        // the top, so only the down arrow shows.
        if (this.lineHeight * this.layout.getLineCount() > this.lineHeight * this.visibleLines) {
            this.overflows = true;
            this.showTopArrow = false;
            this.showBottomArrow = true;
        }
        else {
            this.overflows = false;
            this.showTopArrow = false;
            this.showBottomArrow = false;
        }
    }
    
    public void reset() {
        this.scrollOffset = 0;
        this.overflows = false;
    }
    
    public void scroll(final boolean up) {
        if (this.overflows) {
            if (up) {
                this.scrollOffset += this.lineHeight;
                // Scrolling up stops at offset 0, where the top arrow hides.
                if (this.scrollOffset >= 0) {
                    this.scrollOffset = 0;
                    this.showBottomArrow = true;
                    this.showTopArrow = false;
                }
                else {
                    this.showTopArrow = true;
                    this.showBottomArrow = true;
                }
            }
            else {
                this.scrollOffset -= this.lineHeight;
                // The lowest offset shows the last visibleLines lines. With lineHeight 12, 10
                // lines and 8 visible it is -24, reached after two downward steps, when the bottom
                // arrow hides.
                if (this.scrollOffset <= -(this.lineHeight * (this.layout.getLineCount() - this.visibleLines))) {
                    this.showBottomArrow = false;
                    this.showTopArrow = true;
                    this.scrollOffset = -(this.lineHeight * (this.layout.getLineCount() - this.visibleLines));
                }
                else {
                    this.showTopArrow = true;
                    this.showBottomArrow = true;
                }
            }
        }
    }
}
