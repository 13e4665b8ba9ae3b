/*
 * Declares a callback that receives a Player, an event string and data.
 */
package unnamed;

public interface EventListener {
   void onEvent(Player player, String event, Object data);
}
