package unnamed;

/**
 * Interface fields are implicitly public static final, but the arrays themselves can still be
 * modified.
 */
public interface PlaybackTables {
   /**
    * Eight rows, each holding a low and a high bound. The other per-row tables here also have
    * eight entries.
    */
   int[][] frequencyRanges = new int[][]{{1800, 1850}, {1700, 1750}, {1500, 1550}, {1300, 1350}, {1100, 1150}, {1000, 1100}, {950, 1000}, {900, 950}};
   byte[] zeroBytes = new byte[8];
   byte[] decayBytes = new byte[]{2, 2, 2, 2, 2, 2, 2, 2};
   byte[] thresholdBytes = new byte[]{18, 15, 22, 24, 26, 26, 27, 28};
   byte[] ratioBytes = new byte[]{25, 28, 27, 27, 25, 20, 19, 18};
   /**
    * Entry 0 is 0 and entries 1 to 7 are 5.
    */
   byte[] flagBytes = initFlagBytes();
   byte[] volumeSteps = new byte[]{5, 10, 10, 10, 10, 10, 10, 10};
   byte[] panSteps = new byte[]{10, 10, 15, 10, 10, 10, 10, 10};
   byte[] tempoSteps = new byte[]{10, 10, 5, 10, 10, 10, 10, 10};
   int[] delayTable = new int[]{500, 500, 500, 500, 500, 500, 500, 500};
   byte[] energyGains = new byte[]{10, 10, 10, 9, 9, 9, 9, 9};
   int[][] tableB = initTableB();
   int[][] tableC = initTableC();
   int[][] tableD = initTableD();
   int[] costsA = new int[]{100, 70, 50, 70};
   int[] costsB = new int[]{50, 70, 50, 70};
   int[] costsC = new int[]{100, 70, 50, 60};
   int[] costsD = new int[]{100, 50, 50, 70};
   long[] bitrateTable = new long[]{135000L, 120000L, 100000L, 90000L, 80000L, 80000L, 75000L, 75000L};

   static byte[] initFlagBytes() {
      byte[] bytes = new byte[8];
      bytes[1] = 5;
      bytes[2] = 5;
      bytes[3] = 5;
      bytes[4] = 5;
      bytes[5] = 5;
      bytes[6] = 5;
      bytes[7] = 5;
      return bytes;
   }

   static int[][] initTableB() {
      // Seven rows of four ints each. Rows that are not listed are all zeros.
      int[][] table = new int[7][];
      table[0] = new int[4];
      table[1] = new int[4];
      table[2] = new int[]{0, 70, 50, 70};
      table[3] = new int[4];
      table[4] = new int[]{0, 0, 50, 70};
      table[5] = new int[]{50, 0, 50, 70};
      table[6] = new int[4];
      return table;
   }

   static int[][] initTableC() {
      // Six rows of six ints, all identical.
      int[][] table = new int[6][];
      table[0] = new int[]{50, 70, 50, 70, 0, 0};
      table[1] = new int[]{50, 70, 50, 70, 0, 0};
      table[2] = new int[]{50, 70, 50, 70, 0, 0};
      table[3] = new int[]{50, 70, 50, 70, 0, 0};
      table[4] = new int[]{50, 70, 50, 70, 0, 0};
      table[5] = new int[]{50, 70, 50, 70, 0, 0};
      return table;
   }

   static int[][] initTableD() {
      int[][] table = new int[6][];
      table[0] = new int[]{50, 70, 50, 70, 0, 0};
      table[1] = new int[]{50, 70, 50, 70, 0, 0};
      table[2] = new int[]{50, 70, 50, 70, 0, 0};
      table[3] = new int[]{50, 70, 50, 70, 0, 0};
      table[4] = new int[]{50, 70, 50, 70, 0, 0};
      table[5] = new int[]{50, 70, 50, 70, 0, 0};
      return table;
   }
}
