/*
 * Carries one numeric cause code and a readable message built from it.
 */
package com.norrefen.bluetooth.common.update;

/**
 * A failed app-update download of the older UpdateManager; the code tells the cause.
 */
public class UpdateError extends Exception {

    public static final int CHECK_CONTENT_LENGTH_WRONG = 3001;
    public static final int CHECK_SPACE_NOT_ENOUGH = 3002;
    public static final int CHECK_ENCODING_WRONG = 3003;
    public static final int CHECK_PERMISSION = 3004;
    /** No data arrived for longer than the download time-out. */
    public static final int DOWNLOAD_TIMEOUT = 3007;

    /**
     * The code also appears in the message text; read it here instead of parsing the message.
     */
    private final int code;

    public UpdateError(int code) {
        super(messageOf(code));
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Static because it runs inside the super call, before code is set. Known codes get their own
     * text, e.g. 3002 gives "not enough space (3002)"; any other code, such as 3005, falls to
     * "update error (3005)", so every message ends with its code.
     */
    private static String messageOf(int code) {
        switch (code) {
            case CHECK_CONTENT_LENGTH_WRONG:
                return "content length wrong (" + code + ")";
            case CHECK_SPACE_NOT_ENOUGH:
                return "not enough space (" + code + ")";
            case CHECK_ENCODING_WRONG:
                return "encoding wrong (" + code + ")";
            case CHECK_PERMISSION:
                return "no permission (" + code + ")";
            case DOWNLOAD_TIMEOUT:
                return "download timed out (" + code + ")";
            default:
                return "update error (" + code + ")";
        }
    }
}
