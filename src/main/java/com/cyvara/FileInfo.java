/*
 * Plain holder for one image file's name, full path and modification time.
 */
package com.cyvara;

/**
 * 存储卡上的一张图片
 */
public class FileInfo {
	public String name;
	public String path;
	/** 修改时间（毫秒） */
	public long lastModified;
}
