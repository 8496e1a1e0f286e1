/*
 * Callbacks of Luban.launch. onStart runs on the calling thread and the rest on the main thread.
 * onError ends a run in place of the final onSuccess.
 */
package com.norrefen.bluetooth.utils.luban;

import java.io.File;
import java.util.List;

/**
 * 多图压缩回调
 */
public interface OnMultiCompressListener {
    void onStart();

    /**
     * 全部压缩完成，顺序与输入相同
     */
    void onSuccess(List<File> fileList);

    /**
     * 已压缩 size 张
     */
    void onSuccess(List<File> list, int size);

    void onError(Throwable e);
}
