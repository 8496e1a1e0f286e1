package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for Umeng's MobclickAgent (com.umeng.analytics, an analytics service, not served):
 * the members the app calls, under the names it calls them; nothing is collected or sent.
 */
public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    /** Catches uncaught exceptions for reporting (on/off). */
    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    /** Automatic page collection (on/off). */
    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    /** A page is shown. */
    public static void onPageStart(String page) {
    }

    /** A page is left. */
    public static void onPageEnd(String page) {
    }

    /** The screen resumes. */
    public static void onResume(Context context) {
    }

    /** The screen pauses. */
    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }
}
