/*
 * Holds one intro page's fields; configure sets all three together, keeping the given slots array
 * itself rather than a copy.
 */
package unnamed;

/**
 * One page of the level intro: its string id, its slot list and its type (1 gets a two-line
 * margin, 2 unpauses the game when reached).
 */
public class MenuItem {
   int textId;
   byte[] slots;
   byte type;

   public void configure(int textId, byte[] slots, byte type) {
      this.textId = textId;
      this.slots = slots;
      this.type = type;
   }
}
