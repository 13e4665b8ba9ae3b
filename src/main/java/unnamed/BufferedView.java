package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

/**
 * A wrapper around BaseView that causes rendering to buffer (so flickering effects disappear).
 * 
 */
public class BufferedView extends BaseView {

	private Buffer buffer;
	boolean opaque;
	private Rect clipRect;
	private Canvas canvas;

	/**
	 * Instantiates a new buffered view.
	 * 
	 * @param opaque
	 *            whether the view is opaque
	 */
	protected BufferedView(boolean opaque) {
		this.opaque = opaque;
		clipRect = new Rect();
		ActivityHost.register(this);
	}

	/**
	 * Recycles the old bitmap before replacing it, so Graphics from an earlier call must not be
	 * used after a resize.
	 */
	private void resizeBuffer(int i, int j) {
		if (buffer != null) {

			if (buffer.getWidth() == i && buffer.getHeight() == j) {
				return;
			} else {
				buffer.getBitmap().recycle();
			}

		}
		// RGB_565 has no alpha channel.
		buffer = Buffer.create(i, j, Bitmap.Config.RGB_565);
	}

	protected Graphics getGraphics() {
		if (buffer == null || buffer.getHeight() != getHeight() || buffer.getWidth() != getWidth()) {
			resizeBuffer(getWidth(), getHeight());
		}

		return buffer.createGraphics();
	}

	@Override
	public void flush() {
		// If there is no surface holder or canvas, the frame is dropped. getGraphics must have run
		// first so that buffer exists.
		SurfaceHolder sh = ActivityHost.getSurfaceHolder();
		if (sh != null) {
			canvas = sh.lockCanvas();
			if (canvas != null) {
				canvas.drawBitmap(buffer.getBitmap(), 0, 0, null);
				sh.unlockCanvasAndPost(canvas);
			}
		}
	}

}
