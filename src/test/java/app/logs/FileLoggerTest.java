/*
 * Checks FileLogger end to end under Robolectric. A message sent through a LogcatPrinter chained
 * to a FileLogger must reach logcat and become one line of a log file in today's folder, after
 * initialize has removed an old day folder. The test then writes from two threads at once and
 * checks that every line keeps all nine of its fields.
 */
package app.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.log.LogcatPrinter;
import app.log.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    @Test
    public void messageReachesLogcatAndOneLineOfTheDayFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        File logs = new File(context.getExternalFilesDir(null), "logs");
        // Day folders are named yyyy-MM-dd; one from 2000 and one for yesterday exist before
        // initialize.
        File old = new File(logs, "2000-01-01");
        File yesterday = new File(logs, day.format(new Date(System.currentTimeMillis() - 86400000L)));
        assertTrue(old.mkdirs() && yesterday.mkdirs());

        FileLogger.initialize(context, "app");
        LogcatPrinter printer = new LogcatPrinter();
        printer.setNext(new FileLogger());
        Logger.setPrinter(printer);
        // The %d is filled with 5 before both printers see it, and with no throwable the file gets
        // a single line.
        Logger.infoWithThrowable("TAG", "hello %d", null, 5);

        assertEquals("hello 5", ShadowLog.getLogsForTag("TAG").get(0).msg);
        // initialize must remove the folder from 2000 and keep yesterday's.
        assertFalse(old.exists());
        assertTrue(yesterday.exists());
        File[] files = new File(logs, day.format(new Date())).listFiles();
        assertEquals(1, files.length);
        // The name is three two-digit groups joined by dashes, then this process's id and .log.
        assertTrue(files[0].getName().matches("\\d\\d-\\d\\d-\\d\\d-" + android.os.Process.myPid() + "\\.log"));
        List<String> lines = Files.readAllLines(files[0].toPath());
        assertEquals(1, lines.size());
        // Fields are split on space, tab, semicolon, space: index 0 is the level, 1 the timestamp
        // with milliseconds, 7 the tag and 8 the message.
        String[] fields = lines.get(0).split(" \t; ");
        assertEquals("INFO", fields[0]);
        assertTrue(fields[1].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
        // Field 2 is "0" for this entry, and later lines only need it to be digits.
        assertEquals("0", fields[2]);
        assertEquals("TAG", fields[7]);
        assertEquals("hello 5", fields[8]);

        // Entries from two threads at once each keep a line of their own.
        Thread[] threads = new Thread[2];
        for (int t = 0; t < threads.length; t++) {
            final String tag = "T" + t;
            threads[t] = new Thread(new Runnable() {
                public void run() {
                    // 2000 entries on each of two threads add 4000 lines.
                    for (int i = 0; i < 2000; i++) {
                        FileLogger.writeEntry("INFO", tag, "m" + i, null);
                    }
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        lines = Files.readAllLines(files[0].toPath());
        // The 4000 threaded lines plus the first give 4001, so no entry was lost or merged with
        // another.
        assertEquals(4001, lines.size());
        for (String line : lines) {
            fields = line.split(" \t; ");
            assertEquals(line, 9, fields.length);
            // The 23-character pattern fits yyyy-MM-dd HH:mm:ss.SSS, and each line may carry only
            // a tag and message that were written, so a torn or interleaved line fails.
            assertTrue(line, fields[1].matches("[\\d :.-]{23}") && fields[2].matches("\\d+") && fields[7].matches("TAG|T[01]") && fields[8].matches("hello 5|m\\d+"));
        }
    }
}
