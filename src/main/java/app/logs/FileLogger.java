package app.logs;

import android.content.Context;
import android.util.Log;

import app.log.LogPrinter;
import app.storage.StorageUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Writes log entries to one file per process start, kept under a folder per day. All state is
 * static, so every instance writes to the same file and nothing is written until initialize has
 * set currentFile.
 */
public class FileLogger implements LogPrinter {
    private static Writer writer;
    private static File currentFile;
    private static File logDir;
    private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static long startTime;
    private static long baseNanos;

    /**
     * Creates the file and its folders on first use and opens a single appending writer that is
     * reused afterwards. Returns null when initialize has not run or the file could not be
     * opened; callers then skip the entry.
     */
    private static Writer openWriter() {
        if (currentFile != null) {
            if (!currentFile.exists()) {
                File parentFile = currentFile.getParentFile();
                parentFile.mkdirs(); // create the parent directories
                try {
                    currentFile.createNewFile();// creates a new file.
                    Log.i("CTN", "Log saved to " + currentFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (writer == null) {
                try {
                    // Append mode keeps entries already in the file, so reopening the same file
                    // never truncates it.
                    writer = new BufferedWriter(new FileWriter(currentFile, true));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            System.err.println(FileLogger.class.getSimpleName() + " not initialized ! run initialize(Context context,String appName)  ");
        }


        return writer;
    }

    /**
     * Only the first call has any effect; later calls keep the file chosen by the first call.
     * Before choosing the file it deletes every day folder except today and the three days before
     * it.
     */
    public static void initialize(Context context, String appName) {
        if (currentFile == null) {

            Date today = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH-mm-ss");


            Calendar calendar = new GregorianCalendar();
            calendar.setTime(today);
            // Each add steps back one more day, giving yesterday, the day before and three days
            // ago, which all come from the same calendar.
            calendar.add(GregorianCalendar.DAY_OF_YEAR, -1);
            Date yesterday = calendar.getTime();
            calendar.add(GregorianCalendar.DAY_OF_YEAR, -1);
            Date dayBeforeYesterday = calendar.getTime();
            calendar.add(GregorianCalendar.DAY_OF_YEAR, -1);
            Date _3DaysAgo = calendar.getTime();
            logDir = StorageUtils.getStorageDir("logs", StorageUtils.StorageLocation.EXTERNAL, context, appName);
            // Purging runs before the new file's path is built, so today's folder is in the keep
            // list and the new file is never deleted.
            if (logDir.exists()) {
                purgeOldLogs(logDir, dateFormat.format(today), dateFormat.format(yesterday), dateFormat.format(dayBeforeYesterday), dateFormat.format(_3DaysAgo));
            }
            // one folder per day, one file per process start
            currentFile = new File(new File(logDir, dateFormat.format(today)), timeFormat.format(today) + "-" + android.os.Process.myPid() + ".log");
        }

    }

    /**
     * Returns the day folders sorted by path. It returns an empty set before initialize but null
     * when the directory cannot be listed, and callers must handle both cases.
     */
    public static Collection<File> getLogDirectories() {
        TreeSet<File> logDirectories = new TreeSet<File>();
        if (logDir == null) {
            return logDirectories;
        }
        File[] fileArray = logDir.listFiles();
        if (fileArray == null)
            return null;
        for (File logFile : fileArray) {
            if (logFile.isDirectory()) {
                logDirectories.add(logFile);
            }
        }

        return logDirectories;
    }

    /**
     * Keeps any name ending in "log", not only ".log". It returns an empty set when the folder is
     * missing or cannot be listed.
     */
    public static Collection<File> listLogFiles(File dirFile) {
        TreeSet<File> logDirectories = new TreeSet<File>();
        File[] fileArray = dirFile.listFiles();
        if (fileArray != null) {
            for (File logFile : fileArray) {
                if (logFile.getName().endsWith("log")) {
                    logDirectories.add(logFile);
                }
            } // end for each logfile in the current directory.
        } // end if there are files in the current directory.

        return logDirectories;
    }

    /**
     * Maps an android.util.Log level to its name. Any other value gives a null name, which the
     * writer prints as "null".
     */
    public static void logPriority(int level, String tag, String msg, Throwable tr) {
        String priorityText = null;
        switch (level) {

            case Log.VERBOSE:
                priorityText = "VERBOSE";
                break;
            case Log.DEBUG:
                priorityText = "DEBUG";
                break;
            case Log.INFO:
                priorityText = "INFO";
                break;
            case Log.WARN:
                priorityText = "WARN";
                break;
            case Log.ERROR:
                priorityText = "ERROR";
                break;
            case Log.ASSERT:
                priorityText = "ASSERT";
                break;
            default:
                priorityText = null;
        }

        writeEntry(priorityText, tag, msg, tr);
    }

    /**
     * Writes one line of fields separated by " \t; ". The third field holds milliseconds since
     * the previous entry, not since startup, because startTime and baseNanos are reset after every
     * write. Example: entries at 1000 ms and 1250 ms show 250 on the second line.
     */
    public static synchronized void writeEntry(String priorityText, String tag, String msg, Throwable tr) {

        try {
            Writer writer = openWriter();
            if (writer == null) return;
            Date now = new Date();
            long millis = now.getTime();
            long nanos = System.nanoTime();
            // Zero means no entry has been written yet, so the first entry shows a delta of 0.
            if (startTime == 0) {
                startTime = millis;
            }

            if (baseNanos == 0) {
                baseNanos = nanos;
            }
            writer.write(priorityText);
            writer.write(" \t; ");
            writer.write(timestampFormat.format(now));
            writer.write(" \t; ");
            writer.write(Long.toString(millis - startTime));
            writer.write(" \t; ");
            writer.write(Long.toString(nanos));
            writer.write(" \t; ");
            // Converts the nanoTime delta to fractional milliseconds. For example, 1500000 ns
            // becomes 1.5.
            writer.write(Double.toString((nanos - baseNanos) / 1000000.0));
            writer.write(" \t; ");
            writer.write(android.os.Process.myPid()+"");
            writer.write(" \t; ");
            writer.write(android.os.Process.myTid()+"");

            writer.write(" \t; ");
            writer.write(tag);
            writer.write(" \t; ");
            writer.write(msg);

            writer.write(" \t; ");
            if (tr != null) {
                // Replaces line breaks with " > " so that a stack trace stays on one log line.
                writer.write(Log.getStackTraceString(tr).replace(System.getProperty("line.separator"), " > "));
            }
            writer.write("\r\n");
            // Flushes after every entry so lines reach the file even if the process dies, at the
            // cost of one write per entry.
            writer.flush();
            startTime = millis;
            baseNanos = nanos;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the children before the folder itself, because delete fails on a directory that is
     * not empty.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] fileArray = fileOrDirectory.listFiles();
            if (fileArray != null) {


                for (File child : fileArray) {
                    deleteRecursive(child);
                }
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * Deletes every subfolder whose name is not in excludedDirs. Loose files directly in
     * parentLogDir are left untouched.
     */
    private static void purgeOldLogs(File parentLogDir, String... excludedDirs) {
        Set<String> logsToKeep = new HashSet<String>();
        Log.d("CTN", "Purge old logs in  " + parentLogDir);
        for (String logDirString : excludedDirs) {
            logsToKeep.add(logDirString);
        }
        File[] listOfLogDir = parentLogDir.listFiles();
        if (listOfLogDir != null) {
            for (File logDirs : listOfLogDir) {
                if (logDirs.isDirectory()) {
                    if (!logsToKeep.contains(logDirs.getName())) {
                        deleteRecursive(logDirs);
                    }
                }
            }

        }
    }

    @Override
    public void print(int priority, String label, String msg, Throwable t, Object... param) {
        // A null message becomes empty and is not formatted. Arguments are applied only when some
        // are given, so a message containing '%' but no arguments is written unchanged.
        if (msg == null) msg = "";
        else if (param != null && param.length > 0) msg = String.format(msg, param);
        logPriority(priority, label, msg, t);

    }
}
