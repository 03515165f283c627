/*
 * Static logging front end: every level method maps to an android.util.Log priority and forwards
 * to log, which hands the record to one shared printer. Until setPrinter is given a non-null
 * printer, every record is dropped.
 */
package app.log;

import android.util.Log;

public class Logger {

    private static LogPrinter printer = null;

    public static void debug(String tag, String message) {
        // The short forms pass no arguments, so with LogcatPrinter the message is used as is, and
        // a stray % causes no formatting error.
        debugWithThrowable(tag, message, null);
    }

    public static void debugWithThrowable(String tag, String message,
            Throwable throwable, Object... args) {
        log(Log.DEBUG, tag, message, throwable, args);
    }

    public static void error(String tag, String message) {
        errorWithThrowable(tag, message, null);
    }

    public static void errorWithThrowable(String tag, String message,
            Throwable throwable, Object... args) {
        log(Log.ERROR, tag, message, throwable, args);
    }

    public static void info(String tag, String message) {
        infoWithThrowable(tag, message, null);
    }

    public static void infoWithThrowable(String tag, String message,
            Throwable throwable, Object... args) {
        log(Log.INFO, tag, message, throwable, args);
    }

    public static void log(int level, String tag, String message,
            Throwable throwable, Object... args) {
        if (printer != null)
            printer.print(level, tag, message, throwable, args);
    }

    /**
     * Replaces the single global printer for all callers; passing null turns logging off.
     */
    public static void setPrinter(LogPrinter pPrinter) {
        printer = pPrinter;
    }

    public static void verbose(String tag, String message) {
        verboseWithThrowable(tag, message, null);
    }

    public static void verboseWithThrowable(String tag, String message,
            Throwable throwable, Object... args) {
        log(Log.VERBOSE, tag, message, throwable, args);
    }

    public static void warn(String tag, String message) {
        warnWithThrowable(tag, message, null);
    }

    public static void warnWithThrowable(String tag, String message,
            Throwable throwable, Object... args) {
        log(Log.WARN, tag, message, throwable, args);
    }

}
