/*
 * Chooses behaviour for each build channel from the single constant CHANNEL_DEFINE: which main
 * activity to open or keep alive, which splash image, icons and texts to show, which request
 * parameters to send, and which device names count as connectable or updatable. Each method
 * compares CHANNEL_DEFINE with fixed channel strings and falls back to a default or else branch.
 * With the current value "FAI78_QRCode" none of the compared strings match, so every such
 * comparison takes its fallback. isMachineUpdate, isCanUpdate and the fallback branch of
 * isAllInOne read stored device names from PrefsUtil, so their results depend on those keys having
 * been written earlier.
 */
package com.norrefen.bluetooth.common;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import app.util.AppManager;
import prefs.PrefsUtil;
import com.norrefen.bluetooth.bean.IsCanUpdateBean;
import app.api2.HttpRequest;
import app.util2.ImageLoader2;
import app.util2.VoicePlayer;
import com.norrefen.bluetooth.newui.AutoKnifeMainAct;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.bluetooth.newui.NewMainGridViewAct_S9;
import com.norrefen.bluetooth.newui.NewMainGridViewAct_S9_DFTC;
import com.norrefen.bluetooth.ui.AppStart;
import com.norrefen.bluetooth.ui.StudyAct;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

/**
 * 类说明：分包工具类
 */
public class FlavorUtils {
    private static String TAG = "FlavorUtils";

    // build channel of this package
    private static final String CHANNEL_DEFINE = "FAI78_QRCode";

    /**
     * Opens the main screen for the channel. Three channel values map to their own activities, and
     * every other value, including the default taken by "FAI78_QRCode", opens NewMainGridViewAct.
     */
    public static void startAct( Context context ) {
        switch ( CHANNEL_DEFINE ) { //FAI9 FAI9_DFTC FUZI Greatek NAG DNET ZSAutoKnife PRO

            case "FAI9":
                context.startActivity(new Intent(context, NewMainGridViewAct_S9.class));
                break;
            case "FAI9_DFTC":
                context.startActivity(new Intent(context, NewMainGridViewAct_S9_DFTC.class));
                break;

            case "FUZI":
                context.startActivity(new Intent(context, NewMainGridViewAct.class));
                break;

            case "Greatek":
                context.startActivity(new Intent(context, NewMainGridViewAct.class));
                break;

            case "NAG":
                context.startActivity(new Intent(context, NewMainGridViewAct.class));
                break;

            case "DNET":
                context.startActivity(new Intent(context, NewMainGridViewAct.class));
                break;

            case "PRO":
                context.startActivity(new Intent(context, NewMainGridViewAct.class));
                break;

            case "ZSAutoKnife":
                context.startActivity(new Intent(context, AutoKnifeMainAct.class));
                break;
            case "AllInOne":
                context.startActivity(new Intent(context, NewMainGridViewAct.class));
                break;

            default:
                context.startActivity(new Intent(context, NewMainGridViewAct.class));
                break;
        }
    }

