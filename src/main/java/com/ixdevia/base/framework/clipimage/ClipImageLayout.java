package com.ixdevia.base.framework.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.io.InputStream;

/**
 * Crops a square out of a picture: the picture can be moved with one finger and zoomed with two
 * under a fixed square frame, and clip returns what lies inside the frame. The picture always
 * covers the frame.
 */
public class ClipImageLayout extends RelativeLayout {

	/** Longest side a picture is decoded to, to keep its memory small. */
	private static final int MAX_SIDE = 1280;

	private final ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final RectF frame = new RectF();
	private final ScaleGestureDetector scaleDetector;
	private Bitmap bitmap;
	private float lastX, lastY;
	private boolean fitted;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(new FrameView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				keepFrameCovered();
				return true;
			}
		});
	}

	/**
	 * Shows the picture at uri: a content or file uri, or a bare file path.
	 */
	public void setPic(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(uri, options);
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			bitmap = decode(uri, options);
		} catch (Exception e) {
			IxdeviaLog.e("ClipImageLayout setPic " + uri + ": " + e);
			bitmap = null;
		}
		imageView.setImageBitmap(bitmap);
		fitted = false;
		requestLayout();
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws Exception {
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
			return BitmapFactory.decodeFile(uri.getPath(), options);
		}
		InputStream in = getContext().getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * The part of the picture inside the frame, at the size it has on screen; null without a
	 * picture.
	 */
	public Bitmap clip() {
		if (bitmap == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.translate(-frame.left, -frame.top);
		canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a fixed height it is a square as wide as it is given, so views below stay
		// visible.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(width, MeasureSpec.getSize(heightMeasureSpec)) : width;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The frame is a centred square with a margin of a twentieth of the width on each side.
		float side = Math.min(getWidth(), getHeight()) * 0.9f;
		frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
		if (!fitted && bitmap != null && side > 0) {
			fitted = true;
			float scale = side / Math.min(bitmap.getWidth(), bitmap.getHeight());
			matrix.reset();
			matrix.postScale(scale, scale);
			matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
			imageView.setImageMatrix(matrix);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					keepFrameCovered();
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger left on screen takes over the move from where it is.
				int stay = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(stay);
				lastY = event.getY(stay);
				break;
		}
		return true;
	}

	/**
	 * Grows the picture to at least the frame's size and moves it back over the frame.
	 */
	private void keepFrameCovered() {
		RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(shown);
		float grow = Math.max(frame.width() / shown.width(), frame.height() / shown.height());
		if (grow > 1) {
			matrix.postScale(grow, grow, frame.centerX(), frame.centerY());
			shown.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(shown);
		}
		float dx = shown.left > frame.left ? frame.left - shown.left : shown.right < frame.right ? frame.right - shown.right : 0;
		float dy = shown.top > frame.top ? frame.top - shown.top : shown.bottom < frame.bottom ? frame.bottom - shown.bottom : 0;
		matrix.postTranslate(dx, dy);
		imageView.setImageMatrix(matrix);
	}

	/**
	 * Darkens all but the frame and outlines it in white.
	 */
	private class FrameView extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path mask = new Path();

		FrameView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			mask.reset();
			mask.setFillType(Path.FillType.EVEN_ODD);
			mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			mask.addRect(frame, Path.Direction.CW);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xaa000000);
			canvas.drawPath(mask, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
			paint.setColor(Color.WHITE);
			canvas.drawRect(frame, paint);
		}
	}
}
