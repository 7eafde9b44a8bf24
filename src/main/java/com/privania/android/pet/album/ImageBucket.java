/*
 * Serializable album entry pairing a bucket name with its image list and count.
 */
package com.privania.android.pet.album;

import java.io.Serializable;
import java.util.List;

/** 
 * 相册实体 
 *  
 */  
public class ImageBucket implements Serializable{  
    public int count = 0;   
    public String bucketName;   
    public List<ImageItem> imageList;   
       
}
