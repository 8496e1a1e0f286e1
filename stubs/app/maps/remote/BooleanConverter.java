/*
 * Stand-in for the Boolean-as-byte helper of play-services-maps (not served; obfuscated there),
 * used by the option parcels: -1 is null (unset), 0 false, 1 true.
 */
package app.maps.remote;

public final class BooleanConverter {
    private BooleanConverter() {
    }

    public static Boolean toBoolean(byte b) {
        switch (b) {
            case 0:
                return Boolean.FALSE;
            case 1:
                return Boolean.TRUE;
            default:
                return null;
        }
    }

    public static byte toByte(Boolean b) {
        if (b == null) {
            return -1;
        }
        return b ? (byte) 1 : (byte) 0;
    }
}
