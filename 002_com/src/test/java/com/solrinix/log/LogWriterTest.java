/*
 * Exercises LogWriter through its public calls and one private field. A writer bound to a dated
 * file pattern writes entries at or above its level into the current period's file, on a
 * background thread named after its owner. The date part of the pattern chooses the rollover
 * calendar field. stop() writes the entries still queued before the stream closes. Writing is
 * asynchronous, so the tests poll and join rather than assume the text is already there.
 */
package com.solrinix.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogWriterTest {

    /**
     * Returns "" while the file does not exist yet, so the polling loop can call it before the
     * first write creates the file.
     */
    private static String contentOf(File f) throws Exception {
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), Charset.defaultCharset()) : "";
    }

    /** 日志线程名为"LogWriter."+owner */
    private static Thread logThread(String owner) {
        // Scans every live thread. Returns null if no thread has that name, for example because it
        // already ended; the caller then skips both the join and the liveness check.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("LogWriter." + owner))
                return t;
        }
        return null;
    }

    @Test
    void writesTheMessageIntoTodaysDatedFile(@TempDir Path dir) throws Exception {
        // The base-36 nanoTime suffix keeps the owner, and with it the thread name, apart from
        // writers started by other tests.
        String owner = "t_log_" + Long.toString(System.nanoTime(), 36);
        LogWriter log = new LogWriter(owner, dir.toFile(), "app_{yyyy-MM-dd}.log");
        log.setLogLevel(LogWriter.INFO);
        // The expected name fills the braces with today's date in the same pattern the writer is
        // given.
        File today = new File(dir.toFile(), "app_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");

        log.info("第一条消息");
        log.debug("不记录的调试消息");
        // Waits up to 10 s, checking every 20 ms, for the asynchronous write. The debug entry sent
        // before it is below INFO and must never appear.
        long deadline = System.currentTimeMillis() + 10000;
        while (!contentOf(today).contains("第一条消息") && System.currentTimeMillis() < deadline)
            Thread.sleep(20);
        // Looked up before stop(), because the thread may end right after it.
        Thread thread = logThread(owner);
        log.stop();
        if (thread != null)
            thread.join(5000);

        String text = contentOf(today);
        assertTrue(text.contains("info: " + owner + ": 第一条消息"), text);
        assertFalse(text.contains("不记录的调试消息"), text);
        assertFalse(thread != null && thread.isAlive(), "stop() 后日志线程应结束");
    }

    /** 文件名的日期格式决定更名周期：以w结尾每周，否则(非日、月)每年 */
    @Test
    void datePartSetsTheRolloverPeriod(@TempDir Path dir) throws Exception {
        // The private field is read by reflection. A pattern ending in w gives WEEK_OF_YEAR, a
        // month pattern gives MONTH, and a year-only pattern gives YEAR.
        java.lang.reflect.Field period = LogWriter.class.getDeclaredField("nextTimeField");
        period.setAccessible(true);
        assertEquals(Calendar.WEEK_OF_YEAR, period.get(new LogWriter("w", dir.toFile(), "x_{yyyy-ww}.log")));
        assertEquals(Calendar.YEAR, period.get(new LogWriter("y", dir.toFile(), "x_{yyyy}.log")));
        assertEquals(Calendar.MONTH, period.get(new LogWriter("m", dir.toFile(), "x_{yyyy-MM}.log")));
        // 年末几天已属下一年的第1周，不能写回当年1月的文件
        Calendar newYearsEve = Calendar.getInstance();
        // getLogFile(Calendar) is given a fixed moment, so the expected name does not depend on
        // the day the test runs.
        newYearsEve.set(2024, Calendar.DECEMBER, 31, 12, 0);
        assertEquals("x_2025-01.log", new LogWriter("w", dir.toFile(), "x_{yyyy-ww}.log").getLogFile(newYearsEve).getName());
    }

    @Test
    void stopWritesTheQueuedEntriesBeforeClosingTheStream() throws Exception {
        StringWriter out = new StringWriter();
        // This writer gets a PrintWriter and a level instead of a directory. setCloseAfterStop
        // makes stop() close that stream, so any entry not yet written by then would never reach
        // out.
        LogWriter log = new LogWriter("t_stop", LogWriter.INFO, new PrintWriter(out));
        log.setCloseAfterStop(true);
        // A burst this large is queued faster than it can be written, and the last entry must
        // still be in the output after stop().
        for (int i = 0; i < 20000; i++)
            log.info("条目" + i);
        log.stop();

        assertTrue(out.toString().contains("条目19999"), "停止时队列中的日志项丢失");
    }
}
