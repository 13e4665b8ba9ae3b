/*
 * Generates the game's resource packs from text tables and an inputs folder. main fills one
 * id-keyed map in a fixed order: the string table, placeholder images, fonts, arrows, tones and
 * then the inputs files, which go last so they replace generated entries with the same id. write
 * then splits the map by pack (id >> 10), deletes any old .rp files and writes each pack's VFSO
 * directory and FSLM data. Sprite, font and arrow entries come from sprite(), which encodes frame
 * tables that point to an image in the same pack.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

/**
 * Builds the resource packs src/main/resources/packs/N.rp. Run from the project root:
 * java tools/packs/PackGen.java
 *
 * Inputs beside this file: strings.txt (string table 1032), images.txt (placeholder images),
 * fonts.txt (image fonts), tones.txt (sounds); each file's header gives its format. Arrows 2048
 * (image 2049) are drawn here. Any file in inputs/ named by its resource id adds that entry, or
 * replaces the generated one:
 *   id.png     an image, stored as is
 *   id.wav     a sound, stored as is
 *   id.sprite  sprite frames: a line "image <image id>" (same pack as the sprite), then one line per
 *              frame: offsetX offsetY srcX srcY width height
 *   id.data    numbers written as signed bytes; "s:N" writes a short, "i:N" an int; '#' comments
 *
 * An id is (pack << 10) | entry. A pack file: int '%RP%'; chunk VFSO (int 'VFSO', int length, int
 * version 1, then int version 1, int n and n entries of byte type, byte 0, short flags 0, int offset,
 * int length); chunk FSLM (int 'FSLM', int length, int version 1, the entries' bytes). Offsets count
 * from the start of the file; unused entries are empty. Types: -3 png, 1 wav, -6 strings, -1 data.
 * Strings: each string n as DataOutput.writeUTF, in id order. Sprite data (ResourceReader.readFrames):
 * char image entry, byte 0, short 4 + 12n, char flags 0xF81C, char n, then n offsetX, n offsetY, n
 * srcX, n srcY, n width and n height, all big-endian shorts.
 */
public class PackGen {
   /**
    * Relative to the working directory, so the tool only finds its inputs when run from the
    * project root.
    */
   static final Path DIR = Path.of("tools/packs");
   /**
    * Maps a full id to {Integer type, byte[] bytes}. A later put for the same id replaces the
    * earlier one, and the sorted keys give the pack and entry order used by write.
    */
   static final TreeMap<Integer, Object[]> entries = new TreeMap<>();

   public static void main(String[] args) throws Exception {
      // Set before any AWT class is used, so fonts and images can be drawn without a display.
      System.setProperty("java.awt.headless", "true");
      strings();
      for (String[] r : rows("images.txt")) {
         // Columns: id, width, height, hex RGB colour, then "oval" or any other word for a
         // rectangle.
         put(num(r[0]), -3, placeholder(num(r[1]), num(r[2]), new Color(Integer.parseInt(r[3], 16)), r[4].equals("oval")));
      }
      for (String[] r : rows("fonts.txt")) {
         // Columns: sprite id, image id, point size and a TrueType file path.
         font(num(r[0]), num(r[1]), num(r[2]), new File(r[3]));
      }
      arrows(2048, 2049, 24, 16);
      for (String[] r : rows("tones.txt")) {
         // Columns: id, note length in ms, then one frequency in Hz per note.
         int[] notes = new int[r.length - 2];
         for (int i = 0; i < notes.length; i++) {
            notes[i] = num(r[i + 2]);
         }
         put(num(r[0]), 1, wav(num(r[1]), notes));
      }
      inputs();
      write(Path.of("src/main/resources/packs"));
   }

   static int num(String s) {
      return Integer.parseInt(s.trim());
   }

   static void put(int id, int type, byte[] bytes) {
      entries.put(id, new Object[] {type, bytes});
   }

   static List<String[]> rows(String file) throws IOException {
      List<String[]> rows = new ArrayList<>();
      for (String line : Files.readAllLines(DIR.resolve(file))) {
         // Only lines starting with '#' are skipped as comments; a '#' later in a line stays part
         // of a field.
         if (!line.isBlank() && !line.startsWith("#")) {
            rows.add(line.trim().split("\\s+"));
         }
      }
      return rows;
   }

