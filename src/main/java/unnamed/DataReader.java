package unnamed;

public class DataReader {

  /**
   * Big-endian: b1 is the high byte. Masking stops sign extension, so (0x12, 0x34) gives 0x1234.
   */
  public static final short bytesToShort(byte b1, byte b2) {
    return (short) ((b1 & 0xff) << 8 | b2 & 0xff);
  }

  public boolean readBoolean() {
    return AppHost.nextBoolean();
  }

  public byte readByte() {
    return AppHost.nextByte();
  }

  // little-endian: the first byte read is the low byte
  public short readShort() {
    byte b1 = AppHost.nextByte();
    byte b2 = AppHost.nextByte();
    return bytesToShort(b2, b1);
  }
}
