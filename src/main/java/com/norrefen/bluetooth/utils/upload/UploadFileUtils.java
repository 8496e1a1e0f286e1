/*
 * Uploads a comma-separated list of local files and URLs and reports one comma-joined result. The
 * public uploadFile splits the input, and compressMultiListener sorts the entries through
 * CommonUtils.splitNetAndLocalFile and compresses images with Luban. The private uploadFile then
 * posts the compressed and uncompressed files through SaleApi and joins the file ids that come
 * back. Remote or encrypted entries skip the upload and are appended after those ids. The one
 * shared instance keeps the lists and netUrls in fields that the callbacks read later, so a second
 * call made before the first finishes resets state the first still uses.
 */
package com.norrefen.bluetooth.utils.upload;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.norrefen.base.BaseApp;
import com.norrefen.base.bean.NetFilesBean;
import com.norrefen.bluetooth.utils.luban.Luban;
import com.norrefen.bluetooth.utils.luban.OnMultiCompressListener;
import com.norrefen.netwok.model.JSONBase;

import app.sale.net.SaleApi;

import app.util2.DateUtils2;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UploadFileUtils {
    private static String TAG = "UploadFileUtils";
    /**
     * Limits passed to Luban's setMaxSize, setMaxHeight and setMaxWidth together with the custom
     * gear.
     */
    public static final int COMPRESS_MAX_SIZE = 1500;
    public static final int COMPRESS_WIDTH = 1080;
    public static final int COMPRESS_HEIGHT = 1920;

    private static UploadFileUtils uploadFileUtils;
    private ArrayList<String> mAllFiles; // 所有文件
    private ArrayList<File> mConverFile = new ArrayList<>();  //需要压缩的文件
    private ArrayList<File> mOtherFile = new ArrayList<>();   //不需要压缩的文件
    /**
     * Holds slot 1 of CommonUtils.splitNetAndLocalFile, so it is a string, possibly empty, once a
     * run starts; onNext appends it to the server's ids.
     */
    private String netUrls;  //网络系统文件
    private Context mContext;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards, so all
     * callers share the fields below.
     */
    public static UploadFileUtils getInstance() {
        if (uploadFileUtils == null) {
            uploadFileUtils = new UploadFileUtils();
        }
        return uploadFileUtils;
    }

    /**
     * 一: 上传多个文件:使用多文件上传接口
     */
    public static List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {
        // Each file becomes a part named file1, file2 and so on by 1-based position, with a MIME
        // type from BaseFileUtils.getMIMEType and a URL-encoded file name. For example, a file
        // named a b.jpg at index 0 yields field file1 with the name a+b.jpg.
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            RequestBody requestBody = RequestBody.create(MediaType.parse(BaseFileUtils.getMIMEType(file.getName())), file);
            MultipartBody.Part part = null;
            try {
                part = MultipartBody.Part.createFormData("file" + (i+1), URLEncoder.encode(files.get(i).getName(), "UTF-8"), requestBody);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            parts.add(part);
        }
        return parts;
    }

    /**
     * 控制器
     */
    public void uploadFile(Context context, String paramFiles, final IUploadFileListener listener) {
        // The context is held only for the length of the run; each path that ends the run sets it
        // back to null.
        this.mContext = context;
        mAllFiles = new ArrayList<>();
        if (!DateUtils2.isBlank(paramFiles)) {
            if (paramFiles.contains(",")) {
                String[] files = paramFiles.split(",");
                for (int i = 0; i < files.length; i++) {
                    mAllFiles.add(files[i]);
                }
            } else {
                mAllFiles.add(paramFiles);
            }
        }
        // Starts the sort, compress and upload chain; results arrive later on the listener, not
        // from this method.
        compressMultiListener(listener);
    }

    /**
     * 将需要上传的文件和接口参数上传
     */
    private void uploadFile(List<File> files, final IUploadFileListener listener) {
        try {
            // The request runs on the io scheduler and the callbacks come back on the Android main
            // thread, so the listener may touch views.
            SaleApi.getInstance().uploadFiles(files).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JSONBase<NetFilesBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(JSONBase<NetFilesBean> netFilesBeanJSONBase) {
                            try {
                                String url = fileAndParamsDeal(netFilesBeanJSONBase);
                                Log.e(TAG, "url:" + url);
                                mContext = null;
                                if (listener != null) {
                                    listener.uploadComplete(netUrls.equals("") ? url : url + "," + netUrls);
                                }
                            } catch (Exception e) {
                                // A failure while reading the response, such as a missing data
                                // object, goes to onFailed just like a network error.
                                onError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            mContext = null;
                            if (listener != null) {
                                listener.onFailed(e.getMessage());
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理文件和接口参数
     */
    private String fileAndParamsDeal(JSONBase<NetFilesBean> fileJSONBase) {
        String files = "";
        // Joins the id of each returned file, in server order, with commas. For ids 11 and 12 the
        // result is 11,12, and an empty list gives an empty string.
        for (int i = 0; i < fileJSONBase.getData().getFiles().size(); i++) {
            if (DateUtils2.isBlank(files)) {
                files = fileJSONBase.getData().getFiles().get(i).getId();
            } else {
                files = files + "," + fileJSONBase.getData().getFiles().get(i).getId();
            }
        }
        return files;
    }

    private void compressMultiListener(final IUploadFileListener listener) {
        // State from the previous run is reset before sorting, so entries from two calls don't
        // mix.
        netUrls = "";
        mConverFile.clear();
        mOtherFile.clear();
        String[] allFilesString = CommonUtils.splitNetAndLocalFile(mAllFiles);
        //压缩文件数
        String[] needCompress = allFilesString[0].split(",");
        //原文件数
        String[] needNoCompress = allFilesString[2].split(",");
        //网络文件
        netUrls = allFilesString[1];
        LogUtils.d("simg: " + needCompress.length, needCompress);
        // Splitting an empty slot yields one empty element, so blank pieces are skipped before
        // File objects are made.
        for (int i = 0; i < needCompress.length; i++) {
            if (!DateUtils2.isBlank(needCompress[i])) {
                File file = new File(needCompress[i]);
                mConverFile.add(file);
            }
        }
        for (int i = 0; i < needNoCompress.length; i++) {
            if (!DateUtils2.isBlank(needNoCompress[i])) {
                File file = new File(needNoCompress[i]);
                mOtherFile.add(file);
            }
        }
        if (mConverFile.size() != 0) {
            Luban.compress(BaseApp.getBaseInstance(), mConverFile).setMaxSize(COMPRESS_MAX_SIZE).setMaxHeight(COMPRESS_HEIGHT).setMaxWidth(COMPRESS_WIDTH).putGear(Luban.CUSTOM_GEAR).launch(new OnMultiCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(List<File> fileList) {
                    // The uncompressed files are appended to the compressed list, so one request
                    // carries both, with the images first.
                    fileList.addAll(mOtherFile);
                    uploadFile(fileList, listener);
                }

                @Override
                public void onSuccess(List<File> list, int size) {

                }

                @Override
                public void onError(Throwable e) {
                    // A compression failure ends the run through onFailed, and nothing is
                    // uploaded.
                    e.printStackTrace();
                    mContext = null;
                    if (listener != null) {
                        listener.onFailed(e.getMessage());
                    }
                }
            });
        } else if (mOtherFile.size() != 0) {
            // With no images, the other local files are uploaded directly without compression.
            uploadFile(mOtherFile, listener);
        } else {
            // With nothing local to upload, the listener gets only the remote and encrypted
            // entries, possibly an empty string, and no request is made.
            mContext = null;
            if (listener != null) {
                listener.uploadComplete(netUrls);
            }
        }
    }

}
