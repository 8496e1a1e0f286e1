/*
 * Rebuilds an outgoing frame from a received frame given as hex tokens. It reads a four-byte loop
 * length, a four-byte loop count, a status byte and twenty-four two-byte values, each stored low
 * byte first, and writes them back in the same order behind a fixed six-byte header. In response
 * mode only the loop length and status keep their values; the count, operation byte and every
 * two-byte value become zero. Otherwise the operation byte is operationCode minus one.
 */
package com.norrefen.bluetooth.bean;

import app.util2.FrameCodec;

public class ReceivedCMDParseUtils extends Entity {

    /**
     * Returns null for a null or empty array. A non-empty array shorter than 63 tokens throws
     * ArrayIndexOutOfBoundsException, because the last read is token 62 and the length is not
     * otherwise checked.
     */
    public static byte[] received0x3B(String[] dataArray, int operationCode, boolean isResponse){
        byte[] parsedData = null;
        if (dataArray != null && dataArray.length > 0) {
            // Fields are addressed relative to this base, starting at index - 1, which is token 5.
            int index = 6;
            // 读取内部状态（循环字节长度）
            String loopByteLengthHex = dataArray[index + 2] + dataArray[index + 1] + dataArray[index] + dataArray[index - 1];
            int loopByteLength = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(loopByteLengthHex));

            // 读取内部状态（循环计数）
            String loopCountHex = dataArray[index + 6] + dataArray[index + 5] + dataArray[index + 4] + dataArray[index + 3];
            int loopCount = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(loopCountHex));
            // Token 13 is converted but the result is not kept; the operation byte written out
            // comes from operationCode, or from zero in response mode.
            FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 7]));

            // Token 14 is a single status byte, copied into the output in both modes.
            int partSwitchStatus = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 8]));
            // Each two-byte value takes its high byte from the second token: "2C" then "01" gives
            // 0x012C = 300. The twenty-four values run from token 15 through token 62 in this
            // order.
            int cutterSpeed = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 10] + dataArray[index + 9]));
            int chargingAmount = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 12] + dataArray[index + 11]));
            int discharge = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 14] + dataArray[index + 13]));
            int dischargeBuchanan = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 16] + dataArray[index + 15]));
            int dischargeTime = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 18] + dataArray[index + 17]));
            int pushWeldingTime = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 20] + dataArray[index + 19]));
            int peSpeed = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 22] + dataArray[index + 21]));
            int endFaceTime = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 24] + dataArray[index + 23]));
            int mauriTime = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 26] + dataArray[index + 25]));
            int stopTime = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 28] + dataArray[index + 27]));
            int enquiriesTime = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 30] + dataArray[index + 29]));
            int highBeamPressure = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 32] + dataArray[index + 31]));
            int lowBeamPressure = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 34] + dataArray[index + 33]));
            int backoffSpeed = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 36] + dataArray[index + 35]));
            int contractLimit = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 38] + dataArray[index + 37]));
            int coolingTime = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 40] + dataArray[index + 39]));
            int fireCheck = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 42] + dataArray[index + 41]));
            int trimmingPressure = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 44] + dataArray[index + 43]));
            int temperatureThickness = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 46] + dataArray[index + 45]));
            int temperatureWidth = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 48] + dataArray[index + 47]));
            int specificationLimitDefine = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 50] + dataArray[index + 49]));
            int minimumThickness = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 52] + dataArray[index + 51]));
            int leftFaceAngle = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 54] + dataArray[index + 53]));
            int rightFaceAngle = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[index + 56] + dataArray[index + 55]));

            byte[] inner_array;
            if (isResponse) {
                // Response mode keeps the loop length and status, but writes four zero bytes for
                // the count and a zero operation byte.
                inner_array = FrameCodec.joinArraysChecked(
                        FrameCodec.intToLeBytes(loopByteLength),
                        new byte[]{0x00, 0x00, 0x00, 0x00},
                        new byte[]{FrameCodec.intToByte(0)},
                        new byte[]{FrameCodec.intToByte(partSwitchStatus)}
                );
                // Zeroing all twenty-four values means a response frame carries only the loop
                // length and status; the values parsed above are dropped.
                leftFaceAngle = 0; rightFaceAngle = 0; cutterSpeed = 0;
                chargingAmount = 0; discharge = 0; dischargeBuchanan = 0; dischargeTime = 0; pushWeldingTime = 0;
                peSpeed = 0; endFaceTime = 0; mauriTime = 0; stopTime = 0; enquiriesTime = 0;
                highBeamPressure = 0; lowBeamPressure = 0; backoffSpeed = 0; contractLimit = 0; coolingTime = 0;
                fireCheck = 0; trimmingPressure = 0; temperatureThickness = 0; temperatureWidth = 0;
                specificationLimitDefine = 0; minimumThickness = 0;
            } else {
                // operationCode - 1 is narrowed to one byte, so 60 is written as 59.
                inner_array = FrameCodec.joinArraysChecked(
                        FrameCodec.intToLeBytes(loopByteLength),
                        FrameCodec.intToLeBytes(loopCount),
                        new byte[]{FrameCodec.intToByte(operationCode - 1)},
                        new byte[]{FrameCodec.intToByte(partSwitchStatus)}
                );
            }

            // Each value is re-encoded low byte first, the same order it was read in, so in
            // request mode the values go back out as received.
            byte[] bytes_21_cut = FrameCodec.shortToBytesLe(cutterSpeed);
            byte[] bytes_22_injection = FrameCodec.shortToBytesLe(chargingAmount);
            byte[] bytes_23_discharge = FrameCodec.shortToBytesLe(discharge);
            byte[] bytes_24_discharge = FrameCodec.shortToBytesLe(dischargeBuchanan);
            byte[] bytes_25_discharge = FrameCodec.shortToBytesLe(dischargeTime);
            byte[] bytes_26_brazing = FrameCodec.shortToBytesLe(pushWeldingTime);
            byte[] bytes_27_retry = FrameCodec.shortToBytesLe(peSpeed);
            byte[] bytes_28_interim = FrameCodec.shortToBytesLe(endFaceTime);
            byte[] bytes_29_discharge = FrameCodec.shortToBytesLe(mauriTime);
            byte[] bytes_30_pressure = FrameCodec.shortToBytesLe(stopTime);
            byte[] bytes_31_constant = FrameCodec.shortToBytesLe(enquiriesTime);
            byte[] bytes_32_temperature = FrameCodec.shortToBytesLe(highBeamPressure);
            byte[] bytes_33_temperature = FrameCodec.shortToBytesLe(lowBeamPressure);
            byte[] bytes_34_temperature = FrameCodec.shortToBytesLe(backoffSpeed);
            byte[] bytes_35_setting = FrameCodec.shortToBytesLe(contractLimit);
            byte[] bytes_36_setting = FrameCodec.shortToBytesLe(coolingTime);
            byte[] bytes_37_setting = FrameCodec.shortToBytesLe(fireCheck);
            byte[] bytes_38_setting = FrameCodec.shortToBytesLe(trimmingPressure);
            byte[] bytes_39_worse = FrameCodec.shortToBytesLe(temperatureThickness);
            byte[] bytes_40_worse = FrameCodec.shortToBytesLe(temperatureWidth);
            byte[] bytes_41_voltage = FrameCodec.shortToBytesLe(specificationLimitDefine);
            byte[] bytes_42_select = FrameCodec.shortToBytesLe(minimumThickness);
            // The face angles were read last (tokens 59 to 62) and are written last too, keeping
            // the field order of the incoming frame.
            byte[] bytes_18_cut = FrameCodec.shortToBytesLe(leftFaceAngle);
            byte[] bytes_19_cut = FrameCodec.shortToBytesLe(rightFaceAngle);

            // The fixed six-byte header comes first, then the inner block (loop length, count,
            // operation byte, status), then the twenty-four value pairs in read order.
            byte[] outer_array = FrameCodec.joinArraysChecked(
                    new byte[]{0x7E, 0x7E, (byte) 0xFC, 0x00, (byte) 0x3B, 0x72},
                    inner_array, // inner array from above
                    bytes_21_cut,
                    bytes_22_injection,
                    bytes_23_discharge,
                    bytes_24_discharge,
                    bytes_25_discharge,
                    bytes_26_brazing,
                    bytes_27_retry,
                    bytes_28_interim,
                    bytes_29_discharge,
                    bytes_30_pressure,
                    bytes_31_constant,
                    bytes_32_temperature,
                    bytes_33_temperature,
                    bytes_34_temperature,
                    bytes_35_setting,
                    bytes_36_setting,
                    bytes_37_setting,
                    bytes_38_setting,
                    bytes_39_worse,
                    bytes_40_worse,
                    bytes_41_voltage,
                    bytes_42_select,
                    bytes_18_cut,
                    bytes_19_cut
            );
            parsedData = outer_array;
        }

        return parsedData;
    }
}
