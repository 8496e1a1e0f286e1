/*
 * Records exported spreadsheet files as ExcelStoreBean rows, each pointing to a file path on disk.
 * Deleting removes the row by id and then the file. Saving stores a row, and counting and listing
 * read rows back, with listing giving the newest date first. deleteExcel and saveExcel report
 * failure as false, while countExcel and listRecentExcel let exceptions reach the caller.
 */
package app.export;

import android.content.Context;

import com.norrefen.bluetooth.bean.ExcelStoreBean;

import database.DatabaseHelper;

import java.io.File;
import java.util.List;

/**
 * excel 的保存和读取
 */
public class ExcelStore {

    /**
     * 删除
     */
    public static boolean deleteExcel(Context ctx, ExcelStoreBean excelBean) {
        try {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(ctx);
            // The row is removed before the file. If a later step throws, such as building a File
            // from a null path, the row is already gone and the method returns false.
            dbHelper.deleteById(ExcelStoreBean.class, excelBean.getId());

            String saveFilePath = excelBean.getFilePath();
            File xlsxFile = new File(saveFilePath);
            // A missing file is not an error. The return value of delete is not checked, so true
            // only means the row was removed.
            if (xlsxFile.exists()) {
                xlsxFile.delete();
            }

            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * 统计数量
     */
    public static int countExcel(Context ctx) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(ctx);
        // " 1=1 " selects every row. A null result counts as 0.
        List<ExcelStoreBean> excelBeanList = dbHelper.queryByWhere(ExcelStoreBean.class, " 1=1 ");
        if (excelBeanList != null) return excelBeanList.size();
        return 0;
    }

    /**
     * 显示最近 size 条
     */
    public static List<ExcelStoreBean> listRecentExcel(Context ctx,int size) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(ctx);
        // size goes straight into LIMIT, so 5 returns the five rows with the latest date.
        return dbHelper.queryByWhere(ExcelStoreBean.class, "1=1 order by date DESC  LIMIT "+size);
    }

    /**
     * 存储
     */
    public static boolean saveExcel(Context ctx, ExcelStoreBean excelBean) {
        try {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(ctx);
            dbHelper.save(excelBean);
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }
}
