/*
 * Guards click handlers against repeats by keeping a separate last-accepted timestamp for each
 * action in static fields. Each method returns true when the call may proceed and records the
 * time. It returns false when the call comes within its window after the last accepted one, and
 * rejected calls do not move the timestamp. The state is static, so every caller of the same
 * method shares it for the whole process.
 */
package com.norrefen.bluetooth.utils;

public class NoDoubleUtils {
    private static long lastClickTime;
    private static long lastClickTimeFusionList;
    private static long lastClickTimeGetInfo;
    private static long lastClickTimeLockBleDone;
    private static long lastClickTimeNeedUpgradDialog;
    private static long lastClickTimeUpfusionBatch;
    private static long lastClickTimeQualityTesting;


    private static long lastClickTimeLockDoneX1;
    private static long lastClickTimeLockDoneX2;

    /**
     * Window in milliseconds used by the GetInfo, LockBleDone, LockDoneX1 and LockDoneX2 checks.
     */
    private static long DefaultTime2000=2000;

    private static long lastClickTimeEvaluateDialog;

    private static long lastClickTime1001;


    /**
     * Worked example with the 1000 ms window: a call accepted at t=5000, then a call at 5400 gives
     * 400 and returns false. A call at 6000 gives 1000, which is not below the bound, so it
     * returns true. The very first call sees a difference equal to the current time and passes.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A difference of zero or less passes. So two calls in the same millisecond, or calls
        // after the clock moves backwards, are both accepted.
        if ( 0 < timeD && timeD < 1000) {
            return false;
        }
        lastClickTime = time;
        return true;
    }

    public static boolean isFastDoubleClickEvaluateDialog() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTimeEvaluateDialog;
        if ( 0 < timeD && timeD < 1000) {
            return false;
        }
        lastClickTimeEvaluateDialog = time;
        return true;
    }

    public static boolean isFastDoubleClickFusionList() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTimeFusionList;
        if ( 0 < timeD && timeD < 600) {
            return false;
        }
        lastClickTimeFusionList = time;
        return true;
    }
    public static boolean isFastDoubleClickGetInfo() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTimeGetInfo;
        if ( 0 < timeD && timeD < DefaultTime2000) {
            return false;
        }
        lastClickTimeGetInfo = time;
        return true;
    }

    public static boolean isFastDoubleClickLockBleDone() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTimeLockBleDone;
        if ( 0 < timeD && timeD < DefaultTime2000) {
            return false;
        }
        lastClickTimeLockBleDone = time;
        return true;
    }

    /**
     * These upper bounds are exclusive, so a gap of exactly 1200 ms here, or 1000 ms in the 1001
     * check, is still rejected.
     */
    public static boolean isFastDoubleClickNeedUpgradDialog() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTimeNeedUpgradDialog;
        if ( 0 < timeD && timeD < 1201) {
            return false;
        }
        lastClickTimeNeedUpgradDialog = time;
        return true;
    }

    public static boolean isFastDoubleClickUserMachineQuery1001() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime1001;
        if ( 0 < timeD && timeD < 1001) {
            return false;
        }
        lastClickTime1001 = time;
        return true;
    }

    /**
     * This check and the quality-testing check use a 4900 ms window, the longest one here.
     */
    public static boolean isFastDoubleClickUpfusionBatch() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTimeUpfusionBatch;
        if ( 0 < timeD && timeD < 4900) {
            return false;
        }
        lastClickTimeUpfusionBatch = time;
        return true;
    }

    public static boolean isFastDoubleClickQualityTesting() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTimeQualityTesting;
        if ( 0 < timeD && timeD < 4900) {
            return false;
        }
        lastClickTimeQualityTesting = time;
        return true;
    }



    public static boolean isFastDoubleClickLockDoneX1() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTimeLockDoneX1;
        if ( 0 < timeD && timeD < DefaultTime2000) {
            return false;
        }
        lastClickTimeLockDoneX1 = time;
        return true;
    }

    public static boolean isFastDoubleClickLockDoneX2() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTimeLockDoneX2;
        if ( 0 < timeD && timeD < DefaultTime2000) {
            return false;
        }
        lastClickTimeLockDoneX2 = time;
        return true;
    }
}
