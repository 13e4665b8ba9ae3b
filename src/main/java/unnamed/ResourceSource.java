/*
 * Supplies resources by packed id as streams, bytes, sizes, kinds, names and decoded images; an
 * entry fits in the low 10 bits only up to 1023.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * Where ResourceReader finds its resources. An id is (pack << 10) | entry.
 */
public interface ResourceSource {
   DataInputStream openStream(int id);

   int getSize(int id);

   byte[] getBytes(int id);

   byte getKind(int id);

   String getName(int id);

   Buffer createImage(int id, byte[] palette);

   int getDataOffset(int id);

   void clearCache();
}
