/*
 * Reads one tagged chunk from a DataInputStream. read takes a four-byte id and picks the chunk
 * class. The constructor then reads a length int, a version int and exactly length bytes into an
 * in-memory buffer. getData returns a fresh copy of those bytes on each call, and VfsoChunk parses
 * that copy further.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RpChunk {
   public static final int CHUNK_PERCENT_RP = fourCc('%', 'R', 'P', '%');
   public static final int CHUNK_VFSO = fourCc('V', 'F', 'S', 'O');
   public static final int CHUNK_FSLM = fourCc('F', 'S', 'L', 'M');
   public static final int CHUNK_RPHE = fourCc('R', 'P', 'H', 'e');
   private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
   private final DataOutputStream bufferOut;
   protected int version;
   private final int chunkId;

   public RpChunk(int chunkId, DataInputStream in) throws IOException {
      this.bufferOut = new DataOutputStream(this.buffer);
      this.version = 1;
      this.chunkId = chunkId;
      int length = in.readInt();
      // The version set above is replaced by the stream's value; the length int comes before it.
      this.version = in.readInt();

      byte[] data = new byte[length];
      // readFully throws EOFException when fewer than length bytes remain.
      in.readFully(data);

      this.bufferOut.write(data);
   }

   public static String idToString(int id) {
      byte[] bytes = new byte[4];

      for(int i = 0; i < 4; ++i) {
         // Bytes are taken highest first, as fourCc packs them. For example,
         // fourCc('R','P','H','e') renders as "RPHe".
         bytes[i] = (byte)(id >> (3 - i) * 8 & 255);
      }

      return new String(bytes);
   }

   public static int fourCc(char c0, char c1, char c2, char c3) {
      // Packs the four chars high byte first; each must fit in 8 bits, as ASCII letters do, or the
      // bytes overlap.
      return c0 << 24 | c1 << 16 | c2 << 8 | c3;
   }

   public static RpChunk read(DataInputStream in) throws IOException {
      RpChunk chunk;
      int id = in.readInt();
      if(CHUNK_VFSO == id) {
         chunk = new VfsoChunk(in);
      } else if(CHUNK_RPHE == id) {
         chunk = new RpChunk(CHUNK_RPHE, in);
      } else {
         // CHUNK_PERCENT_RP is not among the accepted ids, so it also ends in this exception.
         if(CHUNK_FSLM != id) {
            throw new IOException("Unknown RP chunk id '" + idToString(id) + "'");
         }

         chunk = new RpChunk(CHUNK_FSLM, in);
      }

      return chunk;
   }

   public boolean matchesId(int id) {
      return this.chunkId == id;
   }

   public byte[] getData() {
      return this.buffer.toByteArray();
   }
}
