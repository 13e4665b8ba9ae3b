/*
 * Plain holder for one frame's id, offsets, size and Slot array.
 */
package unnamed;

public class FrameInfo {

  int id;
  int offsetX;
  int offsetY;
  int width;
  int height;
  Slot[] frames;

}
