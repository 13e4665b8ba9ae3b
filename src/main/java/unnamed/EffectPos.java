/*
 * Holder of a draw position; both coordinates start at 0, and the scene passed in is not read.
 */
package unnamed;

/**
 * Where the hit effect is drawn.
 */
public class EffectPos {
   int posX;
   int posY;

   public EffectPos(GameScene scene) {
   }
}
