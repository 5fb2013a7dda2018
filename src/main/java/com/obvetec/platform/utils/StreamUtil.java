/*
 * Copies one stream into another through 8 KB buffers, and closes a pair of streams while
 * swallowing close errors. The copy leaves both streams open, so the caller releases them
 * afterwards.
 */
package com.obvetec.platform.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流工具类
 */
public class StreamUtil {
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * 把输入流的内容全部写入输出流（带缓冲），不关闭两个流
     */
    public static void bufferedInToOutStream(InputStream in, OutputStream out) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(in, BUFFER_SIZE);
        BufferedOutputStream bos = new BufferedOutputStream(out, BUFFER_SIZE);
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = bis.read(buffer)) != -1) {
            // Writes only len bytes, since the last read usually fills the buffer only in part.
            bos.write(buffer, 0, len);
        }
        // The BufferedOutputStream is never closed here. Without flush, up to 8 KB could stay in
        // it and never reach out.
        bos.flush();
    }

    /**
     * 关闭输入流和输出流，可以为 null，关闭时的异常被忽略
     */
    public static void release(InputStream in, OutputStream out) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
