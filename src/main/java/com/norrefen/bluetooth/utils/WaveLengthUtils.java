/*
 * Converts between wavelength labels and the device's 0-9 wavelength indices, and builds the
 * command frame that sends the checked wavelengths. Labels carry a unit suffix chosen by
 * FlavorUtils.isLegacyMode. buildCheckCommand uses wavelengthToIndex to turn each checked label
 * into a one-byte index, then frames the indices with a header, a length and a count before
 * passing them to FrameCodec.appendCrcFrame.
 */
package com.norrefen.bluetooth.utils;

import android.util.Log;

import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;

import com.norrefen.bluetooth.ui.adapter.CheckWaveLengthBean;

import java.util.ArrayList;

public class WaveLengthUtils {
    private static String TAG = "OO0OOO";

    /**
     *  根据勾选的波长生成设置波长指令，每个波长索引占1个字节
     */
    public static byte[] buildCheckCommand(ArrayList<CheckWaveLengthBean> list) {
        ArrayList<Integer> data = new ArrayList<>();
        int data_num = 0;
        // Unchecked items are skipped. List order is kept, so the indices appear in the frame in
        // the order the items were given.
        for (int i = 0; i < list.size(); i++) {
            CheckWaveLengthBean item = list.get(i);
            String waveLength=item.getName();
            if(item.isChecked()){
                data_num++;
                int index = wavelengthToIndex(waveLength);
                data.add(index);
            }
        }
        // If nothing is checked, the result is an empty array rather than a frame with a zero
        // count.
        if(data.size()<=0){
            return new byte[]{};
        }
//        数据区长度：数量（2字节） + 每个波长1字节
        int data_frame_len = data_num + 1 + 1;
        // Dividing by 1 leaves data_len equal to data_num, so each index takes one byte.
        int data_len = (int)Math.ceil((double)data_num/ 1);
        byte[] bytes_data = new byte[data_len];
        for (int i = 0; i < data.size(); i++) {
            bytes_data[i] = data.get(i).byteValue();
        }
        Log.e(TAG, "bytes_data:"+ FrameCodec.bytesToHex(bytes_data));
        //指令头（3字节）7E 7E A7 + 数据区长度 + 数量（2字节） + 波长数据
        byte[] cmd;
        byte[] bytes_len = FrameCodec.crcToBytes(data_frame_len);
        byte issc_cmd = (byte) 0xA7;
        byte start = 0x7E;
        byte[] data_patch = new byte[]{start, start, issc_cmd};
        // The first count byte is always 0x00, and the count itself goes in the second byte
        // through intToByte.
        byte[] data_num2 = new byte[]{0x00,FrameCodec.intToByte(data_num) };
        cmd = FrameCodec.joinArraysNonNull(data_patch, bytes_len, data_num2, bytes_data);
        cmd = FrameCodec.appendCrcFrame(cmd);
        Log.e(TAG, "cmd:"+ FrameCodec.bytesToHex(cmd));
        return cmd;
    }

    /***
     * ”850", "1300", "1310", "1490", "1550", "1625", "980", "1270", "1577", "1650" 依次对应 0-9，可带单位
     */
    public static int wavelengthToIndex(String wavelength) {
      // Matching ignores case and accepts either the bare number or the number plus the current
      // mode's suffix. A label with the other mode's suffix, any other text, or a blank string
      // falls through to 0, the same index as 850.
      String nm=  FlavorUtils.isLegacyMode()? "\u043d\u043c":"nm";
        if (DateUtils2.hasNonBlankChar(wavelength)) {
            if (wavelength.equalsIgnoreCase("850") || wavelength.equalsIgnoreCase("850" + nm)) {
                return 0;
            } else if (wavelength.equalsIgnoreCase("1300") || wavelength.equalsIgnoreCase("1300" + nm)) {
                return 1;
            } else if (wavelength.equalsIgnoreCase("1310") || wavelength.equalsIgnoreCase("1310" + nm)) {
                return 2;
            } else if (wavelength.equalsIgnoreCase("1490") || wavelength.equalsIgnoreCase("1490" + nm)) {
                return 3;
            } else if (wavelength.equalsIgnoreCase("1550") || wavelength.equalsIgnoreCase("1550" + nm)) {
                return 4;
            } else if (wavelength.equalsIgnoreCase("1625") || wavelength.equalsIgnoreCase("1625" + nm)) {
                return 5;
            } else if (wavelength.equalsIgnoreCase("980") || wavelength.equalsIgnoreCase("980" + nm)) {
                return 6;
            } else if (wavelength.equalsIgnoreCase("1270") || wavelength.equalsIgnoreCase("1270" + nm)) {
                return 7;
            } else if (wavelength.equalsIgnoreCase("1577") || wavelength.equalsIgnoreCase("1577" + nm)) {
                return 8;
            } else if (wavelength.equalsIgnoreCase("1650") || wavelength.equalsIgnoreCase("1650" + nm)) {
                return 9;
            }
        }
        return 0;
    }

    /**
     * The list order differs from index order, with 1310 and 1550 first. Each item's index comes
     * from wavelengthToIndex, so 1310 with its suffix gives 2. All items start unchecked.
     */
    public static ArrayList<CheckWaveLengthBean> getAllWaveLengths() {
        ArrayList<CheckWaveLengthBean> list = new ArrayList<>();
        String nm=  FlavorUtils.isLegacyMode()? "\u043d\u043c":"nm";
        String[] strArr={"1310"+nm, "1550"+nm, "850"+nm, "1300"+nm, "1490"+nm, "1625"+nm, "980"+nm, "1270"+nm, "1577"+nm, "1650"+nm};
        for (int i = 0; i < strArr.length; i++) {
            String waveLength = strArr[i];
            CheckWaveLengthBean item = new CheckWaveLengthBean(waveLength, WaveLengthUtils.wavelengthToIndex(waveLength), false);
            list.add(item);
        }
        return list;
    }

    /**
     * The inverse of wavelengthToIndex for 0-9, always adding the current mode's suffix. Any other
     * index returns an empty string.
     */
    public static String indexToWaveLength(int index){
        String nm=  FlavorUtils.isLegacyMode()? "\u043d\u043c":"nm";

        if(index==0){
            return "850"+nm;
        }else if(index==1){
            return "1300"+nm;
        }else if(index==2){
            return "1310"+nm;
        }else if(index==3){
            return "1490"+nm;
        }else if(index==4){
            return "1550"+nm;
        }else if(index==5){
            return "1625"+nm;
        }else if(index==6){
            return "980"+nm;
        }else if(index==7){
            return "1270"+nm;
        }else if(index==8){
            return "1577"+nm;
        }else if(index==9){
            return "1650"+nm;
        }else{
            return "";
        }
    }
}
