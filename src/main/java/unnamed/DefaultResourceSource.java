/*
 * Serves resources by id from packs. The high bits of the id (id >> 10) choose the pack, and that
 * pack's VFSO directory maps the full id to an offset, length and type inside the pack's bytes.
 * pack loads and parses a pack on first request and caches it by number, so later reads of any of
 * its entries are in-memory slices. Streams read the cached array directly, while getBytes and
 * createImage work on copies.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads the resource packs shipped as Java resources /packs/N.rp: the int '%RP%', then RpChunk
 * chunks, one of them the VFSO directory. Directory offsets count from the start of the pack file.
 * Packs are read whole on first use and kept until clearCache.
 */
public class DefaultResourceSource implements ResourceSource {
   private IntHashMap packs = new IntHashMap(16);

   static class Pack {
      byte[] data;
      VfsoChunk directory;
   }

   /**
    * An unknown chunk id throws RpChunk's IOException.
    */
   static Pack read(byte[] data) throws IOException {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
      if (in.readInt() != RpChunk.CHUNK_PERCENT_RP) {
         throw new IOException("Not a resource pack");
      }

      Pack pack = new Pack();
      pack.data = data;
      // Every chunk is read to keep the stream in step, but only the VFSO chunk is kept, and if
      // several appear the last one wins. A pack without one leaves directory null.
      while (in.available() > 0) {
         RpChunk chunk = RpChunk.read(in);
         if (chunk.matchesId(RpChunk.CHUNK_VFSO)) {
            pack.directory = (VfsoChunk)chunk;
         }
      }

      return pack;
   }

   private Pack pack(int id) {
      // Example: id 2050 gives 2050 >> 10 = 2, so ids 2048 to 3071 all come from pack 2.
      int number = id >> 10;
      Pack pack = (Pack)this.packs.get(number);
      if (pack == null) {
         try (InputStream in = DefaultResourceSource.class.getResourceAsStream("/packs/" + number + ".rp")) {
            if (in == null) {
               throw new IOException("No resource pack " + number);
            }

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
               bytes.write(chunk, 0, n);
            }

            pack = read(bytes.toByteArray());
         } catch (IOException e) {
            // A missing or malformed pack surfaces as an unchecked IllegalStateException. Nothing
            // is cached in that case, so the next request reads the file again.
            throw new IllegalStateException(e);
         }

         this.packs.put(number, pack);
      }

      return pack;
   }

   @Override
   public DataInputStream openStream(int id) {
      Pack pack = this.pack(id);
      // The stream reads the cached array in place, bounded to the entry's length, so reading past
      // the entry ends the stream rather than running into the next entry.
      return new DataInputStream(new ByteArrayInputStream(pack.data, pack.directory.getOffset(id), pack.directory.getLength(id)));
   }

   @Override
   public int getSize(int id) {
      return this.pack(id).directory.getLength(id);
   }

   /**
    * A copy, so a palette swapped into it leaves the pack as it was.
    */
   @Override
   public byte[] getBytes(int id) {
      Pack pack = this.pack(id);
      int offset = pack.directory.getOffset(id);
      return Arrays.copyOfRange(pack.data, offset, offset + pack.directory.getLength(id));
   }

   @Override
   public byte getKind(int id) {
      return (byte)this.pack(id).directory.getType(id);
   }

   /**
    * Every entry lives inside its pack, none is a file of its own, so there is no name to open.
    */
   @Override
   public String getName(int id) {
      return null;
   }

   @Override
   public Buffer createImage(int id, byte[] palette) {
      byte[] png = this.getBytes(id);
      ResourceReader.swapData(png, 0, palette);
      return ResourceReader.createImageFrom(png, 0, png.length);
   }

   @Override
   public int getDataOffset(int id) {
      return this.pack(id).directory.getOffset(id);
   }

   @Override
   public void clearCache() {
      this.packs = new IntHashMap(16);
   }
}