    /**
     * Asks AppManager to finish all activities except the channel's main screen. The class chosen
     * for each channel is the one startAct opens, so the screen startAct brings up is the one left
     * running.
     */
    public static void finishOtherAllAct() {
        switch ( CHANNEL_DEFINE ) { //FAI9_DFTC FUZI Greatek NAG DNET ZSAutoKnife PRO

            case "FAI9":
                AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct_S9.class);
                break;
            case "FAI9_DFTC":
                AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct_S9_DFTC.class);
                break;
            case "FUZI":
                AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct.class);
                break;
            case "Greatek":
                AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct.class);
                break;
            case "NAG":
                AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct.class);
                break;
            case "DNET":
                AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct.class);
                break;
            case "PRO":
                AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct.class);
                break;
            case "ZSAutoKnife":
                AppManager.getInstance().finishActivitiesExcept(AutoKnifeMainAct.class);
                break;

            default:
                AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct.class);
                break;
        }
    }

    /**
     * Reduces the stack to the channel's main screen as finishOtherAllAct does, then calls that
     * screen's static relogin hook. The finish request is always issued before the hook, and the
     * default branch targets NewMainGridViewAct.
     */
    public static void reLogin() {
        switch ( CHANNEL_DEFINE ) { //FAI9_DFTC FUZI Greatek NAG DNET ZSAutoKnife PRO

            case "FAI9":
                AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct_S9.class);
                NewMainGridViewAct_S9.needReLogin();
                break;
            case "FAI9_DFTC":
                AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct_S9_DFTC.class);
                NewMainGridViewAct_S9_DFTC.requestRelogin();
                break;
            case "FUZI":
                AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct.class);
                NewMainGridViewAct.needReLogin();

                break;
            case "Greatek":
                AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct.class);
                NewMainGridViewAct.needReLogin();
                break;
            case "NAG":
                AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct.class);
                NewMainGridViewAct.needReLogin();
                break;
            case "DNET":
                AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct.class);
                NewMainGridViewAct.needReLogin();
                break;
            case "PRO":
                AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct.class);
                NewMainGridViewAct.needReLogin();
                break;
            case "ZSAutoKnife":
                AppManager.getInstance().finishActivitiesExcept(AutoKnifeMainAct.class);
                AutoKnifeMainAct.needReLogin();
                break;

            default:
                AppManager.getInstance().finishActivitiesExcept(NewMainGridViewAct.class);
                NewMainGridViewAct.needReLogin();
                break;
        }
    }

    /**
     * Screen opened after the personal-info registration step; it uses the same
     * channel-to-activity mapping as startAct.
     */
    public static void RegisterPersonalInfoNextAct( Context context ) {

        switch ( CHANNEL_DEFINE ) { //FAI9_DFTC FUZI Greatek NAG DNET ZSAutoKnife PRO

            case "FAI9":
                context.startActivity(new Intent(context, NewMainGridViewAct_S9.class));
                break;
            case "FAI9_DFTC":
                context.startActivity(new Intent(context, NewMainGridViewAct_S9_DFTC.class));
                break;

            case "FUZI":
                context.startActivity(new Intent(context, NewMainGridViewAct.class));
                break;

            case "Greatek":
                context.startActivity(new Intent(context, NewMainGridViewAct.class));
                break;

            case "NAG":
                context.startActivity(new Intent(context, NewMainGridViewAct.class));
                break;

            case "DNET":
                context.startActivity(new Intent(context, NewMainGridViewAct.class));
                break;

            case "PRO":
                context.startActivity(new Intent(context, NewMainGridViewAct.class));
                break;

            case "ZSAutoKnife":
                context.startActivity(new Intent(context, AutoKnifeMainAct.class));
                break;

            default:
                context.startActivity(new Intent(context, NewMainGridViewAct.class));
                break;
        }
    }

    /**
     * Builds the same channel-to-activity intent as startAct, but adds a boolean extra before
     * starting the activity.
     */
    public static void PopDialogActivity( Context context ) {

        // Every branch, default included, assigns intent, so it is non-null when the extra is
        // added below.
        Intent intent = null;
        switch ( CHANNEL_DEFINE ) { //FAI9_DFTC FUZI Greatek NAG DNET ZSAutoKnife PRO

            case "FAI9":
                intent = new Intent(context, NewMainGridViewAct_S9.class);
                break;
            case "FAI9_DFTC":
                intent = new Intent(context, NewMainGridViewAct_S9_DFTC.class);
                break;
            case "FUZI":
                intent = new Intent(context, NewMainGridViewAct.class);
                break;
            case "Greatek":
                intent = new Intent(context, NewMainGridViewAct.class);
                break;
            case "NAG":
                intent = new Intent(context, NewMainGridViewAct.class);
                break;
            case "DNET":
                intent = new Intent(context, NewMainGridViewAct.class);
                break;
            case "PRO":
                intent = new Intent(context, NewMainGridViewAct.class);
                break;
            case "ZSAutoKnife":
                intent = new Intent(context, AutoKnifeMainAct.class);
                break;

            default:
                intent = new Intent(context, NewMainGridViewAct.class);
                break;
        }

        // The extra "extra_continue_upgrade" is set to true on whichever main screen the switch
        // picked.
        intent.putExtra("extra_continue_upgrade", true);
        context.startActivity(intent);
    }

    /**
     * Loads the splash image through ImageLoader2, sized with the given height and width in that
     * order. The drawable is looked up by name and passed as an id string with a "drawable:"
     * prefix. In the default branch, which "FAI78_QRCode" takes, the language string chooses
     * welcome_cn or welcome_en.
     */
    public static void AppStartAct( Context context, View view, int sreenH, int sreenW, ImageLoader2 bitmapManager, String language ) {

        switch ( CHANNEL_DEFINE ) { //FAI9_DFTC FUZI Greatek NAG DNET ZSAutoKnife PRO

            case "FAI9":
                Log.e(TAG, "BuildConfig.FLAVOR: FAI9");
                bitmapManager.displayImageSized(
                        "drawable:" + ImageLoader2.getDrawableId(context, "welcome_cn_ai9"), view, sreenH, sreenW);
                break;
            case "FAI9_DFTC":
                Log.e(TAG, "BuildConfig.FLAVOR: FAI9_DFTC");
                bitmapManager.displayImageSized(
                        "drawable:" + ImageLoader2.getDrawableId(context, "welcome_cn_ai9_dftc"), view, sreenH, sreenW);
                break;

            case "FUZI":
                Log.e(TAG, "BuildConfig.FLAVOR: FUZI");
                bitmapManager.displayImageSized(
                        "drawable:" + ImageLoader2.getDrawableId(context, "welcome_fuzi"), view, sreenH, sreenW);

                break;

            case "Greatek":
                Log.e(TAG, "BuildConfig.FLAVOR: Greatek");
                bitmapManager.displayImageSized(
                        "drawable:" + ImageLoader2.getDrawableId(context, "welcome_greatek"), view, sreenH, sreenW);
                break;

            case "NAG":
                Log.e(TAG, "BuildConfig.FLAVOR: NAG");
                bitmapManager.displayImageSized(
                        "drawable:" + ImageLoader2.getDrawableId(context, "welcome_nag"), view, sreenH, sreenW);

                break;

            case "DNET":
                Log.e(TAG, "BuildConfig.FLAVOR: DNET");
                bitmapManager.displayImageSized(
                        "drawable:" + ImageLoader2.getDrawableId(context, "welcome_dnet"), view, sreenH, sreenW);

                break;

            case "PRO":
                Log.e(TAG, "BuildConfig.FLAVOR: PRO");
                bitmapManager.displayImageSized(
                        "drawable:" + ImageLoader2.getDrawableId(context, "welcome_pro"), view, sreenH, sreenW);

                break;

            case "ZSAutoKnife":
                Log.e(TAG, "BuildConfig.FLAVOR: ZSAutoKnife");

                bitmapManager.displayImageSized(
                        "drawable:" + ImageLoader2.getDrawableId(context, "welcome_zs_knife"), view, sreenH, sreenW);
                break;

            default:

                // Case-insensitive match against six language codes. For example "zh_cn" or "tw"
                // selects welcome_cn, while "zh_TW" or "en" falls through to welcome_en. language
                // must be non-null.
                if ( language.equalsIgnoreCase("zh") || language.equalsIgnoreCase("zh_CN") ||
                        language.equalsIgnoreCase("zh_HK") || language.equalsIgnoreCase("CN") ||
                        language.equalsIgnoreCase("TW") || language.equalsIgnoreCase("HK") ) {
                    bitmapManager.displayImageSized(
                            "drawable:" + ImageLoader2.getDrawableId(context, "welcome_cn"), view, sreenH, sreenW);
                    Log.e(TAG, "BuildConfig.FLAVOR: 222");
                } else {
                    Log.e(TAG, "BuildConfig.FLAVOR: 333");
                    bitmapManager.displayImageSized(
                            "drawable:" + ImageLoader2.getDrawableId(context, "welcome_en"), view, sreenH, sreenW);
                }

                break;
        }
    }

    /**
     * Returns true for a fixed list of five channel names and false otherwise, so the
     * "FAI78_QRCode" build gets false. isShowAfterService depends on this result.
     */
    public static boolean isUpdateManager() {
        Log.e(TAG, "BuildConfig.FLAVOR: " + CHANNEL_DEFINE);
        if ( CHANNEL_DEFINE.equals("FGoogle") || CHANNEL_DEFINE.equals("FUZI") ||
                CHANNEL_DEFINE.equals("Greatek") || CHANNEL_DEFINE.equals("NAG") ||
                CHANNEL_DEFINE.equals("DNET") ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills in and shows the website row of StudyAct for channels that have one. One channel shows
     * it only under a zh_CN locale, another blanks and hides it, and the default branch, taken by
     * "FAI78_QRCode", leaves both views as the layout defines them.
     */
    public static void setStudyActWebsite( StudyAct mItemAct_Study ) {

        TextView mTextViewUrl = mItemAct_Study.findViewById(R.id.tv_website);
        RelativeLayout mLayoutWebSite = mItemAct_Study.findViewById(R.id.layout_website);

        switch ( CHANNEL_DEFINE ) { //FAI9_DFTC FUZI Greatek NAG DNET ZSAutoKnife PRO

            case "FAI9":

                // Exact, case-sensitive comparison; BaseAppCompatAct.localeTag must be non-null
                // here.
                if ( BaseAppCompatAct.localeTag.equals("zh_CN") ) {
                    mTextViewUrl.setText(mItemAct_Study.getString(R.string.string_old_02b7));
                    mLayoutWebSite.setVisibility(View.VISIBLE);
                }

                break;
            case "FAI9_DFTC":

                mTextViewUrl.setText("");
                mLayoutWebSite.setVisibility(View.GONE);

                break;

            case "FUZI":

                mTextViewUrl.setText(mItemAct_Study.getString(R.string.string_old_02b7));
                mLayoutWebSite.setVisibility(View.VISIBLE);

                break;

            case "Greatek":

                mTextViewUrl.setText(mItemAct_Study.getString(R.string.string_old_02b7));
                mLayoutWebSite.setVisibility(View.VISIBLE);

                break;

            case "NAG":

                mTextViewUrl.setText(mItemAct_Study.getString(R.string.string_old_02b7));
                mLayoutWebSite.setVisibility(View.VISIBLE);

                break;

            case "DNET":

                mTextViewUrl.setText(mItemAct_Study.getString(R.string.string_old_02b7));
                mLayoutWebSite.setVisibility(View.VISIBLE);

                break;

            default:
                break;
        }
    }

    /**
     * This check and the single-channel checks that follow it, apart from isAI7, each use an
     * exact, case-sensitive equals on CHANNEL_DEFINE. All of them return false in the
     * "FAI78_QRCode" build.
     */
    public static boolean isGreatek() {
        if ( CHANNEL_DEFINE.equals("Greatek") ) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAutoKnife() {
        if ( CHANNEL_DEFINE.equals("ZSAutoKnife") ) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFUZI() {
        if ( CHANNEL_DEFINE.equals("FUZI") ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the other checks, this one ignores CHANNEL_DEFINE and returns true in every build.
     */
    public static boolean isAI7() {
        return true;
    }

    public static boolean isNAG() {
        if ( CHANNEL_DEFINE.equals("NAG") ) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFAI9_DFTC() {
        if ( CHANNEL_DEFINE.equals("FAI9_DFTC") ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chooses the guide image for the main screen through an if-chain over channel names. Channels
     * with no branch, "FAI78_QRCode" included, get drawable_old_011f. The drawable is set as the
     * view background, not as its image source.
     */
    public static void setMainActIcon( ImageView imageViewGuide ) {

        Log.e(TAG, "BuildConfig.FLAVOR: " + CHANNEL_DEFINE);
        if ( CHANNEL_DEFINE.equals("FUZI") ) {
            imageViewGuide.setBackgroundResource(R.drawable.drawable_old_0121);
        } else if ( CHANNEL_DEFINE.equals("Greatek") ) {
            imageViewGuide.setBackgroundResource(R.drawable.drawable_old_0122);
        } else if ( CHANNEL_DEFINE.equals("NAG") ) {
            imageViewGuide.setBackgroundResource(R.drawable.drawable_old_0125);
        } else if ( CHANNEL_DEFINE.equals("DNET") ) {
            imageViewGuide.setBackgroundResource(R.drawable.drawable_old_0120);
        } else if ( CHANNEL_DEFINE.equals("PRO") ) {
            imageViewGuide.setBackgroundResource(R.drawable.drawable_old_0126);
        } else if ( CHANNEL_DEFINE.equals("ZSAutoKnife") ) {
            imageViewGuide.setBackgroundResource(R.drawable.drawable_old_0186);
        } else {
            imageViewGuide.setBackgroundResource(R.drawable.drawable_old_011f);
        }
    }

    /**
     * Makes the same kind of choice for other screens, with its own fallback drawable_old_011d.
     * Some comparisons here ignore case and the rest are exact, and one channel gets a different
     * drawable than setMainActIcon gives it.
     */
    public static void setOtherActIcon( ImageView imageViewGuide ) {

        Log.e(TAG, "BuildConfig.FLAVOR: " + CHANNEL_DEFINE);

        if ( CHANNEL_DEFINE.equalsIgnoreCase("FAI9") ) {
            imageViewGuide.setBackgroundResource(R.drawable.drawable_old_0127);
        } else if ( CHANNEL_DEFINE.equals("FAI9_DFTC") ) {
            imageViewGuide.setBackgroundResource(R.drawable.drawable_old_011e);
        } else if ( CHANNEL_DEFINE.equalsIgnoreCase("FUZI") ) {
            imageViewGuide.setBackgroundResource(R.drawable.drawable_old_0121);
        } else if ( CHANNEL_DEFINE.equalsIgnoreCase("Greatek") ) {
            imageViewGuide.setBackgroundResource(R.drawable.drawable_old_0122);
        } else if ( CHANNEL_DEFINE.equalsIgnoreCase("NAG") ) {
            imageViewGuide.setBackgroundResource(R.drawable.drawable_old_0125);
        } else if ( CHANNEL_DEFINE.equalsIgnoreCase("DNET") ) {
            imageViewGuide.setBackgroundResource(R.drawable.drawable_old_0120);
        } else if ( CHANNEL_DEFINE.equals("PRO") ) {
            imageViewGuide.setBackgroundResource(R.drawable.drawable_old_0126);
        } else if ( CHANNEL_DEFINE.equals("ZSAutoKnife") ) {
            imageViewGuide.setBackgroundResource(R.drawable.drawable_old_0124);
        } else {
            imageViewGuide.setBackgroundResource(R.drawable.drawable_old_011d);
        }
    }

    /**
     * Sets the two start-screen texts for the channel. Four channels blank both texts, one writes
     * a fixed literal line into the version text only, and all others, including "FAI78_QRCode",
     * load string_old_0030 and string_old_01ae. Each cast assumes both ids resolve to TextViews in
     * AppStart's layout.
     */
    public static void AppStartAbout( AppStart appStart ) {

        if ( CHANNEL_DEFINE.equals("FAI9_DFTC") ) {
            ( (TextView) appStart.findViewById(R.id.tv_version_info_app)).setText("");
            ( (TextView) appStart.findViewById(R.id.tv_hello)).setText("");
        } else if ( CHANNEL_DEFINE.equals("FUZI") ) {
            ( (TextView) appStart.findViewById(R.id.tv_version_info_app)).setText("El software es desarrollado por Acme Redes ");
        } else if ( CHANNEL_DEFINE.equals("Greatek") ) {
            ( (TextView) appStart.findViewById(R.id.tv_version_info_app)).setText("");
            ( (TextView) appStart.findViewById(R.id.tv_hello)).setText("");
        } else if ( CHANNEL_DEFINE.equals("NAG") ) {
            ( (TextView) appStart.findViewById(R.id.tv_version_info_app)).setText("");
            ( (TextView) appStart.findViewById(R.id.tv_hello)).setText("");
        } else if ( CHANNEL_DEFINE.equals("DNET") ) {
            ( (TextView) appStart.findViewById(R.id.tv_version_info_app)).setText("");
            ( (TextView) appStart.findViewById(R.id.tv_hello)).setText("");
        } else if ( CHANNEL_DEFINE.equals("ZSAutoKnife") ) {
            ( (TextView) appStart.findViewById(R.id.tv_hello)).setText(appStart.getString(R.string.string_old_0030));
            ( (TextView) appStart.findViewById(R.id.tv_version_info_app)).setText(appStart.getString(R.string.string_old_01ae));

        } else {
            ( (TextView) appStart.findViewById(R.id.tv_hello)).setText(appStart.getString(R.string.string_old_0030));
            ( (TextView) appStart.findViewById(R.id.tv_version_info_app)).setText(appStart.getString(R.string.string_old_01ae));
        }
    }

    /**
     * Returns true when the stored DEVICE_NAME starts with AI, S9 or A6, written either all upper
     * case or all lower case. For example "s9-01" matches but "Ai9" does not. The empty default
     * gives false.
     */
    public static boolean isMachineUpdate() {
        String name = PrefsUtil.getString("DEVICE_NAME","");
        return ( name.startsWith("AI") ) || ( name.startsWith("ai") ) || ( name.startsWith("S9") ) || ( name.startsWith("s9") ) || ( name.startsWith("A6") ) || ( name.startsWith("a6") );
    }

    /**
     * Scan filter for connectable devices, applied after trimming spaces. One channel accepts only
     * names starting with "A6", and every other channel accepts six prefixes, so " JDY-08" trims
     * to "JDY-08" and passes in the default branch. name must be non-null.
     */
    public static boolean isScanCanConnectMachine( String name ) {
        if ( isFAI9_DFTC() ) {
            return ( name.trim().startsWith("A6") ) ? true : false;
        } else {
            return ( ( name.trim().startsWith("AI") ) || name.trim().startsWith("S9") || name.trim().startsWith("AI-X") || name.trim().startsWith("CT")
                    || name.trim().startsWith("JDY") || name.trim().startsWith("A6") );
        }
    }

    /**
     * Adds the "type" parameter for the app-version request: "cutter" for one channel and "bt" for
     * all others, so "FAI78_QRCode" sends "bt".
     */
    public static void addParamsForAppversion( HttpRequest httpRequest ) {
        if ( CHANNEL_DEFINE.equals("ZSAutoKnife") ) {
            httpRequest.putParam("type", "cutter");
        } else {
            httpRequest.putParam("type", "bt");

        }

    }

    public static void addParamsForFwCutterVer( HttpRequest httpRequest ) {
        if ( CHANNEL_DEFINE.equals("ZSAutoKnife") ) {

        } else {

        }
        // brand_code "1" is added whatever the channel.
        httpRequest.putParam("brand_code", "1");
    }

    /**
     * Chooses the reg_src value for registration: "2", "10" or "1" depending on the channel. The
     * initial "1" is overwritten in every branch, and "FAI78_QRCode" ends up with "1".
     */
    public static void addParamsForRegister( HttpRequest httpRequest ) {

        String temp = "1";

        if ( CHANNEL_DEFINE.equals("ZSAutoKnife") ) {
            temp = "2";
        } else if ( isFAI9_DFTC() ) {
            temp = "10";
        } else {
            temp = "1";
        }

        httpRequest.putParam("reg_src", temp);
    }

    /**
     * Notification icon for the channel. It uses the same channel-to-drawable mapping as
     * setOtherActIcon but with exact comparisons only. Both the preset value and the else branch
     * give drawable_old_011d, which is what "FAI78_QRCode" gets.
     */
    public static int getNotifyResIcon() {

        Log.e(TAG, "BuildConfig.FLAVOR: " + CHANNEL_DEFINE);

        int ResId = R.drawable.drawable_old_011d;

        if ( CHANNEL_DEFINE.equals("FAI9") ) {
            ResId = R.drawable.drawable_old_0127;
        } else if ( CHANNEL_DEFINE.equals("FAI9_DFTC") ) {
            ResId = R.drawable.drawable_old_011e;
        } else if ( CHANNEL_DEFINE.equals("FUZI") ) {
            ResId = R.drawable.drawable_old_0121;
        } else if ( CHANNEL_DEFINE.equals("Greatek") ) {
            ResId = R.drawable.drawable_old_0122;
        } else if ( CHANNEL_DEFINE.equals("NAG") ) {
            ResId = R.drawable.drawable_old_0125;
        } else if ( CHANNEL_DEFINE.equals("DNET") ) {
            ResId = R.drawable.drawable_old_0120;
        } else if ( CHANNEL_DEFINE.equals("PRO") ) {
            ResId = R.drawable.drawable_old_0126;
        } else if ( CHANNEL_DEFINE.equals("ZSAutoKnife") ) {
            ResId = R.drawable.drawable_old_0124;
        } else {
            ResId = R.drawable.drawable_old_011d;
        }

        return ResId;
    }

    /**
     * Hides the buy layout for one channel only. For every other channel, "FAI78_QRCode" included,
     * the view's visibility is left as it is.
     */
    public static void setBuyLayoutGONE( View view ) {

        switch ( CHANNEL_DEFINE ) { //FAI9_DFTC FUZI Greatek NAG DNET ZSAutoKnife PRO

            case "FAI9_DFTC":
                view.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Returns false whenever isUpdateManager is true. Otherwise it returns true only for "zh_CN"
     * compared without case, so "zh_cn" passes and "zh" does not. For "FAI78_QRCode" the first
     * check is false, so the language decides the result.
     */
    public static boolean isShowAfterService( String language ) {

        if ( FlavorUtils.isUpdateManager() ) {
            return false;
        }

        if ( language.equalsIgnoreCase("zh_CN") ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works out from the stored AUTO_CONNECTE_NAME whether the connected machine can be updated,
     * and with which version and brand codes. The checks run in order and the first substring
     * match wins: V01 or AI-0 gives 01/1, V02 gives 02/2, V03 gives 03/2, and A6 gives 06/4. For
     * example "AI-0A6" hits the first rule and gets 01/1, not 06/4.
     */
    public static IsCanUpdateBean isCanUpdate() {

        String nowMacineName = PrefsUtil.getString("AUTO_CONNECTE_NAME","");
        String verMachine = "";
        String brandCode = "";
        IsCanUpdateBean isCanUpdateBean = new IsCanUpdateBean();
        isCanUpdateBean.setCan(true);

        if ( nowMacineName.contains("V01") || nowMacineName.contains("AI-0") ) {
            verMachine = "01";
            brandCode = "1";

        } else if ( nowMacineName.contains("V02") ) {
            verMachine = "02";
            brandCode = "2";

        } else if ( nowMacineName.contains("V03") ) {
            verMachine = "03";
            brandCode = "2";

        } else if (nowMacineName.contains("A6")){
            verMachine = "06";
            brandCode = "4";

        } else {
            // A name that matches no rule gets can=false, and both codes stay empty strings.
            isCanUpdateBean.setCan(false);
        }

        isCanUpdateBean.setVer_machine(verMachine);
        isCanUpdateBean.setBrand_code(brandCode);
        return isCanUpdateBean;
    }

    /**
     * Returns true for the AllInOne channel. Otherwise it returns true only when the stored
     * DEVICE_NAME contains "AI-X".
     */
    public static boolean isAllInOne() {

        if ( CHANNEL_DEFINE.equals("AllInOne") ) {
            return true;
        } else {
            String nowMacineName = "";
            try {
                nowMacineName = PrefsUtil.getString("DEVICE_NAME","");
            }catch(Exception e){
                // A failure while reading the preference is printed, the name stays empty, and the
                // method returns false.
                e.printStackTrace();
            }
            if ( nowMacineName.contains("AI-X") ) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static void setViewAfterService( View layout ) {

        // The layout is hidden only when the channel is exactly "Knife", so in the "FAI78_QRCode"
        // build it is made visible.
        layout.setVisibility(CHANNEL_DEFINE.equals("Knife") ? View.GONE : View.VISIBLE);
    }

    public static void setViewAfterServiceBuySomeThing( Context context, TextView tv ) {

        // Uses string_old_0241 for the "Knife" channel and string_old_0049 for every other
        // channel, including "FAI78_QRCode".
        tv.setText(
                context.getString(CHANNEL_DEFINE.equals("Knife")
                        ? R.string.string_old_0241
                        : R.string.string_old_0049)
        );
    }

    /**
     * Plays a bundled welcome clip for one channel only; every other channel does nothing.
     */
    public static void PlayOemVoice(Context context){
        switch ( CHANNEL_DEFINE ) { //ESV_FUZI_WELCOME

            case "FUZI":
                try {
                    PrefsUtil.init(context);
                    // The clip plays only while isPlayVoice is true, and true is also the value
                    // when the key is unset. Any playback is stopped before the clip starts, and
                    // again when it completes; exceptions are printed and swallowed.
                    if (PrefsUtil.getBoolean("isPlayVoice",true)){
                        VoicePlayer.getInstance(context).stopPlayer();
                        VoicePlayer.getInstance(context).playSingleVoice(context, "voice/ESV_FUZI_WELCOME.ogg", new VoicePlayer.CompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                VoicePlayer.getInstance(context).stopPlayer();
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same exact-match pattern as the other single-channel checks and returns false for
     * "FAI78_QRCode".
     */
    public static boolean isAi9Po_a() {
        if ( CHANNEL_DEFINE.equals("AI9Po_a") ) {
            return true;
        } else {
            return false;
        }
    }
}
