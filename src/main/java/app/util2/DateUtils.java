/*
 * Formats and compares dates as text in the default time zone, building a new SimpleDateFormat on
 * each call instead of sharing one.
 */
package app.util2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * 两年前的今天，格式 yyyy-MM-dd
     *
     * @return
     */
    public static String getDateMinusTwoYears() {
        String date = getToday();
        String[] ary = date.split("-");
        String y = ary[0];
        String m = ary[1];
        String d = ary[2];
        // Only the year field changes; month and day are copied as the text produced by getToday.
        String temp = "" + (DateUtils2.parseIntOrDefault(y, 0) - 2);
        return temp + "-" + m + "-" + d;
    }

    public static String getToday() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date());
    }

    public static String formatDateTime(Date date) {
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sfd.format(date);
    }

    /**
     * @Description : 计算两个日期相差的秒数
     * @param date1
     * @param date2
     * @return
     */
    public static double secondsBetween(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date oneDate = format.parse(date1);
            Date twoDate = format.parse(date2);
            // Math.abs makes argument order irrelevant, so a successful result is never negative
            // and -1 can mark a parse failure.
            long betweenNum = Math.abs(oneDate.getTime() - twoDate.getTime());
            double s = ((double) betweenNum) / 1000d;
            // 固定使用 '.' 作小数点，保证 parseDouble 可解析
            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            // The value is rounded to two decimals and parsed back. For example, 10:00:00 and
            // 10:01:30 on the same day give 90000 ms, which is 90.0 seconds. Since the pattern
            // stops at seconds, the value is a whole number.
            return Double.parseDouble(df.format(s));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
