/*
 * Catches any exception no thread handles, records it and reports it before the process goes down.
 * getInstance creates one shared handler, and init must then be called to put it in place as the
 * process-wide default, keeping whatever handler was there before. On a crash the stack trace is
 * turned into text and prefixed with the time, app version, Android release and API level, and the
 * phone's maker and model. That text is written through Log4jUtil and posted to the server as an
 * ExceptionInfoReportReq. Control then goes back to uncaughtException, which hands the crash on or
 * ends the process.
 */
package com.welroza.pulmonary.function.mehowapplication.app;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.welroza.pulmonary.function.mehowapplication.activity.units.SystemUtil;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;
import com.welroza.pulmonary.function.mehowapplication.server.network.DataSendTransferHttp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.OnRespHttpListener;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.ExceptionInfoReportReq;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.BaseResp;
import com.welroza.pulmonary.function.mehowapplication.server.tools.Log4jUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述：全局异常捕获
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
     private final String TAG = CrashHandler.class.getSimpleName();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private static CrashHandler INSTANCE;
    private Context mContext;
    private String CRASH_FILE_DIR_PATH;

    private CrashHandler() {
    }


    /**
     * Creates the single handler on first call and returns the same object afterwards; it does
     * nothing until init is called on it.
     */
    public static CrashHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // The previous default is read before it is replaced, so the crash can still reach it
        // after this handler has logged and reported.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 闪退现象处理
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The default handler gets the crash at once when handleException returns false, which
        // happens only for a null thread or throwable. Otherwise the crash is logged and reported
        // here, then the thread pauses one second before the crash is passed on to the default
        // handler, or the process is ended when there is none. After a second init the kept
        // handler is this one, which counts as none.
        if (!handleException(t, e) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        } else {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException exception) {
                Log.e(TAG, "Error : ..............................", exception);
            }
            if (mDefaultHandler != null && mDefaultHandler != this) {
                mDefaultHandler.uncaughtException(t, e);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        }
    }

    /**
     * Returns true whenever both the thread and the throwable are present, since saving and
     * uploading are always attempted then; false only marks missing input.
     */
    private boolean handleException(Thread t, Throwable ex) {
        boolean handled = false;
        if (t == null || ex == null) {
            Log.e(TAG, "ex == null handleException --- ex==null");
            return handled;
        } else {
            System.out.printf("An exception has been captured\n");

            // 导出出错信息保存到本地
            StringWriter sw = new StringWriter();
            // printStackTrace writes the whole trace, causes included, into the StringWriter, so
            // the report holds the same text the console would show.
            ex.printStackTrace(new PrintWriter(sw));
            saveCrashInfoToLog(sw);

            return true;
        }
    }


    private void saveCrashInfoToLog(StringWriter sw) {
        //记录崩溃日志
        Log4jUtil.error(TAG, "\n" + "-------------------------------------------" + "\n");
        long currentTimeMillis = System.currentTimeMillis();
        // The pattern yields "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currentTimeMillis));
        StringBuffer sb = new StringBuffer();
        sb.append("saveCrashInfoToLog{");
        sb.append("发生异常时间：'").append(time).append('\'');
        sb.append(", 应用版本：'").append(SystemUtil.getAppVersionName()).append('\'');
        sb.append(", android版本号：'").append(Build.VERSION.RELEASE).append('\'');
        sb.append(", android版本号API:'").append(Build.VERSION.SDK_INT).append('\'');
        sb.append(", 手机制造商:'").append(Build.MANUFACTURER).append('\'');
        sb.append(", 手机型号：'").append(Build.MODEL).append('\'');
        sb.append('}');
        sb.append("\r\n");
        // The header line ends with CRLF, so the stack trace starts on its own line in the log and
        // in the upload.
        String exStr = sb.toString() + sw.getBuffer().toString();

        // The same text is written locally before the upload, so the log keeps the crash even if
        // the request gets no response.
        Log4jUtil.error(TAG, exStr);
        //上传到云端
        ExceptionInfoReportReq req = new ExceptionInfoReportReq();
        req.setInfo(exStr);
        req.setPhoneType((byte) 1);
        DataSendTransferHttp.httpPostReq(req, BaseResp.class, new OnRespHttpListener() {

            @Override
            public void onResponse(BaseResp resp) {
                // A return code of 0 means the server accepted the report; any other code is
                // logged with the server's message, both under the "test" tag.
                if (resp.getRetCode() != 0) {
                    LogUtil.w("test", "ExceptionInfoReportReq 失败code： " + resp.getRetCode() + " 错误说明: " + resp.getMsg());
                } else {
                    LogUtil.w("test", "ExceptionInfoReportReq : " + resp);
                }
            }
        });
    }


}