   static void strings() throws IOException {
      TreeMap<Integer, String> table = new TreeMap<>();
      for (String line : Files.readAllLines(DIR.resolve("strings.txt"))) {
         int tab = line.indexOf('\t');
         // A line needs a tab after at least one character, so lines with no tab or a leading tab
         // are dropped. The escapes \n and \s become a newline and a space.
         if (!line.startsWith("#") && tab > 0) {
            table.put(num(line.substring(0, tab)), line.substring(tab + 1).replace("\\n", "\n").replace("\\s", " "));
         }
      }
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // Gaps are written as empty strings, so string n is always the n-th UTF record; ids 0 and 3
      // alone give four records. An empty table makes lastKey throw, so strings.txt needs at least
      // one entry.
      for (int i = 0; i <= table.lastKey(); i++) {
         out.writeUTF(table.getOrDefault(i, ""));
      }
      put(1032, -6, bytes.toByteArray());
   }

   static byte[] png(BufferedImage image) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ImageIO.write(image, "png", bytes);
      return bytes.toByteArray();
   }

   /**
    * One solid rectangle or oval filling the image, with a darker 2-pixel edge, as a palette PNG.
    */
   static byte[] placeholder(int w, int h, Color c, boolean oval) throws IOException {
      Color e = c.darker();
      // A three-colour palette: index 0 fully transparent, 1 the fill and 2 the darker edge. The
      // alpha value -1 is the byte 255, fully opaque.
      IndexColorModel model = new IndexColorModel(8, 3, new byte[] {0, (byte)c.getRed(), (byte)e.getRed()},
            new byte[] {0, (byte)c.getGreen(), (byte)e.getGreen()}, new byte[] {0, (byte)c.getBlue(), (byte)e.getBlue()},
            new byte[] {0, -1, -1});
      BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, model);
      Graphics2D g = image.createGraphics();
      g.setColor(e);
      if (oval) {
         g.fillOval(0, 0, w, h);
         g.setColor(c);
         // The 2-pixel inset leaves the edge colour showing as a border. Below 4 pixels the inner
         // size is zero or negative and only the edge is drawn.
         g.fillOval(2, 2, w - 4, h - 4);
      } else {
         g.fillRect(0, 0, w, h);
         g.setColor(c);
         g.fillRect(2, 2, w - 4, h - 4);
      }
      g.dispose();
      return png(image);
   }

   static byte[] sprite(int spriteId, int imageId, int[][] frames) throws IOException {
      // Only the entry part of the image id is stored (imageId & 1023), so the reader can only
      // resolve an image in the sprite's own pack.
      if (spriteId >> 10 != imageId >> 10) {
         throw new IllegalArgumentException("sprite " + spriteId + " and its image " + imageId + " are in different packs");
      }
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeChar(imageId & 1023);
      out.writeByte(0);
      // This is the byte count after this field: flags 2, count 2 and six shorts per frame. For
      // example, two frames give 4 + 24 = 28.
      out.writeShort(4 + frames.length * 12);
      out.writeChar(0xF81C);
      out.writeChar(frames.length);
      // The frames are written column by column, with every frame's offsetX first, then every
      // offsetY, and so on, matching the order in readFrames.
      for (int k = 0; k < 6; k++) {
         for (int[] frame : frames) {
            out.writeShort(frame[k]);
         }
      }
      return bytes.toByteArray();
   }

   /**
    * Printable ASCII, 16 cells a row; each cell is the advance plus 1 wide and holds the glyph in
    * white with a 1-pixel dark outline.
    */
   static void font(int spriteId, int imageId, int size, File ttf) throws Exception {
      Font font = Font.createFont(Font.TRUETYPE_FONT, ttf).deriveFont((float)size);
      BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
      Graphics2D sg = scratch.createGraphics();
      sg.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
      FontMetrics fm = sg.getFontMetrics(font);
      // Two extra rows make room for the one-pixel outline above and below the glyph.
      int cellHeight = fm.getAscent() + fm.getDescent() + 2;
      int[][] frames = new int[95][];
      int sheetWidth = 0;
      // The 95 cells run from ' ' to '~'. x restarts every 16 characters and the row is i / 16, so
      // sheetWidth is the widest row.
      for (int i = 0, x = 0; i < 95; i++) {
         if (i % 16 == 0) {
            x = 0;
         }
         int w = fm.charWidth((char)(' ' + i)) + 1;
         frames[i] = new int[] {0, 0, x, i / 16 * cellHeight, w, cellHeight};
         x += w;
         sheetWidth = Math.max(sheetWidth, x);
      }
      // 94 / 16 + 1 = 6 rows, enough for the 95 cells at 16 per row.
      BufferedImage sheet = new BufferedImage(sheetWidth, (94 / 16 + 1) * cellHeight, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = sheet.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
      g.setFont(font);
      for (int i = 0; i < 95; i++) {
         int[] f = frames[i];
         String s = String.valueOf((char)(' ' + i));
         // The clip keeps each glyph and its outline inside its own cell, so a neighbour's
         // overhang never bleeds in.
         g.setClip(f[2], f[3], f[4], f[5]);
         g.setColor(new Color(0x201008));
         // The glyph is drawn nine times at offsets 0 to 2 in x and y, making a dark halo. The
         // white copy at +1, +1 sits in the middle, which leaves a 1-pixel outline on all sides.
         for (int d = 0; d < 9; d++) {
            g.drawString(s, f[2] + d % 3, f[3] + fm.getAscent() + d / 3);
         }
         g.setColor(Color.WHITE);
         g.drawString(s, f[2] + 1, f[3] + fm.getAscent() + 1);
      }
      g.dispose();
      put(imageId, -3, png(sheet));
      // The image and its frame table are stored as two entries, the frames as data type -1.
      put(spriteId, -1, sprite(spriteId, imageId, frames));
   }

   /**
    * Two frames side by side: an arrow pointing up, then one pointing down.
    */
   static void arrows(int spriteId, int imageId, int w, int h) throws IOException {
      BufferedImage image = new BufferedImage(w * 2, h, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = image.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      int[] up = {2, w / 2, w - 2};
      // The same triangle is mirrored vertically and shifted by w, so the down arrow fills the
      // right half of the double-width image.
      int[] down = {w + 2, w + w / 2, 2 * w - 2};
      g.setColor(new Color(0xFFD040));
      g.fillPolygon(up, new int[] {h - 2, 2, h - 2}, 3);
      g.fillPolygon(down, new int[] {2, h - 2, 2}, 3);
      g.setColor(new Color(0x201008));
      g.setStroke(new BasicStroke(1.5f));
      g.drawPolygon(up, new int[] {h - 2, 2, h - 2}, 3);
      g.drawPolygon(down, new int[] {2, h - 2, 2}, 3);
      g.dispose();
      put(imageId, -3, png(image));
      // Both frames are w by h with no offset. The second starts at srcX = w.
      put(spriteId, -1, sprite(spriteId, imageId, new int[][] {{0, 0, 0, 0, w, h}, {0, 0, w, 0, w, h}}));
   }

   /**
    * 11025 Hz 16-bit mono PCM, one sine note after another, each faded in and out over 5 ms.
    */
   static byte[] wav(int noteMs, int[] notes) throws IOException {
      int rate = 11025;
      // For example, a 100 ms note gives 11025 * 100 / 1000 = 1102 samples, rounded down by
      // integer division.
      int perNote = rate * noteMs / 1000;
      // 11025 / 200 = 55 samples, about 5 ms.
      int fade = rate / 200;
      ByteArrayOutputStream pcm = new ByteArrayOutputStream();
      for (int hz : notes) {
         for (int i = 0; i < perNote; i++) {
            // The envelope rises linearly over the first 55 samples and falls over the last 55, so
            // notes join without clicks. A note shorter than 110 samples never reaches full
            // volume.
            double env = Math.min(1.0, Math.min(i, perNote - 1 - i) / (double)fade);
            // The peak is 9000, well inside the signed 16-bit range.
            int v = (int)(Math.sin(2 * Math.PI * hz * i / rate) * env * 9000);
            // Each sample is written low byte first, as WAV PCM requires.
            pcm.write(v & 255);
            pcm.write(v >> 8 & 255);
         }
      }
      byte[] data = pcm.toByteArray();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // DataOutputStream writes big-endian, so each multi-byte field is byte-reversed to get WAV's
      // little-endian. 36 counts "WAVE", the 8-byte fmt header, the 16-byte fmt body and the
      // 8-byte data header.
      out.writeBytes("RIFF");
      out.writeInt(Integer.reverseBytes(36 + data.length));
      out.writeBytes("WAVEfmt ");
      out.writeInt(Integer.reverseBytes(16));
      // Format 1 (PCM) and one channel. Next come the sample rate, the byte rate (rate * 2 for
      // 16-bit mono), a block align of 2 and 16 bits per sample.
      out.writeShort(Short.reverseBytes((short)1));
      out.writeShort(Short.reverseBytes((short)1));
      out.writeInt(Integer.reverseBytes(rate));
      out.writeInt(Integer.reverseBytes(rate * 2));
      out.writeShort(Short.reverseBytes((short)2));
      out.writeShort(Short.reverseBytes((short)16));
      out.writeBytes("data");
      out.writeInt(Integer.reverseBytes(data.length));
      out.write(data);
      return bytes.toByteArray();
   }

   static void inputs() throws IOException {
      File[] files = DIR.resolve("inputs").toFile().listFiles();
      // listFiles gives null when the inputs folder is missing, which is treated as no inputs.
      for (File file : files == null ? new File[0] : files) {
         String name = file.getName();
         // The id is the text before the first dot, and the rest is the kind. A name without a dot
         // makes substring throw, and kinds other than the four listed are skipped.
         int dot = name.indexOf('.');
         int id = num(name.substring(0, dot));
         String kind = name.substring(dot + 1);
         if (kind.equals("png") || kind.equals("wav")) {
            put(id, kind.equals("png") ? -3 : 1, Files.readAllBytes(file.toPath()));
         } else if (kind.equals("sprite") || kind.equals("data")) {
            int image = 0;
            List<int[]> frames = new ArrayList<>();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (String line : Files.readAllLines(file.toPath())) {
               // A '#' starts a comment anywhere in a line, in both .data and .sprite files.
               line = line.replaceAll("#.*", "").trim();
               if (line.isEmpty()) {
                  continue;
               }
               String[] t = line.split("\\s+");
               if (kind.equals("data")) {
                  for (String n : t) {
                     if (n.startsWith("s:")) {
                        out.writeShort(num(n.substring(2)));
                     } else if (n.startsWith("i:")) {
                        out.writeInt(num(n.substring(2)));
                     } else {
                        // writeByte keeps the low 8 bits, so 255 and -1 produce the same byte.
                        out.writeByte(num(n));
                     }
                  }
               } else if (t[0].equals("image")) {
                  image = num(t[1]);
               } else {
                  int[] frame = new int[6];
                  for (int k = 0; k < 6; k++) {
                     frame[k] = num(t[k]);
                  }
                  frames.add(frame);
               }
            }
            // If a .sprite file has no image line, image stays 0. That only passes the same-pack
            // check for a sprite in pack 0.
            put(id, -1, kind.equals("data") ? bytes.toByteArray() : sprite(id, image, frames.toArray(new int[0][])));
         }
      }
   }

   static void write(Path out) throws IOException {
      Files.createDirectories(out);
      // Old packs are deleted first, so a pack that no longer has entries does not linger from an
      // earlier run.
      for (File old : out.toFile().listFiles()) {
         if (old.getName().endsWith(".rp")) {
            old.delete();
         }
      }
      TreeMap<Integer, TreeMap<Integer, Object[]>> packs = new TreeMap<>();
      for (Map.Entry<Integer, Object[]> e : entries.entrySet()) {
         packs.computeIfAbsent(e.getKey() >> 10, k -> new TreeMap<>()).put(e.getKey() & 1023, e.getValue());
      }
      for (Map.Entry<Integer, TreeMap<Integer, Object[]>> pack : packs.entrySet()) {
         // Every entry up to the highest used one gets a directory slot, so gaps cost 12 bytes
         // each.
         int n = pack.getValue().lastKey() + 1;
         // Data starts after the 4-byte magic, 12 for the VFSO id, length and version, 8 for the
         // second version and n, 12 per entry and 12 for the FSLM id, length and version. For
         // example, n = 3 gives 72.
         int offset = 4 + 12 + 8 + 12 * n + 12;
         ByteArrayOutputStream data = new ByteArrayOutputStream();
         ByteArrayOutputStream file = new ByteArrayOutputStream();
         DataOutputStream f = new DataOutputStream(file);
         f.writeBytes("%RP%");
         f.writeBytes("VFSO");
         // The length covers what follows the first version field: the second version, n and the
         // entries.
         f.writeInt(8 + 12 * n);
         f.writeInt(1);
         f.writeInt(1);
         f.writeInt(n);
         for (int i = 0; i < n; i++) {
            // Missing entries are written as type -1 with length 0. Their offset still points at
            // the current end of the data, so the offsets stay in order.
            Object[] entry = pack.getValue().getOrDefault(i, new Object[] {-1, new byte[0]});
            byte[] bytes = (byte[])entry[1];
            f.writeByte((Integer)entry[0]);
            f.writeByte(0);
            f.writeShort(0);
            f.writeInt(offset + data.size());
            f.writeInt(bytes.length);
            data.write(bytes);
         }
         f.writeBytes("FSLM");
         // As for VFSO, the length counts only the entries' bytes, not the version int that
         // follows it.
         f.writeInt(data.size());
         f.writeInt(1);
         data.writeTo(f);
         Files.write(out.resolve(pack.getKey() + ".rp"), file.toByteArray());
      }
      System.out.println(entries.size() + " entries in " + packs.size() + " packs written to " + out);
   }
}
