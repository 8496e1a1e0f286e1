/*
 * Builds signed requests for the server's machine endpoints: device list and configuration, fusion
 * lists, device administrators, and GPS records and bindings. Every request method follows one
 * pattern. It creates an HttpRequest for an endpoint path with the caller's listener, adds the
 * stored Token and the call's parameters, calls sign, hands the request to a new RequestTask, and
 * returns it at once, before any response arrives. sign sorts the parameters by key, joins them
 * with a fixed secret_key pair, hashes the text with md5 and adds the result as the sign
 * parameter, so it must run after the last parameter is added.
 */
package app.api2;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import prefs.PrefsUtil;

/**
 * 设备相关接口
 */
public class MachineApi {
    /**
     * Log tag that sign uses when it prints the parameter keys it is about to sign.
     */
    public static final String TAG = "O0O";

    /**
     * 设备列表
     */
    public static HttpRequest getDeviceList(Context context, int currentPage, String countOfPage, BaseResponseListener listener) {
        // The request is built before the task so that one object can be filled, signed, executed
        // and then returned to the caller as its handle.
        HttpRequest request = new HttpRequest("machine/device_list", listener);
        // A fresh task is made for each call, because an AsyncTask instance can be executed only
        // once.
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        // PrefsUtil is initialised with this context before the stored Token is read; every method
        // here repeats this pair, so none depends on another having run first.
        PrefsUtil.init(context);
        // The Token is read with an empty string as the fallback argument and goes out with every
        // request, so it is always part of the signed text.
        request.putParam("token", PrefsUtil.getString("Token", ""));
        // The int page becomes text by concatenation, so 2 becomes "2". countOfPage is already a
        // String, so the next line leaves it unchanged, except that null becomes "null".
        request.putParam("currentPage", currentPage + "");
        request.putParam("countOfPage", countOfPage + "");
        // Signing comes after the last putParam; a parameter added later would be sent but not
        // covered by the sign value.
        MachineApi.sign(request);

        // execute returns immediately and the request runs in doInBackground on a worker thread;
        // AsyncTask expects this call on the main thread.
        myAsyncTask.execute(request);
        // The request is returned before its response exists, so the caller holds the same object
        // the task is filling in.
        return request;
    }

    /**
     * 融合列表
     */
    public static HttpRequest getFusionList(Context context, String optime_start, String optime_end, String machine_id, int currentPage, String countOfPage, ResponseCallback callback) {
        // This is the only method here that takes a ResponseCallback rather than a
        // BaseResponseListener; it hands it to the HttpRequest constructor and runs an unnamed
        // RequestTask inline.
        HttpRequest request = new HttpRequest("machine/fusionlist", callback);

        PrefsUtil.init(context);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        request.putParam("optime_start", optime_start);
        request.putParam("optime_end", optime_end);
        request.putParam("machine_id", machine_id);
        request.putParam("currentPage", currentPage + "");
        // countOfPage is put as it is, without the + "" conversion that the other methods use.
        request.putParam("countOfPage", countOfPage);
        MachineApi.sign(request);
        new RequestTask(context).execute(request);
        return request;

    }

