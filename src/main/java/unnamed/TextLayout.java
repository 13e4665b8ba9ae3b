package unnamed;

/**
 * Wraps text to a width and draws the wrapped lines.
 */
public class TextLayout {

  /**
   * '@' breaks like '-' and is kept at the end of the line.
   */
  private static final char[] BREAK_CHARS = { ' ', '@', '-' };

  private String text;
  private int leading;

  private short[] lineRanges;
  private char[] breakChars;

  private int width;
  private Font2 font;

  private int fontHeight;
  private int alpha = 255;
  private AppHost game;

  public TextLayout (final AppHost game) {
    this.game = game;
    reset();
  }

  private static void applyAlpha (final Font[] frames,
      final int alpha) {
    Font.prepareForAlpha(frames);
    for (int i = 0; i < frames.length; i++) {
      frames[i].setAlpha(alpha);
    }
  }

  /**
   * Prepare wrapping for a text string and return the number of lines.
   */
  public int layout (final Font2 font, String moreText, final int width) {
    // A null text throws here.
    this.text = moreText;
    this.width = width;
    final int textLength = this.text.length();

    this.font = font;
    this.fontHeight = this.font.getHeight();

    short[] lineRanges = null;
    // Pass 0 only counts lines, and pass 1 fills an array sized from that count. Both passes must
    // wrap identically.
    for (int cacheRound = 0; cacheRound < 2; cacheRound++) {
      // process text area, char by char

      int j = 0;
      for (int lineStart = 0; lineStart < textLength;) {
        int lineEnd = lineStart;
        int lineWidth = 0;
        boolean hardBreak = false;
        int lineBreakSize = 1;
        // scan forward until run out of width / break char
        for (; lineWidth <= width && lineEnd < textLength;) {
          char c = text.charAt(lineEnd);

          // step away from spaces at start
          if (lineStart == lineEnd && c == ' ') {
            ++lineStart;
            if (++lineEnd >= textLength) {
              break;
            }
            c = text.charAt(lineEnd);
          }

          // note end of current line on encoded newlines
          if (c == '\n' || c == '\r') {
            hardBreak = true;
            // "\r\n" is one break two chars wide.
            lineBreakSize = (c == '\r' && lineEnd + 1 < textLength && text.charAt(lineEnd + 1) == '\n') ? 2 : 1;
            break;
          }

          final int charWidth = font.charWidth(c);
          // end of line if a character overflows
          // the width; a line takes at least one character
          if (lineWidth + charWidth > width && lineEnd > lineStart) {
            break;
          }

          lineEnd++;
          lineWidth += charWidth;
        }

        // Scan back
        if ((!hardBreak) && lineEnd < textLength) {
          int bestScan = -1;
          for (int k = 0; k < breakChars.length; ++k) {
            final char scanBreak = breakChars[k];
            final int scanIndex = TextMeasure.findChar(text, scanBreak,
                lineStart + 1, lineEnd);
            // Across the break chars, the latest position wins.
            if (bestScan < scanIndex) {
              // a '-' before a digit is not a break
              if (scanBreak != '-'
                  || (scanIndex + 1 >= textLength || !Character.isDigit(text.charAt(scanIndex + 1)))) {
                bestScan = scanIndex;
              }

            }
          }

          // A space break drops the space, while '@' and '-' stay on the line.
          if (bestScan != -1 && bestScan > lineStart && bestScan < lineEnd) {
            if (text.charAt(bestScan) == ' ') {
              // break at the space and skip it
              hardBreak = true;
              lineEnd = bestScan;
            } else {
              // keep the break char on this line
              lineEnd = bestScan + 1;
            }
          }
        }

        if (lineRanges != null) {
          // Offsets and lengths are stored as short, so they must stay below 32768.
          lineRanges[j] = (short) lineStart;
          lineRanges[j + 1] = (short) (lineEnd - lineStart);
        }
        // the first pass is used just computing the line count
        j += (2);

        // Example: a space break at 2 starts the next line at 3, and "\r\n" at 5 starts it at 7.
        lineStart += lineEnd - lineStart + (lineBreakSize - 1) + (hardBreak ? 1 : 0);
      }

      if (lineRanges == null) {
        lineRanges = new short[j];
      }
    }

    this.lineRanges = lineRanges;

    return getLineCount();

  }

  /**
   * Draw the wrapping text at a position.
   */
  public void draw (final Graphics g, final int xPosition,
      final int yPosition,
      final int anchor) {
    if (this.text == null) {
      return;
    }

    // apply alpha to the font's frames
    if (this.font.isImageFont()) {
      if (this.alpha != 255) {
        TextLayout.applyAlpha(this.font.getGlyphs(), this.alpha);
      }
    }

    int x = xPosition;
    if ((anchor & 1) == 1) { // horizontal center
      x += this.width >> 1;
    } else if ((anchor & 8) == 8) { // right
      x += this.width;
    }

    final int clipY = g.getClipY();
    final int clipHeight = g.getClipHeight();
    final int lineHeight = getLineHeight();
    int y = yPosition;

    // Don't process offscreen strings
    final int clipBottom = clipY + clipHeight;
    int firstLine = 0;
    if (y < clipY) {
      // Skips lines above the clip. With clipY 0, y -50 and line height 12, 4 lines are skipped
      // and drawing starts at y -2.
      firstLine = (clipY - y) / lineHeight;
      y += firstLine * lineHeight;
    }

    // Stops once y passes the clip bottom, so lines below are never drawn.
    for (int lineRangePairOffset = firstLine << 1; lineRangePairOffset < this.lineRanges.length && y <= clipBottom; lineRangePairOffset += 2, y += lineHeight) {
      // Load start offset and length of current line
      final short lineStart = this.lineRanges[lineRangePairOffset];
      final short lineLength = this.lineRanges[lineRangePairOffset + 1];

      // Render happens here :
      if (lineLength > 0) {
        this.font.drawSubstring(g, this.text, lineStart,
            lineLength, x, y, anchor);
      }
    }

  }

  /**
   * Returns the maximum amount of width this text should use when wrapping.
   *
   * @return the width this string will wrap upon
   */
  public int getWidth () {
    return this.width;
  }

  /**
   * Wrap the text at a given width with the game's default font.
   */
  public int layoutDefault (final String text2, final int width) {
    return layout(new Font2(this.game.getDefaultFont()), text2, width);
  }

  public int getLineCount () {
    // Two shorts per line: start and length.
    return this.lineRanges.length >> 1;
  }

  public int getLineHeight () {
    return this.fontHeight + this.leading;
  }

  /**
   * Alpha and the host are kept.
   */
  public void reset () {
    this.text = null;
    this.leading = 0;
    this.fontHeight = 0;
    this.width = 0;
    this.font = null;
    this.lineRanges = new short[0];
    this.breakChars = TextLayout.BREAK_CHARS;
  }
}
