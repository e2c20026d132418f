/*
 * Shows a bitmap rotated and fitted inside the view, with a zoom factor on top of the fit and a
 * pan offset from single-finger drags. Every change (a new bitmap, a size change, an animation
 * frame, a drag) ends in updateMatrix. That method rebuilds the whole image matrix from the
 * bitmap, rotation, scale and pan, and clamps the pan as it goes. Nothing is drawn until a bitmap
 * is set and the view has a non-zero size, and onSizeChanged applies the state once layout
 * happens.
 */
package it.rewind.rc.library.imagezoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image view that shows its bitmap turned and fitted to the view, zoomed about the view's centre
 * (scale 1.0 = fitted). A drag moves the zoomed image, never past its edges.
 */
public class ImageViewTouch extends ImageView {

	private Bitmap bitmap;
	private int rotation;
	private float scale = 1.0f;
	private float panX, panY;
	private float lastX, lastY;
	private ValueAnimator zoomAnimator;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The matrix passed to setImageMatrix in updateMatrix only takes effect under the MATRIX
		// scale type.
		setScaleType(ScaleType.MATRIX);
	}

	public void setImageBitmapReset(Bitmap bitmap, int rotation, boolean reset) {
		this.bitmap = bitmap;
		this.rotation = rotation;
		if (reset) {
			// A running zoom is cancelled first, or its next frame would overwrite the reset
			// scale. Without reset, scale and pan carry over and the pan is clamped again against
			// the new bitmap.
			if (zoomAnimator != null) zoomAnimator.cancel();
			scale = 1.0f;
			panX = 0;
			panY = 0;
		}
		setImageBitmap(bitmap);
		updateMatrix();
	}

	public float getScale() {
		return scale;
	}

	public void zoomTo(float targetScale, float durationMs) {
		// Cancelling means a second zoomTo starts from the current mid-animation scale instead of
		// racing the first one; getScale returns those intermediate values while an animation
		// runs.
		if (zoomAnimator != null) zoomAnimator.cancel();
		zoomAnimator = ValueAnimator.ofFloat(scale, targetScale);
		zoomAnimator.setDuration((long) durationMs);
		zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				scale = (Float) animation.getAnimatedValue();
				updateMatrix();
			}
		});
		zoomAnimator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		// Consuming ACTION_DOWN is what makes the view receive the following MOVE events. Only the
		// last position is kept, so a single finger pans.
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			panX += event.getX() - lastX;
			panY += event.getY() - lastY;
			lastX = event.getX();
			lastY = event.getY();
			updateMatrix();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	private void updateMatrix() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
		Matrix m = new Matrix();
		m.postRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		m.mapRect(r);
		// The fit factor is multiplied by the zoom. A 200×100 bitmap turned 90° has bounds of
		// 100×200; in a 400×400 view the fit is min(4, 2) = 2, so a scale of 1.5 gives s = 3 and a
		// 300×600 image.
		float s = Math.min(getWidth() / r.width(), getHeight() / r.height()) * scale;
		m.postTranslate(-r.left, -r.top);
		m.postScale(s, s);
		// The pan may reach half the overflow each way: with s = 3 above, maxX = 0 and maxY = 100.
		// The clamped value is stored back, so any drag beyond the limit is discarded.
		float maxX = Math.max(0, (r.width() * s - getWidth()) / 2);
		float maxY = Math.max(0, (r.height() * s - getHeight()) / 2);
		panX = Math.max(-maxX, Math.min(maxX, panX));
		panY = Math.max(-maxY, Math.min(maxY, panY));
		// Centres the scaled bounds and adds the pan: y = (400 − 600)/2 + panY ranges from −200 to
		// 0, so the image's edges never come inside the view.
		m.postTranslate((getWidth() - r.width() * s) / 2 + panX, (getHeight() - r.height() * s) / 2 + panY);
		setImageMatrix(m);
	}
}
