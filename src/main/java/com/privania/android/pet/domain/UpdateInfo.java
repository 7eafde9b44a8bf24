package com.privania.android.pet.domain;

/**
 * Public fields only; every value, size included, is kept as a String.
 */
public class UpdateInfo {
	public String version; // 版本号
	public String updateUrl;//下载路径
	public String updateLog; // 更新说明
	public String targetSize; // 更新包的大小
	
}
