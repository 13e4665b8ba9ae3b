/*
 * Keeps one screen manager per Config and switches the activity between BaseView screens and
 * Overlay screens. getInstance builds a new manager whenever it is passed a different Config
 * object from the one the current manager holds. setScreen hides any overlay before showing a
 * view, and suspends the current view before showing an overlay.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

public class ScreenManager {

	private BaseView currentView;
	private static ScreenManager instance;
	private Overlay currentOverlay;
	private Config config;

	private ScreenManager() {
		ActivityHost.register(this);
	}

	public static ScreenManager getInstance(Config config) {
		if (instance != null && instance.getConfig() != config) {
			instance = null;
		}
		if (instance == null) {
			instance = new ScreenManager();
			instance.setConfig(config);
		}
		return instance;
	}

	private Config getConfig() {
		return config;
	}

	public void setScreen(Displayable screen) {
		if (screen instanceof BaseView) {
			if (currentOverlay != null) {
				currentOverlay.hide();
				currentOverlay = null;
			}
			BaseView view = (BaseView) screen;
			if (currentView == null) {
				// first view: attach it to the activity and show the activity's view
				currentView = view;
				AndroidBridgeActivity mainActivity = ActivityHost.getActivity();
				// Only the first view is attached and set as content; later BaseView calls resume
				// the view stored here.
				mainActivity.a(view);
				mainActivity.setContentView(ActivityHost.getView());
			} else {
				currentView.resume();
			}
		} else {
			if (currentView != null) {
				currentView.suspend();
			}
			currentOverlay = (Overlay) screen;
			currentOverlay.show();
		}

	}

	public void setConfig(Config config) {
		this.config = config;
	}

}
