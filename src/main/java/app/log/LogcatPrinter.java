/*
 * Writes each record to logcat, formatting the message only when arguments are given and appending
 * any throwable's stack trace, then passes the record on to an optional next printer.
 */
package app.log;

import android.util.Log;

public class LogcatPrinter implements LogPrinter {

    private LogPrinter next;

    @Override
    public void print(int level, String tag, String message, Throwable throwable,
            Object... args) {
        String msg;
        if (message == null) { // Null is not expected, but we'll be tolerant.
            msg = "";
        } else if (args == null || args.length == 0) {
            msg = message;
        } else {
            msg = String.format(message, args);
        }
        msg = throwable == null ? msg : msg + "\n"
                + Log.getStackTraceString(throwable);
        Log.println(level, tag, msg);
        // The next printer gets the unformatted message and args, so it does its own formatting.
        if (next != null)
            next.print(level, tag, message, throwable, args);
    }

    public void setNext(LogPrinter pNext) {
        next = pNext;
    }

}
