/*
 * Loads a whole string table into memory once, so later lookups are plain array reads.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The string table: size bytes of UTF strings (DataOutput.writeUTF), string n being the n-th.
 */
public class ResourceStream {
   private final String[] strings;

   /**
    * readFully takes exactly size bytes or throws, and a table that ends inside a string makes
    * readUTF throw; both surface as IllegalStateException.
    */
   public ResourceStream(DataInputStream in, int size) {
      try {
         byte[] table = new byte[size];
         in.readFully(table);
         DataInputStream data = new DataInputStream(new ByteArrayInputStream(table));
         ArrayList<String> list = new ArrayList<>();
         // available() on a byte-array stream counts the bytes still unread, so the loop ends at
         // the table's end; size 0 gives an empty table.
         while (data.available() > 0) {
            list.add(data.readUTF());
         }

         this.strings = list.toArray(new String[0]);
      } catch (IOException e) {
         throw new IllegalStateException(e);
      }
   }

   public String getString(int id) {
      // An id outside 0 to count-1 throws ArrayIndexOutOfBoundsException.
      return this.strings[id];
   }
}
