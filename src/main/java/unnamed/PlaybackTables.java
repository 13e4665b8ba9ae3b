package unnamed;

/**
 * The rules of the eight levels, one entry per level, and the {x, y, w, h} regions of the spawn
 * image (1029) that GameScene draws. Spawn kinds: 0 target, 1 energy loss, 2 miss, 3 lives, 4 time
 * loss, 5 time gain. Interface fields are implicitly public static final, but the arrays themselves
 * can still be modified.
 */
public interface PlaybackTables {
   /**
    * The low and high bound, in milliseconds, of a round's time.
    */
   int[][] roundTimeRanges = new int[][]{{1800, 1850}, {1700, 1750}, {1500, 1550}, {1300, 1350}, {1100, 1150}, {1000, 1100}, {950, 1000}, {900, 950}};
   byte[] startEnergy = new byte[8];
   byte[] energyDrains = new byte[]{2, 2, 2, 2, 2, 2, 2, 2};
   byte[] energyLossWeights = new byte[]{18, 15, 22, 24, 26, 26, 27, 28};
   byte[] targetWeights = new byte[]{25, 28, 27, 27, 25, 20, 19, 18};
   /**
    * Entry 0 is 0 and entries 1 to 7 are 5.
    */
   byte[] livesWeights = initLivesWeights();
   byte[] missWeights = new byte[]{5, 10, 10, 10, 10, 10, 10, 10};
   byte[] timeLossWeights = new byte[]{10, 10, 15, 10, 10, 10, 10, 10};
   byte[] timeGainWeights = new byte[]{10, 10, 5, 10, 10, 10, 10, 10};
   int[] livesReturnDelays = new int[]{500, 500, 500, 500, 500, 500, 500, 500};
   byte[] energyGains = new byte[]{10, 10, 10, 9, 9, 9, 9, 9};
   int[][] kindRegions = initKindRegions();
   int[][] energyLossHitFrames = initEnergyLossHitFrames();
   int[][] missHitFrames = initMissHitFrames();
   int[] timeGainHitRegion = new int[]{100, 70, 50, 70};
   int[] timeLossHitRegion = new int[]{50, 70, 50, 70};
   int[] targetHitRegion = new int[]{100, 70, 50, 60};
   int[] livesHitRegion = new int[]{100, 50, 50, 70};
   long[] levelTimes = new long[]{135000L, 120000L, 100000L, 90000L, 80000L, 80000L, 75000L, 75000L};

   static byte[] initLivesWeights() {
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

   static int[][] initKindRegions() {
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

   static int[][] initEnergyLossHitFrames() {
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

   static int[][] initMissHitFrames() {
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
