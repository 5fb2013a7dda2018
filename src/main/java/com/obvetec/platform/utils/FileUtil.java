/*
 * Writes a Bitmap to a file, choosing JPEG or PNG from the file extension and creating missing
 * parent directories first.
 */
package com.obvetec.platform.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 把图片保存到文件（.jpg/.jpeg 存为 JPEG，其余存为 PNG），目录不存在时先创建
     */
    public static void saveMyBitmap(File file, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("没有图片可保存");
        }
        File parent = file.getAbsoluteFile().getParentFile();
        // exists() is checked first because mkdirs() also returns false when the directory is
        // already there.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("无法创建目录：" + parent);
        }
        String name = file.getName().toLowerCase();
        Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 90 only matters for JPEG; PNG is lossless and ignores it. The stream is
            // still closed in finally when compress fails.
            if (!bitmap.compress(format, 90, out)) {
                throw new IOException("图片保存失败：" + file);
            }
            out.flush();
        } finally {
            out.close();
        }
    }
}
