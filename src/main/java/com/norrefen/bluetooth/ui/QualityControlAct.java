/*
 * Runs a quality-control report screen that queries a Bluetooth LE device and uploads the results.
 * onCreate sends a query frame, and onData turns the command "90" reply into a
 * QualityControlRecord_v1 shown in recordView, then hands each "91" frame to an ImageDataParser.
 * The parser's callbacks append finished image groups to that record, the list and the progress
 * bar. Saving needs a loss value and six images, stores the record through QualityRecordStore and
 * posts the stored copy as JSON, and a 5-second interval calls that post again behind two
 * throttles. Separately, a camera or gallery photo held in imageFile is uploaded and its URLs are
 * posted with a pass or fail flag. qualityRecord is shared by the BLE callbacks, the save button
 * and the fold toggle, and it stays null until the first "90" reply.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrefen.bluetooth.R;

import com.bumptech.glide.Glide;
import com.clj.fastble.data.BleDevice;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnBackPressedListener;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.bean.QualityControlRecord_v1;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.BleDeviceListenerHub;
import com.norrefen.bluetooth.common.ble.BleDeviceListener;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.common.ble.ImageDataParser;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.QualityControlRecordView;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.bluetooth.utils.NoDoubleUtils;
import com.norrefen.bluetooth.utils.upload.IUploadFileListener;
import com.norrefen.bluetooth.utils.upload.UploadFileUtils;
import com.norrefen.netwok.model.JSONBase;

import app.util2.ResultHandler;
import app.util2.FlavorUtils;
import app.util2.DateUtils2;
import app.util2.ImageLoader2;
import app.util2.FrameCodec;
import app.network.LoadingTransformer;
import app.export.QualityRecordStore;
import app.sale.net.SaleApi;
import prefs.PrefsUtil;
import api.ApiClient;
import netutils.NetworkUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 质检报告单
 */
