/*
 * Gathers device and app details for callers: a persisted device identifier, app version, screen
 * size, build fields, language and the current network class, plus a helper to open a URL. Most
 * methods read straight from Android APIs such as PackageManager, Build, Configuration and
 * ConnectivityManager. Several of them turn failures into a fallback value such as an empty string
 * or 0. getDeviceId alone keeps state: it caches its identifier in PrefsUtil under one key so
 * later calls can reuse it, and it uses randomLetters for a suffix.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import prefs.PrefsUtil;

public class DeviceInfo {

    /**
     * 获取设备的UUID
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        Context mContext = context;
        PrefsUtil.init(context);
        String UUIDS = PrefsUtil.getString("TEST_UPLOAD_UUDI", "");
        // The cached value under TEST_UPLOAD_UUDI is returned as-is whenever
        // DateUtils2.hasNonBlankChar accepts it, so a stored identifier is reused on every later
        // call.
        if (DateUtils2.hasNonBlankChar(UUIDS)) {
            return UUIDS;
        }
        try {
            String serial = "";
            if (DateUtils2.hasNonBlankChar(serial)) {
                // Pads with trailing spaces or cuts to exactly 12 characters, then appends '_' and
                // three random capitals.
                serial = String.format("%-12s", serial).substring(0, 12) + "_" + randomLetters(3);
            }
            if (DateUtils2.hasNonBlankChar(serial)) {
                // This branch builds the identifier from the ANDROID_ID setting, read through
                // Settings.System, plus '_' and three random capitals. It then stores the result
                // so later calls reuse it.
                serial = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + "_" + randomLetters(3);
                PrefsUtil.putString("TEST_UPLOAD_UUDI", serial);
            } else {
                // Whatever serial holds is stored under the same key, and the next call's cache
                // check decides again whether to reuse it.
                PrefsUtil.putString("TEST_UPLOAD_UUDI", serial);
            }
            return serial;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while building or storing ends in an empty string, which is not written to
        // preferences.
        return "";
    }

    /**
     * 随机指定范围内N个字符
     *
     * @param len 需要随机产生的字符长度
     * @return String 字符串
     */
    public static String randomLetters(int len) {
        // Counts above 26 return null; zero or negative counts return an empty string because the
        // loop never runs.
        if (len > 26) {
            return null;
        }
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuffer randomStr = new StringBuffer();
        for (int i = 1; i <= len; i++) {
            // Math.random() * 26 lies in [0, 26), so the cast picks an index from 0 to 25 evenly.
            // Letters are drawn with replacement, so repeats can occur.
            char ch = str.charAt((int) (Math.random() * 26));
            randomStr.append(ch);
        }
        return randomStr.toString();
    }


    /**
     * Unlike getVersionName, this lets PackageManager.NameNotFoundException reach the caller.
     */
    public static int getVersionCode(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * 获取版本名称
     *
     * @return
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        return "";
    }


    public static int getScreenHeight(Context context) {
        try {
            // Index 0 of getScreenSize is the height. A non-Activity context makes the cast there
            // throw, and 0 is returned.
            return getScreenSize(context)[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getScreenWidth(Context context) {
        try {
            return getScreenSize(context)[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Requires an Activity, since the window manager is read from it; returns height first, then
     * width.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.heightPixels, dm.widthPixels};
    }


    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        String manu = Build.MANUFACTURER;
        // A null or empty manufacturer maps to 'unknown'; any other value is lowercased with the
        // default locale.
        if (manu != null && manu.length() > 0) {
            return manu.toLowerCase();
        }
        return "unknown";
    }

    public static boolean isHuaweiDevice() {
        String manu = getManufacturer();//获取制造商
        // Substring test on the lowercased name from getManufacturer. For example, a Build value
        // of 'HONOR' becomes 'honor' and matches.
        return DateUtils2.hasNonBlankChar(manu) && (manu.contains("HUAWEI") || manu.contains("OCE") || manu.contains("huawei") || manu.contains("honor"));
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static void openUrl(Activity context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // Failures, such as no app being able to handle the URL, are printed and swallowed, so
            // the caller gets no signal.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前手机联网模式，WIFI 2G 3G 4G
     *
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                if (info.isAvailable()) {
                    // Wi-Fi is checked first, so a connected or connecting Wi-Fi link wins even if
                    // mobile data is also up.
                    NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifiInfo != null) {
                        NetworkInfo.State state = wifiInfo.getState();
                        if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                            return "NETWORN_WIFI";
                        }
                    }
                    NetworkInfo network = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (network != null) {
                        NetworkInfo.State state = network.getState();
                        String subName = network.getSubtypeName();
                        if (state != null) {
                            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                                // The class comes from the subtype of the active network. subName
                                // comes from the mobile network's info and is only used by the
                                // default case.
                                switch (info.getSubtype()) {
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                    case TelephonyManager.NETWORK_TYPE_IDEN:
                                        return "NETWORN_2G";
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                        return "NETWORN_3G";
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        return "NETWORN_4G";
                                    default:
                                        // in china the chinese 3g type is these following three below
                                        return subName.equalsIgnoreCase("TD-SCDMA") || subName.equalsIgnoreCase("WCDMA") || subName.equalsIgnoreCase("CDMA2000") ? "NETWORN_3G" : "NETWORN_4G";
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when there is no connectivity service, no active or available network, or when
        // neither Wi-Fi nor mobile is connected or connecting.
        return "NETWORN_NONE";
    }
}
