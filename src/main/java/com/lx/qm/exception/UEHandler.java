package com.lx.qm.exception;

import com.frame.info.yAppConfig;
import com.frame.utils.yIOUitls;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.utils.BussinessUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 程序异常处理类,把程序运行时的异常抓取下来方便定位问题
 */
public class UEHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Builds a timestamped stack trace, clears global data, appends the trace to a log chosen by
     * thread, then ends the process.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ByteArrayOutputStream baos = null;
        PrintStream printStream = null;
        String errorInfo = null;
        try {
            baos = new ByteArrayOutputStream();
            printStream = new PrintStream(baos);
            ex.printStackTrace(printStream);
            byte[] data = baos.toByteArray();
            String sysTime = BussinessUtils.getSysTime();
            errorInfo = "时间："+sysTime+"\n"+new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (printStream != null)
                    printStream.close();
                if (baos != null)
                    baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If building the text failed, errorInfo is still null when it is saved.
        ClearApp();
        ex.printStackTrace();
        // Thread id 1 is treated as the main thread.
        if (thread.getId() != 1) {// 如果不是主线程
            yIOUitls.saveStrToSD(ySysInfoUtils.getSDPath()+"/qm3.0/filecache/", "UnMainThreadError.log", true, errorInfo);
        } else {// 主线程
            yIOUitls.saveStrToSD(ySysInfoUtils.getSDPath()+"/qm3.0/filecache/", "MainThreadError.log", true, errorInfo);
        }
        // The process ends here, so nothing runs after the log is written.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    public void ClearApp(){
    	yAppConfig.clearGlobalData();
    }
    
}
