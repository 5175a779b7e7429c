package com.ixdevia.base.framework.dsUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Portrait pictures: the camera's output file, round crops and the upload form.
 */
public class BitmapUtil {

	/**
	 * Where the camera writes a new portrait, dsapp/ds_img.jpg on the storage card.
	 */
	public static final Uri HEAD_IMG_URI = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "dsapp/ds_img.jpg"));

	/**
	 * A camera intent that writes the photo to HEAD_IMG_URI.
	 */
	public static Intent buildImageCaptureIntent(Context context) {
		File folder = new File(HEAD_IMG_URI.getPath()).getParentFile();
		if (!folder.exists()) {
			folder.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, HEAD_IMG_URI);
		return intent;
	}

	/**
	 * The largest centred circle of bitmap, on a transparent square.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * bitmap as Base64 text of its JPEG form, as the server takes portraits; "" for null.
	 */
	public static String bitmapToString(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
