/*
 * Builds FileInfo records for the files returned by SystemUtils.imageFiles and sorts them newest
 * first.
 */
package com.cyvara;

import com.ixmerel.tools.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储卡上的图片，新的在前
 */
public class SDCardNewImagesFile {

	public List<FileInfo> getByListFile() {
		List<FileInfo> list = new ArrayList<FileInfo>();
		for (File f : SystemUtils.imageFiles()) {
			FileInfo info = new FileInfo();
			info.name = f.getName();
			info.path = f.getPath();
			info.lastModified = f.lastModified();
			list.add(info);
		}
		// The arguments are compared in reverse for descending time. Files with equal times keep
		// their listed order because List.sort is stable.
		list.sort((a, b) -> Long.compare(b.lastModified, a.lastModified));
		return list;
	}
}
