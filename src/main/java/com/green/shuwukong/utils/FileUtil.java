/*
 * Reads and writes a whole file as text in a charset given by name. Writing replaces existing
 * content, and failures are only printed. Reading returns null for any failure, including an
 * unknown charset name.
 */
package com.green.shuwukong.utils;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class FileUtil {

    public static void writeString(String path, String text, String charset) {
        try {
            // Files.write creates the file or truncates an existing one. A missing parent
            // directory makes it throw, and that error is caught and printed.
            Files.write(new File(path).toPath(), text.getBytes(Charset.forName(charset)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件不存在或读取失败时返回 null
     */
    public static String readString(String path, String charset) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), Charset.forName(charset));
        } catch (Exception e) {
            return null;
        }
    }
}
