/*
 * Groups the device's MediaStore images into folders and keeps the result in one process-wide
 * instance. getImagesBucketList queries the external images provider once and reuses that list
 * until it is called with refresh set to true. getFileDiskCache gives the directory that holds
 * photos taken with the camera.
 */
package com.privania.android.pet.album;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册助手：按文件夹列出相册中的图片；拍照得到的图片放在 getFileDiskCache() 目录下
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private Context context;
	private List<ImageBucket> buckets;

	private AlbumHelper(Context context) {
		// Keeps the application context rather than an Activity, because the singleton outlives
		// any one screen.
		this.context = context.getApplicationContext();
	}

	public static AlbumHelper getHelper(Context context) {
		if (instance == null) {
			instance = new AlbumHelper(context);
		}
		return instance;
	}

	/** 相册的文件夹及其图片；refresh 为 true 时重新查询媒体库 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (!refresh && buckets != null) {
			return buckets;
		}
		// A LinkedHashMap keeps folders in the order the cursor first meets them. For example,
		// rows from folders A, B, A give the buckets [A with 2 images, B with 1].
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		// A null cursor yields an empty list, and that empty list is cached like any other result.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String bucketId = cursor.getString(1);
				ImageBucket bucket = map.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(2);
					bucket.imageList = new ArrayList<ImageItem>();
					map.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imagePath = cursor.getString(0);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		buckets = new ArrayList<ImageBucket>(map.values());
		return buckets;
	}

	/** 拍照图片的目录（不存在时创建） */
	public String getFileDiskCache() {
		// Resolves to external storage/pet/photo. mkdirs returns false when the directory already
		// exists, and that result is ignored.
		File dir = new File(Environment.getExternalStorageDirectory(), "pet/photo");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
