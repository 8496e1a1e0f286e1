package logging;

import com.norrefen.base.BaseApp;
import com.norrefen.base.bean.ReceiveSendBean_V1;

import java.util.List;

import database.DatabaseHelper;

/**
 * Command log: every frame sent to or received from the device, kept in the local database
 * (table ReceiveSendBean_V1) and uploaded with the app logs.
 */
public class LogStore {
    private static LogStore instance;

    public static synchronized LogStore getInstance() {
        if (instance == null) {
            instance = new LogStore();
        }
        return instance;
    }

    public void save(ReceiveSendBean_V1 bean) {
        DatabaseHelper.getInstance(BaseApp.getBaseInstance()).save(bean);
    }

    /**
     * The newest rows first, at most limit of them.
     */
    public List<ReceiveSendBean_V1> queryRecent(int limit) {
        return DatabaseHelper.getInstance(BaseApp.getBaseInstance()).queryByWhere(ReceiveSendBean_V1.class, "1=1 order by id DESC LIMIT " + limit);
    }
}
