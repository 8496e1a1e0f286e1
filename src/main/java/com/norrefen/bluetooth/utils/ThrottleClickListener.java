/*
 * Lets one View.OnClickListener handle both single clicks, limited to one per 300 ms, and a burst
 * of clicks detected from the last maxClickCount click times. Both callbacks can fire for the same
 * click.
 */
package com.norrefen.bluetooth.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 单击响应 onSingleClick，intervalMillis 内连续点击 maxClickCount 次响应 onMultiClick
 *
 */
public abstract class ThrottleClickListener implements View.OnClickListener {

    protected abstract void onSingleClick(View v);
    protected abstract void onMultiClick(View v);

    private long lastClickTime;
    private long lastThrottledTime;

    int maxClickCount;
    long intervalMillis;
    long[] clickTimestamps;

    public ThrottleClickListener(int maxClickCount, int intervalMillis) {
        this.maxClickCount = maxClickCount;
        // maxClickCount must be at least 1, because onClick writes to the last slot of this array.
        this.clickTimestamps = new long[maxClickCount];
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();

        // 单次点击间隔至少 300ms
        if (currentTimeMillis - lastClickTime > 300) {
            lastClickTime = currentTimeMillis;
            onSingleClick(v);
        }

        // 记录点击的时间戳
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
        // 如果 intervalMillis 毫秒内连续点击了 maxClickCount 次，则触发 onMultiClick,并忽略 intervalMillis 内的重复调用
        if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - intervalMillis)) {
            if (currentTimeMillis - lastThrottledTime > intervalMillis) {
                lastThrottledTime = currentTimeMillis;
                onMultiClick(v);
            }
        }
    }
}
