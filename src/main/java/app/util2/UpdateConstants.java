/*
 * Preferences key under which the verified update record with its path is stored.
 */
package app.util2;

public final class UpdateConstants {

    public static final String APK_UPDATE_JSON_DATA_KEY = "APK_UPDATE_JSON_DATA";
}
