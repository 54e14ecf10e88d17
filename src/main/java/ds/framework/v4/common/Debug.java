/*
 * Logging helpers that write to Logcat only when Global.isDebug() is true, plus a file logger that
 * always writes and a native-heap report. Nothing is cached, so the debug flag is read again on
 * every call.
 */
package ds.framework.v4.common;

import android.os.Environment;
import android.util.Log;

import ds.framework.v4.Global;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Debug {

    public static void logNativeHeapSize() {
        error("Debug", "NativeHeapSize: "+android.os.Debug.getNativeHeapAllocatedSize());
    }

    public static void writeLogFile(String logFileName, String msg) {
        // Logs go in a log folder on external storage, and mkdirs does no harm if it already
        // exists. Each call opens the file in append mode and adds msg followed by a line break;
        // try-with-resources closes the writer even on error.
        File root = new File(Environment.getExternalStorageDirectory()+"/log");
        root.mkdirs();
        File file = new File(root, logFileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(file, true))) {
            buf.append(msg);
            buf.newLine();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void printStackTrace(Throwable t) {
        // A null throwable is ignored, so callers can pass caught values without checking them.
        if (t == null) return;
        if (Global.isDebug()) {
            t.printStackTrace();
        }
    }

    public static void info(String tag, String msg) {
        if (Global.isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (Global.isDebug()) {
            Log.e(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (Global.isDebug()) {
            Log.w(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (Global.isDebug()) {
            Log.d(tag, msg);
        }
    }
}
