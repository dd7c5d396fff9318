/*
 * Acts as the default uncaught-exception handler: it writes each crash to a file and can also
 * email it. registerCrashHandler installs this object as the process-wide handler and stores the
 * log path prefix. registerActivity and unregisterActivity keep weak references to activities,
 * whose toString values go into the log. On a crash, uncaughtException builds the text (time,
 * CrashUtils system info, the full cause chain, the activity list), writes it with
 * saveCrashLog2File, can run a CrashLogTask on a pooled thread, and then passes the exception to
 * the handler that was set before.
 */
package com.cyroto.log.crashlog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class CrashLogger implements Thread.UncaughtExceptionHandler
{
    private static final String TAG = "MAPCLOUD3_CRASH_LOGGER";
    private static final int EXECUTOR_HANDLE_THREAD_PRIORITY = 4;

    /**
     * Captured when the class loads, so it is the handler present before any CrashLogger
     * registered; unregisterCrashHandler and uncaughtException both hand back to it.
     */
    private static Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Set only by the three-argument registerCrashHandler; decides whether a crash also starts the
     * email task.
     */
    public boolean CRASH_UPLOAD_2_NETWORK = false;
    private ExecutorService mExecutorService = null;
    private int mAvailableProcessors = 1;
    /**
     * Weak references, so being listed here does not keep a destroyed activity in memory.
     */
    private ArrayList<WeakReference<Activity>> mActivityList = new ArrayList<>();
    // 日志文件保存路径
    private String crashLogFilePath = "";
    private Context mContext;
    String emailAddress = "";

    CrashLogger(Context context)
    {
        mContext = context;
        mAvailableProcessors = Runtime.getRuntime().availableProcessors();
    }

    private void checkExecutor()
    {
        // Rebuilds the pool when it was never created or has been shut down. It gets one thread
        // per reported processor, each named TAG with priority 4, one below Thread.NORM_PRIORITY.
        if (mExecutorService == null || mExecutorService.isShutdown())
        {
            if (mAvailableProcessors < 0)
                mAvailableProcessors = 1;

            mExecutorService = Executors.newFixedThreadPool(
                    mAvailableProcessors,
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r);
                            thread.setPriority(EXECUTOR_HANDLE_THREAD_PRIORITY);
                            thread.setName(TAG);
                            return thread;
                        }
                    });
        }
    }

    private void submitTask(Runnable task)
    {
        checkExecutor();
        mExecutorService.submit(task);
    }

    /**
     * Leaves email upload off and the recipient empty; returns true in every case.
     */
    public boolean registerCrashHandler(String filePath)
    {
        Thread.setDefaultUncaughtExceptionHandler(this);
        crashLogFilePath = filePath;
        return true;
    }

    public boolean registerCrashHandler(String filePath, boolean sendLog2Network, String email)
    {
        Thread.setDefaultUncaughtExceptionHandler(this);
        crashLogFilePath = filePath;
        CRASH_UPLOAD_2_NETWORK = sendLog2Network;
        emailAddress = email;
        return true;
    }

    public boolean unregisterCrashHandler()
    {
        Thread.setDefaultUncaughtExceptionHandler(mDefaultUncaughtExceptionHandler);
        return true;
    }

    public boolean registerActivity(Activity activity)
    {
        if (activity == null)
            return false;
        // WeakReference 不重写 equals，需按引用的对象比较
        for (WeakReference<Activity> ref : mActivityList) {
            if (ref != null && ref.get() == activity)
                return true;
        }
        // The loop above makes a repeated registration return true without adding a second entry.
        WeakReference<Activity> wr = new WeakReference<>(activity);
        mActivityList.add(wr);
        return true;
    }

    public boolean unregisterActivity(Activity activity)
    {
        if (activity == null)
            return false;
        // Removes only the first matching entry and returns false when none matches; entries whose
        // activity has been collected stay in the list.
        for (int i = 0; i < mActivityList.size(); i++) {
            WeakReference<Activity> wr = mActivityList.get(i);
            if (wr != null && wr.get() == activity) {
                mActivityList.remove(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            pw.append(ex.getMessage());
            ex.printStackTrace(pw);
            Log.getStackTraceString(ex);

            // printStackTrace already prints "Caused by" sections, so this loop adds each cause
            // again as a separate trace.
            Throwable cause = ex.getCause();
            // 循环着把所有的异常信息写入writer中
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            String logMsg = buildCrashLog(sw.toString());
            pw.close();
            String fileName = saveCrashLog2File(logMsg);
            // With upload on, the handler waits up to 10 seconds for the email task before passing
            // the exception on. A timeout throws TimeoutException, which the catch below absorbs.
            if (CRASH_UPLOAD_2_NETWORK) {
                checkExecutor();
                mExecutorService.submit(new CrashLogTask(mContext, fileName, emailAddress)).get(10, TimeUnit.SECONDS);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Runs after the try block whether or not logging and sending succeeded.
        mDefaultUncaughtExceptionHandler.uncaughtException(thread, ex);
    }

    // 将异常日志写入文件并保存，返回日志保存的位置
    private String saveCrashLog2File(String logMsg) {
        FileOutputStream fos;
        String writeFileName = "";
        try {
            // The name is "Crash-" plus month, day, hour, minute, second and milliseconds. It is
            // joined to crashLogFilePath with no separator, so the stored path must end with one.
            String time = new SimpleDateFormat("MM-dd-HH-mm-ss.SSS", Locale.getDefault()).format(new java.util.Date());
            String fileName = "Crash-" + time + ".txt";
            writeFileName = crashLogFilePath + fileName;
            File file = new File(writeFileName);
            // Opens in append mode. Returns the full path, or null on any failure, which makes
            // CrashLogTask skip sending.
            fos = new FileOutputStream(file, true);
            OutputStreamWriter writer = new OutputStreamWriter(fos, "utf-8");
            // The file holds the output of CrashUtils.encrypt, not the plain log text.
            writer.write(CrashUtils.encrypt(logMsg));
            writer.flush();
            fos.flush();
            fos.close();
            return writeFileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 构建异常日志
    private String buildCrashLog(String trace) {
        // Layout: "#" and the time, system info, the trace under an AndroidRuntime header, the
        // activity list under its own header, then "#end".
        String date = new Date().toString();
        StringBuilder logMsg = new StringBuilder();
        logMsg.append("#");
        logMsg.append(date);
        logMsg.append("\n");
        logMsg.append(CrashUtils.buildSystemInfo(mContext));
        logMsg.append("\n#-------AndroidRuntime-------");
        logMsg.append(trace);
        logMsg.append("\n#-------activity_stack-------\n");
        logMsg.append(buildActivityStack());
        logMsg.append("#end");
        return logMsg.toString();
    }

    /**
     * Writes one line per entry as "index:activity", e.g. "0:...\n1:\n"; an entry whose activity
     * was collected shows only its index.
     */
    private String buildActivityStack() {
        StringBuilder st = new StringBuilder();
        int len = mActivityList.size();
        for (int i = 0; i < len; ++i) {
            st.append(i);
            st.append(":");
            WeakReference<Activity> wr = mActivityList.get(i);
            if (wr != null && wr.get() != null)
                st.append(wr.get().toString());
            st.append("\n");
        }
        return st.toString();
    }

}
