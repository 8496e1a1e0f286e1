/*
 * Records network calls as NetMsgBean_V3 rows through DatabaseHelper and reads them back newest
 * first. One shared instance comes from getInstance. Every database method falls back to
 * BaseApp.getBaseInstance() when mContext is still null, so calling init first is optional.
 * saveBean shortens oversized texts, stamps the entry with the current time and the top activity's
 * name, and then stores it through save.
 */
package com.norrefen.base.bean;

import android.annotation.SuppressLint;
import android.content.Context;

import com.norrefen.base.BaseApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.util.AppManager;
import database.DatabaseHelper;

public class NetMsgDB {
    /**
     * Created lazily by the first getInstance call and reused after that.
     */
    private static NetMsgDB _instance;
    /**
     * Set by init, or filled on first use by any of the database methods.
     */
    private Context mContext;

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTime3() {
        // A new formatter is built on each call, so concurrent callers never share one
        // SimpleDateFormat. The pattern runs from year down to milliseconds with fixed-width
        // fields, so the resulting strings sort as text in time order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        return sdf.format(new Date());
    }

    public static NetMsgDB getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (_instance == null) {
            synchronized (NetMsgDB.class) {
                if (_instance == null) {
                    _instance = new NetMsgDB();
                }
            }
        }
        return _instance;
    }

    public void clearAll() {
        if (mContext == null) {
            mContext = BaseApp.getBaseInstance();
        }
        // The where clause "1=1" matches every row, so every stored NetMsgBean_V3 entry is
        // deleted.
        DatabaseHelper.getInstance(mContext).deleteByWhere(com.norrefen.base.bean.NetMsgBean_V3.class, "1=1");
    }

    public void init(Context context) {
        mContext = context;
    }

    public List<com.norrefen.base.bean.NetMsgBean_V3> queryAll(int record) {
        if (mContext == null) {
            mContext = BaseApp.getBaseInstance();
        }
        // record is pasted into LIMIT, so 20 returns the 20 rows with the greatest date strings.
        // That is also the 20 newest, because the date format sorts as text in time order.
        return DatabaseHelper.getInstance(mContext).queryByWhere(com.norrefen.base.bean.NetMsgBean_V3.class, "1=1 order by date DESC  LIMIT " + record);
    }

    /**
     * 查询今天日志： date>=datetime('now','localtime','start of day','+0 day') and date<datetime('now','localtime','start of day','+1 day')
     */
    public List<com.norrefen.base.bean.NetMsgBean_V3> queryToday(int record) {
        if (mContext == null) {
            mContext = BaseApp.getBaseInstance();
        }
        // Compares the stored date text with SQLite datetime() values for the local start of today
        // and the start of tomorrow, so only entries dated today pass. Those values begin with the
        // same year-to-seconds layout as the stored dates.
        return DatabaseHelper.getInstance(mContext).queryByWhere(com.norrefen.base.bean.NetMsgBean_V3.class, "date>=datetime('now','localtime','start of day','+0 day') and date<datetime('now','localtime','start of day','+1 day') order by date DESC  LIMIT " + record);
    }

    public void save(com.norrefen.base.bean.NetMsgBean_V3 bean) {
        if (mContext == null) {
            mContext = BaseApp.getBaseInstance();
        }
        DatabaseHelper.getInstance(mContext).save(bean);
    }

    /**
     * @param argString 入参
     * @param response  返回
     */
    public void saveBean(String api, String argString, String response) {
        try {
            // A text longer than 100000 characters is cut to its first 99999. A null argString or
            // response throws here, and the catch below drops the entry.
            if (argString.length() > 100 * 1000) {
                argString = argString.substring(0, 99999);
            }
            if (response.length() > 100 * 1000) {
                response = response.substring(0, 99999);
            }
            com.norrefen.base.bean.NetMsgBean_V3 bean = new com.norrefen.base.bean.NetMsgBean_V3();
            // Prefixing "" turns a null value into the text "null" instead of storing null.
            bean.setApi("" + api);
            bean.setRequestData("" + argString);
            bean.setReturnData("" + response);
            bean.setDate(getCurrentTime3());
            // Takes the activity on top when the call finishes, not the one that made the request.
            bean.setJavaClass(AppManager.getInstance().getTopActivityName());
            com.norrefen.base.bean.NetMsgDB.getInstance().save(bean);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
