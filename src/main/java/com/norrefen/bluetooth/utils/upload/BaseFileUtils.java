package com.norrefen.bluetooth.utils.upload;

import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.TimeUtils;

import java.io.File;

/**
 * 文件工具：MIME 类型与加密文件的判断、解密和时间。
 * Nothing in this program writes an encrypted file (pictures are taken, picked and uploaded as
 * plain files), so no path is an encrypted one and decoding hands the path back unchanged.
 */
public class BaseFileUtils {

    /**
     * 按扩展名取 MIME 类型，未知时为 application/octet-stream
     */
    public static String getMIMEType(String fileName) {
        String type = null;
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
        }
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * 是否加密文件
     */
    public static boolean isEncrypt(String path) {
        return false;
    }

    /**
     * 解密文件，返回可显示的路径
     */
    public static String decodeFile(String path) {
        return path;
    }

    /**
     * 文件时间（最后修改时间），与上传时发送的时间同一格式；文件不存在时为 ""
     */
    public static String getEncryptFileTime(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.exists()) {
            return "";
        }
        return TimeUtils.millis2String(file.lastModified());
    }
}
