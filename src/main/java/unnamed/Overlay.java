/*
 * Adds show and hide calls to a Displayable layered over the game.
 */
package unnamed;

/**
 * A screen shown over the game's view while the view is suspended.
 */
public interface Overlay extends Displayable {
   void show();

   void hide();
}
