package com.valdelix.baselibrary.utils;

import android.content.Context;

import com.valdelix.baselibrary.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps log lines in one file a day (yyyy-MM-dd.log) in the app's logs folder.
 */
public class LogRecordUtils {

    /** The logs folder, created if missing. */
    public static File getLogDir(Context context) {
        File dir = new File(context.getFilesDir(), "logs");
        dir.mkdirs();
        return dir;
    }

    /** Appends a timestamped line to today's log file. */
    public static synchronized void addLog(String log) {
        Date now = new Date();
        String name = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log";
        File file = new File(getLogDir(BaseApplication.getInstance()), name);
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            w.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + log + "\n");
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }
}
