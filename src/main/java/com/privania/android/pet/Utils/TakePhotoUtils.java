package com.privania.android.pet.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.privania.android.pet.album.AlbumHelper;

import java.io.File;

/**
 * 拍照、相册选图和裁剪。请求码：1 拍照，2 相册，3 裁剪结果；图片文件的路径在 fileName
 */
public class TakePhotoUtils {

	public static String fileName;

	/**
	 * @param type 1：拍照，2：从相册选择
	 */
	public static void startCameraOrGallery(Activity activity, int type) {
		fileName = AlbumHelper.getHelper(activity).getFileDiskCache() + File.separator + System.currentTimeMillis() + ".jpg";
		Intent intent;
		if (type == 1) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
		}
		activity.startActivityForResult(intent, type);
	}

	/**
	 * 裁剪图片，结果写入 fileName，以请求码 3 返回
	 */
	public static void startPhotoZoom(Activity activity, Uri uri, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
		activity.startActivityForResult(intent, 3);
	}

	/**
	 * 取得图片：data 带有相册图片时 fileName 换成该图片的路径；返回 fileName 的图片
	 */
	public static Bitmap getPhoto(Activity activity, Intent data) {
		if (data != null && data.getData() != null) {
			fileName = getRealPath(activity, data.getData());
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(fileName, opts);
	}

	/** content:// 或 file:// 地址对应的文件路径 */
	public static String getRealPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