    /**
     * 删除融合列表
     */
    public static HttpRequest deleteFusionList(Context context, String id, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/fusionlist_del", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        // The id argument is sent under the machine_id key.
        request.putParam("machine_id", id);
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * 更新设备配置
     */
    public static HttpRequest updateDeviceConfig(Context context, String is_keep_con, String is_pwd, String pwd, String machine_id, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/device_cfg_upd", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        request.putParam("machine_id", machine_id);
        request.putParam("is_keep_con", is_keep_con);
        request.putParam("is_pwd", is_pwd);
        // pwd travels as an ordinary parameter and is included in the signed text like any other
        // value; no checks are made on the four strings on this side.
        request.putParam("pwd", pwd);
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * 查看设备配置
     */
    public static HttpRequest getDeviceConfig(Context context, String machine_id, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/device_cfg_get", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        request.putParam("machine_id", machine_id);
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * 查看设备融合列表信息
     */
    public static HttpRequest getFusionListTable(Context context, String machine_id, String to_uid, String optime_start, String optime_end, int currentPage, String countOfPage, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/fusionlist_tb", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        request.putParam("machine_id", machine_id);
        request.putParam("to_uid", to_uid);
        request.putParam("optime_start", optime_start);
        request.putParam("optime_end", optime_end);
        // With seven parameters, sign hashes them in the order countOfPage, currentPage,
        // machine_id, optime_end, optime_start, to_uid, token, whatever order they were put in.
        request.putParam("currentPage", currentPage + "");
        request.putParam("countOfPage", countOfPage + "");
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * 查看设备融合列表用户列表
     */
    public static HttpRequest getFusionMachineUsersTable(Context context, String machine_id, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/fusionlist_machine_users_tb", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        request.putParam("machine_id", machine_id);
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * 查看设备融合列表设备信息
     */
    public static HttpRequest getFusionMachineTable(Context context, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/fusionlist_machine_tb", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        // Only the token is sent, so the signed text is just token=value& followed by the
        // secret_key pair.
        request.putParam("token", PrefsUtil.getString("Token", ""));
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * 设置设备管理员
     */
    public static HttpRequest setDeviceAdmin(Context context, String admin_control, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/device_adm_set", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        // The admin_control argument is sent under the machine_id key.
        request.putParam("machine_id", admin_control);
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * 撤销设备管理员
     */
    public static HttpRequest deleteDeviceAdmin(Context context, String admin_control, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/device_adm_del", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        // The admin_control argument is sent under the machine_id key, the same as in
        // setDeviceAdmin.
        request.putParam("machine_id", admin_control);
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * 查看设备管理员信息
     */
    public static HttpRequest getDeviceAdminInfo(Context context, String machine_id, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/device_adm_info", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        request.putParam("machine_id", machine_id);
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * 查看gps
     */
    public static HttpRequest getGpsList(Context context, String machine_id, int currentPage, int countOfPage, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/gps_list", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        request.putParam("machine_id", machine_id);
        // Both paging values arrive as ints and are converted by concatenation, so 1 and 20 become
        // "1" and "20".
        request.putParam("currentPage", currentPage + "");
        request.putParam("countOfPage", countOfPage + "");
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * 查看gps数据列表
     */
    public static HttpRequest getGpsListTable(Context context, String machine_id, int currentPage, String countOfPage, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/gps_list_tb", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        request.putParam("machine_id", machine_id);
        request.putParam("currentPage", currentPage + "");
        request.putParam("countOfPage", countOfPage + "");
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * 删除
     */
    public static HttpRequest deleteGpsTable(Context context, String machine_id, String id, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/gps_del_tb", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        request.putParam("machine_id", machine_id);
        request.putParam("id", id);
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * 删除
     */
    public static HttpRequest deleteGps(Context context, String machine_id, String id, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/gps_del", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        request.putParam("machine_id", machine_id);
        // deleteGpsTable and deleteGps send the same two parameters and differ only in the
        // endpoint path.
        request.putParam("id", id);
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * 设备gps 已绑定列表
     */
    public static HttpRequest getGpsBindListTable(Context context, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/gps_bind_list_tb", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        // As in getFusionMachineTable, only the token is sent and signed.
        request.putParam("token", PrefsUtil.getString("Token", ""));
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * 设备gps 已绑定列表
     */
    public static HttpRequest getGpsBindList(Context context, int currentPage, String countOfPage, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/gps_bind_list", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        request.putParam("currentPage", currentPage + "");
        // countOfPage is put without conversion, as in getFusionList.
        request.putParam("countOfPage", countOfPage);
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * Sends only token and machine_id to the gps_bind_info endpoint, following the same pattern as
     * getDeviceConfig.
     */
    public static HttpRequest getGpsBindInfo(Context context, String machine_id, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/gps_bind_info", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        request.putParam("machine_id", machine_id);
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * GPS 绑定
     */
    public static HttpRequest bindGps(Context context, String machine_id, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/gps_bind", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        request.putParam("machine_id", machine_id);
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * gps 解除绑定
     */
    public static HttpRequest unbindGps(Context context, String machine_id, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/gps_unbind", listener);
        AsyncTask<HttpRequest, Integer, List<HttpRequest>> myAsyncTask = new RequestTask(context);

        PrefsUtil.init(context);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        // bindGps and unbindGps send identical parameters; only the endpoint path differs.
        request.putParam("machine_id", machine_id);
        MachineApi.sign(request);

        myAsyncTask.execute(request);
        return request;
    }

    /**
     * Adds a sign parameter computed from every parameter already on the request. The entries are
     * sorted by key and joined as key=value& pairs, with the fixed secret_key pair last. The
     * upper-cased MD5 hex of that text becomes sign. Example: token=t, currentPage=1 and
     * countOfPage=10 give countOfPage=10&currentPage=1&token=t& followed by the secret_key pair.
     */
    public static void sign(HttpRequest request) {
        LinkedHashMap<String, String> linkedHashMap = request.getParams();
        // Only the keys are logged, at error level under TAG; a null map is logged as null.
        Log.e(TAG, "<<<<<setSign() linkedHashMap:" + (linkedHashMap == null ? null : linkedHashMap.keySet()));

        // A null or empty map skips signing entirely, so the request then goes out without a sign
        // parameter.
        if (linkedHashMap != null && linkedHashMap.size() > 0) {
            //这里将map.entrySet()转换成list
            List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(linkedHashMap.entrySet());
            //然后通过比较器来实现排序
            Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
                //升序排序
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    // String.compareTo is case-sensitive and compares by character code, so every
                    // upper-case letter sorts before every lower-case one; "Z" comes before "a".
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            // A LinkedHashMap iterates in insertion order, which here is the sorted order from the
            // list.
            Map<String, String> hashMap = new LinkedHashMap<String, String>();
            for (Map.Entry<String, String> s : list) {
                hashMap.put(s.getKey(), s.getValue());
            }

            StringBuffer stringBuffer = new StringBuffer();

            Set entries = hashMap.entrySet();
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                // StringBuffer.append writes a null value as the text "null", and that text is
                // what gets signed.
                String value = (String) entry.getValue();
                System.out.println(key);
                stringBuffer.append(key);
                stringBuffer.append("=");
                stringBuffer.append(value);
                // Every pair ends with &, so the secret_key pair appended next needs no separator
                // of its own.
                stringBuffer.append("&");

            }
            // The secret_key pair appears only in the hashed text; it is never put into the
            // request parameters.
            stringBuffer.append("secret_key=APP_SECRET_KEY_PLACEHOLDER");
            String miwen = md5(stringBuffer.toString());
            // sign is added after hashing, so it is not part of its own input. md5 yields
            // lower-case hex, which is upper-cased here; if md5 returned an empty string, sign is
            // empty.
            request.putParam("sign", miwen.toUpperCase());
        }
    }

    /**
     * Returns the MD5 digest of s as 32 lower-case hex characters, two for each of the 16 digest
     * bytes; null input is hashed as the empty string. If MD5 or UTF-8 is unavailable, the
     * exception is printed and the empty string is returned, because both failures happen on the
     * line before the loop.
     */
    public static String md5(String s) {
        String result = "";
        try {
            String input = s == null ? "" : s;
            byte[] md = MessageDigest.getInstance("MD5").digest(input.getBytes("utf-8"));
            int j = md.length;
            for (int i = 0; i < j; i++) {
                int value = md[i];
                // Java bytes are signed, so adding 256 maps -1..-128 to 255..128; byte -1 becomes
                // 255 and prints as ff.
                if (value < 0) value += 256;

                //不足两位时前面补0
                if (value < 16) {
                    // Values 0 to 15 print as a single hex digit, so a 0 is put in front; 10
                    // becomes 0a, which keeps every byte at two characters.
                    result = result + "0";
                }
                result = result + Integer.toHexString(value);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
