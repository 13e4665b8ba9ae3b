/*
 * Creates and caches Android Paint-backed fonts keyed by face, style and size codes, and measures
 * text with them. getFont ORs the three codes into one int key, then returns the cached instance
 * or builds a new one. The constructor sets the Paint typeface first, then the style, then the
 * text size. The cache is static and shared, and each Font3 holds one Paint plus scratch metrics
 * and bounds objects that its measuring methods overwrite on every call. equals and hashCode use
 * the same three codes as the cache key.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public final class Font3 {
   /**
    * Built by toString on first call and reused afterwards.
    */
   private String description;
   private Paint paint = new Paint();
   private int face;
   private int style;
   private int size;
   /**
    * Scratch objects reused by getHeight, getAscent and measureWidth, so every call on one font
    * writes into the same instances.
    */
   private Paint.FontMetricsInt metrics;
   private Rect bounds;
   private char[] chars;
   private static IntHashMap cache = new IntHashMap(5);

   private Font3(int face, int style, int size) {
      // Face must be applied before style, since applyStyle derives its typeface from the one
      // already on the Paint.
      this.applyFace(face);
      this.applyStyle(style);
      this.setSize(size);
      this.face = face;
      this.style = style;
      this.size = size;
      this.metrics = new Paint.FontMetricsInt();
      this.bounds = new Rect();
      this.chars = new char[1];
      ActivityHost.register(this);
   }

   private void applyFace(int face) {
      switch(face) {
      case 0:
         this.paint.setTypeface(Typeface.SERIF);
         break;
      case 32:
         this.paint.setTypeface(Typeface.MONOSPACE);
         break;
      case 64:
         this.paint.setTypeface(Typeface.SANS_SERIF);
         break;
      default:
         // Thrown from the constructor, before getFont puts anything in the cache, so a bad face
         // leaves no entry.
         throw new IllegalArgumentException("Font face is not a known type");
      }

   }

   private void applyStyle(int style) {
      if(style == 0) {
         this.paint.setTypeface(Typeface.create(this.paint.getTypeface(), 0));
      } else {
         // Underline is an independent bit; with style 4 alone the typeface stays as applyFace set
         // it.
         if((style & 4) == 4) {
            this.paint.setUnderlineText(true);
         }

         boolean bold = (style & 1) == 1;
         boolean italic = (style & 2) == 2;
         if(bold && italic) {
            // 3, 1 and 2 are Typeface's BOLD_ITALIC, BOLD and ITALIC constants.
            this.paint.setTypeface(Typeface.create(this.paint.getTypeface(), 3));
         } else if(bold) {
            this.paint.setTypeface(Typeface.create(this.paint.getTypeface(), 1));
         } else if(italic) {
            this.paint.setTypeface(Typeface.create(this.paint.getTypeface(), 2));
         }
      }

   }

   private String styleName(int style) {
      String name;
      switch(style) {
      case 1:
         name = "STYLE_BOLD";
         break;
      case 2:
         name = "STYLE_ITALIC";
         break;
      case 3:
         name = "STYLE_BOLD | Font.STYLE_ITALIC";
         break;
      case 4:
         name = "STYLE_UNDERLINED";
         break;
      // Combinations other than 3, such as 5 for bold underlined, also print as STYLE_PLAIN.
      default:
         name = "STYLE_PLAIN";
      }

      return name;
   }

   private String sizeName(int size) {
      String name;
      switch(size) {
      case 0:
         name = "SIZE_MEDIUM";
         break;
      case 16:
         name = "SIZE_LARGE";
         break;
      default:
         name = "SIZE_SMALL";
      }

      return name;
   }

   private String faceName(int face) {
      String name;
      switch(face) {
      case 32:
         name = "FACE_MONOSPACE";
         break;
      case 64:
         name = "FACE_PROPORTIONAL";
         break;
      default:
         name = "FACE_SYSTEM";
      }

      return name;
   }

   public static Font3 getFont(int face, int style, int size) {
      // Style uses bits 1, 2 and 4, size 8 and 16, face 32 and 64, so valid keys do not collide;
      // face 32, style 1, size 16 gives 49.
      int key = face | style | size;
      Font3 font = (Font3)cache.get(key);
      if(font == null) {
         font = new Font3(face, style, size);
         cache.put(key, font);
      }

      return font;
   }

   public static Font3 getDefault() {
      Font3 font = (Font3)cache.get(0);
      if(font == null) {
         font = new Font3(0, 0, 0);
         cache.put(0, font);
      }

      return font;
   }

   private void setSize(int size) {
      // Any size other than 8, 0 or 16 keeps the Paint's default text size.
      if(size == 8) {
         this.paint.setTextSize(12.0F);
      } else if(size == 0) {
         this.paint.setTextSize(16.0F);
      } else if(size == 16) {
         this.paint.setTextSize(22.0F);
      }

   }

   public int measureWidth(char[] text, int start, int end) {
      // Reports the width of the glyphs' ink bounds, written into the shared bounds Rect.
      this.paint.getTextBounds(text, start, end, this.bounds);
      return this.bounds.width();
   }

   @Override
   public boolean equals(Object other) {
      boolean same;
      if(other != null && other instanceof Font3) {
         if(((Font3)other).face != this.face) {
            same = false;
         } else if(((Font3)other).style != this.style) {
            same = false;
         } else if(((Font3)other).size != this.size) {
            same = false;
         } else {
            same = true;
         }
      } else {
         same = false;
      }

      return same;
   }

   public int getHeight() {
      this.paint.getFontMetricsInt(this.metrics);
      // Ascent is negative above the baseline, so ascent -15, descent 4 and leading 1 give 4 + 15
      // + 1 = 20.
      return this.metrics.descent - this.metrics.ascent + this.metrics.leading;
   }

   protected Paint getPaint() {
      // Returns the live Paint, so changes to it reach every holder of this cached font.
      return this.paint;
   }

   @Override
   public int hashCode() {
      return this.face | this.style | this.size;
   }

   public int getAscent() {
      this.paint.getFontMetricsInt(this.metrics);
      return -this.metrics.ascent;
   }

   @Override
   public String toString() {
      if(this.description == null) {
         StringBuilder builder = new StringBuilder();
         builder.append("Font.getFont(").append("Font.").append(this.faceName(this.face)).append(", Font.").append(this.styleName(this.style)).append(", Font.").append(this.sizeName(this.size)).append(")");
         this.description = builder.toString();
      }

      return this.description;
   }
}
