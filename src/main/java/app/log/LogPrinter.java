package app.log;

/**
 * Destination for Logger output. Printers may be chained.
 */
public interface LogPrinter {

    /**
     * 
     * @param level
     *            log level like {@link android.util.Log#DEBUG},
     *            {@link android.util.Log#INFO}, etc.
     * @param tag
     *            log tag
     * @param message
     *            log message
     * @param throwable
     *            optional error to log with the message
     * @param args
     *            optional arguments to format the message with
     */
    void print(int level, String tag, String message, Throwable throwable,
            Object... args);

}
