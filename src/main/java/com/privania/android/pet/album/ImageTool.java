/*
 * Shrinks a camera photo and turns it upright, in place. createImageThumbnail reads the file's
 * size, decodes it at a power-of-two sample rate, rotates it by its EXIF orientation and
 * overwrites the same path as a JPEG.
 */
package com.privania.android.pet.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class ImageTool {

	private static final int MAX_SIDE = 1280;

	/**
	 * 把刚拍的照片缩小到长边不超过 1280，按拍摄方向转正，写回原文件
	 */
	public static void createImageThumbnail(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the dimensions, so the full image is not held in memory before the sample
		// size is chosen.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Doubles until the long side divided by sample fits within 1280. For a 4000x3000 photo
		// this gives 4000, then 2000, then 1000, so sample is 4 and the decoded image is 1000x750.
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// An unreadable file leaves the original untouched.
		if (bitmap == null) {
			return;
		}
		try {
			int degree = 0;
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
			if (degree != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			FileOutputStream out = new FileOutputStream(path);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
