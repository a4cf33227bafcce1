/*
 * Zoomable ImageView driven by matrices: baseMatrix fits the drawable centred in the padded view,
 * and suppMatrix holds the user's zoom and pan. Their product is set as the image matrix. Pinch,
 * drag and double tap all edit suppMatrix and then pass through checkBoundsAndApply, which pins
 * the image to the view edges or centres it. A new drawable or view size rebuilds baseMatrix and
 * discards the user's zoom, and canScrollHorizontally lets an enclosing pager know when image
 * remains off-screen.
 */
package com.talmevan.medicineforum.custom.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先按比例完整显示在中间，双指缩放、双击在原始大小和放大之间切换，放大后可拖动。
 * 图片在拖动方向上还有未显示的部分时，外层 ViewPager 不会翻页（见 canScrollHorizontally）。
 */
public class PhotoView extends ImageView {

	private static final float 	MIN_SCALE = 1.0f;
	private static final float 	MID_SCALE = 2.0f;
	private static final float 	MAX_SCALE = 3.0f;
	/**
	 * 双击缩放动画时长（毫秒）
	 */
	private static final int 	ZOOM_DURATION = 200;

	/**
	 * 把图片完整居中显示的矩阵
	 */
	private final Matrix 		baseMatrix = new Matrix();
	/**
	 * 用户的缩放和拖动
	 */
	private final Matrix 		suppMatrix = new Matrix();
	/**
	 * Scratch matrix refilled on every getDrawMatrix call.
	 */
	private final Matrix 		drawMatrix = new Matrix();
	private final RectF 		displayRect = new RectF();
	private final float[] 		matrixValues = new float[9];

	private ScaleGestureDetector scaleDetector;
	private GestureDetector 	gestureDetector;

	public PhotoView(Context context) {
		super(context);
		// 缩放由本控件通过矩阵处理
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// The product is clamped, then zoomTo applies only the ratio: at 2.5x with factor
				// 1.4 the target 3.5 becomes 3.0, a further factor of 1.2.
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
				zoomTo(target, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector go on to report scrolls, taps and
				// double taps.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning is skipped while pinching, so two-finger movement only scales.
				if (scaleDetector.isInProgress()) {
					return false;
				}
				// distanceX/Y are the previous minus the current position, so they are negated to
				// make the image follow the finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				checkBoundsAndApply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2x it zooms to 2x, otherwise it goes back to fit: at 2.5x a double tap
				// returns to 1x.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				post(new AnimatedZoom(getScale(), target, e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// The view's click fires only once a double tap has been ruled out.
				return performClick();
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	/**
	 * 按控件大小重新居中图片，并清除用户的缩放
	 */
	private void updateBaseMatrix() {
		Drawable drawable = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// User zoom is cleared on every rebuild.
		suppMatrix.reset();
		if (drawable == null || viewWidth <= 0 || viewHeight <= 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			// Stays identity until both the drawable and the view have a positive size.
			baseMatrix.reset();
		} else {
			baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		setImageMatrix(getDrawMatrix());
	}

	/**
	 * 完整显示的矩阵加上用户的缩放和拖动
	 */
	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		// postConcat applies the user's transform after the fit, in view coordinates.
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	/**
	 * 当前相对完整显示时的缩放倍数
	 */
	public float getScale() {
		suppMatrix.getValues(matrixValues);
		// Only the x scale is read; it equals the zoom because suppMatrix only ever gets uniform
		// scales and translations.
		return matrixValues[Matrix.MSCALE_X];
	}

	private void zoomTo(float targetScale, float focusX, float focusY) {
		// Scaling by the ratio to the current scale lands exactly on targetScale around the focus
		// point.
		float factor = targetScale / getScale();
		suppMatrix.postScale(factor, factor, focusX, focusY);
		checkBoundsAndApply();
	}

	/**
	 * 图片当前显示的区域，没有图片时返回 null
	 */
	private RectF getDisplayRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getDrawMatrix().mapRect(displayRect);
		return displayRect;
	}

	/**
	 * 图片比控件小的方向上居中，比控件大的方向上不留空白
	 */
	private void checkBoundsAndApply() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
			suppMatrix.postTranslate(boundDelta(rect.left, rect.right, viewWidth),
					boundDelta(rect.top, rect.bottom, viewHeight));
		}
		applyMatrix();
	}

	private static float boundDelta(float start, float end, int viewSize) {
		float size = end - start;
		if (size <= viewSize) {
			// Smaller than the view means centring: view 1000, image 100..700 gives (1000-600)/2 -
			// 100 = 100, moving it to 200..800. Larger means closing a gap: start 50 gives -50,
			// end 900 gives +100.
			return (viewSize - size) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	/**
	 * 放大后图片在该方向上还有未显示的部分时可以横向拖动，ViewPager 据此不翻页
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getDisplayRect();
		if (rect == null || getScale() <= MIN_SCALE) {
			return false;
		}
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// direction < 0 asks about content to the left; the 0.5 px margin absorbs float error when
		// the image sits exactly on an edge.
		return direction < 0 ? rect.left < -0.5f : rect.right > viewWidth + 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector goes first so isInProgress is current when onScroll runs for the same
		// event.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Every event is consumed; clicks come only through onSingleTapConfirmed.
		return true;
	}

	/**
	 * 双击后的缩放动画，逐帧缩放到目标倍数
	 */
	private class AnimatedZoom implements Runnable {

		private final float fromScale, toScale, focusX, focusY;
		/**
		 * Taken when the double tap creates and posts this runnable.
		 */
		private final long 	startTime = System.currentTimeMillis();

		AnimatedZoom(float fromScale, float toScale, float focusX, float focusY) {
			this.fromScale = fromScale;
			this.toScale = toScale;
			this.focusX = focusX;
			this.focusY = focusY;
		}

		@Override
		public void run() {
			// Linear in time: zooming from 1x to 2x, at 100 ms t = 0.5 and the target is 1.5x,
			// kept around the tap point by zoomTo.
			float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
			zoomTo(fromScale + (toScale - fromScale) * t, focusX, focusY);
			if (t < 1f) {
				SDK16.postOnAnimation(PhotoView.this, this);
			}
		}
	}
}
