/*
 * Static helpers that decide, from fixed per-build switches, the saved Bluetooth device name and
 * protocol codes, which screens, icons, menu entries, languages and dialogs the app shows. The
 * device checks read "DEVICE_NAME" from PrefsUtil on every call and match it by substring or
 * prefix, so their answers change as soon as that preference is rewritten. The code checks compare
 * an int against the values FrameCodec.hexToInt returns for the listed strings. The locale helpers
 * read the shared static fields on BaseAppCompatAct, and normalizeCurrentLocale rewrites one of
 * them. Navigation helpers choose between NewMainGridViewAct_S9_DFTC and MainTabAct through
 * isHomeSimpleMode, which returns false here, so the MainTabAct paths are the ones taken.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.bean.IsCanUpdateBean;
import com.norrefen.bluetooth.bean.MainItem;
import com.norrefen.bluetooth.newui.MainTabAct;
import com.norrefen.bluetooth.newui.NewMainGridViewAct_S9_DFTC;
import com.norrefen.bluetooth.ui.AppStart;
import com.norrefen.bluetooth.ui.HintConnectAct;
import com.norrefen.bluetooth.ui.StudyAct;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.knife.KnifeReplaceBladeAct;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import prefs.PrefsUtil;
import app.util.AppManager;
import language.LanguageManager;
import app.locale.LocaleCodes;
import app.language.LanguageItem;
import com.kongzue.dialogx.dialogs.MessageDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class FlavorUtils {
  /**
   * Log tag used by the locale logging in isChinaLocale and switchLanguage.
   */
  private static String TAG = FlavorUtils.class.getSimpleName();

  /**
   * Fills the two splash text views on the given AppStart: in home-simple mode both are cleared,
   * otherwise they get a fixed company name and the company_desc string. The views must exist in
   * the AppStart layout, because the findViewById results are cast and used without checks.
   */
  public static void setupCompanyInfo(AppStart start) {
    if (isHomeSimpleMode()) {
      ((TextView) start.findViewById(R.id.tv_company)).setText("");
      ((TextView) start.findViewById(R.id.tv_company_desc)).setText("");
    } else {
      ((TextView) start.findViewById(R.id.tv_company)).setText("Acme Instruments");
      ((TextView) start.findViewById(R.id.tv_company_desc)).setText(start.getString(R.string.company_desc));
    }
  }

  /**
   * Converts dp to whole pixels using the display density, adding 0.5 before the int cast so
   * positive results round to nearest; e.g. 10 dp at density 1.5 gives 15.0 + 0.5 = 15.5,
   * truncated to 15, and 400 dp at 2.75 gives 1100.5, truncated to 1100.
   */
  public static int dpToPx(Context context, float dp) {
    float density = context.getResources().getDisplayMetrics().density;
    return (int) (dp * density + 0.5f);
  }

  /**
   * True when the saved device name contains "AI-X2" anywhere; a failed preference read leaves the
   * name empty and so yields false. isAiSeriesCode and isLegacyCodeSupported test the same marker
   * with startsWith instead of contains.
   */
  public static boolean isDeviceAiX2() {
    String devName = "";
    try {
      devName = PrefsUtil.getString("DEVICE_NAME", "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (devName.contains("AI-X2"))
      return true;
    return false;
  }

  public static void init(Context context) {
  }

  /**
   * Tied to isHomeSimpleMode, so isSupportedPrefix takes its narrow A6-only path exactly when
   * home-simple mode is on.
   */
  public static boolean isFlavorEnabled() {
    return isHomeSimpleMode();
  }

  /**
   * Main layout switch: when true, the helpers below pick NewMainGridViewAct_S9_DFTC, blank the
   * brand views and use the p_bg2 background; here it is fixed to false.
   */
  public static boolean isHomeSimpleMode() {
    return false;
  }

  public static boolean isSecondaryMode() {
    return false;
  }

  public static boolean isFeatureA() {
    return false;
  }

  public static boolean isFeatureB() {
    return false;
  }

  /**
   * The only isFeature switch that returns true, which makes isChinaRegionEnabled reduce to
   * isChinaLocale.
   */
  public static boolean isFeatureC() {
    return true;
  }

  public static boolean isFeatureD() {
    return false;
  }

  public static boolean isFeatureE() {
    return false;
  }

  public static boolean isFeatureF() {
    return false;
  }

  public static boolean isFeatureG() {
    return false;
  }

  public static boolean isFeatureI() {
    return false;
  }

  public static boolean isFeatureH() {
    return false;
  }

  public static boolean isFeatureJ() {
    return false;
  }

  public static boolean isSpanishFlavor() {
    return false;
  }

  public static boolean isLegacyMode() {
    return false;
  }

  /**
   * True when deviceCode equals one of the listed codes or, failing that, when the saved device
   * name starts with "AI-X2", so such a device counts whatever code it reports. Any exception from
   * the code conversion or the preference read is printed and the method returns false.
   */
  public static boolean isAiSeriesCode(int deviceCode) {
    try {
      return
          deviceCode == FrameCodec.hexToInt("23") ||
              deviceCode == FrameCodec.hexToInt("24") ||
              deviceCode == FrameCodec.hexToInt("28") ||
              deviceCode == FrameCodec.hexToInt("2A") ||
              deviceCode == FrameCodec.hexToInt("2B") ||
              deviceCode == FrameCodec.hexToInt("2C") ||
              deviceCode == FrameCodec.hexToInt("2D") ||
              deviceCode == FrameCodec.hexToInt("30") ||
              deviceCode == FrameCodec.hexToInt("31") ||
              deviceCode == FrameCodec.hexToInt("40") ||
              PrefsUtil.getString("DEVICE_NAME", "").startsWith("AI-X2");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Decides whether the privacy hint must be shown: true while the "PRIVATE_HINT_VIEW" flag is
   * unset, or while the saved "PRIVATE_VERSION_CODE" differs from the current version code. If the
   * current code cannot be read it is taken as 0, which equals the saved default, so with no code
   * stored the result then rests on the flag alone.
   */
  public static boolean isPrivateHintNeeded(Context context) {
    long versionCode;
    try {
      versionCode = DateUtils2.toLong(DeviceInfo.getVersionCode(context));
    } catch (Exception e) {
      e.printStackTrace();
      versionCode = 0L;
    }
    long savedVersionCode = PrefsUtil.getLong("PRIVATE_VERSION_CODE", 0L);
    return !PrefsUtil.getBoolean("PRIVATE_HINT_VIEW", false) || savedVersionCode != versionCode;
  }

  public static boolean isSpecialCode(int deviceCode) {
    // Evaluated outside the try, so an exception from the code conversion here reaches the caller
    // instead of producing false.
    boolean codeSpecial = deviceCode == FrameCodec.hexToInt("42") || deviceCode == FrameCodec.hexToInt("43");
    try {
      String devName = PrefsUtil.getString("DEVICE_NAME", "");
      boolean ai50 = devName.startsWith("AI-50");
      if (codeSpecial && ai50)
        return true;
      // Reached when the first test fails. Any saved name accepted by isAnyKnownModel makes the
      // result true whatever deviceCode is.
      if (isAnyKnownModel())
        return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * "33" counts only when ver is at least 22; e.g. ver 21 with that code falls through to the name
   * check. The code list is evaluated outside the try, so only the name lookup is guarded, and a
   * saved name starting with "AI-X2" is accepted for any code.
   */
  public static boolean isLegacyCodeSupported(int codeFlag, int ver) {
    boolean normalCode = codeFlag == FrameCodec.hexToInt("20") ||
        codeFlag == FrameCodec.hexToInt("21") ||
        codeFlag == FrameCodec.hexToInt("22") ||
        codeFlag == FrameCodec.hexToInt("23") ||
        codeFlag == FrameCodec.hexToInt("24") ||
        codeFlag == FrameCodec.hexToInt("28") ||
        codeFlag == FrameCodec.hexToInt("2A") ||
        codeFlag == FrameCodec.hexToInt("2B") ||
        codeFlag == FrameCodec.hexToInt("2C") ||
        codeFlag == FrameCodec.hexToInt("2D") ||
        codeFlag == FrameCodec.hexToInt("30") ||
        codeFlag == FrameCodec.hexToInt("31") ||
        (codeFlag == FrameCodec.hexToInt("33") && ver >= 22) ||
        codeFlag == FrameCodec.hexToInt("34") ||
        codeFlag == FrameCodec.hexToInt("40");

    if (normalCode)
      return true;
    try {
      String devName = PrefsUtil.getString("DEVICE_NAME", "");
      if (devName.startsWith("AI-X2"))
        return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * True when the saved name matches any of the seven model checks. Each check reads the
   * preference itself, so with short-circuiting the name is fetched up to seven times per call.
   */
  public static boolean isAnyKnownModel() {
    try {
      return isAi10() ||
          isAi10A() ||
          isAi20() ||
          isAi30() ||
          isAi50() ||
          isAiX() ||
          isAi40();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public static boolean isFamilyModel() {
    if (isSupportedFamily())
      return true;
    return false;
  }

  /**
   * Covers names containing AI-10, AI-20 or AI-30; because isAi10 matches by substring, "AI-10A"
   * names count as well.
   */
  public static boolean isSupportedFamily() {
    try {
      return isAi10() || isAi20() || isAi30();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Covers AI-20, AI-30 and AI-50 names. loadIndexedIcon and getMenuLabels test isAi50 first, so
   * inside those methods only AI-20 and AI-30 names reach the branch this guards.
   */
  public static boolean isModelGroupA() {
    try {
      return isAi20() || isAi30() || isAi50();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 是否是中文语言
   */
  public static boolean isChinaLocale() {
    // The four log calls only print the shared fields; the result depends on localeTag alone.
    try {
      Log.e(TAG, "--->>> isCN()" + BaseAppCompatAct.languageCode);
      Log.e(TAG, "--->>> Language:" + BaseAppCompatAct.languageCode);
      Log.e(TAG, "--->>> LANG:" + BaseAppCompatAct.localeTag);
      Log.e(TAG, "--->>> Country:" + BaseAppCompatAct.countryCode);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Exact, case-insensitive match on "zh_CN", so a bare "zh" fails here although isChineseLocale
    // accepts it. After normalizeCurrentLocale, every zh tag outside TW, HK and MO has been
    // rewritten to "zh_CN" and passes. The non-blank test comes first, so equalsIgnoreCase runs
    // only on a tag that test accepts.
    return DateUtils2.hasNonBlankChar(BaseAppCompatAct.localeTag) && BaseAppCompatAct.localeTag.equalsIgnoreCase("zh_CN");
  }

  public static boolean isChinaRegionEnabled() {
    return FlavorUtils.isFeatureC() && FlavorUtils.isChinaLocale();
  }

  /**
   * Finishes every activity except the main screen and HintConnectAct, then requests a fresh
   * login: directly on the grid screen in home-simple mode, otherwise through the relogin event
   * that sendReloginEvent posts.
   */
  public static void openHintConnect() {
    if (isHomeSimpleMode()) {
      AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct_S9_DFTC.class, HintConnectAct.class);
      NewMainGridViewAct_S9_DFTC.requestRelogin();
    } else {
      AppManager.getInstance().finishActivitiesExcept(MainTabAct.class, HintConnectAct.class);
      FlavorUtils.sendReloginEvent();
    }
  }

  /**
   * Plain start of whichever main screen the mode selects. startMain instead defers to each
   * screen's own start helper, and openMainWithUpgrade adds the "extra_continue_upgrade" flag.
   */
  public static void openMainTab(Context context) {
    if (isHomeSimpleMode())
      context.startActivity(new Intent(context, NewMainGridViewAct_S9_DFTC.class));
    else
      context.startActivity(new Intent(context, MainTabAct.class));
  }

  public static void startMain(Context context) {
    if (isHomeSimpleMode())
      NewMainGridViewAct_S9_DFTC.start(context);
    else
      MainTabAct.start2(context);
  }

  public static void openMainWithUpgrade(Context context) {
    if (isHomeSimpleMode()) {
      Intent intent = new Intent(context, NewMainGridViewAct_S9_DFTC.class);
      intent.putExtra("extra_continue_upgrade", true);
      context.startActivity(intent);
    } else {
      Intent intent = new Intent(context, MainTabAct.class);
      intent.putExtra("extra_continue_upgrade", true);
      context.startActivity(intent);
    }
  }

  /**
   * Finishes every activity except the main screen and KnifeReplaceBladeAct; it starts no activity
   * itself.
   */
  public static void gotoReplaceBlade() {
    if (isHomeSimpleMode())
      AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct_S9_DFTC.class, KnifeReplaceBladeAct.class);
    else
      AppManager.getInstance().finishActivitiesExcept(MainTabAct.class, KnifeReplaceBladeAct.class);
  }

  public static String getBtTag() {
    return "bt";
  }

  /**
   * Accepts only the listed codes, with no device-name fallback, unlike isAiSeriesCode and
   * isLegacyDeviceCode.
   */
  public static boolean isSupportedCode(int flag) {
    try {
      return flag == FrameCodec.hexToInt("07") ||
          flag == FrameCodec.hexToInt("23") ||
          flag == FrameCodec.hexToInt("24") ||
          flag == FrameCodec.hexToInt("2A") ||
          flag == FrameCodec.hexToInt("2B") ||
          flag == FrameCodec.hexToInt("2C") ||
          flag == FrameCodec.hexToInt("30") ||
          flag == FrameCodec.hexToInt("31") ||
          flag == FrameCodec.hexToInt("32") ||
          flag == FrameCodec.hexToInt("40") ||
          flag == FrameCodec.hexToInt("41") ||
          flag == FrameCodec.hexToInt("42") ||
          flag == FrameCodec.hexToInt("43");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Three stages: the fixed code list, then code "33" only for names starting with "FB-9", then a
   * set of name prefixes accepted whatever flag is. E.g. flag "33" with name "FB-9X" returns true,
   * while the same flag with name "XYZ" returns false. The list at the top sits outside the try,
   * so only the later stages are guarded.
   */
  public static boolean isLegacyDeviceCode(int flag) {
    boolean normalCode = flag == FrameCodec.hexToInt("02") ||
        flag == FrameCodec.hexToInt("03") ||
        flag == FrameCodec.hexToInt("07") ||
        flag == FrameCodec.hexToInt("12") ||
        flag == FrameCodec.hexToInt("14") ||
        flag == FrameCodec.hexToInt("15") ||
        flag == FrameCodec.hexToInt("22") ||
        flag == FrameCodec.hexToInt("23") ||
        flag == FrameCodec.hexToInt("24") ||
        flag == FrameCodec.hexToInt("2A") ||
        flag == FrameCodec.hexToInt("2B") ||
        flag == FrameCodec.hexToInt("2C") ||
        flag == FrameCodec.hexToInt("30") ||
        flag == FrameCodec.hexToInt("31") ||
        flag == FrameCodec.hexToInt("40");
    if (normalCode)
      return true;
    try {
      String devName = PrefsUtil.getString("DEVICE_NAME", "");
      if (flag == FrameCodec.hexToInt("33") && devName.startsWith("FB-9")) {
        return true;
      }
      return devName.startsWith("6A+") ||
          devName.startsWith("AI6A+") ||
          devName.startsWith("AI-6A+") ||
          devName.startsWith("AI-9") ||
          devName.startsWith("S9") ||
          devName.startsWith("AI-9A") ||
          devName.startsWith("S9A") ||
          devName.startsWith("AI-12") ||
          devName.startsWith("AI-20") ||
          devName.startsWith("AI-30") ||
          devName.startsWith("AI-40") ||
          devName.startsWith("AI-X2");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Always false while isFeatureB is true. The "AI-ABC"/"ai-abc" test must run before the prefix
   * list, because those names also start with "AI"/"ai" and would otherwise count. Matching is
   * case-sensitive, so only the exact spellings listed are recognised.
   */
  public static boolean isNewGenDevice() {
    if (isFeatureB())
      return false;
    String devName = PrefsUtil.getString("DEVICE_NAME", "");
    if (devName.startsWith("AI-ABC") ||
        devName.startsWith("ai-abc"))
      return false;
    return devName.startsWith("AI") ||
        devName.startsWith("ai") ||
        devName.startsWith("S9") ||
        devName.startsWith("s9") ||
        devName.startsWith("A6") ||
        devName.startsWith("a6") ||
        devName.startsWith("6C+");
  }

  public static boolean isAppStoreBuild() {
    DateUtils2.hasNonBlankChar("AppStore");
    return false;
  }

  /**
   * When isFlavorEnabled is true, only a trimmed "A6" prefix passes, and that path has no try, so
   * a null name throws to the caller. In the normal path each prefix is tested on the trimmed
   * name, and a null name throws inside the try and yields false. Names containing ":A" or ":V"
   * anywhere are accepted whatever their prefix.
   */
  public static boolean isSupportedPrefix(String bleName) {
    if (isFlavorEnabled()) {
      if (bleName.trim().startsWith("A6"))
        return true;
      return false;
    }

    try {
      return bleName.trim().startsWith("AI") ||
          bleName.trim().startsWith("S9") ||
          bleName.trim().startsWith("AI-X") ||
          bleName.trim().startsWith("CT") ||
          bleName.trim().startsWith("JDY") ||
          bleName.trim().startsWith("A6") ||
          bleName.trim().startsWith("6C+") ||
          bleName.trim().startsWith("FB-9") ||
          bleName.trim().startsWith("AI-X2") ||
          bleName.trim().contains(":A") ||
          bleName.trim().contains(":V");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * The model checks below share one shape: read the saved name, fall back to "" if the read
   * fails, and test with contains, so the marker may appear anywhere in the name.
   */
  public static boolean isAi20() {
    String devName = "";
    try {
      devName = PrefsUtil.getString("DEVICE_NAME", "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (devName.contains("AI-20"))
      return true;
    return false;
  }

  public static boolean isAi30() {
    String devName = "";
    try {
      devName = PrefsUtil.getString("DEVICE_NAME", "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (devName.contains("AI-30"))
      return true;
    return false;
  }

  public static boolean isAi40() {
    String devName = "";
    try {
      devName = PrefsUtil.getString("DEVICE_NAME", "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (devName.contains("AI-40"))
      return true;
    return false;
  }

  /**
   * contains("AI-10") also matches "AI-10A", so every AI-10A device is treated as AI-10 too;
   * isAi10A narrows the check to that variant.
   */
  public static boolean isAi10() {
    String devName = "";
    try {
      devName = PrefsUtil.getString("DEVICE_NAME", "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (devName.contains("AI-10"))
      return true;
    return false;
  }

  public static boolean isAi10A() {
    String devName = "";
    try {
      devName = PrefsUtil.getString("DEVICE_NAME", "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (devName.contains("AI-10A"))
      return true;
    return false;
  }

  public static boolean isAi50() {
    String devName = "";
    try {
      devName = PrefsUtil.getString("DEVICE_NAME", "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (devName.contains("AI-50"))
      return true;
    return false;
  }

  /**
   * Also true for "AI-X2" names; isAiXNotX2Wrapper excludes them.
   */
  public static boolean isAiX() {
    String devName = "";
    try {
      devName = PrefsUtil.getString("DEVICE_NAME", "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (devName.contains("AI-X"))
      return true;
    return false;
  }

  public static boolean isAiXFamily() {
    return isAiX();
  }

  /**
   * Blank names return false; otherwise any of the four markers anywhere in the name counts.
   */
  public static boolean isAi7To9() {
    String devName = PrefsUtil.getString("DEVICE_NAME", "");
    if (DateUtils2.hasNonBlankChar(devName)) {
      if (devName.contains("AI-7") || devName.contains("AI-8") || devName.contains("AI-9") || devName.contains("S9")) {
        return true;
      }
    }
    return false;
  }

  public static boolean isV33Model() {
    String devName = PrefsUtil.getString("DEVICE_NAME", "");
    if (DateUtils2.hasNonBlankChar(devName)) {
      if (devName.contains("V33") || devName.contains("A33")) {
        return true;
      }
      try {
        // The pattern needs an uppercase letter directly before "33", so "AI-B33" matches but
        // "AI-33" does not, because '-' precedes the digits. The pattern is compiled anew on every
        // call.
        if (Pattern.compile(".*[A-Z]33.*").matcher(devName).matches()) {
          return true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  public static boolean isAiXNotX2Wrapper() {
    return isAiX() && !isDeviceAiX2();
  }

  /**
   * Placeholder language and country codes that buildLanguageList puts first in each list it
   * returns.
   */
  private static final String ALL_LANGUAGES = "language_default";
  private static final String ALL_COUNTRIES = "country_default";

  /**
   * True on API 21 (LOLLIPOP) and below; the dialog and tip helpers use it to choose their
   * fallback widgets.
   */
  public static boolean isLegacyAndroid() {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
      return true;
    return false;
  }

  /**
   * Accepts only "zh_CN" or a bare "zh", ignoring case; the argument must not be null.
   */
  public static boolean isChineseLocale(String locale) {
    return locale.equalsIgnoreCase("zh_CN") ||
        locale.equalsIgnoreCase("zh");
  }

  public static boolean isPolishLocale() {
    return DateUtils2.hasNonBlankChar(BaseAppCompatAct.languageCode) && DateUtils2.hasNonBlankChar(BaseAppCompatAct.localeTag)
        && BaseAppCompatAct.languageCode.equalsIgnoreCase("PL") || BaseAppCompatAct.localeTag.equalsIgnoreCase("pl");
  }

  /**
   * Calls equalsIgnoreCase on localeTag directly, so that field must be set, e.g. by
   * normalizeCurrentLocale. normalizeLocale maps zh with TW, HK or MO to "zh_HK", which this
   * accepts.
   */
  public static boolean isTraditionalChinese() {
    if (BaseAppCompatAct.localeTag.equalsIgnoreCase("zh_HK")
        || BaseAppCompatAct.localeTag.equalsIgnoreCase("HK")
        || BaseAppCompatAct.localeTag.equalsIgnoreCase("zh_TW")
        || BaseAppCompatAct.localeTag.equalsIgnoreCase("TW")) {
      return true;
    }
    return false;
  }

  /**
   * Posts a relogin event with an empty first argument and true; openHintConnect uses this in the
   * MainTabAct path.
   */
  public static void sendReloginEvent() {
    Events.EventBusRelogin.sendEvent(new Events.EventBusRelogin("", true));
  }

  /**
   * Normalises the shared tag and writes the result back into BaseAppCompatAct.localeTag, so later
   * readers such as isChinaLocale see the normalised form. A null, blank or unusable tag becomes
   * "en_US".
   */
  public static String normalizeCurrentLocale() {
    String current = normalizeLocale(BaseAppCompatAct.localeTag);
    if (DateUtils2.isBlank(current)) {
      current = "en_US";
    }
    BaseAppCompatAct.localeTag = current;
    return current;
  }

  /**
   * Maps a raw locale string to the tag forms the app knows. It trims the string, cuts everything
   * from "_#" (the script suffix Locale.toString appends), turns '-' into '_', and keys on the
   * lowercased language. E.g. "zh_TW_#Hant" becomes "zh_TW" and then "zh_HK"; "en-GB" gives
   * "en_US"; "pt-br" gives "pt_BR"; the unlisted "nl-be" returns "nl_BE". Null, blank, or an empty
   * language part such as "_US" gives "".
   */
  public static String normalizeLocale(String localeStr) {
    String raw = localeStr == null ? "" : localeStr.trim();
    if (DateUtils2.isBlank(raw)) {
      return "";
    }
    int idx = raw.indexOf("_#");
    String normalized = idx >= 0 ? raw.substring(0, idx) : raw;
    // Hyphens become underscores so tags like "pt-BR" split the same way as Locale.toString
    // output.
    normalized = normalized.replace('-', '_');
    String[] parts = normalized.split("_");
    String language = parts.length >= 1 ? parts[0] : "";
    String country = parts.length >= 2 ? parts[1] : "";
    if (DateUtils2.isBlank(language)) return "";
    String lang = language.toLowerCase();
    String ctry = country == null ? "" : country.toUpperCase();
    if ("zh".equals(lang)) {
      if ("TW".equals(ctry) || "HK".equals(ctry) || "MO".equals(ctry)) {
        return "zh_HK";
      }
      return "zh_CN";
    } else if ("en".equals(lang)) {
      return "en_US";
    } else if ("ru".equals(lang)) {
      return "ru_RU";
    } else if ("es".equals(lang)) {
      return "es_ES";
    } else if ("pl".equals(lang)) {
      return "pl_PL";
    } else if ("fr".equals(lang)) {
      return "fr_FR";
    } else if ("ar".equals(lang)) {
      return "ar_AE";
    } else if ("th".equals(lang)) {
      return "th_TH";
    } else if ("tr".equals(lang)) {
      return "tr_TR";
    } else if ("pt".equals(lang)) {
      if ("BR".equals(ctry)) {
        return "pt_BR";
      }
      return "pt_PT";
    } else if ("id".equals(lang) || "in".equals(lang)) {
      // Both "id" and "in" map to "in_IN", the form switchLanguage matches.
      return "in_IN";
    } else if ("uk".equals(lang)) {
      // Ukrainian alone keeps no country; e.g. "uk-UA" returns "uk".
      return "uk";
    } else if ("it".equals(lang)) {
      return "it_IT";
    } else if ("de".equals(lang)) {
      return "de_DE";
    } else if ("sq".equals(lang)) {
      return "sq_AL";
    }
    // Fallback for unlisted languages keeps the uppercased country when one is present.
    return DateUtils2.hasNonBlankChar(ctry) ? lang + "_" + ctry : lang;
  }

  /**
   * Always reports an update as possible, with an empty brand code. The machine version is two
   * characters taken after the colon in the saved "AUTO_CONNECTE_NAME"; e.g. "AI-20:V123" splits
   * to "V123", and substring(1, 3) gives "12". A name without ':' leaves the version "". A
   * trailing colon or a second part shorter than three characters throws inside the try and also
   * leaves "".
   */
  public static IsCanUpdateBean buildUpdateBean() {
    IsCanUpdateBean bean = new IsCanUpdateBean();
    String name = PrefsUtil.getString("AUTO_CONNECTE_NAME", "");
    bean.setCan(true);
    String versionPart = "";
    if (DateUtils2.hasNonBlankChar(name)) {
      try {
        if (name.contains(":")) {
          String[] arr = name.split(":");
          versionPart = arr[1].substring(1, 3);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    bean.setVer_machine(versionPart);
    bean.setBrand_code("");
    return bean;
  }

  /**
   * Builds the home grid in a fixed order: community, skin, upload log, diagnosis, knife state,
   * help, history, client, drinking water, plan/settings and Bluetooth, plus optional entries. In
   * upgrade mode some slots are added as placeholders with empty text and icon -1. The final
   * filterValidItems pass drops those, so the returned list holds only entries with visible text.
   * The three AppContext flags are read once at the start and used throughout.
   */
  public static ArrayList<MainItem> buildMainItems(Context context, boolean isUpgrade) {
    ArrayList<MainItem> datas = new ArrayList<>();
    boolean finalIsDebug = AppContext.getAppInstance().isDebug();
    boolean finalLogin = AppContext.getAppInstance().isLoggedIn();
    boolean isOpen1 = AppContext.getAppInstance().isGpsEnabled();
    String community = context.getString(R.string.ytj);
    datas.add(new MainItem(community, R.drawable.icon_shequ));

    String skin = context.getString(R.string.pfcf);
    datas.add(new MainItem(skin, R.drawable.icon_skin));

    String upload = context.getString(R.string.uploading);
    datas.add(new MainItem(upload, R.drawable.icon_uploading_log));

    String diagnosis = context.getString(R.string.ff);
    datas.add(new MainItem(diagnosis, R.drawable.icon_diagnosis));


    String knife_state = context.getString(R.string.knife_state);
    datas.add(new MainItem(knife_state, R.drawable.icon_state1));

    String help = context.getString(R.string.ss);
    datas.add(new MainItem(help, R.drawable.icon_help));

    String his = context.getString(R.string.history);
    datas.add(new MainItem(his, R.drawable.ic_history));

    if (!isUpgrade) {
      String client = context.getString(R.string.tykh);
      datas.add(new MainItem(client, R.drawable.client));
    } else {
      String client = "";
      if (finalLogin) {
        client = context.getString(R.string.tykh);
      }
      datas.add(new MainItem(client, finalLogin ? R.drawable.client : -1));
    }
    if (!isUpgrade) {
      String drinking_water = context.getString(R.string.drinking_water);
      datas.add(new MainItem(drinking_water, R.drawable.icon_ai40));
    } else {
      // Drinking water shows when the GPS flag from AppContext is set or the device is AI-X2. For
      // the AI-X family two more entries follow, and the ai_x1 one is skipped for AI-X2 names
      // because isAiXFamily also matches them.
      int flag = 0;
      if (isOpen1 || FlavorUtils.isDeviceAiX2()) {
        flag = 1;
      }
      datas.add(new MainItem(flag == 1 ? context.getString(R.string.drinking_water) : "", flag == 1 ? (R.drawable.icon_ai40) : -1));
      if (FlavorUtils.isAiXFamily()) {
        if (!FlavorUtils.isDeviceAiX2()) {
          datas.add(new MainItem(context.getString(R.string.ai_x1_string), R.drawable.icon_ai40));
        }
        datas.add(new MainItem(context.getString(R.string.aix), R.drawable.analyze));
      }
    }
    if (!isUpgrade) {
      String _plan = context.getString(R.string._plan);
      datas.add(new MainItem(_plan, R.drawable.today_colorie_icon2));
      String set = context.getString(R.string.set);
      datas.add(new MainItem(set, R.drawable.icon_set));
    } else {
      // Upgrade mode collapses plan and settings into one slot: with debug on it holds the
      // settings label and icon, otherwise the plan label and icon.
      datas.add(new MainItem(!finalIsDebug ? context.getString(R.string._plan) : context.getString(R.string.set), finalIsDebug ? R.drawable.icon_set : R.drawable.today_colorie_icon2));
    }
    String bt = context.getString(R.string.bt);
    datas.add(new MainItem(bt, R.drawable.icon_bt));
    if (FlavorUtils.isFeatureC() || FlavorUtils.isFeatureG()) {
      FlavorUtils.isChinaLocale();
    }
    try {
      // The soft-mode extras need a non-blank saved "MOBILE" value. Each of the three is added
      // only if no valid item already has the same text, so the same entry is not added twice. An
      // exception here is printed and the list built so far is kept.
      if (BleSender.isSoftMode() && DateUtils2.hasNonBlankChar(PrefsUtil.getString("MOBILE", ""))) {
        String biaoqian = context.getString(R.string.biaoqian);
        MainItem mainItem4 = new MainItem(biaoqian, R.drawable.tag_icon);
        String foodManager = context.getString(R.string.food_manager);
        MainItem mainItem5 = new MainItem(foodManager, R.drawable.icon_food_manager);
        MainItem mainItem6 = new MainItem("\u8d28\u68c0", R.drawable.icon_select);
        boolean res1 = containsItem(datas, mainItem4);
        boolean res2 = containsItem(datas, mainItem5);
        boolean res3 = containsItem(datas, mainItem6);
        if (!res1) {
          datas.add(mainItem4);
        }
        if (!res2) {
          datas.add(mainItem5);
        }
        if (!res3) {
          datas.add(mainItem6);
        }
        if (!res1 || !res2 || !res3) {
          ArrayList<MainItem> validItems = filterValidItems(datas);
          datas.clear();
          datas.addAll(validItems);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Final pass that removes every entry with blank text or no icon, including the upgrade
    // placeholders.
    ArrayList<MainItem> validItems = filterValidItems(datas);
    datas.clear();
    datas.addAll(validItems);

    return datas;
  }

  /**
   * Compares text only, with String.equals, against the valid entries of datas. Icons are ignored,
   * and a target with null text never matches.
   */
  private static boolean containsItem(ArrayList<MainItem> datas, MainItem target) {
    ArrayList<MainItem> validItems = filterValidItems(datas);
    for (int i = 0; i < validItems.size(); i++) {
      MainItem tmp = validItems.get(i);
      String text1 = tmp.getText();
      String text2 = target.getText();
      if (DateUtils2.hasNonBlankChar(text1) &&
          DateUtils2.hasNonBlankChar(text1) &&
          text1.equals(text2)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns a new list, in the original order, holding only items whose text is non-blank and
   * whose icon is non-null. The input list is left as it was, which is why callers clear and
   * refill datas themselves.
   */
  private static ArrayList<MainItem> filterValidItems(ArrayList<MainItem> data) {
    ArrayList<MainItem> validItems = new ArrayList<>();
    //清除无效数据
    for (int i = 0; i < data.size(); i++) {
      MainItem tmp = data.get(i);
      String text = tmp.getText();
      Integer imgId = tmp.getImgIcon();
      if (DateUtils2.hasNonBlankChar(text) && imgId != null) {
        validItems.add(tmp);
      }
    }
    return validItems;
  }

  /**
   * Picks a LocaleCodes entry from locale.toString() by case-insensitive match; e.g. new
   * Locale("pt", "BR") gives "pt_BR" and so Portuguese (Brazil). Any non-blank string not listed,
   * including "en_US", falls to English. A string with a script suffix, such as "zh_TW_#Hant",
   * matches none of the Chinese cases and also ends there. A blank string changes nothing and
   * returns false; otherwise the result is whatever LanguageManager.setAppLanguage returns.
   */
  public static boolean switchLanguage(Context context, Locale locale) {
    Log.e(TAG, "switchLanguage() locale:" + locale);
    String language = locale.toString();
    Log.e(TAG, "switchLanguage() language:" + language);
    if (DateUtils2.hasNonBlankChar(language)) {
      if (language.equalsIgnoreCase("en_EN")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.english());
      } else if (language.equalsIgnoreCase("ru_RU")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.russian());
      } else if (language.equalsIgnoreCase("es_ES")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.spanish());
      } else if (language.equalsIgnoreCase("it") || language.equalsIgnoreCase("it_IT")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.italian());
      } else if (language.equalsIgnoreCase("pt_BR")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.portugueseBrazil());
      } else if (language.equalsIgnoreCase("pt_PT")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.portuguesePortugal());
      } else if (language.equalsIgnoreCase("in_IN")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.indonesian());
      } else if (language.equalsIgnoreCase("pl_PL")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.polish());
      } else if (language.equalsIgnoreCase("fr_FR")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.french());
      } else if (language.equalsIgnoreCase("ar_AE")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.arabic());
      } else if (language.equalsIgnoreCase("th_TH")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.thai());
      } else if (language.equalsIgnoreCase("uz_UZ")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.uzbek());
      } else if (language.equalsIgnoreCase("uk_UK")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.ukrainian());
      } else if (language.equalsIgnoreCase("zh_CN")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.simplifiedChinese());
      } else if (language.equalsIgnoreCase("zh_HK") || language.equalsIgnoreCase("zh_TW") ||
          language.equalsIgnoreCase("zh_MO")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.traditionalChinese()); //繁体中文
      } else if (language.equalsIgnoreCase("tr_TR")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.turkish());
      } else if (language.equalsIgnoreCase("de") || language.equalsIgnoreCase("de_DE")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.german());
      } else if (language.equalsIgnoreCase("sq") || language.equalsIgnoreCase("sq_AL")) {
        return LanguageManager.setAppLanguage(context, LocaleCodes.albanian());
      } else {
        return LanguageManager.setAppLanguage(context, LocaleCodes.english());
      }
    }
    return false;
  }

  /**
   * Returns the selectable languages with the placeholder pair first. The pairs mirror the strings
   * switchLanguage matches, e.g. "uk"/"UK" and "uz"/"UZ".
   */
  public static ArrayList<LanguageItem> buildLanguageList(Context context) {
    ArrayList<LanguageItem> languages = new ArrayList<>();
    languages.add(new LanguageItem(context, ALL_LANGUAGES, ALL_COUNTRIES));
    languages.add(new LanguageItem(context, "en", "US"));
    languages.add(new LanguageItem(context, "ru", "RU"));
    languages.add(new LanguageItem(context, "es", "ES"));
    languages.add(new LanguageItem(context, "it", "IT"));
    languages.add(new LanguageItem(context, "tr", "TR"));
    languages.add(new LanguageItem(context, "de", "DE"));
    languages.add(new LanguageItem(context, "pt", "BR"));
    languages.add(new LanguageItem(context, "pt", "PT"));
    languages.add(new LanguageItem(context, "in", "IN"));
    languages.add(new LanguageItem(context, "pl", "PL"));
    languages.add(new LanguageItem(context, "fr", "FR"));
    languages.add(new LanguageItem(context, "ar", "AE"));
    languages.add(new LanguageItem(context, "th", "TH"));
    languages.add(new LanguageItem(context, "uk", "UK"));
    languages.add(new LanguageItem(context, "uz", "UZ"));
    languages.add(new LanguageItem(context, "sq", "AL"));
    languages.add(new LanguageItem(context, "zh", "CN"));
    languages.add(new LanguageItem(context, "zh", "TW"));

    // When isFeatureE is true, the list is rebuilt with only the placeholder, "en"/"EN" and
    // "pt"/"BR".
    if (isFeatureE()) {
      languages.clear();
      languages.add(new LanguageItem(context, ALL_LANGUAGES, ALL_COUNTRIES));
      languages.add(new LanguageItem(context, "en", "EN"));
      languages.add(new LanguageItem(context, "pt", "BR"));

    }
    return languages;
  }

  public static void hideViewIfNeeded(View view) {
    if (isHomeSimpleMode()) {
      view.setVisibility(View.GONE);
    }
  }

  /**
   * AI-10 names, AI-10A included, get the ai_10 image; every other device gets aix.
   */
  public static void loadIconA(Context context, ImageView imageView) {
    if (isAi10()) {
      Glide.with(context).load(R.drawable.ai_10).into(imageView);
    } else {
      Glide.with(context).load(R.drawable.aix).into(imageView);
    }
  }

  public static void loadIconB(Context context, ImageView iv_icon) {
    if (isAi10()) {
      Glide.with(context).load(R.drawable.image3_2).into(iv_icon);
    } else {
      Glide.with(context).load(R.drawable.image5_5).into(iv_icon);
    }
  }

  /**
   * Loads the image for one position of the AI-50, group A or default set, and hides positions
   * that have no image with GONE. AI-50 is tested first because isModelGroupA also accepts AI-50
   * names.
   */
  public static void loadIndexedIcon(Context context, ImageView imageView, int viewpos) {
    int _400dp = dpToPx(context, 400);
    int _800dp = dpToPx(context, 800);
    if (isAi50()) {
      imageView.setMinimumHeight(_400dp);
      if (viewpos == 0) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.ai50_1).into(imageView);
      } else if (viewpos == 1) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.ai50_2).into(imageView);
      } else if (viewpos == 2) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.ai50_3).into(imageView);
      } else if (viewpos == 3) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.ai50_4).into(imageView);
      } else if (viewpos == 4) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.ai50_5).into(imageView);
      } else if (viewpos == 5) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.ai50_6).into(imageView);
      } else if (viewpos == 6) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.ai50_7).into(imageView);
      } else if (viewpos == 7) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.ai50_8).into(imageView);
      } else {
        imageView.setVisibility(View.GONE);
      }
    } else if (isModelGroupA()) {
      // Group A starts at a 400 dp minimum height; positions 3, 4 and 6 raise it to 800 dp after
      // loading. The default branch sets no minimum height.
      imageView.setMinimumHeight(_400dp);
      if (viewpos == 0) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.am20303070_1).into(imageView);
      } else if (viewpos == 1) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.am20303070_2).into(imageView);
      } else if (viewpos == 2) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.am20303070_3).into(imageView);
      } else if (viewpos == 3) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.am20303070_4).into(imageView);
        imageView.setMinimumHeight(_800dp);
      } else if (viewpos == 4) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.am20303070_5).into(imageView);
        imageView.setMinimumHeight(_800dp);
      } else if (viewpos == 5) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.am20303070_6).into(imageView);
      } else if (viewpos == 6) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.am20303070_7).into(imageView);
        imageView.setMinimumHeight(_800dp);
      } else if (viewpos == 7) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.am20303070_8).into(imageView);
      } else {
        imageView.setVisibility(View.GONE);
      }
    } else {
      // In the default set, AI-10 names use the abc images and other devices the ai_5 images.
      // Positions 0 and 2 both show img1, position 1 shows img4, and the rest are hidden, matching
      // the three labels getMenuLabels returns for these devices.
      int img1 = isAi10() ? R.drawable.abc_1 : R.drawable.ai_5_1;
      int img4 = isAi10() ? R.drawable.abc_4 : R.drawable.ai_5_3;
      if (viewpos == 0) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(img1).into(imageView);
      } else if (viewpos == 1) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(img4).into(imageView);
      } else if (viewpos == 2) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(img1).into(imageView);
      } else {
        imageView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Unlike setBackgroundB, this ignores home-simple mode.
   */
  public static void setBackgroundA(ImageView iv_bg_wave) {
    if (isFeatureF())
      iv_bg_wave.setBackgroundResource(R.drawable.bluetooth_bg2);
    else
      iv_bg_wave.setBackgroundResource(R.drawable.bluetooth_bg);
  }

  public static void setBackgroundB(ImageView background) {
    if (isFeatureF())
      background.setBackgroundResource(R.drawable.bluetooth_bg2);
    else if (isHomeSimpleMode())
      background.setBackgroundResource(R.drawable.p_bg2);
    else
      background.setBackgroundResource(R.drawable.p_bg);
  }

  /**
   * Returns the same drawable that setBackgroundB would set, for callers that need the id rather
   * than a view.
   */
  public static int getIconRes() {
    return isFeatureF() ? R.drawable.bluetooth_bg2 :
        (isHomeSimpleMode() ? R.drawable.p_bg2 : R.drawable.p_bg);
  }

  /**
   * The label sets follow the same model order as loadIndexedIcon: AI-50, then group A, then the
   * rest. Their sizes, eight, eight and three, match the positions that method shows.
   */
  public static String[] getMenuLabels(Context context) {
    String[] strs;
    if (isAi50()) {
      strs = new String[]{
          context.getString(R.string.feiyinzhiliu),
          context.getString(R.string.fodyinzhilv),
          context.getString(R.string.ai50_oil),
          context.getString(R.string.ai50_neiliuzhilv),
          context.getString(R.string.ai50_yj_yinqi),
          context.getString(R.string.ai50_hfv_yinlv),
          context.getString(R.string.heart_yinlv),
          context.getString(R.string.dvbyinlv)
      };
    } else if (isModelGroupA()) {
      strs = new String[]{
          context.getString(R.string.len),
          context.getString(R.string.carb),
          context.getString(R.string.prot),
          context.getString(R.string.fat),
          context.getString(R.string.oil),
          context.getString(R.string.neiliuzhilv),
          context.getString(R.string.yj_yinqi),
          context.getString(R.string.hfv_yinlv)
      };
    } else {
      strs = new String[]{
          context.getString(R.string.bzl),
          context.getString(R.string.zfj),
          context.getString(R.string.gujiliushi)
      };
    }
    return strs;
  }

  /**
   * Clears and hides the study brand views only in home-simple mode. The layout lookup is cast to
   * RelativeLayout, so that id must name one.
   */
  public static void hideStudyBrand(StudyAct act) {
    TextView textView = act.findViewById(R.id.tv_study_brand);
    View layout = (RelativeLayout) act.findViewById(R.id.rl_study_brand);
    if (isHomeSimpleMode()) {
      textView.setText("");
      layout.setVisibility(View.GONE);
    }
  }

  /**
   * Same effect as hideStudyBrand, for views the caller already holds; context is unused.
   */
  public static void hideBrandViews(Context context, RelativeLayout layout, TextView textView) {
    if (isHomeSimpleMode()) {
      textView.setText("");
      layout.setVisibility(View.GONE);
    }
  }

  public static void showView(View view) {
    view.setVisibility(View.VISIBLE);
  }

  public static void setTitleText(Context context, TextView textView) {
    textView.setText(context.getString(R.string.title_text));
  }

  /**
   * Shorthand with an empty cancel text and cancelable set to true.
   */
  public static void showConfirmDialog(Context context, CharSequence title, CharSequence message, CharSequence okText,
      com.kongzue.dialogx.interfaces.OnDialogButtonClickListener<MessageDialog> listener) {
    showDialog(context, title, message, okText, "", true, listener);
  }

  /**
   * On API 21 and below the builder dialog is used instead of MessageDialog. Each text goes
   * through toString(), so a null title, message or button text throws there, the catch swallows
   * it, and no dialog appears.
   */
  public static void showDialog(Context context, CharSequence title, CharSequence message, CharSequence okText,
      CharSequence cancelText, boolean cancelable, com.kongzue.dialogx.interfaces.OnDialogButtonClickListener<MessageDialog> listener) {
    try {
      if (!isLegacyAndroid()) {
        MessageDialog dialog = new MessageDialog(title, message, okText, cancelText);
        dialog.setOkButtonClickListener(listener);
        dialog.setCancelable(cancelable);
        dialog.show();
      } else {
        // On the builder path the ok listener receives null in place of the MessageDialog, so
        // listeners must not depend on that argument; the negative button handler does nothing.
        new AlertDialog(context).builder().setTitle(title.toString()).setMsg(message.toString())
            .setCancelable(cancelable).setPositiveButton(okText.toString(), new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                listener.onClick(null, view);
              }
            }).setNegativeButton(cancelText.toString(), new View.OnClickListener() {
              @Override
              public void onClick(View view) {
              }
            }).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * On API 21 and below the message goes to MessageDisplay.showText; context is not used on either
   * path.
   */
  public static void showTip(Context context, String message) {
    if (!isLegacyAndroid()) {
      com.kongzue.dialogx.dialogs.PopTip.show(message);
    } else {
      MessageDisplay.showText(message);
    }
  }

  /**
   * Shows a non-cancelable wait dialog whose back handler returns false. On API 21 and below
   * nothing is shown.
   */
  public static void showWaiting(Context context, String message) {
    if (!isLegacyAndroid()) {
      WaitDialog.show(message).setCancelable(false).setOnBackPressedListener(new com.kongzue.dialogx.interfaces.OnBackPressedListener<WaitDialog>() {
        @Override
        public boolean onBackPressed(WaitDialog dialog) {
          return false;
        }
      });
    }
  }

  /**
   * The switches below, like isFeatureA..J, name flavours this build is not, so each returns
   * false and every branch keyed on them is fixed per build.
   */
  public static boolean useAltTheme() {
    return false;
  }

  public static boolean isPrimaryFlavor() {
    return false;
  }

  public static boolean isCutter() {
    return false;
  }

  public static boolean isPurgeMode() {
    return false;
  }

  public static boolean isDemoMode() {
    return false;
  }

  public static boolean isStandardMode() {
    return false;
  }

  public static boolean isRangeCheckSkipped() {
    return false;
  }

  public static boolean isSupportedFlavor() {
    return false;
  }

  public static boolean isRestricted() {
    return false;
  }

  public static boolean isMallHidden() {
    return false;
  }

  public static boolean isFullMenuFlavor() {
    return false;
  }

  public static boolean isLanguageSwitchDisabled() {
    return false;
  }

  public static boolean isIcpVisible() {
    return false;
  }

  public static boolean isHintHidden() {
    return false;
  }

  public static boolean hasTemperatureSetting() {
    return false;
  }

  public static boolean hasHeatTimeSetting() {
    return false;
  }

  public static boolean isPmx11OrPmx15() {
    return false;
  }

  /**
   * Same as isModelGroupA, minus AI-50 names.
   */
  public static boolean isAi2030Model() {
    try {
      return isAi20() || isAi30();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * The cutter entry follows the capability flag that command 0x44 sets in AppContext, as in
   * buildMainItems.
   */
  public static boolean hasAutoKnife() {
    return AppContext.getAppInstance().isGpsEnabled();
  }
}
