/*
 * Sorts a list of file paths or URLs into three comma-joined strings. The three groups are images
 * to be compressed, entries that are already remote or that BaseFileUtils.isEncrypt accepts, and
 * other local files that are sent as they are.
 */
package com.norrefen.bluetooth.utils.upload;

import com.blankj.utilcode.util.ImageUtils;

import app.util2.DateUtils2;

import java.util.ArrayList;

public class CommonUtils {

    /**
     * -压缩  -网络文件
     */
    public static String[] splitNetAndLocalFile(ArrayList<String> files) {
        String[] result = {"", "", ""};
        for (int i = 0; i < files.size(); i++) {
            if (BaseFileUtils.isEncrypt(files.get(i))) {
                if (DateUtils2.isBlank(result[1])) {
                    result[1] = files.get(i);
                } else {
                    result[1] = result[1] + "," + files.get(i);
                }
            } else if (files.get(i).startsWith("http")) {
                if (DateUtils2.isBlank(result[1])) {
                    result[1] = files.get(i);
                } else {
                    result[1] = result[1] + "," + files.get(i);
                }
            } else if (ImageUtils.isImage(files.get(i))) {
                //压缩文件
                if (DateUtils2.isBlank(result[0])) {
                    result[0] = files.get(i);
                } else {
                    result[0] = result[0] + "," + files.get(i);
                }
            } else {
                //原文件，不需要压缩
                if (DateUtils2.isBlank(result[2])) {
                    result[2] = files.get(i);
                } else {
                    result[2] = result[2] + "," + files.get(i);
                }
            }
        }
        return result;
    }
}
