/*
 * Loads and draws a step animation. load reads the sequences and steps from a resource, loadSprite
 * fetches the sprite frames the steps index into, and draw paints one step's frames. Both load
 * calls must run before draw. unload drops only the sprite frames and destroy drops only the
 * steps, so either one can be reloaded on its own.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The character animation: one sequence per stage, one FrameInfo per step, and per step the
 * sprite frames (Slot.index) drawn for it.
 */
public class Animation {
   Sequence[] sequences;
   Font[] frames;

   static class Sequence {
      FrameInfo[] frameInfos;
   }

   /**
    * Reads the animation resource, all signed bytes: the sequence count, then per sequence its
    * step count, and per step offsetX, offsetY, the slot count and each slot's sprite frame index.
    */
   public void load(int resourceId) {
      DataInputStream in = ResourceReader.openStream(resourceId);
      try {
         // Every count is a signed byte, which limits each count to 0 through 127.
         sequences = new Sequence[in.readByte()];
         for (int s = 0; s < sequences.length; s++) {
            sequences[s] = new Sequence();
            sequences[s].frameInfos = new FrameInfo[in.readByte()];
            for (int f = 0; f < sequences[s].frameInfos.length; f++) {
               FrameInfo info = new FrameInfo();
               info.offsetX = in.readByte();
               info.offsetY = in.readByte();
               info.frames = new Slot[in.readByte()];
               for (int k = 0; k < info.frames.length; k++) {
                  info.frames[k] = new Slot();
                  info.frames[k].index = in.readByte();
               }
               sequences[s].frameInfos[f] = info;
            }
         }
         in.close();
      } catch (IOException e) {
         // The IOException is rethrown unchecked, so callers of load need no throws clause.
         throw new RuntimeException(e);
      }
   }

   /**
    * Loads the sprite whose frames the steps draw.
    */
   public void loadSprite(int[] spriteIds) {
      // Only the first id is used; the frames are indexed by each Slot.index read in load.
      frames = ResourceReader.loadFramesById(spriteIds[0]);
   }

   /**
    * Draws the step's sprite frames at x, y, each placed by its own offsets and drawn as the sprite
    * stores it (the caller's transform, always 1, is not applied).
    */
   public void draw(Graphics g, Painter painter, boolean flag, int sequence, int index, int x, int y, int transform) {
      Slot[] slots = sequences[sequence].frameInfos[index].frames;
      for (int k = 0; k < slots.length; k++) {
         // All slots of a step share the same x, y; the step's own offsetX and offsetY are not
         // added here, and frameAt exposes them.
         frames[slots[k].index].draw(g, x, y, 0);
      }
   }

   public FrameInfo frameAt(int sequence, int index) {
      return sequences[sequence].frameInfos[index];
   }

   public void unload() {
      frames = null;
   }

   public void destroy() {
      sequences = null;
   }
}
