package com.norrefen.bluetooth.ui.base;

import android.app.Application;

import com.norrefen.bluetooth.common.ble.DataCallback;

import app.util2.DateUtils2;
import app.util2.FrameCodec;
import app.util2.VoicePlayer;

/**
 * Activity 层 - 蓝牙页面基类: a screen that talks to the device and takes its replies as a
 * DataCallback (subclasses register themselves with BleConnectionManager).
 */
public class BaseBLEActivity extends BaseAppCompatAct implements DataCallback {

    /**
     * Voice prompt for a received frame ("7E 7E cmd len len payload.. crc crc AA"): the first
     * payload byte is the result code that VoicePlayer maps to a clip; codes without a clip play
     * nothing.
     */
    public static void playVoice2(Application application, String frameHex) {
        try {
            if (application == null || DateUtils2.isBlank(frameHex)) {
                return;
            }
            String[] parts = frameHex.trim().split(" ");
            if (parts.length < 9) {
                return;
            }
            int resultCode = FrameCodec.hexToInt(parts[5]);
            String files = VoicePlayer.getVoiceFile(application, resultCode);
            if (DateUtils2.isBlank(files)) {
                return;
            }
            VoicePlayer.getInstance(application).playVoiceSequence(application, files, "", resultCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBleData(byte[] bytes, DataCallback dataCallback) {
        sendBytesWithCallback(bytes, dataCallback);
    }

    /** Sends one frame to the device; screens override it to route frames their own way. */
    public void sendCommand(byte[] cmd) {
        sendBytes(cmd);
    }

    @Override
    public void onData(String data) {
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onFinish() {
    }
}
