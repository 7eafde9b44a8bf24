/*
 * One album picture, held only as its file path.
 */
package com.privania.android.pet.album;

import java.io.Serializable;

/**
 * 相册中的一张图片（ImageBucket.imageList 的元素）
 */
public class ImageItem implements Serializable {
	public String imagePath;
}
