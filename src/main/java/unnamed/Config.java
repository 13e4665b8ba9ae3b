package unnamed;

/**
 * The display settings handed to GameCanvas and ScreenManager. ScreenManager compares it by
 * reference only.
 */
public class Config {
}
