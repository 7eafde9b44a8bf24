package com.privania.android.pet.globle;

import android.os.Environment;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.Zone;

/**
 * Global constants. Each server address is a setting: a system property whose default is the
 * address the product uses, read once here when the class loads.
 */
public class Constants {

	/** Base of the REST API (HttpRequestHelper). */
	public static final String API = System.getProperty("pet.api", "https://api.vetservice.example/2.0.0");
	/** Base of the terms page opened from the settings and sign-up screens. */
	public static final String COMPANY_API = System.getProperty("pet.api.company", "https://api.company.example/2.0.0");
	/** Base of the terms page opened from the login screen. */
	public static final String APP_API = System.getProperty("pet.api.app", "https://api.app.example/2.0.0");
	/** The company's web site, opened from the settings screen. */
	public static final String SITE = System.getProperty("pet.site", "http://www.company.example/");
	/** The socket.io chat server (SocketIOMananger). */
	public static final String SOCKET = System.getProperty("pet.socket", "http://im.example:3001");
	/** Qiniu upload host and port; with no host given the SDK's own zone is used. */
	public static final String UPLOAD_HOST = System.getProperty("pet.upload.host");
	public static final int UPLOAD_PORT = Integer.getInteger("pet.upload.port", 80);
	/** Where the images of the image hosts are fetched from instead; null keeps the hosts. */
	public static final String IMAGES = System.getProperty("pet.images");

	/** The image hosts that the code shows photos, avatars and covers from. */
	private static final String[] IMAGE_HOSTS = { "http://images.example/", "http://cdn.sample.example/",
			"http://app.cdn.example/", "http://images.cdn.example/", "http://cdn.images.example/",
			"http://app.cdn.animalcare.example/", "http://app.cdn.images.example/",
			"http://images.sample-host.example/", "http://images.vetclinic.example/", "http://img.cdn.example/",
			"http://static.images.example/", "http://cdn.app.example/", "http://avatars.cdn.example/" };

	/** ImageLoader 的磁盘缓存目录 */
	public static final String IMAGELOADER_CACHE_ABOLUTE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pet/imageloader";

	/** 压缩后的图片目录 */
	public static final String COMPRESS_IMAGE_ABOLUTE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pet/compress";

	/**
	 * Maps a URL on one of the image hosts onto the IMAGES setting, keeping its path; any other
	 * URL, or any URL when IMAGES is not set, is returned as it is.
	 */
	public static String imageUrl(String url) {
		if (IMAGES == null || url == null) {
			return url;
		}
		for (String host : IMAGE_HOSTS) {
			if (url.startsWith(host)) {
				return IMAGES + url.substring(host.length());
			}
		}
		return url;
	}

	/**
	 * The upload configuration: the SDK's defaults, or the UPLOAD_HOST and UPLOAD_PORT settings.
	 * The SDK's block upload (files above putThreshhold) leaves the port out of its URLs, so with a
	 * port of its own every file goes as one form upload.
	 */
	public static Configuration uploadConfiguration() {
		Configuration.Builder builder = new Configuration.Builder();
		if (UPLOAD_HOST != null) {
			builder.zone(new Zone(UPLOAD_HOST, UPLOAD_HOST, UPLOAD_HOST)).upPort(UPLOAD_PORT)
					.putThreshhold(UPLOAD_PORT == 80 ? 512 * 1024 : Integer.MAX_VALUE);
		}
		return builder.build();
	}
}
