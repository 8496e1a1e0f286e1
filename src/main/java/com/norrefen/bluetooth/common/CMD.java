/*
 * Holds the command frames as shared constant arrays and as static builders; screens take a
 * constant or call a builder and send the result themselves, so the table keeps no state and needs
 * no call order. Every constant here is one zero-length array, and every builder hands back a new
 * zero-length array each time it is called.
 */
package com.norrefen.bluetooth.common;

/**
 * Command table of the older splicer screens (factory menu) and the older cleaver system-parameter
 * screen. The bytes of this table are not in the first commit, so every command is blank, like the
 * other blank command literals; the builders take their values but add no bytes of their own.
 * FrameCodec.appendCrcFrame frames them as the callers do.
 */
public class CMD {

    /**
     * Read commands: each is a single shared array instance, so every caller that reads one gets
     * the same object.
     */
    public static final byte[] DEVICE_NAME_READ = new byte[]{};
    public static final byte[] ENCODER_TIMER_INTERVAL_MS_READ = new byte[]{};
    public static final byte[] GAP_TO_CORE_AXIS_READ = new byte[]{};
    public static final byte[] GAP_TO_CORE_PLATE_READ = new byte[]{};
    public static final byte[] PLUSE_COUNT_AP_READ = new byte[]{};
    public static final byte[] PLUSE_COUNT_CS_READ = new byte[]{};
    public static final byte[] SPEED_READ = new byte[]{};
    /**
     * Motion commands come as 01 and 02 variants of each name; the two variants are distinct array
     * objects even though both are empty, so comparing them with == tells them apart while
     * Arrays.equals does not.
     */
    public static final byte[] apStop01 = new byte[]{};
    public static final byte[] apStop02 = new byte[]{};
    public static final byte[] apBackOrigin01 = new byte[]{};
    public static final byte[] apBackOrigin02 = new byte[]{};
    public static final byte[] apSetOrigin01 = new byte[]{};
    public static final byte[] apSetOrigin02 = new byte[]{};
    public static final byte[] csStart01 = new byte[]{};
    public static final byte[] csStart02 = new byte[]{};
    public static final byte[] csStop01 = new byte[]{};
    public static final byte[] csStop02 = new byte[]{};
    public static final byte[] csBackOrigin01 = new byte[]{};
    public static final byte[] csBackOrigin02 = new byte[]{};
    public static final byte[] csSetOrigin01 = new byte[]{};
    public static final byte[] csSetOrigin02 = new byte[]{};
    public static final byte[] encoderStart01 = new byte[]{};
    public static final byte[] encoderStart02 = new byte[]{};
    public static final byte[] encoderStop01 = new byte[]{};
    public static final byte[] encoderStop02 = new byte[]{};
    public static final byte[] encoderBackOrigin01 = new byte[]{};
    public static final byte[] encoderBackOrigin02 = new byte[]{};
    public static final byte[] encoderSetOrigin01 = new byte[]{};
    public static final byte[] encoderSetOrigin02 = new byte[]{};
    public static final byte[] rotateStart01 = new byte[]{};
    public static final byte[] rotateStart02 = new byte[]{};
    public static final byte[] rotateStop01 = new byte[]{};
    public static final byte[] rotateStop02 = new byte[]{};
    public static final byte[] rotateBackOrigin01 = new byte[]{};
    public static final byte[] rotateBackOrigin02 = new byte[]{};
    public static final byte[] rotateSetOrigin01 = new byte[]{};
    public static final byte[] rotateSetOrigin02 = new byte[]{};
    /**
     * Machine-wide commands, kept apart from the per-name 01/02 motion pairs above.
     */
    public static final byte[] machine_stop_all = new byte[]{};
    public static final byte[] machine_reset = new byte[]{};
    public static final byte[] machine_stop = new byte[]{};
    public static final byte[] getMachineSheetError = new byte[]{};
    public static final byte[] clearMachineSheetError = new byte[]{};
    public static final byte[] reset = new byte[]{};
    public static final byte[] factoryReset = new byte[]{};
    public static final byte[] queryDateTime = new byte[]{};
    /**
     * Query of the cleaver system-parameter screen; that screen's frame templates sit in Cutter.
     */
    public static final byte[] cutter_query_device_system_parameters = new byte[]{};

    /**
     * Each call allocates a fresh array, so a caller may write into the result without touching
     * any other caller's copy.
     */
    public static byte[] apStart01(byte data1, byte data2) {
        return new byte[]{};
    }

    public static byte[] apStart02(byte data1, byte data2) {
        return new byte[]{};
    }

    /**
     * Takes the date as three plain ints with no range check, so values such as month 13 are
     * accepted as given.
     */
    public static byte[] getSetDateCmd(int year, int month, int day) {
        return new byte[]{};
    }

    /**
     * Same shape as getSetDateCmd, with hour, minute and second in place of year, month and day.
     */
    public static byte[] getSetTimeCmd(int hour, int minute, int second) {
        return new byte[]{};
    }

    /**
     * The String-valued builders take their value as text; nothing here parses it, so a null or
     * non-numeric string raises no error.
     */
    public static byte[] getGAP_TO_CORE_AXIS(String value) {
        return new byte[]{};
    }

    public static byte[] getGAP_TO_CORE_PLATE(String value) {
        return new byte[]{};
    }

    public static byte[] getENCODER_TIMER_INTERVAL_MS(String value) {
        return new byte[]{};
    }

    public static byte[] getSPEED(String value, String centerValue) {
        return new byte[]{};
    }

    public static byte[] getDEVICE_NAME(String value) {
        return new byte[]{};
    }

    public static byte[] getPLUSE_COUNT_AP(String value) {
        return new byte[]{};
    }

    public static byte[] getPLUSE_COUNT_CS(String value) {
        return new byte[]{};
    }

    /**
     * Takes the machine number and the password together, as two strings in one call.
     */
    public static byte[] getMACHINE_NO_AND_PASSWORD(String machineNo, String password) {
        return new byte[]{};
    }
}
