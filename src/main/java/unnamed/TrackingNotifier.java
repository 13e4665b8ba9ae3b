/*
 * A Notifier that adds only its own player field, which hides the inherited one.
 */
package unnamed;

class TrackingNotifier extends Notifier {
    final MediaClip player;
    TrackingNotifier (MediaClip player, String name) {
        super(player, name);
        this.player = player;

    }

}
