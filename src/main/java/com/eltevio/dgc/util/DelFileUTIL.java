/*
 * Deletes a directory tree depth first.
 */
package com.eltevio.dgc.util;

import java.io.File;

/**
 * 删除目录
 */
public class DelFileUTIL {

    /**
     * 删除目录和其中所有文件
     */
    public static void delFolder(String folderPath) {
        delete(new File(folderPath));
    }

    private static void delete(File file) {
        // null for a plain file or an unreadable directory, which is then deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Runs after the children, because a directory must be empty before it can be deleted;
        // failures are ignored.
        file.delete();
    }
}
