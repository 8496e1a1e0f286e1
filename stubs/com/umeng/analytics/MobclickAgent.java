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
    public static void OOO0(boolean enabled) {
    }

    /** Automatic page collection (on/off). */
    public static void OO0O(boolean enabled) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    /** A page is shown. */
    public static void O0(String page) {
    }

    /** A page is left. */
    public static void OO(String page) {
    }

    /** The screen resumes. */
    public static void O0O(Context context) {
    }

    /** The screen pauses. */
    public static void OO0(Context context) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }
}
