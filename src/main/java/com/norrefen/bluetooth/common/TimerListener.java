package com.norrefen.bluetooth.common;

/**
 * Called by TimerUtil when the timer with the given id fires.
 */
public interface TimerListener {
    void callBack(int id);
}
