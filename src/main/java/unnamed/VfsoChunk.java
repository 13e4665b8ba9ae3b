/*
 * Parses a VFSO chunk's payload into a file-entry table and answers lookups by entry id. The
 * payload holds a version int and an entry count. Each entry then has a type byte, one skipped
 * byte, a 16-bit flags char, an offset int and a length int, stored flat as four ints per entry.
 * Each accessor masks the id to its low 10 bits and multiplies by four to find the entry.
 * getExtension maps the type through a static table built on first use.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class VfsoChunk extends RpChunk {
   private static IntHashMap extensionTable;
   private final int fileVersion;
   private final int entryCount;
   private final int[] entries;

   public VfsoChunk(DataInputStream in) throws IOException {
      super(CHUNK_VFSO, in);
      // The payload is reread from the copy getData returns, after the superclass has buffered it.
      DataInputStream data = new DataInputStream(new ByteArrayInputStream(this.getData()));
      this.fileVersion = data.readInt();
      this.entryCount = data.readInt();
      this.entries = new int[this.entryCount << 2];
      int base = 0;

      // Each entry is stored as four ints: type, flags, offset, length
      for(int i = 0; i < this.entryCount; ++i) {
         // Type is read signed, so stored types can be negative, like the negative codes in the
         // extension table.
         byte type = data.readByte();
         data.readByte();
         char flags = data.readChar();
         int offset = data.readInt();
         int length = data.readInt();
         this.entries[base + 0] = type;
         this.entries[base + 1] = flags;
         this.entries[base + 2] = offset;
         this.entries[base + 3] = length;
         base += 4;
      }

   }

   private int entryBase(int id) {
      // Only the low 10 bits count, so id 1027 addresses entry 3 at base 12; an entry index at or
      // beyond entryCount runs past the array.
      return (id & 1023) << 2;
   }

   private static IntHashMap buildExtensionTable() {
      // Built once on first use and shared by every VfsoChunk.
      if(extensionTable == null) {
         extensionTable = new IntHashMap(128);
         extensionTable.put(0, "mid");
         extensionTable.put(1, "wav");
         extensionTable.put(2, "mp3");
         extensionTable.put(3, "amr");
         extensionTable.put(4, "aac");
         extensionTable.put(5, "au");
         extensionTable.put(6, "qcp");
         extensionTable.put(7, "ott");
         extensionTable.put(8, "jts");
         extensionTable.put(9, "imy");
         extensionTable.put(10, "mmf");
         extensionTable.put(11, "cmx");
         extensionTable.put(12, "adp");
         extensionTable.put(14, "3gp");
         extensionTable.put(15, "3g2");
         extensionTable.put(16, "263");
         extensionTable.put(17, "264");
         extensionTable.put(18, "mpg");
         extensionTable.put(19, "mp4");
         extensionTable.put(20, "rv");
         extensionTable.put(21, "wmv");
         extensionTable.put(22, "mov");
         extensionTable.put(23, "wbxml");
         extensionTable.put(24, "gif");
         extensionTable.put(25, "caf");
         extensionTable.put(26, "ogg");
         extensionTable.put(27, "wma");
         extensionTable.put(28, "m4a");
         // Negative codes cover non-media types; -1 and -12 both map to rp.
         extensionTable.put(-1, "rp");
         extensionTable.put(-3, "png");
         extensionTable.put(-4, "jpg");
         extensionTable.put(-6, "utf");
         extensionTable.put(-7, "txt");
         extensionTable.put(-12, "rp");
      }

      return extensionTable;
   }

   public int getOffset(int id) {
      int base = this.entryBase(id);
      return this.entries[base + 2];
   }

   public int getFlags(int id) {
      int base = this.entryBase(id);
      return this.entries[base + 1];
   }

   public int getLength(int id) {
      int base = this.entryBase(id);
      return this.entries[base + 3];
   }

   public int getType(int id) {
      int base = this.entryBase(id);
      return this.entries[base + 0];
   }

   public String getExtension(int id) {
      int type = this.getType(id);
      IntHashMap table = buildExtensionTable();
      String extension = (String)table.get(type);
      // Types absent from the table, such as 13, yield "rp".
      return extension == null?"rp":extension;
   }
}
