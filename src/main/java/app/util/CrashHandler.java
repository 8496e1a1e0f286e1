/*
 * Takes over the process-wide uncaught exception handler once install is called, and keeps the
 * handler that was there before. Each crash is written to the log. A non-null throwable then leads
 * to a three-second pause, after which the process is killed.
 */
package app.util;

import android.content.Context;
import android.util.Log;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误日志.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Default handler
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    /**
     * Logs the exception.
     *
     * @param ex Exception
     * @return Return true if the exception was logged, false if it is null.
     */
    private boolean logThrowable(Throwable ex) {
        if (ex == null) {
            return false;
        }
        Log.e("ApplicationCrashHandler", "error : " + Log.getStackTraceString(ex));
        return true;
    }

    public void install(Context context) {
        this.context = context;
        // The previous handler is captured before it is replaced, so uncaughtException can still
        // pass work to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        boolean didHandle = logThrowable(ex);

        // The previous handler runs only when the throwable is null, because logThrowable returns
        // true for any non-null one.
        if (!didHandle && defaultHandler != null) {// 如果自定义处理方式没有处理该异常，则交给系统来处理。
            defaultHandler.uncaughtException(thread, ex);
        } else {// 否则等待片刻后结束进程
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("ApplicationCrashHandler", "error : ", e);
            }
            ex.printStackTrace();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
