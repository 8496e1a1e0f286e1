/*
 * Stores quality-control records in the local database and tracks which ones have been uploaded.
 * saveRecord checks isExist first, matching on date, Machine_id and optime. It saves a new record
 * only after turning its six image byte arrays into hex strings in image0 to image5. listRecords
 * and getRecord page through records not yet uploaded, newest date first. markUploaded sets the
 * upload flag and writes it back by the same key fields. packImages moves the six image strings
 * into an indexed imageData list and blanks the string fields. packImages and saveRecord are both
 * synchronized on the class, so they never run at the same time.
 */
package app.export;

import android.content.Context;
import android.util.Log;

import com.norrefen.base.bean.Gps;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.bean.RecordDataResultBean.LocationBean;
import com.norrefen.bluetooth.bean.QualityControlRecordImage;
import com.norrefen.bluetooth.bean.QualityControlRecord_v1;
import com.norrefen.bluetooth.common.ble.ImageDataParser;

import database.DatabaseHelper;
import app.util2.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public class QualityRecordStore {
    /**
     * Log tag used by isExist and saveRecord.
     */
    static private String TAG = "OO0";

    /**
     * A null record is returned as is. Otherwise each image string is wrapped with its position 0
     * to 5 and collected into the record's imageData list, and then the string fields are set to
     * empty. After this the image content lives only in the list. If an exception is thrown, the
     * record is returned partly changed.
     */
    public static synchronized QualityControlRecord_v1 packImages(QualityControlRecord_v1 rec) {
        if (rec == null) {
            return rec;
        }
        try {
            QualityControlRecordImage rimg0 = new QualityControlRecordImage(0, rec.getImage0());
            QualityControlRecordImage rimg1 = new QualityControlRecordImage(1, rec.getImage1());
            QualityControlRecordImage rimg2 = new QualityControlRecordImage(2, rec.getImage2());
            QualityControlRecordImage rimg3 = new QualityControlRecordImage(3, rec.getImage3());
            QualityControlRecordImage rimg4 = new QualityControlRecordImage(4, rec.getImage4());
            QualityControlRecordImage rimg5 = new QualityControlRecordImage(5, rec.getImage5());

            List<QualityControlRecordImage> imgDatas = new ArrayList<>();
            imgDatas.add(rimg0);
            imgDatas.add(rimg1);
            imgDatas.add(rimg2);
            imgDatas.add(rimg3);
            imgDatas.add(rimg4);
            imgDatas.add(rimg5);
            rec.setImageData(imgDatas);

            // 清空 图像
            rec.setImage0("");
            rec.setImage1("");
            rec.setImage2("");
            rec.setImage3("");
            rec.setImage4("");
            rec.setImage5("");

            // 如果有 Gps 就读取经纬度和位置
            Gps gps = AppContext.getAppInstance().getGps();
            if (gps != null) {
                double lng = gps.getWgLon();
                double lat = gps.getWgLat();
                String addr = gps.getAddrs();
                LocationBean lb = new LocationBean();
                lb.setLat(lat);
                lb.setLng(lng);
                lb.setAddr(addr);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return rec;
    }

    /**
     * 将记录置为已上传
     */
    public static boolean markUploaded(Context ctx, List<QualityControlRecord_v1> records) {
        try {
            // A null or empty list changes nothing and still returns true.
            if (records != null && records.size() >= 1) {
                DatabaseHelper db = DatabaseHelper.getInstance(ctx);
                for (QualityControlRecord_v1 r : records) {
                    // The flag is set on the object before its row is updated. If one update
                    // throws, the earlier rows stay marked, later records are left untouched, and
                    // the method returns false.
                    r.setUpload(true);
                    // Rows are matched by date, Machine_id and optime.
                    // Single quotes in the date are doubled to keep the SQL literal intact.
                    db.updateByWhere(r, "date='" + escapeSql(r.getDate()) + "' and Machine_id=? and optime=?", r.getMachine_id(), r.getOptime());
                }
            }
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 取未上传记录中的第一条
     */
    public static QualityControlRecord_v1 getRecord(Context context, int offset, int size) {
        try {
            // Returns the first element of the page that listRecords gives for the same offset and
            // size. For example, offset 0 and size 1 gives the newest record not yet uploaded. An
            // empty page or a failure gives null.
            List<QualityControlRecord_v1> recordList = listRecords(context, offset, size);
            if (recordList != null && recordList.size() > 0) {
                return recordList.get(0);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * 判断 记录是否已经在库存在，通过 date、设备号和操作时间来判断
     */
    public static boolean isExist(Context context, QualityControlRecord_v1 dataRec) {
        String machine_id = dataRec.getMachine_id();

        // A record without a machine id is reported as not existing, with no query, so saveRecord
        // always treats it as new.
        if (DateUtils2.isBlank(machine_id)) {
            return false;
        }

        String date = dataRec.getDate();

        DatabaseHelper db = DatabaseHelper.getInstance(context);
        boolean bexist = false;

        String condition = "";
        // The date condition is added only for a non-blank date. A record with no date therefore
        // matches a stored row with any date that has the same machine id and optime.
        if (!DateUtils2.isBlank(date)) {
            condition = " date = '" + escapeSql(date) + "' and ";
        }

        if (machine_id != null) {
            String optime = dataRec.getOptime();
            // Each value is quoted with single quotes doubled by escapeSql. A null optime becomes
            // the text 'null'.
            condition += " Machine_id='" + escapeSql(machine_id) + "' and " + " optime= '" + escapeSql(optime) + "'" + "order by date DESC LIMIT 1 OFFSET 0";
        }
        else {
            return false;
        }

        // The condition ends in LIMIT 1, so at most one row comes back, and any row means the
        // record exists.
        List<QualityControlRecord_v1> datas = db.queryByWhere(QualityControlRecord_v1.class, condition);

        if (datas != null && datas.size() > 0) {
            Log.e(TAG, " >>>>>>> isExist 已存在！datas size:" + datas.size());
            bexist = true;
        }
        else {
            Log.e(TAG, " >>>>>>> isExist 不存在！datas size:" + (datas == null ? 0 : datas.size()));
        }

        return bexist;
    }

    /**
     * 取未上传的记录，按 date 倒序
     *
     * @param offset 偏移量
     * @param size   条数
     */
    public static List<QualityControlRecord_v1> listRecords(Context ctx, int offset, int size) {
        try {
            DatabaseHelper db = DatabaseHelper.getInstance(ctx);
            // isUpload = 0 keeps only records not yet uploaded. Offset 20 with size 10 returns the
            // 21st to 30th of them by date, newest first. A failure gives null.
            return db.queryByWhere(QualityControlRecord_v1.class, "isUpload = 0 order by date DESC " + "LIMIT " + size + " OFFSET " + offset);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 保存记录
     */
    public synchronized static boolean saveRecord(Context ctx, QualityControlRecord_v1 record) {
        // A null record is refused with false.
        if (record == null) {
            return false;
        }
        try {
            DatabaseHelper db = DatabaseHelper.getInstance(ctx);
            {
                // 判断是否存在
                if (!isExist(ctx, record)) {

                    // A failure while converting images is printed here and does not stop the save
                    // below. The record is stored with whatever fields were set by then.
                    try {
                        List<byte[]> imagesBytes = record.getImagesBytes();
                        // With fewer than six byte arrays, the image fields and saveDate keep
                        // their current values. saveDate is set only when the images are
                        // converted.
                        if (imagesBytes != null && imagesBytes.size() >= 6) {
                            String image0 = ImageDataParser.toHex(imagesBytes.get(0));
                            String image1 = ImageDataParser.toHex(imagesBytes.get(1));
                            String image2 = ImageDataParser.toHex(imagesBytes.get(2));
                            String image3 = ImageDataParser.toHex(imagesBytes.get(3));
                            String image4 = ImageDataParser.toHex(imagesBytes.get(4));
                            String image5 = ImageDataParser.toHex(imagesBytes.get(5));
                            record.setImage0(image0);
                            record.setImage1(image1);
                            record.setImage2(image2);
                            record.setImage3(image3);
                            record.setImage4(image4);
                            record.setImage5(image5);
                            record.setSaveDate(DateUtils2.getCurrentDateTime());
                        }

                        // 如果有 Gps 就读取经纬度和位置
                        Gps gps = AppContext.getAppInstance().getGps();
                        if (gps != null) {
                            double lng = gps.getWgLon();
                            double lat = gps.getWgLat();
                            String addr = gps.getAddrs();
                            LocationBean lb = new LocationBean();
                            lb.setLat(lat);
                            lb.setLng(lng);
                            lb.setAddr(addr);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    db.save(record);
                    Log.e(TAG, "--->保存成功！");
                }
                else {
                    Log.e(TAG, "--->已经存在！");
                }
            }
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    // 转义单引号，用于拼接 SQL 字符串
    private static String escapeSql(String value) {
        // O'Neil becomes O''Neil so it stays inside a single-quoted literal. null stays null and
        // is concatenated as the word null.
        return value == null ? null : value.replace("'", "''");
    }

}
