package app.util2;

import android.webkit.URLUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text checks, number parsing with defaults, rounding, and the date texts the server and the
 * device use ("yyyy-MM-dd HH:mm:ss").
 */
public class DateUtils2 {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    // ---- text ----

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * True for null, empty or only whitespace.
     */
    public static boolean isBlank(CharSequence text) {
        if (text == null) return true;
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) return false;
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean hasNonBlankChar(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    /**
     * True when the text holds anything other than letters and digits.
     */
    public static boolean containsSpecialChar(String text) {
        if (text == null) return false;
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isLetterOrDigit(text.charAt(i))) return true;
        }
        return false;
    }

    public static boolean isValid(String url) {
        return URLUtil.isValidUrl(url);
    }

    /**
     * Two digits for values below 10, e.g. "5" gives "05".
     */
    public static String padZero(String value) {
        return value != null && value.length() == 1 ? "0" + value : value;
    }

    public static String bytesToHex(byte[] bytes) {
        return FrameCodec.bytesToHex(bytes);
    }

    // ---- numbers ----

    public static int parseIntOrDefault(String text, int defValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static int toInt(String text, int defValue) {
        return parseIntOrDefault(text, defValue);
    }

    public static int parseInt(String text, int defValue) {
        return parseIntOrDefault(text, defValue);
    }

    /**
     * The value's text as an int; -1 when it is no number.
     */
    public static int objectToInt(Object value) {
        return parseIntOrDefault(String.valueOf(value), -1);
    }

    public static long toLong(Object value) {
        return Long.parseLong(String.valueOf(value).trim());
    }

    public static double parseDoubleOrDefault(String text, double defValue) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static double parseDouble(String text, double defValue) {
        return parseDoubleOrDefault(text, defValue);
    }

    public static float parseFloatOrDefault(String text, float defValue) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static double add(double first, double second) {
        return new BigDecimal(Double.toString(first)).add(new BigDecimal(Double.toString(second))).doubleValue();
    }

    /**
     * value rounded half up to two decimals; defValue when value is not a finite number.
     */
    public static double roundToTwoDecimals(double value, double defValue) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return defValue;
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static double round(double value, double defValue) {
        return roundToTwoDecimals(value, defValue);
    }

    /**
     * value with two decimals and a '.' separator, e.g. "0.99".
     */
    public static String formatTwoDecimals(double value, double defValue) {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(roundToTwoDecimals(value, defValue));
    }

    // ---- dates ----

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss", also without seconds or without the time; null when unreadable.
     */
    private static Date parseDate(String text) {
        if (text == null) return null;
        String[] patterns = {DATE_TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
            } catch (ParseException e) {
                // try the next layout
            }
        }
        return null;
    }

    public static String getCurrentDateTime() {
        return format(DATE_TIME, new Date());
    }

    public static String getNowTime() {
        return getCurrentDateTime();
    }

    public static String getDate() {
        return getCurrentDateTime();
    }

    public static String getCurrentDateTimeMillis() {
        return format("yyyy-MM-dd HH:mm:ss.SSS", new Date());
    }

    /**
     * Today as a number, e.g. 20240410.
     */
    public static long getCurrentDateNumber() {
        return Long.parseLong(format("yyyyMMdd", new Date()));
    }

    /**
     * The current time as digits only, for file names.
     */
    public static String currentTimeString() {
        return format("yyyyMMddHHmmss", new Date());
    }

    public static String formatDate(Date date) {
        return format(DATE_TIME, date);
    }

    /**
     * Any readable date text rewritten as "yyyy-MM-dd HH:mm:ss"; unreadable text is returned as is.
     */
    public static String normalizeDateTime(String text) {
        Date date = parseDate(text);
        return date == null ? text : formatDate(date);
    }

    public static String toDateTimeString(String text) {
        return normalizeDateTime(text);
    }

    public static String reformatDateTime(String text) {
        return normalizeDateTime(text);
    }

    /**
     * The date text shortened to "yyyy-MM-dd HH:mm"; unreadable text is returned as is.
     */
    public static String toMinuteFormat(String text) {
        Date date = parseDate(text);
        return date == null ? text : format("yyyy-MM-dd HH:mm", date);
    }

    /**
     * null when the text is no date.
     */
    public static Calendar parseCalendar(String text) {
        Date date = parseDate(text);
        if (date == null) return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static Calendar toCalendar(String text) {
        return parseCalendar(text);
    }

    /**
     * The date text plus the given number of months, in the same layout.
     */
    public static String addMonths(String text, int months) {
        Calendar calendar = parseCalendar(text);
        if (calendar == null) return text;
        calendar.add(Calendar.MONTH, months);
        return formatDate(calendar.getTime());
    }

    /**
     * 1 when first is later than second, -1 when earlier, 0 when equal or either is unreadable.
     */
    public static int compareDateTime(String first, String second) {
        Date a = parseDate(first);
        Date b = parseDate(second);
        if (a == null || b == null) return 0;
        return Integer.signum(a.compareTo(b));
    }

    public static int compareTime(String first, String second) {
        return compareDateTime(first, second);
    }

    private static long millisBetween(String begin, String end) {
        Date a = parseDate(begin);
        Date b = parseDate(end);
        if (a == null || b == null) return 0;
        return b.getTime() - a.getTime();
    }

    /**
     * Whole days from begin to end.
     */
    public static long getDaysBetweenAsLong(String begin, String end) {
        return millisBetween(begin, end) / (24L * 60 * 60 * 1000);
    }

    public static int getDaysBetween(String begin, String end) {
        return (int) getDaysBetweenAsLong(begin, end);
    }

    /**
     * The hours left over after the whole days from begin to end.
     */
    public static long getHoursPartBetween(String begin, String end) {
        return millisBetween(begin, end) % (24L * 60 * 60 * 1000) / (60L * 60 * 1000);
    }
}
