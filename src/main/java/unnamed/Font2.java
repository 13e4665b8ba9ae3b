/*
 * Measures and draws strings in an image font by adding up glyph widths and placing each glyph
 * right after the one before it. The line height is taken from the first glyph.
 */
package unnamed;

/**
 * Text in an image font: glyphs[i] is the frame of character ' ' + i; characters outside the
 * glyphs are drawn as '?'. Each glyph frame is one character cell, as wide as its advance.
 */
public class Font2 {
   private final Font[] glyphs;

   public Font2(Font[] glyphs) {
      this.glyphs = glyphs;
   }

   public boolean isImageFont() {
      return this.glyphs != null;
   }

   public Font[] getGlyphs() {
      return this.glyphs;
   }

   public int getHeight() {
      return this.glyphs[0].height;
   }

   private Font glyph(char c) {
      int index = c - ' ';
      // Example: 'A' is index 33. A character below ' ' or past the table falls back to index 31,
      // '?', so the table must hold at least 32 glyphs.
      return this.glyphs[index >= 0 && index < this.glyphs.length ? index : '?' - ' '];
   }

   public int charWidth(char c) {
      return this.glyph(c).width;
   }

   public int stringWidth(String text, int offset, int length) {
      int width = 0;
      for (int i = offset; i < offset + length; i++) {
         width += this.charWidth(text.charAt(i));
      }

      return width;
   }

   /**
    * Anchors as in Graphics: 1 HCENTER, 8 RIGHT, 2 VCENTER, 32 BOTTOM; otherwise top-left.
    */
   public void drawSubstring(Graphics g, String text, int offset, int length, int x, int y, int anchor) {
      int width = this.stringWidth(text, offset, length);
      if ((anchor & 1) != 0) {
         // Example: width 40 with HCENTER moves x left by 20. When both HCENTER and RIGHT are set,
         // HCENTER wins.
         x -= width >> 1;
      } else if ((anchor & 8) != 0) {
         x -= width;
      }

      if ((anchor & 2) != 0) {
         y -= this.getHeight() >> 1;
      } else if ((anchor & 32) != 0) {
         y -= this.getHeight();
      }

      for (int i = offset; i < offset + length; i++) {
         Font glyph = this.glyph(text.charAt(i));
         glyph.draw(g, x, y, 0);
         x += glyph.width;
      }
   }
}
