/*
 * Exercises the resource layer against the generated packs: a palette PNG, an image font's widths,
 * drawing and wrapping, the string table, and rejection of a malformed pack and of an entry past a
 * pack's end, plus the TextMeasure and IntHashMap helpers. Ids follow the packs' (pack << 10) |
 * entry scheme, so 1024 is pack 1's entry 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourcesTest {

   @Test
   public void paletteImageLoadsWithItsSize() {
      ImageHolder button = new ImageHolder();
      // 10241 is 10 << 10 | 1, so this is entry 1 of pack 10, read as a 200 by 35 image.
      assertTrue(button.load(10241, null));
      assertEquals(200, button.getWidth());
      assertEquals(35, button.getHeight());
   }

   @Test
   public void imageFontMeasuresAndDrawsCentredText() throws InterruptedException {
      Font2 font = new Font2(ResourceReader.loadFramesById(1024));
      int width = font.charWidth('W') + font.charWidth('i');
      assertTrue(font.charWidth('W') > font.charWidth('i'));
      // An accented letter outside the font's printable range is expected to take the same width
      // as '?'.
      assertEquals(font.charWidth('?'), font.charWidth('\u00e9'));
      Buffer image = Buffer.create(200, 40, Bitmap.Config.ARGB_8888);
      // Offset 1 and length 2 select "Wi" from "xWiy", which is why the expected width is the sum
      // of those two characters.
      font.drawSubstring(image.createGraphics(), "xWiy", 1, 2, 100, 0, 17);
      Bitmap bitmap = image.getBitmap();
      int left = 200;
      int right = -1;
      boolean white = false;
      for (int x = 0; x < 200; x++) {
         for (int y = 0; y < 40; y++) {
            int pixel = bitmap.getPixel(x, y);
            if (pixel >>> 24 != 0) {
               left = Math.min(left, x);
               right = Math.max(right, x);
               white |= pixel == 0xFFFFFFFF;
            }
         }
      }
      assertTrue(white);
      // The drawn pixels must fall within width / 2 either side of x = 100, so the text is centred
      // on the given x rather than starting there.
      assertTrue(left >= 100 - width / 2 && right < 100 + width / 2 + 1);
      assertTrue(right - left > width / 2);
      // a width narrower than one character still gives each character a line
      int[] lines = new int[1];
      // The layout runs on a daemon thread joined for at most five seconds, so a wrap that never
      // ends fails the assertion with lines[0] still 0 instead of hanging the suite.
      Thread wrap = new Thread(() -> lines[0] = new TextLayout(null).layout(font, "Wi W", 1));
      wrap.setDaemon(true);
      wrap.start();
      wrap.join(5000);
      assertEquals(3, lines[0]);
   }

   @Test
   public void stringTableAnswersAnId() {
      ResourceStream strings = ResourceReader.openAsset(1032);
      assertEquals("Sound On", strings.getString(3));
      assertEquals("Sound Off", strings.getString(101));
      assertNotEquals(strings.getString(14), strings.getString(15));
   }

   @Test
   public void badPacksFail() throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // A valid magic followed by a chunk with the unknown id XXXX, then a length of 0 and a 1,
      // must be rejected with that id in the message.
      out.writeBytes("%RP%XXXX");
      out.writeInt(0);
      out.writeInt(1);
      try {
         DefaultResourceSource.read(bytes.toByteArray());
         fail();
      } catch (IOException e) {
         assertEquals("Unknown RP chunk id 'XXXX'", e.getMessage());
      }
      try {
         // pack 1 has fewer than 1000 entries
         ResourceReader.getSize(1024 + 1000);
         fail();
      } catch (ArrayIndexOutOfBoundsException e) {
      }
   }

   @Test
   public void textMeasureReplacesAllAndFindsTheLastChar() {
      StringBuffer text = new StringBuffer("a<br>b<br><br>");
      TextMeasure.replace(text, "<br>", "\n");
      assertEquals("a\nb\n\n", text.toString());
      assertEquals(3, TextMeasure.findChar("a b c", ' ', 1, 4));
      // With the range 2 to 3 the space at index 3 is not found, while 1 to 4 finds it, so the
      // upper bound is expected to be exclusive.
      assertEquals(-1, TextMeasure.findChar("a b c", ' ', 2, 3));
   }

   @Test
   public void intHashMapGrowsPastItsThresholdWithNegativeKeys() {
      // A capacity of 1 and 80 keys, half of them negative, force the map to grow several times
      // while keeping every key.
      IntHashMap map = new IntHashMap(1);
      for (int key = -40; key < 40; key++) {
         map.put(key, key * 3);
      }
      for (int key = -40; key < 40; key++) {
         assertEquals(key * 3, map.get(key));
      }
   }
}
