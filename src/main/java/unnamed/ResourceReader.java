/*
 * Static front end over a DefaultResourceSource: most methods pass a file index on to the
 * provider, while the rest parse resource bytes here. readChunk walks the PNG chunk list to the
 * palette chunk and records its byte position in chunkOffset, which swapData uses to exchange
 * palette bytes in place; readPaletteData reads the palette chunk together with its CRC.
 * readFrames decodes a sprite header and column-ordered frame values into Font objects, using the
 * static flags, fieldSizes and frameValues arrays as scratch space shared between calls.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ResourceReader {

  private static final ResourceSource provider = new DefaultResourceSource();

  static boolean[] flags;

  static byte[] fieldSizes;

  static short[] frameValues;

  private static char spriteKey;

  private static int chunkOffset;

  private ResourceReader () {
  }

  /**
   * Create an image from part of a byte array.
   */
  public static Buffer createImageFrom (byte[] resourceData, int offset,
      int length) {
    ensureLoaded();
    final Buffer img = Buffer.createImage(resourceData, offset, length);
    ensureLoaded();
    return img;
  }

  /**
   * Swaps the bytes of data with the PNG palette bytes found in buffer
   * starting at off.
   */
  public static void swapData (byte[] buffer, int off, byte[] data) {
    try {
      // A null data array leaves buffer unchanged.
      if (data == null) {
        return;
      }

      // The stream starts at off, so chunkOffset is counted from off and has to be added back
      // below.
      final DataInputStream in = ResourceReader.newStream(buffer, off,
          buffer.length - off);
      // When the end chunk comes before any palette chunk, nothing is swapped.
      if (readChunk(in) == -1) {
        return;
      }

      // Exchanges data.length bytes from the start of the palette data, so afterwards data holds
      // the old palette bytes; any exception, such as running past the end of buffer, ends the
      // loop silently with part of the bytes already exchanged.
      for (int j = 0, i = chunkOffset + off; j < data.length; i++) {
        final byte temp = buffer[i];
        buffer[i] = data[j];
        data[j++] = temp;
      }

    } catch (final Exception ioe) {
    }
  }

  /**
   * Read the PNG palette chunk data together with its four CRC bytes.
   */
  private static byte[] readPaletteData (final int fileId,
      final DataInputStream preread) {
    byte[] res = null;
    try {
      final int size = readChunk(preread);
      if (size < 0) {
        return res;
      }

      // The extra 4 bytes hold the chunk's CRC; if an exception comes after this allocation the
      // partly filled array is still returned, and null is returned when readChunk fails or finds
      // no palette.
      res = new byte[size + 4];

      preread.readFully(res);
    } catch (final Exception ioe) {
    }
    return res;
  }

  public static Font[] loadFrames (final int spriteId, final byte[] name) {
    return readFrames(spriteId, name, ResourceReader.openStream(spriteId), null);
  }

  /**
   * Read sprite graphics and bounding boxes into Sprite objects. Having
   * finished reading the first stream, the second one is passed on with the
   * graphics data.
   */
  private static Font[] readFrames (int spriteId, final byte[] data,
      final DataInputStream input, final DataInputStream input2) {
    try {
      // Keeps the top six bits of spriteId: id 0x0C05 with a read char of 0x0012 gives the key
      // 0x0C12.
      spriteKey = (char) (spriteId & 0xFC00 | input.readChar());
      input.readByte(); // not used
      // A length below 4 makes the allocation throw, and the catch then returns null.
      final byte[] rawframes = new byte[input.readShort() - 4];
      int frameGraphicSize = 0x10;

      // Read flag words
      final char rawFlags = input.readChar();
      final char rawFlags2 = input.readChar();

      input.readFully(rawframes);
      // The scratch arrays are created once and reused by every later call.
      if (ResourceReader.flags == null) {
        ResourceReader.ensureLoaded();
        ResourceReader.flags = new boolean[frameGraphicSize + 4];
        ResourceReader.fieldSizes = new byte[10];
        ResourceReader.frameValues = new short[10];
      }

      // flags[16..19] take bits 15 down to 12 of the second word; its low 12 bits are the frame
      // count, up to 4095.
      for (int i = 0, test = 0x8000; i < 4; i++) {
        ResourceReader.flags[i + frameGraphicSize] = (rawFlags2 & test) != 0;
        test >>= 1;
      }
      final int boundingBoxCount = rawFlags2 & 0x0fff;

      for (int i = 0; i < frameGraphicSize; i++) {
        // flags[0..15] are set when the matching bit of the first word is clear.
        ResourceReader.flags[i] = ((rawFlags >> i) & 1) == 0;
      }

      // field sizes per value: 0 = absent, 1 = byte, 2 = short
      for (int booleanIndex = 5, k = 0, i = 0, limiti = 3; i < limiti; i++) {
        // Groups of 2, 4 and 4 values: a group is present when flags[i] is set, and each value in
        // it then uses the next flag from index 5 to choose short over byte. Example: with
        // flags[0], flags[5] and flags[6] set, fieldSizes[0] and fieldSizes[1] are both 2.
        for (int j = 0, limitj = (i == 0 ? 2 : 4); j < limitj; j++) {
          ResourceReader.fieldSizes[k++] =
              (byte) (ResourceReader.flags[i]
                  ? (ResourceReader.flags[booleanIndex++] ? 2
                      : 1)
                  : 0);
        }
      }

      // Create Sprite instances
      ResourceReader.ensureLoaded();
      final Font[] frames = new Font[boundingBoxCount];
      for (int i = 0; i < boundingBoxCount; i++) {
        frames[i] = new Font();
      }
      Font.loadGraphics(frames, spriteKey, data, input2);

      // Read bounding box values, stored column by column
      for (int boundingBoxIndex = 0; boundingBoxIndex < boundingBoxCount; ++boundingBoxIndex) {
        for (int k = 0, rawIndex = 0; k < ResourceReader.frameValues.length; ++k) {
          int size = 0;
          final int shift = ResourceReader.fieldSizes[k] - 1;
          if (shift >= 0) {
            // Each value's column holds one entry per frame: with 3 frames, value 0 as a byte and
            // value 1 as a short, value 1 of frame 1 sits at bytes 5 and 6.
            final int pos = rawIndex + (boundingBoxIndex << shift);
            if (shift == 0) {
              size = rawframes[pos];
              // values 0, 1, 6 and 7 are signed bytes
              if (k > 1 && k != 6 && k != 7) {
                size &= 0xff;
              }
            } else {
              // Shorts are big-endian, and values above 32767 turn negative when stored in
              // frameValues.
              size = (rawframes[pos] & 0xff) << 8 | rawframes[pos + 1] & 0xff;
            }
            rawIndex += boundingBoxCount << shift;
          }
          // Absent values are stored as 0; the same array is refilled for every frame before it
          // goes to setFrameData.
          ResourceReader.frameValues[k] = (short) size;
        }
        frames[boundingBoxIndex].setFrameData(ResourceReader.frameValues);
      }

      return frames;
    } catch (final Exception ioe) {
      return null;
    }
  }

  public static void clearCache () {
    ResourceReader.provider.clearCache();
  }

  public static void ensureLoaded () {
    // no-op hook
  }

  public static Font[] loadFramesById (final int spriteId) {
    return ResourceReader.loadFrames(spriteId, null);
  }

  public static byte[] readBytes (final int fileId) {
    return ResourceReader.readPaletteData(fileId, ResourceReader.openStream(fileId));
  }

  public static int getDataOffset (final int fileIndex) {
    return ResourceReader.provider.getDataOffset(fileIndex);
  }

  public static DataInputStream openStream (final int i) {
    final DataInputStream source = ResourceReader.provider.openStream(i);
    if (source.markSupported()) {
      source.mark(0); // used for resets
    }
    return source;
  }

  public static byte getKind (final int fileIndex) {
    return ResourceReader.provider.getKind(fileIndex);
  }

  static String getName (final int fileIndex) {
    return ResourceReader.provider.getName(fileIndex);
  }

  public static ResourceStream openAsset (final int fileIndex) {
    final DataInputStream preread = ResourceReader.openStream(fileIndex);
    final int size = ResourceReader.getSize(fileIndex);
    return new ResourceStream(preread, size);
  }

  /**
   * Scan PNG chunks; returns the length of the palette chunk, or -1 when the
   * end chunk is reached first.
   */
  private static int readChunk (final DataInputStream dataInput) throws IOException {
    // chunkOffset is counted from the stream start, which is why swapData adds its off. Example:
    // with one 13-byte chunk before the palette, the palette data starts at 8 + 8 + 13 + 4 + 8 =
    // 41.
    dataInput.skipBytes(8); // skip signature

    ResourceReader.chunkOffset = 8;
    for (;;) {
      // Reaching the end of the stream here throws EOFException, which the callers' catch blocks
      // absorb.
      int size = dataInput.readInt();
      final int chunkType = dataInput.readInt();
      ResourceReader.chunkOffset += 8;

      if (0x504C5445 == chunkType) // PLTE
      {
        return size;
      }

      if (0x49454E44 == chunkType) // IEND
      {
        return -1;
      }

      dataInput.skipBytes(size + 4); // skip data + CRC
      ResourceReader.chunkOffset += 4 + size;
    }
  }

  public static Buffer createImage (final int fileID,
      final byte[] preReadData) {

    return ResourceReader.provider.createImage(fileID, preReadData);
  }

  public static DataInputStream newStream (final byte[] buffer,
      final int offset, final int length) {
    return new DataInputStream(new ByteArrayInputStream(buffer, offset, length));
  }

  public static byte[] getBytes (final int fileIndex) {

    return ResourceReader.provider.getBytes(fileIndex);
  }

  public static int getSize (final int fileIndex) {

    return ResourceReader.provider.getSize(fileIndex);
  }

}