public class QualityControlAct extends BaseAppCompatAct implements BleDeviceListener, DataCallback {
    /**
     * Log tag used by every Log.e call here, including those inside the parser callback and the
     * anonymous observers.
     */
    private String tag = QualityControlAct.class.getSimpleName();
    /**
     * True between onResume and onPause; only those two methods in this class change it.
     */
    public boolean resumed = false;
    NestedScrollView scrollView;
    private ProgressBar progressBar;
    QualityControlRecordView recordView;
    /**
     * Passed to QualityControlRecord_v1.parseData with every "90" reply; nothing in this class
     * changes it from 0.
     */
    int recordIndex = 0;
    RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    /**
     * Null until the first "90" reply reaches onData, and a later "90" reply replaces it; the
     * parser callback, the save button and the fold toggle all read it.
     */
    QualityControlRecord_v1 qualityRecord;
    /**
     * Created in onCreate before initView, because the list adapter's bind step draws every image
     * through it.
     */
    private ImageLoader2 imageLoader;
    //接收处理数据
    private ImageDataParser bleReceiver = new ImageDataParser(this, new ImageDataParser.ParserCallback() {
        @SuppressLint("LongLogTag")
        @Override
        public void onGroupRecord(int groupIndex, byte[] bytes) {
            // The hex dump is only for the log; the raw bytes are what get stored and displayed.
            String data = ImageDataParser.toHexWithSpaces(bytes);
            Log.e(tag, "Group:" + groupIndex + " data complete: " + data);
            if (qualityRecord != null) {
                // Each completed group becomes one list entry, so entries follow the order in
                // which groups complete and line up with the six titles in the adapter. Groups
                // that arrive while qualityRecord is null are only logged.
                qualityRecord.getImagesBytes().add(bytes);
                //刷新列表
                adapter.refresh(qualityRecord.getImagesBytes());
                runIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is 16 per finished group and replaces the 8 set when the record
                        // arrived: 1 group gives 16, 5 give 80, and 6 give 96, which the next
                        // check raises to 100 so the bar ends full.
                        int progressValue = qualityRecord.getImagesBytes().size() * 16;
                        Log.e(tag, "progressValue:" + progressValue);
                        if (progressValue > 90) {
                            progressValue = 100;
                        }
                        // The animated setProgress overload needs API 24; on older devices the bar
                        // is left unchanged.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (progressBar != null) {
                                progressBar.setProgress(progressValue, true);
                            }
                        }
                    }
                });
            }
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onAllGroupsParsed(List<byte[]> records) {
            // Re-enables the query button once the parser reports that the full set of groups has
            // been parsed.
            submitButton.setEnabled(true);
            Log.e(tag, "All 6 groups completed:" + records.size());
        }

        @Override
        public void onSendCommand(byte[] data) {
            // Frames the parser needs sent to the device go out over the same path as the query
            // frame.
            sendBytes(data);
        }
    });
    private Button submitButton;
    // 按钮防抖
    com.norrefen.bluetooth.utils.ButtonEnableTimer buttonEnableTimer = new com.norrefen.bluetooth.utils.ButtonEnableTimer();

    //待上传到服务器的图片
    File imageFile;

    /**
     * Returns the photo area to its placeholder and drops imageFile and imageUri, so the next pass
     * or fail tap asks for a photo again instead of reusing the old one. The cache file itself
     * stays on disk.
     */
    private void resetPhoto() {
        photoView.setImageDrawable(null);
        imageUri = null;
        photoContainer.setVisibility(View.GONE);
        placeholderLayout.setVisibility(View.VISIBLE);
        imageFile = null;
    }

    // 通过序列化创建深拷贝
    public static <T> T deepCopy(T object) {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            new ObjectOutputStream(byteOut).writeObject(object);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            return (T) new ObjectInputStream(byteIn).readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private EditText lossInput; // 损耗输入框

    private ImageView addImageButton; // 添加按钮
    private TextView hintText; // 提示文字
    private LinearLayout placeholderLayout; // 包裹占位视图的容器
    private FrameLayout photoContainer; // 照片容器
    private ImageView photoView; // 显示照片
    private ImageView pickImageButton; // 重新拍照/选择按钮
    private TextView foldToggle;         // “折叠 ▾” 按钮
    /**
     * Starts true, which matches title_list being hidden in initView; the fold toggle flips it and
     * passes it to recordView.setRecord.
     */
    private boolean expanded = true;   // 当前是否展开

    private void showPhotoView() {
        photoContainer.setVisibility(View.VISIBLE);
        placeholderLayout.setVisibility(View.GONE);
    }

    private void showPickDialog() {
        // Order matters: onPickSourceChosen treats index 0 as the camera and any other index as
        // the gallery.
        String[] items = {"拍照", "从相册选择"};
        new AlertDialog.Builder(this)
                .setTitle("选择图片来源")
                .setItems(items, (dialog, which) -> onPickSourceChosen(dialog, which))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Absolute path of the file the camera writes to. launchCamera sets it before
     * createTempImageUri reads it, and onActivityResult reopens it for request code 1.
     */
    String tempImagePath = "";


    /**
     * Gallery Uri from the last pick; resetPhoto clears it.
     */
    private Uri imageUri = null;

    // 辅助方法：获取临时图片 Uri
    private Uri createTempImageUri() {
        // Relies on launchCamera having set tempImagePath to the target file first.
        File tempFile = new File(tempImagePath);
        File parentDir = tempFile.getParentFile();
        // The camera app writes into this file, so its directory must exist before the Uri is
        // handed out.
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // 低于 Android 7.0 直接返回 file uri
            return Uri.fromFile(tempFile);
        } else {
            // 适配 Android 7.0+（FileProvider 方式）
            return FileProvider.getUriForFile(this,
                    getPackageName() + ".updatefileprovider",
                    tempFile);
        }
    }

    private void launchCamera() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 使用缓存目录保存临时图片
            File tempFile = new File(getCacheDir(), DateUtils2.currentTimeString() + "_temp_image.jpg");
            tempImagePath = tempFile.getAbsolutePath();
            // 创建临时图片的 Uri
            Uri tempUri = createTempImageUri();
            // With EXTRA_OUTPUT the full-size photo is written to this file, and onActivityResult
            // reads the file rather than the returned Intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
            // Request code 1 marks a camera result in onActivityResult. Any exception while
            // preparing or launching, such as there being no camera app, is only printed.
            startActivityForResult(cameraIntent, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 启动 QualityControlAct 的方法，可通过此方法调用
    public static void start30(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity Context such as an
        // application or service.
        Intent starter = new Intent(context, QualityControlAct.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    private void initView() {
        scrollView = findViewById(R.id.scrollView);
        progressBar = findViewById(R.id.determinate_horizontal_progress);
        recordView = findViewById(R.id.quality_record_view);
        recordView.setParentScrollView(scrollView);
        // 如果 ScrollView 的 child 有多余滑动逻辑，也可禁用其嵌套滑动
        scrollView.setNestedScrollingEnabled(false);

        lossInput = findViewById(R.id.loss_input);
        recyclerView = findViewById(R.id.result_list);
        // 设置 LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        submitButton = findViewById(R.id.submit_report);
        addImageButton = findViewById(R.id.image_upload);
        hintText = findViewById(R.id.image_upload_hint);
        // The placeholder container is taken as the add button's parent rather than found by id.
        // The layout must therefore keep the button directly inside that LinearLayout, or the cast
        // throws ClassCastException.
        placeholderLayout = (LinearLayout) addImageButton.getParent(); // 获取包裹占位视图的容器
        // 照片相关
        photoContainer = findViewById(R.id.photo_container);
        photoView = findViewById(R.id.photo_view);
        pickImageButton = findViewById(R.id.photo_upload);
        // This button clears the current photo instead of picking a new one; picking starts from
        // the placeholder's add button.
        pickImageButton.setOnClickListener(view -> {
            onPickImageClick(view);
        });
        // 使用空列表初始化
        List<byte[]> dataList = new ArrayList<>();
        adapter = new BaseRecyclerAdapter<byte[]>(dataList, R.layout.result_list_item,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }
                }
        ) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, @SuppressLint("RecyclerView") byte[] baseItem, int itemPosition) {
                // 设置序号值（实现动态编号）
                holder.text(R.id.status_index, (itemPosition + 1) + "");
                // 根据itemPosition设置标题
                if (itemPosition == 0) {
                    holder.text(R.id.status_index, "对芯前X图像");
                } else if (itemPosition == 1) {
                    holder.text(R.id.status_index, "对芯前Y图像");
                } else if (itemPosition == 2) {
                    holder.text(R.id.status_index, "对芯后X图像");
                } else if (itemPosition == 3) {
                    holder.text(R.id.status_index, "对芯后Y图像");
                } else if (itemPosition == 4) {
                    holder.text(R.id.status_index, "熔接后X图像");
                } else if (itemPosition == 5) {
                    holder.text(R.id.status_index, "熔接后Y图像");
                }
                // 设置图像视图
                ImageView previewView = (ImageView) holder.findViewById(R.id.image_preview);
                // The bytes are converted to a hex string, and that string is what ImageLoader2
                // receives as the image source.
                String base64 = ImageDataParser.toHex(baseItem);
                imageLoader.displayImage(base64, previewView);
            }
        };
        recyclerView.setAdapter(adapter);
        // Without an item animator, the repeated refreshes during image transfer do not animate. A
        // cache of 20 views is more than the six titled rows.
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(20);

        // 折叠/展开
        foldToggle = findViewById(R.id.fold_toggle);
        // Hidden at start because expanded begins true; the toggle shows it only while the record
        // is collapsed.
        findViewById(R.id.title_list).setVisibility(View.GONE);

        foldToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and icon are chosen from the state before the flip: tapping while
                // expanded sets "折叠" with the up icon, and then expanded becomes false.
                if (expanded) {
                    foldToggle.setText("折叠");
                    foldToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
                } else {
                    foldToggle.setText("展开");
                    foldToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
                }
                expanded = !expanded;
                // Redraws the record in the new mode; qualityRecord may still be null here if no
                // "90" reply has arrived.
                recordView.setRecord(qualityRecord, expanded);

                if (expanded) {
                    findViewById(R.id.title_list).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.title_list).setVisibility(View.VISIBLE);
                }
            }
        });

        // 查询质检数据
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries the device again; a new "90" reply replaces qualityRecord and starts the
                // parser again.
                sendQueryCommand();
            }
        });
        // 保存
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text, not the parsed number, is what gets stored as the actual loss.
                String inputNumber = lossInput.getText().toString();
                if (DateUtils2.isEmpty(inputNumber)) {
                    FlavorUtils.showConfirmDialog(QualityControlAct.this, getString(R.string.app_name), "请输入真实损耗!", getString(R.string.request_exit), new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            return false;
                        }
                    });
                    return;
                }
                // 0 is the fallback passed to parseDouble. Only values of 1 or more are rejected
                // here, so "0.05" passes and "1.2" is refused.
                double realLossValue = DateUtils2.parseDouble(inputNumber, 0d);
                if (realLossValue >= 1) {
                    FlavorUtils.showConfirmDialog(QualityControlAct.this, getString(R.string.app_name), "损耗错误，请重新输入!", getString(R.string.request_exit), new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            return false;
                        }
                    });
                    return;
                }

                if (qualityRecord != null) {
                    // The loss is written into the record before the image-count check, so a save
                    // refused for missing images still leaves the new loss on the in-memory
                    // record.
                    qualityRecord.setActualLoss(inputNumber + "");
                    // Six groups are needed, matching the six titled rows; with 5 the save stops
                    // at this dialog.
                    if (qualityRecord.getImagesBytes().size() < 6) {
                        FlavorUtils.showConfirmDialog(QualityControlAct.this, getString(R.string.app_name), "请图像读取完成后保存!", getString(R.string.request_exit), new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                return false;
                            }
                        });
                        return;
                    }
                    //保存
                    boolean isSave = QualityRecordStore.saveRecord(QualityControlAct.this, qualityRecord);
                    if (isSave) {
                        ResultHandler.showToast("保存成功!");
                    } else {
                        ResultHandler.showToast("数据已存在!");
                    }
                    submitRecord();
                }
            }
        });
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without opening the picker when NetworkUtils2.isConnected reports false.
                if (!NetworkUtils2.isConnected(QualityControlAct.this))
                    return;

                showPickDialog();
            }
        });

        // 不合格
        findViewById(R.id.tv_non_conforming).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The not-qualified button posts result "0", and the qualified one below posts
                // "1", after the same photo upload.
                uploadPhotoAndSubmit(false);
            }
        });
        // 合格
        findViewById(R.id.tv_conforming).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPhotoAndSubmit(true);
            }
        });
    }

    // 清除已选照片
    private void onPickImageClick(View view) {
        resetPhoto();
    }

    private void onPickSourceChosen(DialogInterface dlg, int which) {
        if (which == 0) {
            // 拍照
            launchCamera();
        } else {
            // 从相册选择
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // Request code 2 marks a gallery result; the toast covers devices with no app that
            // handles this pick Intent.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 2);
            } else {
                ResultHandler.showToast("无法打开相册");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 拍照结果
        if (resultCode == RESULT_OK && requestCode == 1) {
            // For the camera, the written file is the result and data is not read; the preview
            // appears only if the file exists.
            imageFile = new File(tempImagePath);
            if (imageFile.exists()) {
                showImage(imageFile);
                showPhotoView();
            }
        }
        // 相册选择结果
        if (resultCode == RESULT_OK && data != null && requestCode == 2) {
            imageUri = data.getData();
            try {
                // The picked image is decoded and rewritten as a PNG in the cache, so the upload
                // always works on a local file whatever the source Uri points to.
                Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                if (imageBitmap != null) {
                    // saveBitmapAsPng returns null on failure; imageFile is then null, so a later
                    // pass or fail tap asks for a photo again.
                    File file = saveBitmapAsPng(imageBitmap);
                    imageFile = file;
                    showImage(file);
                    showPhotoView();
                }
            } catch (IOException e) {
                e.printStackTrace();
                ResultHandler.showToast("无法加载图片");
            }
        }
    }

    /**
     * Glide loads the file asynchronously, and the error drawable also serves as the placeholder
     * while loading. A null file leaves the preview unchanged.
     */
    private void showImage(File file) {
        if (file != null) {
            Glide.with(this)
                    .load(file)
                    .placeholder(R.drawable.ic_error) // 占位图
                    .error(R.drawable.ic_error) // 错误占位图
                    .into(photoView);
        }
    }

    /**
     * Used only to log a warning in onCreate; the screen still registers for BLE data when the
     * feature is missing.
     */
    private boolean hasBleFeature() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            return false;
        return true;
    }

    /**
     * 上传质检照片，完成后提交是否合格
     *
     * @param isQualified
     */
    private void uploadPhotoAndSubmit(boolean isQualified) {
        // Read once, so the upload uses the file chosen at tap time even if the photo is reset
        // while the upload is running.
        File file = this.imageFile;
        if (file != null) {
            String filePath = file.getAbsolutePath();
            // The dialog closes through the upload callbacks or through the 5-second timer below,
            // whichever comes first; an upload that takes longer carries on without the dialog.
            WaitDialog.show(getString(R.string.uploading)).setOnBackPressedListener(new OnBackPressedListener<WaitDialog>() {
                @Override
                public boolean onBackPressed(WaitDialog dialog) {
                    return false;
                }
            });
            // 5 秒后关闭等待框
            postDelayed2(new Runnable() {
                @Override
                public void run() {
                    WaitDialog.dismiss();
                }
            }, 5000L);
            UploadFileUtils.getInstance().uploadFile(this, filePath, new IUploadFileListener() {
                @Override
                public void onFailed(String message) {
                    // A failed upload submits nothing and shows the failure message.
                    WaitDialog.dismiss();
                    ResultHandler.showToast("上传失败: " + message);
                }

                @Override
                public void uploadComplete(String urls) {
                    Log.e(tag, "urls:" + urls);
                    WaitDialog.dismiss();
                    // Only a successful upload reaches the result post, with the returned URL
                    // string sent as "atch".
                    submitResult(urls, isQualified);
                }
            });
        } else {
            FlavorUtils.showConfirmDialog(this, getString(R.string.app_name), "请选择质检报告或拍照!", getString(R.string.request_exit), new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    return false;
                }
            });
        }
    }

    /**
     * 上传图片和是否合格到服务器
     *
     * @param urls
     * @param isQualified
     */
    void submitResult(String urls, boolean isQualified) {
        try {
            Log.e(tag, " >>>>> backup qualityControlRecord:" + this.qualityRecord);
            // The phone number and machine number are read from preferences with "" as the
            // default, so missing keys are posted as empty strings.
            String mobile = PrefsUtil.getString("MOBILE", "");
            String qrCode = PrefsUtil.getString("machine_no", "");
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("mobile", mobile);
            paramsMap.put("result", isQualified ? "1" : "0");
            paramsMap.put("qr_code", qrCode);
            paramsMap.put("atch", urls);
            // The LoadingTransformer receives progressDialog from the base class. Both reply
            // branches pass the response to ResultHandler.showErrorToast, and request errors are
            // only printed.
            SaleApi.getInstance().uploadQualityResult(paramsMap, null)
                    .subscribeOn(Schedulers.io())
                    .compose(LoadingTransformer.createTransformer(progressDialog))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JSONBase<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable2(d);
                        }

                        @Override
                        public void onNext(JSONBase<String> baseResponse) {
                            try {
                                if (baseResponse != null && baseResponse.isOk()) {
                                    ResultHandler.showErrorToast(baseResponse);
                                } else {
                                    ResultHandler.showErrorToast(baseResponse);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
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
     * 发送质检数据查询指令
     */
    void sendQueryCommand() {
        /**
         * 7E 7E 90 00 01 55 CC 0D
         * */
        sendBytes(FrameCodec.appendCrcFrame(new byte[]{126, 126, -112, 0, 1, 85}));
        // 3 秒内禁用按钮
        buttonEnableTimer.disableForSeconds(submitButton, 3L);
    }

    /**
     * 保存Bitmap到PNG文件
     */
    public File saveBitmapAsPng(Bitmap bitmap) {
        try {
            // 使用缓存目录
            File tempFile = new File(getCacheDir(), DateUtils2.currentTimeString() + "_temp_image.png");
            // The quality value 100 makes no difference for lossless PNG. Any failure returns null
            // after printing the trace.
            FileOutputStream out = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return tempFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onData(String receivedMsg) {
        // Messages arrive as space-separated hex byte strings; those starting with "7E 7E 45" are
        // dropped before any parsing.
        Log.e(tag, "receivedMsg: " + receivedMsg);
        if (receivedMsg.startsWith("7E 7E 45")) {

            return;
        }
        // 1. 拆分成字节数组
        String[] byteStrings = receivedMsg.split(" ");
        try {
            // Frames of 8 tokens or fewer are ignored. The surrounding try also catches any parse
            // error, so one bad frame does not stop later ones.
            if (byteStrings.length <= 8) return;
            // 2. 提取命令码（第3个字节）→ 索引2
            int command = FrameCodec.hexToInt(byteStrings[2]);
            if (command == FrameCodec.hexToInt("90")) {
                //获取初始数据
                qualityRecord = QualityControlRecord_v1.parseData(this, receivedMsg, recordIndex);
                recordView.setRecord(qualityRecord, expanded);
                Log.e(tag, "qualityControlRecord: " + qualityRecord);
                //接收照片数据
                bleReceiver.start();
                runIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        // 8 marks the record as received before any image group has arrived; the
                        // first group moves the bar to 16.
                        int progressValue = 8;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            progressBar.setProgress(progressValue, true);
                        }
                    }
                });
                // 接收完成后取消防抖恢复
                buttonEnableTimer.cancel();
            } else if (command == FrameCodec.hexToInt("91")) {
                //接收图片数据
                byte[] imageBytes = FrameCodec.hexStringsToBytes(byteStrings);
                bleReceiver.onRecordReceived(imageBytes);
            }
        } catch (Exception e) {
            // 打印异常堆栈到控制台
            e.printStackTrace();
        }
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onBusEvent(Object object) {
        if (object instanceof Events.ConnecteStateEvent) {
            // 连接状态事件
            Events.ConnecteStateEvent connecteStateEvent = (Events.ConnecteStateEvent) object;
        } else if (object instanceof Events.ExitEvent) {
            // 退出事件
            Events.ExitEvent exitEvent = (Events.ExitEvent) object;
            if (exitEvent != null) {
                boolean isExit = exitEvent.isExit();
            }
        }
    }

    @Override
    public void onDeviceConnected(BleDevice bleDevice) {

    }

    @Override
    public void onFinish() {

    }

    /**
     * 提交质检记录
     */
    void submitRecord() {
        try {
            // Works from the stored record rather than qualityRecord, so it can run from the
            // periodic check before any BLE reply has arrived.
            QualityControlRecord_v1 qualityControlRecord = QualityRecordStore.getRecord(activityContext, 0, 1);
            // packImages gets a serialized copy, so its changes stay off the stored record, and
            // that stored record is the one later marked uploaded.
            QualityControlRecord_v1 copy = deepCopy(qualityControlRecord);
            QualityControlRecord_v1 record_v1 = QualityRecordStore.packImages(copy);
            Log.e(tag, " >>>>> backup qualityControlRecord:" + qualityControlRecord);
            // If packImages returns null, nothing is sent.
            if (record_v1 != null) {
                String jsonDatas = com.alibaba.fastjson.JSON.toJSONString(record_v1);
                Log.e(tag, " >>>>> backup jsonDatas:" + jsonDatas);
                String mobile = PrefsUtil.getString("MOBILE", "");
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("mobile", mobile);
                paramsMap.put("check_record", jsonDatas);
                // The machine id from the packed record, not the machine_no preference, is sent as
                // qr_code.
                paramsMap.put("qr_code", record_v1.getMachine_id());
                SaleApi.getInstance().uploadCheckRecord(paramsMap, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<JSONBase<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                addDisposable2(d);
                            }

                            @Override
                            public void onNext(JSONBase<String> baseResponse) {
                                try {
                                    if (baseResponse != null && baseResponse.isOk()) {
                                        // Only a successful reply marks the stored record as
                                        // uploaded; a failed or erroring request leaves it for the
                                        // next call.
                                        QualityRecordStore.markUploaded(activityContext, new ArrayList<>(Arrays.asList(qualityControlRecord)));
                                    } else {
                                        ResultHandler.showErrorToast(baseResponse);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Throttle {
        /**
         * Static, so the 5-second window is shared by every instance of the activity for as long
         * as the process lives.
         */
        private static long lastCallMillis = 0L;

        /**
         * 判断两次调用间隔是否小于阈值
         *
         * @return true → 5 秒内重复调用，应跳过；false → 可以执行核心逻辑
         */
        public static boolean isRapidRepeat() {
            long now = System.currentTimeMillis();
            // The time is recorded only when a call passes, so calls inside the window do not
            // extend it. Example: after a pass at t, a call at t+4,999 is skipped and the next one
            // at t+9,998 passes.
            if ((now - lastCallMillis) < 5000) {
                // 5 秒内第二次及以后调用，不执行核心逻辑
                return true;
            }
            // 记录本次调用时间，并放行核心逻辑
            lastCallMillis = now;
            return false;
        }
    }

    void startPeriodicCheck() {
        Observable.timer(5_000, TimeUnit.MILLISECONDS);
        // Every 5 seconds, on the main thread, the Throttle and then NoDoubleUtils decide whether
        // submitRecord runs. Ticks about 5,000 ms apart can land just inside the Throttle window
        // and be skipped. The subscription goes to addDisposable2, and onError does nothing.
        Observable.interval(5_000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.e(tag, "延迟 5 秒执行 call() number:" + aLong);
                        if (Throttle.isRapidRepeat()) {
                            return;
                        }
                        try {
                            // Calls submitRecord only when isFastDoubleClickQualityTesting returns
                            // true.
                            if (NoDoubleUtils.isFastDoubleClickQualityTesting()) {
                                submitRecord();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_quality_control);
        // Built before initView because the list adapter uses it; the ic_error bitmap is passed to
        // ImageLoader2 at construction.
        imageLoader = new ImageLoader2(activityContext, BitmapFactory.decodeResource(activityContext.getResources(), R.drawable.ic_error));
        initView();
        if (!hasBleFeature()) {
            Log.e(tag, "This device do not support BLE");
        }
        // Both registrations happen before sendQueryCommand below, so the reply to the first query
        // already has a receiver.
        BleDeviceListenerHub.getInstance().addListener(this);
        BleConnectionManager.getInstance().setCallback(this);
        //获取售后中心地址
        fetchAfterSaleUri();
        // 执行查询质检指令
        sendQueryCommand();
        // 每 5 秒尝试提交质检记录
        startPeriodicCheck();
    }

    /**
     * Asks the server for the newest after-sale address and stores it under
     * AFTER_SALE_SERVICE_URI. Errors are ignored, which leaves the stored value as it was.
     */
    private void fetchAfterSaleUri() {
        ApiClient.create(UserApiService.class)
                .newest_after_sale_uri()
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> baseObject) {
                        Log.e(tag, ">>> base:" + baseObject.toString());
                        // The data field is itself a JSON string, and its "uri" field holds the
                        // address.
                        if (baseObject.isOk()) {
                            //保存uri
                            String data = com.alibaba.fastjson.JSON.parseObject(baseObject.getData())
                                    .getString("uri");
                            Log.e(tag, ">>> uri:" + data);
                            if (DateUtils2.isNotEmpty(data)) {
                                PrefsUtil.putString("AFTER_SALE_SERVICE_URI", data);
                                // The new server's key is fetched once its uri is stored, so later
                                // SaleApi calls use both. An empty uri keeps the previous value.
                                SaleApi.getInstance().fetchSecretKey();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The parser and the button timer are stopped in separate try blocks, so a failure in one
        // does not skip the other.
        BleDeviceListenerHub.getInstance().removeListener(this);
        try {
            bleReceiver.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            buttonEnableTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Preferences are initialised on every resume, before the hint flag is read.
        PrefsUtil.init(activityContext);
        boolean activityIsShow = PrefsUtil.getBoolean("isShowOneHintAct", false);
        // When isShowOneHintAct is true, HintUpgradeErrorAct.launchIfDue decides whether to open
        // that screen.
        if (activityIsShow) {
            HintUpgradeErrorAct.launchIfDue(activityContext);
        }
        // Set on each resume as well as in onCreate, so each return to the foreground makes this
        // activity the BLE data callback again.
        BleConnectionManager.getInstance().setCallback(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
