/*
 * Computes a one-byte additive checksum over a payload, exposed through a lazily created
 * singleton.
 */
package com.norrefen.bluetooth.common;

import app.util2.FrameCodec;

import java.util.ArrayList;

public class BleUpgradeQRCodeUtils {
    public static BleUpgradeQRCodeUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public enum TYPE {
        TYEP_QRCode
    }

    private BleUpgradeQRCodeUtils.TYPE type = BleUpgradeQRCodeUtils.TYPE.TYEP_QRCode;
    private int counter = 0;
    private byte[] buffer = new byte[]{0x00};
    private ArrayList<byte[]> packets = new ArrayList<>();


    /**
     * Bytes are summed into a byte, so the total wraps modulo 256: {0x7F, 0x02} gives -127, masked
     * to 129 (hex "81") before FrameCodec converts it back to a byte.
     */
    public byte checksum(byte[] payload) {
        byte sum = 0;
        for (int i = 0; i < payload.length; i++) {
            sum += payload[i];
        }
        return FrameCodec.intToByte(FrameCodec.hexToInt(Integer.toHexString(sum & 0xff)));
    }


    private static class SingletonHolder {
        private static final BleUpgradeQRCodeUtils INSTANCE = new BleUpgradeQRCodeUtils();
    }

}
