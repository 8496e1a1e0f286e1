/*
 * Converts a device-info record between an array of hex byte strings and a Knife_DeviceInfoBean.
 * parseDeviceInfo reads fixed positions of the array, and buildPacket writes the same fields in
 * the same order after the machine number: blade life, p23, p24, then the four adjustment values.
 * Both rely on FrameCodec for hex, integer and concatenation conversions.
 */
package app.util2;

import android.util.Log;

import com.norrefen.bluetooth.bean.Knife_DeviceInfoBean;

public class DeviceInfoParser {
    private static String tag = "O0O";

    public static Knife_DeviceInfoBean parseDeviceInfo(String[] requestBytes) {
        Knife_DeviceInfoBean bean = new Knife_DeviceInfoBean();
        StringBuffer machineNoStr = new StringBuffer();
        // Positions 13 to 24 inclusive are twelve strings, joined into one hex text for the
        // machine number.
        for (int i = 13; i <= 24; i++) {
            machineNoStr.append(requestBytes[i]);
        }
        byte[] machineNoBytes = FrameCodec.hexToBytesChecked(machineNoStr.toString());
        Log.e(tag,"machineNo bytes_:"+FrameCodec.bytesToHex(machineNoBytes));
        bean.setP9_20_machine_No(FrameCodec.bytesToAscii(machineNoBytes));
        int p23_slidingDiscriminant = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(requestBytes[27]));
        int p24_work_model_value = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(requestBytes[28]));
        // Only positions 29 to 32 are guarded: a shorter array leaves those four bean fields
        // unset, while an array lacking 27 or 28 throws before this block.
        try {
            int advance_of_origin_ = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(requestBytes[29]));
            int backward_value_ = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(requestBytes[30]));
            int reset_value_ = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(requestBytes[31]));
            int compensation_value_ = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(requestBytes[32]));
            Log.e(tag,"advance_of_origin:"+advance_of_origin_);
            Log.e(tag,"backward_value:"+backward_value_);
            Log.e(tag,"reset_value:"+reset_value_);
            Log.e(tag,"compensation_value:"+compensation_value_);
            bean.setAdvance_of_origin(advance_of_origin_);
            bean.setBackward_value(backward_value_);
            bean.setReset_value(reset_value_);
            bean.setCompensation_value(compensation_value_);
        }catch (Exception e){
            e.printStackTrace();
        }
        bean.setP23_slidingDiscriminant(p23_slidingDiscriminant);
        bean.setP24_work_model_value(p24_work_model_value);
        // The two blade-life strings are joined in reverse, so "2C" at 25 and "01" at 26 become
        // "012C"; this matches buildPacket writing the value with shortToBytesLe.
        bean.setP21_22_blade_life(FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(requestBytes[26]+requestBytes[25])));
        return bean;
    }



    public static byte[] buildPacket(Knife_DeviceInfoBean data) {
        String machineNo = data.getP9_20_machine_No();
        String machineNoHex = "";
        // An empty number becomes twelve zero bytes and a null one throws here. For "AB12", diff
        // is 8, so the four character bytes are followed by eight zeros.
        if (machineNo.length() < 12) {
            // pad short machine numbers with zero bytes up to 12 bytes
            int diff = 12 - machineNo.length();
            if (diff > 0) {
                byte[] holds = new byte[diff];
                byte[] machineNoBytes = machineNo.getBytes();
                byte[] bitOne = FrameCodec.joinArraysNonNull(machineNoBytes, holds);
                machineNoHex = FrameCodec.bytesToHex(bitOne);
            }
        } else {
            // Numbers of 12 or more characters are neither padded nor trimmed here; their bytes go
            // through toRadixString with radix 16 instead.
            byte[] machineNoBytes = machineNo.getBytes();
            machineNoHex = FrameCodec.toRadixString(machineNoBytes, 16);
        }
        byte[] machineNoBb = FrameCodec.hexStringToBytes(machineNoHex);

        int p23_slidingDiscriminant = data.getP23_slidingDiscriminant();
        int p24_work_model_value = data.getP24_work_model_value();
        int p21_22_blade_life = data.getP21_22_blade_life();

        // intToByte narrows each value to one byte, so each of these fields takes a single byte in
        // the frame.
        byte[] p23 = new byte[]{FrameCodec.intToByte(p23_slidingDiscriminant)};

        byte[] p24 = new byte[]{FrameCodec.intToByte(p24_work_model_value)};


        int advance_of_origin = data.getAdvance_of_origin();
        int backward_value = data.getBackward_value();
        int reset_value = data.getReset_value();
        int compensation_value = data.getCompensation_value();

        byte[] advance_of_origin_ = new byte[]{FrameCodec.intToByte(advance_of_origin)};
        byte[] backward_value_ = new byte[]{FrameCodec.intToByte(backward_value)};
        byte[] reset_value_ = new byte[]{FrameCodec.intToByte(reset_value)};
        byte[] compensation_value_ = new byte[]{FrameCodec.intToByte(compensation_value)};

        // Eight zero bytes lead the payload, ahead of the machine number.
        byte[] auth = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        byte[] authAndMachineNo = FrameCodec.joinArraysNonNull(auth, machineNoBb);
        byte[] p21_22_blade_life_ = FrameCodec.shortToBytesLe(p21_22_blade_life);
        byte[] lifeAndSliding = FrameCodec.joinArraysNonNull(p21_22_blade_life_, p23);
        byte[] modeAndAdvance = FrameCodec.joinArraysNonNull(p24, advance_of_origin_);
        byte[] backwardAndReset = FrameCodec.joinArraysNonNull(backward_value_, reset_value_);
        byte[] compensationPart = FrameCodec.joinArraysNonNull(compensation_value_);
        byte[] backwardToCompensation = FrameCodec.joinArraysNonNull(backwardAndReset, compensationPart);
        byte[] modeToCompensation = FrameCodec.joinArraysNonNull(modeAndAdvance, backwardToCompensation);
        byte[] lifeToCompensation = FrameCodec.joinArraysNonNull(lifeAndSliding, modeToCompensation);
        // The nested joins only fix the order: zeros, machine number, blade life, p23, p24,
        // advance, backward, reset, compensation; with a 12-byte number the payload is 8 + 12 + 2
        // + 6 = 28 bytes.
        byte[] payload = FrameCodec.joinArraysNonNull(authAndMachineNo, lifeToCompensation);
        int length = payload.length;

        // length + 1 also counts the 106 sub-command byte, so 28 payload bytes give 29.
        byte[] bbLenth = FrameCodec.crcToBytes(length + 1);
        // -4 is (byte) 252, the command byte most of Commands uses; appendCrcFrame finishes the
        // frame built from header, count, 106 and payload.
        byte[] bb11 = new byte[]{126, 126, -4};
        byte[] bb22 = new byte[]{(byte) 106};
        byte[] dd = FrameCodec.joinArraysNonNull(bb11, bbLenth, bb22);
        byte[] array = FrameCodec.joinArraysNonNull(dd, payload);
        byte[] requestBytes = FrameCodec.appendCrcFrame(array);

        return requestBytes;
    }
}
