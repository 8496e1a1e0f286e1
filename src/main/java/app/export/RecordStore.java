/*
 * Stores records in a local database through the DatabaseHelper instance for the context, and
 * reads them back for upload, display and counting. A record is saved only when no row with the
 * same machine id and optime already exists, also matched on date when that is not blank.
 * saveNewRecord attaches the app's current GPS fix before saving, and getNotUploadedRecords fills
 * a missing location the same way when it reads pages of rows whose isUpload is 0. recordsToJson
 * wraps a list under a "list" key, while markAsUploaded and deleteRecords act on records that were
 * already read. Filters are built as SQL text, with single quotes in string values doubled by
 * escapeSql.
 */
package app.export;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrefen.base.bean.Gps;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.bean.RecordDataResultBean.LocationBean;
import com.norrefen.bluetooth.bean.RecordListBean;
import com.norrefen.bluetooth.bean.Record_Version7;

import app.util2.DateUtils2;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseHelper;

public class RecordStore {
    private static String TAG = "O0O";

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling each quote keeps a value inside one SQL string literal, so "a'b" becomes
        // "a''b"; null is passed through as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 保存记录到本地库
     *
     * @param context
     * @param recordList
     */
    public static boolean saveRecord(Context context, RecordListBean recordList) {
        try {
            Record_Version7 record = RecordListBean.convertToRecord_Version(recordList);
            DatabaseHelper ormlite = DatabaseHelper.getInstance(context);
            // A null conversion result and an existing duplicate both reach the else branch, so
            // the method returns true whenever no exception is thrown, not only when a row was
            // inserted.
            if (record != null && !isRecordExists(context, record)) {
                ormlite.save(record);
                // The flag is cleared only after save and only on the in-memory record.
                record.setChecked(false);
            }else{
                Log.e(TAG,"已经存在！");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /***
     * 查询记录是否存在
     * @param context
     * @param record
     * @return
     */
    public static boolean isRecordExists(Context context, Record_Version7 record) {
        String Machine_id = record.getMachine_id();
        // A blank machine id counts as not existing, so callers insert such a record with no
        // duplicate check.
        if (DateUtils2.isBlank(Machine_id)) {
            return false;
        }
        List<Record_Version7> recordList = null;
        String date = record.getDate();
        String where = "";
        DatabaseHelper ormlite = DatabaseHelper.getInstance(context);

        // The date clause ends in " and " so it can sit in front of the machine id clause; with a
        // blank date the match uses only machine id and optime.
        if (!DateUtils2.isBlank(date)) {
            where = " date = '" + escapeSql(date) + "' and ";
        }
        if (Machine_id != null) {
            String optime = record.getOptime();
            // One row is enough because only its presence matters; for date D, machine M and
            // optime T the text is " date = 'D' and  Machine_id='M' and  optime= 'T'order by date
            // DESC LIMIT 1 OFFSET 0".
            recordList = ormlite.queryByWhere(Record_Version7.class, where + " Machine_id='" + escapeSql(Machine_id) + "' and  optime= '" + escapeSql(optime) + "'order by date DESC LIMIT 1 OFFSET " + 0);
            if (recordList != null)
                recordList.size();
        }
        if (recordList != null && recordList.size() > 0) {
            return true;
        }
        return false;
    }


    /**
     * 同步完成后记录上传成功
     *
     * @param records
     * @return
     */
    public static boolean markAsUploaded(Context context, List<Record_Version7> records) {
        DatabaseHelper ormlite;
        try {
            // A null or empty list does nothing and still returns true; false comes only from an
            // exception, which stops the loop partway and leaves the earlier records updated.
            if (records != null && records.size() >= 1) {
                //更新关于这些记录的上次标志到本地库
                ormlite = DatabaseHelper.getInstance(context);
                for (Record_Version7 record : records) {
                    // The flag is set on the object before it is passed to updateByWhere.
                    record.setUpload(true);
                    // Rows are matched by date, machine id and optime when these are present.
                    String where = "date='" + escapeSql(record.getDate()) + "'";
                    // The date is inlined as a quoted literal, while machine id and optime are
                    // bound as ? arguments in placeholder order: date D, machine M and optime T
                    // give "date='D' and Machine_id=? and optime=?" with args [M, T].
                    List<String> args = new ArrayList<>();
                    if (!DateUtils2.isBlank(record.getMachine_id())) {
                        where += " and Machine_id=?";
                        args.add(record.getMachine_id());
                    }
                    if (record.getOptime() != null) {
                        where += " and optime=?";
                        args.add(record.getOptime());
                    }
                    ormlite.updateByWhere(record, where, args.toArray(new String[0]));
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获得未经同步的所有记录
     *
     * @return
     */
    public static List<Record_Version7> getNotUploadedRecords(Context context, int offset, int limit) {
        List<Record_Version7> records = null;
        try {
            DatabaseHelper ormlite = DatabaseHelper.getInstance(context);
            // Rows come newest first by date, and offset counts rows rather than pages, so page 2
            // with a limit of 10 needs an offset of 10.
            records = ormlite.queryByWhere(Record_Version7.class, "isUpload = 0 order by date DESC LIMIT " + limit + " OFFSET " + offset);
            int tmpIndex = 0;
            for (Record_Version7 record : records) {
                // Only records with no location get one, taken from the app's GPS fix at the
                // moment the list is read.
                if (record.getLocation() == null) {
                    try {
                        Gps gps = AppContext.getAppInstance().getGps();
                        if (gps != null) {
                            double lon = gps.getWgLon();
                            double lat = gps.getWgLat();
                            String address = gps.getAddrs();
                            double wgLongitude = lon;
                            double wgLatitude = lat;
                            double altitude = gps.getAltitude();
                            LocationBean bean = new LocationBean();
                            bean.setLat(wgLatitude);
                            bean.setLng(wgLongitude);
                            bean.setAddr(address);
                            bean.setAltitude(altitude);
                            record.setLocation(bean);
                            records.set(tmpIndex, record);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                tmpIndex++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null rather than a partial list; a null query result also ends
            // here through the loop.
            records = null;
        }
        return records;
    }

    /**
     * 从本地缓存中删除已经成功上传的记录
     */
    public static boolean deleteRecords(Context context, List<Record_Version7> records) {
        DatabaseHelper ormlite;
        try {
            ormlite = DatabaseHelper.getInstance(context);
            // Each record is deleted by its id alone; an exception partway leaves the earlier
            // deletions done and returns false.
            if (records != null && records.size() > 0) {
                for (int i = 0; i < records.size(); i++) {
                    Record_Version7 c = records.get(i);
                    ormlite.deleteById(Record_Version7.class, c.getId());
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 将记录转成json
     *
     * @param records
     * @return
     */
    public static String recordsToJson(List<Record_Version7> records) {
        String jsStr = "";
        // A null or empty list, or a failure while building the JSON, gives an empty string rather
        // than null.
        if (records != null && records.size() >= 1) {
            try {
                List<Record_Version7> list = new ArrayList<>();
                for (int i = 0; i < records.size(); i++) {
                    Record_Version7 record = records.get(i);
                    try {
                        String jsObj = record.getLocation_();
                        // Non-blank stored location text is parsed into a LocationBean, and the
                        // text and save date are emptied, so the JSON carries a location object in
                        // place of the raw string; these changes are made on the caller's own
                        // record objects.
                        if (DateUtils2.hasNonBlankChar(jsObj)) {
                            LocationBean bean = JSON.parseObject(jsObj, LocationBean.class);
                            record.setSaveDate("");
                            record.setLocation_("");
                            record.setLocation(bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    // A record whose location fails to parse is still added.
                    list.add(record);
                }
                // The result has the shape {"list":[...]} with one entry per input record.
                JSONObject o = new JSONObject();
                o.put("list", list);
                jsStr = o.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsStr;
    }

    public static List<Record_Version7> getAllRecords(Context context) {
        List<Record_Version7> records = null;
        DatabaseHelper ormlite;
        ormlite = DatabaseHelper.getInstance(context);
        // There is no filter, paging or exception handling here, so database errors reach the
        // caller.
        records = ormlite.queryAll(Record_Version7.class);
        return records;
    }

    public static List<Record_Version7> queryRecords(Context context, int pageNum, int pageSize, String Machine_id, String startTime, String endTime) {
        List<Record_Version7> records = null;
        // A bound given as a date without a time becomes a whole-day bound, e.g. "D" becomes "D
        // 00:00:00" to "D 23:59:59".
        if (!DateUtils2.isBlank(startTime) && !startTime.contains(":")) {
            startTime = startTime + " 00:00:00";
        }
        if (!DateUtils2.isBlank(endTime) && !endTime.contains(":")) {
            endTime = endTime + " 23:59:59";
        }
        DatabaseHelper ormlite;
        ormlite = DatabaseHelper.getInstance(context);
        String where = "";
        // The date range applies only when both bounds are non-blank; a single bound is ignored.
        if (!DateUtils2.isBlank(startTime) && !DateUtils2.isBlank(endTime)) {
            where = " date BETWEEN '" + escapeSql(startTime) + "' AND '" + escapeSql(endTime) + "'  and ";
        }
        // "1=1" completes a where prefix that ends in "and"; pageNum goes straight into OFFSET as
        // a row count, so pageNum 20 with pageSize 10 returns rows 21 to 30.
        if (Machine_id == null) {
            records = ormlite.queryByWhere(Record_Version7.class, where + "1=1 order by date DESC LIMIT " + pageSize + " OFFSET " + pageNum);
        } else
            records = ormlite.queryByWhere(Record_Version7.class, where + "machine_id='" + escapeSql(Machine_id) + "' order by date DESC LIMIT " + pageSize + " OFFSET " + pageNum);
        return records;
    }

    /**
     * Synchronized so that the exists check and the save of two concurrent calls to this method do
     * not interleave.
     */
    public static synchronized boolean saveNewRecord(Context context, Record_Version7 record) {
        if (record == null)
            return false;
        try {
            DatabaseHelper ormlite = DatabaseHelper.getInstance(context);
            if (!isRecordExists(context, record)) {
                try {
                    // Unlike getNotUploadedRecords, this does not set altitude, and it replaces
                    // any location the record already has whenever a fix exists.
                    Gps gps = AppContext.getAppInstance().getGps();
                    if (gps != null) {
                        double lon = gps.getWgLon();
                        double lat = gps.getWgLat();
                        String address = gps.getAddrs();
                        double wgLongitude = lon;
                        double wgLatitude = lat;
                        LocationBean bean = new LocationBean();
                        bean.setLat(wgLatitude);
                        bean.setLng(wgLongitude);
                        bean.setAddr(address);
                        record.setLocation(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ormlite.save(record);
                record.setChecked(false);
                Log.e(TAG, "--->保存成功！");
                return true;
            } else {
                Log.e(TAG, "--->已经存在！");
                // A duplicate also returns true, so the result does not tell a new save from an
                // existing one.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int countRecords(Context context, int pageNum, int pageSize, String machine_id) {
        int count = 0;
        List<Record_Version7> records = null;
        DatabaseHelper ormlite;
        ormlite = DatabaseHelper.getInstance(context);

        // Only one page is counted, so the result is at most pageSize rather than a total; a null
        // machine id returns 0 without a query.
        if (machine_id != null)
            records = ormlite.queryByWhere(Record_Version7.class, " machine_id='" + escapeSql(machine_id) + "' order by date DESC LIMIT " + pageSize + " OFFSET " + pageNum);
        if (records != null)
            count = records.size();
        return count;
    }
}
