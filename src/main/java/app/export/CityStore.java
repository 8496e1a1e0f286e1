/*
 * Keeps a list of cities in the local database through the shared DatabaseHelper. Saving replaces
 * every stored city, listing returns all rows, and searching matches text against the NAME and
 * PINYIN columns. Each method catches exceptions and prints the stack trace. The methods that
 * return lists then return null, and they also return null when the application's base context is
 * null. saveCities calls clearCities first, so after a run with no errors the table holds exactly
 * the last list saved.
 */
package app.export;

import android.content.Context;

import com.norrefen.base.BaseApp;
import com.norrefen.base.bean.CitySingle;

import database.DatabaseHelper;

import java.util.List;

public class CityStore {


    public static void clearCities(Context context) {
        try {
            DatabaseHelper db = DatabaseHelper.getInstance(context);
            List<CitySingle> singleList = db.queryAll(CitySingle.class);
            // Rows are deleted one at a time. If an exception is thrown partway, the loop stops
            // and the rows not yet reached stay in the table.
            for (int i = 0; i < singleList.size(); i++) {
                CitySingle single = singleList.get(i);
                db.delete(single);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static List<CitySingle> searchCities(String text) {
        Context context = BaseApp.getInstance().getBaseContext();
        if (context != null) {
            try {
                DatabaseHelper db = DatabaseHelper.getInstance(context);
                List<CitySingle> citySingleList = db.queryAll(CitySingle.class);

                // 转义双引号，用于拼接 SQL 字符串
                String escaped = text == null ? null : text.replace("\"", "\"\"");
                // The text sits between % wildcards inside double quotes, so "bei" matches any row
                // whose NAME or PINYIN contains "bei". The line above doubles quotes so the
                // literal is not cut short. A null text is concatenated as the word null.
                citySingleList = db.queryByWhere(CitySingle.class, "where NAME like \"%" + escaped + "%\" or PINYIN like \"%" + escaped + "%\"");

                return citySingleList;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static List<CitySingle> listCities() {
        Context context = BaseApp.getInstance().getBaseContext();
        if (context != null) {
            try {
                DatabaseHelper db = DatabaseHelper.getInstance(context);
                return db.queryAll(CitySingle.class);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static void saveCities(List<CitySingle> cities) {

        Context context = BaseApp.getInstance().getBaseContext();

        try {
            DatabaseHelper db = DatabaseHelper.getInstance(context);
            // The stored rows are cleared first, so a null or empty list just empties the table.
            clearCities(context);  // 清空后再保存
            if (cities != null && cities.size() > 0) {
                for (CitySingle single : cities) {
                    db.save(single);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
