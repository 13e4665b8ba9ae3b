package unnamed;

/**
 * Something ScreenManager can show: a BaseView or an Overlay.
 */
public interface Displayable {
}
