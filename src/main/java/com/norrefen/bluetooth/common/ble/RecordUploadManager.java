/*
 * Uploads locally stored records to a server in the background. startPeriodicUpload ticks every 5
 * seconds and, when the NoDoubleUtils check allows it, calls startBackup. startBackup reads
 * not-yet-uploaded records from RecordStore, posts them as JSON to up_fusion_batch, and marks them
 * uploaded when the response is ok. A response that is not ok is reported through uploadSoftLog
 * instead. Every network and timer subscription is held in one CompositeDisposable, and init sets
 * the singleton's context and starts the timer.
 */
package com.norrefen.bluetooth.common.ble;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.norrefen.base.BaseApp;
import com.norrefen.bluetooth.bean.RecordLogs;
import com.norrefen.bluetooth.bean.Record_Version7;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.utils.NoDoubleUtils;
import com.norrefen.netwok.model.JSONBase;

import app.export.RecordStore;
import app.network.LoadingTransformer;
import api.ApiClient;
import prefs.PrefsUtil;
import app.util2.DateUtils2;
import app.util2.DeviceInfo;
import app.util2.FlavorUtils;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecordUploadManager {
    public static final String TAG = "O0";
    private Context context;
    private static RecordUploadManager instance;

    public static RecordUploadManager getInstance() {
        if (instance == null) {
            synchronized (RecordUploadManager.class) {
                if (instance == null) {
                    instance = new RecordUploadManager();
                }
            }
        }
        return instance;
    }
    /**
     * Holds the upload timer and the subscriptions of in-flight requests.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Builds the payload used only in error logs: each record's selected fields are copied into a
     * RecordLogs, and the list is wrapped as {"list": [...]}, so two records give an object whose
     * list holds two entries. Null or empty input, or a serialization failure, yields an empty
     * string.
     */
    public static String buildBatchJson(List<Record_Version7> list) {
        if (list == null || list.size() < 1) return "";
        String ret = "";
        try {
            List<RecordLogs> uploadList = new ArrayList<>(); //仅仅上传指定字段的实例
            for (int i = 0; i < list.size(); i++) {
                Record_Version7 log = list.get(i); //数据库中的变量
                RecordLogs recordLogs = new RecordLogs(); //需要上传的实体对象
                // A failing field copy is caught per record, so a partly filled RecordLogs is
                // still added and the other records keep going.
                try {
                    recordLogs.setId(log.getId());
                    recordLogs.setDate(log.getDate());
                    recordLogs.setMachine_id(log.getMachine_id());
                    recordLogs.setTime(log.getTime());
                    recordLogs.setOptime(log.getOptime());
                    recordLogs.setUpload(log.isUpload());
                    recordLogs.setImageData(log.getImageData());
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                uploadList.add(recordLogs);
            }
            JSONObject jso = new JSONObject();
            jso.put("list", uploadList);
            ret = jso.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
    /**
     * Uses the context argument, not the field; startPeriodicUpload passes the field, which is
     * null until setContext or init runs.
     */
    public void startBackup(Context context) {
        Log.e(TAG, "Starting backup...");

        final List<Record_Version7> pendingRecords;
        try {
            //=====(1) 获取上传的步骤===============
            pendingRecords = RecordStore.getNotUploadedRecords(context, 0, 100);
            // Nothing is sent when the store returns null, returns an empty list or throws.
            if (pendingRecords == null) return;
            if (pendingRecords != null && pendingRecords.size() == 0) return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The request body comes from RecordStore.recordsToJson; buildBatchJson is only used to
        // describe the attempt in a failure log.
        String jArray = RecordStore.recordsToJson(pendingRecords);

        Log.e(TAG, "-------> up_fusion_batch:");
        // debounce holds each response until 300 ms pass without another or the stream completes,
        // so onNext sees only the last response of a burst.
        ApiClient.create(MachineApiService.class)
                .up_fusion_batch(jArray)
                .compose(LoadingTransformer.<JSONBase<String>>createTransformer())
                .debounce(300, TimeUnit.MILLISECONDS).subscribe(new Observer<JSONBase<String>>() {
                    private Disposable disposable;
                    @Override
                    public void onNext(JSONBase<String> resultBean) {
                        try {
                            String today = DateUtils2.getCurrentDateTime();
                            DateUtils2.getDaysBetween("2024-02-02 00:00:01", today);
                            // The machine id of the first pending record labels the log. A
                            // response that is not ok is reported as soft type "3" with the record
                            // count, the response JSON and the rebuilt payload.
                            if (pendingRecords != null && pendingRecords.size() > 0) {
                                Record_Version7 record = pendingRecords.get(0);
                                if (record != null) {
                                    String machineId = record.getMachine_id(); //设备ID
                                    String resping = resultBean.toJsonString();
                                    String json = RecordUploadManager.buildBatchJson(pendingRecords);
                                    String content = "<本次上传条数>:" + pendingRecords.size() + " <up_fusion_batch 返回数据>:" + resping + " <上传的参数>:" + json;
                                    if (!resultBean.isOk()) {
                                        //上传请求错误、上报日志
                                        uploadSoftLog(machineId, "3", content);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Kept in its own try block so a failure while building or sending the log
                        // cannot stop records from being marked; records are marked only on an ok
                        // response.
                        try {
                            if (resultBean != null && resultBean.isOk()) {
                                //=====(2) 上传完成后回传保存===============
                                RecordStore.markAsUploaded(context, pendingRecords);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // delete removes the finished request from the composite without disposing
                        // it, so the composite does not grow with every upload.
                        disposables.delete(disposable);
                    }

                    @Override
                    public void onComplete() {
                        disposables.delete(disposable);
                    }
                });
    }
    public  void setContext(Context context) {
        this.context = context;
    }

    /**
     * Reports a text log. The system string joins the version name, OS version, brand and model,
     * and the stored MOBILE value, which stays empty if the lookup throws. softVersion is always
     * "a" and the response is ignored.
     */
    protected void uploadSoftLog(String machineId, String softType, String Content) {
        String versionInfo = DeviceInfo.getVersionName(BaseApp.getInstance().getBaseContext());
        String opVer = DeviceInfo.getOsVersion();
        String pInfo = DeviceInfo.getBrand() + " " + DeviceInfo.getModel();
        String mobile = "";
        try {
            mobile = PrefsUtil.getString("MOBILE", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String system_version_date = versionInfo + " " + opVer + " " + pInfo + " " + mobile;
        String softVersion = "";
        try {
            if (DateUtils2.isNotEmpty(Content)) {
                // Long content is cut: a 150000-character text becomes its first 99999 characters,
                // and a text of exactly 100000 characters is also cut to 99999.
                if (Content.length() >= 100000) {
                    Content = Content.substring(0, 99999);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        softVersion = "a";
        ApiClient.create(UserApiService.class)
                .add_soft_upd_log(machineId, system_version_date, softVersion, softType, Content)
                .compose(LoadingTransformer.<JSONBase<String>>createTransformer())
                .subscribe(new Observer<JSONBase<String>>() {
                    private Disposable disposable;
                    @Override
                    public void onNext(JSONBase<String> base) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposables.delete(disposable);
                    }

                    @Override
                    public void onComplete() {
                        disposables.delete(disposable);
                    }
                });

    }
    /**
     * Does nothing when FlavorUtils.isFeatureI() is true. Otherwise it stores the
     * Application and starts polling on the singleton.
     */
    public void init(Application application) {
        // Acts on the singleton whatever instance it is called on; each call subscribes a new
        // interval, so calling it twice doubles the ticks.
        if(FlavorUtils.isFeatureI()) return;
        getInstance().setContext(application);
        getInstance().startPeriodicUpload();
    }

    public void startPeriodicUpload() {
        // The first tick comes after 5000 ms, on the io scheduler; the interval's disposable is
        // added to the composite and never removed.
        Observable.interval(5000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long l) {
                        // Exceptions are caught per tick, so one failed backup does not end the
                        // interval; startBackup runs only when the NoDoubleUtils check returns
                        // true.
                        try {
                            if (NoDoubleUtils.isFastDoubleClickUpfusionBatch()) {
                                startBackup(context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {}
                });
    }
}
