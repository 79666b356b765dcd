/*
 * Filters messages by a numeric level, queues them as LogEntry objects and lets one background
 * LogDaemon thread per writer drain the queue into a PrintWriter, or into System.out/System.err
 * when none is set. log() starts that thread lazily under a lock on the writer; stop() interrupts
 * and joins it, after which log() refuses to start it again and only setPrintWriter() does. In
 * directory mode the thread calls renameLogFile() before writing whenever the stored next-rotation
 * time has passed or 100000 entries were written. That call picks the dated file, backs up
 * oversized files and sets the next rotation time.
 */
package com.solrinix.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * 本类记录输出日志，根据生成写入方式的不同，分为: <br> 1. 写入到已存在的流 <br>
 * 2. 实时更改文件名 <br> 在输出日志对象创建时，如果没有指定输出流，则默认写到屏幕 <br/>
 * 日志内容由单独的日志线程从队列中取出并写入
 */
public class LogWriter {

	/** 不记录任何信息. */
	public static final int NONE = 0;

	/** 只记录 错误 信息. */
	public static final int ERROR = 1;

	/** 只记录 错误及普通 信息. */
	public static final int INFO = 2;

	/** 记录所有的信息. */
	public static final int DEBUG = 3;

	/** 不记录任何信息. */
	public static final String NONE_TEXT = "none";

	/** 只记录 错误 信息. */
	public static final String ERROR_TEXT = "error";

	/** 只记录 错误及普通 信息. */
	public static final String INFO_TEXT = "info";

	/** 记录所有的信息. */
	public static final String DEBUG_TEXT = "debug";

	/**
	 * Destination of the daemon; null makes writeEntries print to the console. In directory mode
	 * renameLogFile replaces it.
	 */
	private PrintWriter pw;

	private final String owner;

	/** 记录信息的级别( NONE_TEXT, ERROR_TEXT,INFO_TEXT,DEBUG) . */
	private int logLevel = 0;

	/** 日志记录线程. */
	private LogDaemon logThread;

	/**
	 * Pattern for each line's timestamp; in directory mode it leaves out what the file name
	 * already carries, e.g. monthly files get "dd HH:mm:ss.SSS".
	 */
	private final DateFormat dateFormat;

	/**
	 * Only the directory constructor sets this to true, so by default stop() closes the writer in
	 * that mode only.
	 */
	private boolean closeAfterStop = false;

	/**
	 * 是否debug.
	 */
	private boolean debug;

	/**
	 * 是否info.
	 */
	private boolean info;

	/**
	 * 是否error.
	 */
	private boolean error;

	/**
	 * Non-null only through the directory constructor; the daemon takes non-null as the signal to
	 * rotate files.
	 */
	private File logFileDir;

	private String logFileName;

	/**
	 * SimpleDateFormat pattern taken from the braces, or "yyyy-MM-dd" without braces; it both
	 * names the file and truncates the time in renameLogFile.
	 */
	private transient String fileDatePart;

	private transient int insertIndexOfDatePart;

	/**
	 * Calendar field added to the truncated time to get the next rotation moment.
	 */
	private int nextTimeField;

	/**
	 * Epoch millis of the next rotation; it starts at 0, so in directory mode the daemon's first
	 * loop rotates and opens the file.
	 */
	private transient volatile long 下次更名时间;

	/**
	 * Set by stop() and not cleared in the shown code; log() checks it before creating a thread.
	 */
	private boolean stoped = false;

	/**
	 * 日志线程所属的线程组
	 */
	private final ThreadGroup threadGroup;

	public boolean isCloseAfterStop() {
		return closeAfterStop;
	}

	/**
	 * 停止日志输出时，是否关闭日志输出流
	 * @param yes 是否关闭日志输出流
	 */
	public void setCloseAfterStop(boolean yes) {
		closeAfterStop = yes;
	}

	/**
	 * 根据日志级别描述取其代表的数值
	 * @param value 0: NONE_TEXT 1:ERROR_TEXT 2:INFO_TEXT 3:DEBUG_TEXT
	 * @return 日志级别代表的数值
	 */
	public static int getLogLevel(String value) {
		// Null or unrecognized text falls back to ERROR, e.g. "warn" gives 1.
		int logLevel = ERROR;
		if (NONE_TEXT.equalsIgnoreCase(value)) {
			logLevel = NONE;
		} else if (ERROR_TEXT.equalsIgnoreCase(value)) {
			logLevel = ERROR;
		} else if (INFO_TEXT.equalsIgnoreCase(value)) {
			logLevel = INFO;
		} else if (DEBUG_TEXT.equalsIgnoreCase(value)) {
			logLevel = DEBUG;

		}
		return logLevel;
	}

	/**
	 *
	 * @param owner 日志名称，用在日志前面
	 * @param logFileDir 日志文件目录
	 * @param fileName 日志文件名称 <code>name_{yyyy-MM-dd}.log</code>，每天更名将以"name_yyyy-MM-dd.log"
	 *            记录 <br> 其中花括号及其内的字符串将被替换为日期 <code>name_{yyyy-MM}.log</code>，每月更名将以
	 *            "name_yyyy-MM.log" 记录 <br> <code>name_{yyyy-ww}.log</code> 将以
	 *            "name_yyyy-ww.log" 记录 <br/>
	 */
	public LogWriter(String owner, File logFileDir, String fileName) {
		// logLevel stays at NONE here, so log() queues nothing until setLogLevel raises it.
		this.owner = owner;
		this.logFileDir = logFileDir;
		closeAfterStop = true;

		// For "app_{yyyy-MM}.log" '{' is at 4 and '}' at 12, so fileDatePart is "yyyy-MM",
		// logFileName is "app_.log" and the date goes back in at index 4. Without braces
		// "server.log" keeps its name and "yyyy-MM-dd" is inserted before the dot at index 6, with
		// no separator.
		int indexFormat = fileName.indexOf('{');
		int indexFormat2 = fileName.indexOf('}', indexFormat + 1);
		int indexDot = fileName.lastIndexOf('.');
		String fileDatePart;
		if (indexFormat >= 0) {
			fileDatePart = fileName.substring(indexFormat + 1, indexFormat2);
			logFileName = fileName.substring(0, indexFormat)
					+ fileName.substring(indexFormat2 + 1);
			insertIndexOfDatePart = indexFormat;
		} else {
			logFileName = fileName; // 不使用文件名称中的日期部分
			insertIndexOfDatePart = indexDot > 0 ? indexDot : fileName.length();
			fileDatePart = "yyyy-MM-dd";
		}

		this.fileDatePart = fileDatePart;
		String dateFormat = "HH:mm:ss.SSS";

		// The last letter of the pattern picks the period; anything not ending in d, M or w
		// rotates yearly.
		if (fileDatePart.endsWith("d")) {
			// 每天更名
			nextTimeField = Calendar.DATE;
		} else if (fileDatePart.endsWith("M")) {
			// 每月更名
			dateFormat = "dd " + dateFormat;
			nextTimeField = Calendar.MONTH;
		} else if (fileDatePart.endsWith("w")) {
			// 每周更名，年份取周所属的年
			this.fileDatePart = fileDatePart.replace('y', 'Y');
			dateFormat = "MM-dd " + dateFormat;
			// 'Y' is week-year, so days at a year's end that belong to week 1 go into the next
			// year's file.
			nextTimeField = Calendar.WEEK_OF_YEAR;
		} else {
			// 每年更名
			dateFormat = "MM-dd " + dateFormat;
			nextTimeField = Calendar.YEAR;
		}
		this.dateFormat = new SimpleDateFormat(dateFormat);

		// Captured here so the daemon, created later by whichever thread calls log(), joins the
		// constructing thread's group.
		threadGroup = Thread.currentThread().getThreadGroup();
	}

	/**
	 * Create a new <code>LogWriter</code> object that writes to the given writer.
	 *
	 * @param owner 日志名称，用在日志前面
	 * @param logLevel 日志级别 @see LogWriter#logLevel
	 * @param pw 要记录到的流，如果不指定，则打印到屏幕
	 */
	public LogWriter(String owner, int logLevel, PrintWriter pw) {
		this.owner = owner;
		setLogLevel(logLevel);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		setPrintWriter(pw);

		threadGroup = Thread.currentThread().getThreadGroup();
	}

	/**
	 * 日志输出到未指定流(默认为屏幕)
	 * @param owner owner 日志名称，用在日志前面
	 * @param logLevel 日志级别 @see LogWriter#logLevel
	 */
	public LogWriter(String owner, int logLevel) {
		this(owner, logLevel, (PrintWriter) null);
	}

	/**
	 * @return 日志级别
	 * @see LogWriter#logLevel
	 */
	public final int getLogLevel() {
		return logLevel;
	}

	/**
	 * 默认的输出流.
	 *
	 * @return 输出流
	 */
	protected PrintWriter getDefaultWriter() {
		return new PrintWriter(System.err);
	}

	/**
	 * @return 返回输出流
	 */
	public PrintWriter getPrintWriter() {
		return pw;
	}

	/**
	 * 设置输出日志级别
	 *
	 * @param level 输出日志级别
	 */
	public final void setLogLevel(int level) {
		// Each flag includes the lower levels: setLogLevel(INFO) gives debug false, info true,
		// error true.
		logLevel = level;
		debug = level >= DEBUG;
		info = debug || level >= INFO;
		error = info || level >= ERROR;
	}

	/**
	 * @return 是否debug
	 */
	public boolean isDebugLevel() {
		return this.debug;
	}

	/**
	 * @return 是否info
	 */
	public boolean isInfoLevel() {
		return this.info;
	}

	/**
	 * @return 是否是error级别
	 */
	public boolean isErrorLevel() {
		return this.error;
	}

	/**
	 * 只记录日志消息
	 *
	 * @param msg
	 *            日志消息
	 * @param severityLevel
	 *            日志级别 @see LogWriter#logLevel
	 */
	public void log(String msg, int severityLevel) {
		log(null, msg, severityLevel);
	}

	/**
	 * 记录DEBUG 日志
	 *
	 * @param msg 日志内容
	 */
	public void debug(String msg) {
		log(null, msg, LogWriter.DEBUG);
	}

	/**
	 * 记录 INFO 日志
	 *
	 * @param msg 日志内容
	 */
	public void info(String msg) {
		log(null, msg, LogWriter.INFO);
	}

	/**
	 * 记录 ERROR 日志
	 * @param msg 日志内容
	 */
	public void error(String msg) {
		log(null, msg, LogWriter.ERROR);
	}

	/**
	 * Logs the detailed message of a <code>Throwable</code> in addition to the
	 * message itself.
	 * @param msg 日志消息
	 * @param t 异常
	 * @param severityLevel 日志级别
	 */
	public void log(Throwable t, String msg, int severityLevel) {

		// Lower numbers are more severe: with logLevel INFO (2), ERROR (1) and INFO pass and DEBUG
		// (3) is dropped.
		if (severityLevel <= logLevel) {

			// The field is read once without locking; the re-check inside synchronized lets only
			// one caller create the thread.
			LogDaemon daemon = logThread;
			if (daemon == null) {
				synchronized (this) {
					if (logThread == null) {
						// After stop() the message goes straight to System.err instead of starting
						// a new daemon.
						if (stoped) {
							System.err.println("log " + msg
									+ " after Log Thread stoped");
							if (t != null) {
								t.printStackTrace(System.err);
							}
							return;
						}
						logThread = new LogDaemon(owner);
						logThread.start();
					}
					daemon = logThread;
				}
			}
			daemon.pushEntry((byte) severityLevel, msg, t);
		}
	}

	/**
	 * 设置输出日志流
	 * @param pw 输出日志流
	 */
	public void setPrintWriter(PrintWriter pw) {
		if (pw != this.pw) {
			// A running daemon keeps its own reference to the old writer, so it is stopped
			// (closing that writer if closeAfterStop) and restarted to pick up the new one.
			boolean started = logThread != null;
			if (started) {
				stop();
			}
			this.pw = pw;
			if (started) {
				synchronized (this) {
					// Started directly because log() starts no thread once stop() has set stoped.
					if (logThread == null) {
						logThread = new LogDaemon(owner);
						logThread.start();
					}
				}
			}
		}
	}

	/**
	 * 停止日志输出
	 */
	public synchronized void stop() {
		stoped = true;
		if (logThread != null) {
			// LogDaemon.interrupt clears its loop flag; join then waits until run() has also
			// written what was left in the queue.
			logThread.interrupt();
			try {
				logThread.join(); // 等日志线程写完队列中的日志项再关闭流
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			logThread = null;
			// With closeAfterStop false the stream is left open for its owner.
			if (pw != null && closeAfterStop) {
				pw.close();
				pw = null;
			}
		}
	}

	/**
	 * 日志项.
	 *
	 */
	class LogEntry {

		String msg;

		Throwable t;

		byte level;

		long time;

		/**
		 * 构造函数.
		 *
		 * @param level
		 *            日志级别
		 * @param message
		 *            消息内容
		 * @param t
		 *            异常
		 */
		LogEntry(byte level, String message, Throwable t) {
			this.level = level;
			this.msg = message;
			this.t = t;
			// The timestamp records when the entry was queued, not when the daemon writes it.
			time = System.currentTimeMillis();
		}

		/**
		 * 日志级别文本表示.
		 *
		 * @param l
		 *            日志级别
		 * @return 日志级别文本
		 */
		private String getSeverityString(byte l) {
			switch (l) {
				case ERROR:
					return ERROR_TEXT;
				case INFO:
					return INFO_TEXT;
				case DEBUG:
					return DEBUG_TEXT;
				// NONE (0) and any other value have no text and print as Unknown.
				default:
					return "Unknown";
			}
		}

		/**
		 * 文本表示.
		 *
		 * @param sb
		 *            StringBuffer 用来盛入内容，如果超过了给定大小，那么它就自动增长
		 * @return 日志文本表示
		 */
		public String toString(StringBuffer sb) {
			// Produces e.g. "[12:00:01.250]info: owner: text"; the ": text" part is left out for a
			// null or empty message.
			sb.append('[').append(
					dateFormat.format(new Date(this.time))).append(
					']');
			sb.append(getSeverityString(level));
			sb.append(": ");
			sb.append(owner);
			if (msg != null && msg.length() > 0) {
				sb.append(": ").append(msg);
			}
			return sb.toString();
		}

		/**
		 * 异常堆栈.
		 *
		 * @param e
		 *            异常
		 * @return 异常堆栈
		 */
		private String toTrace(Throwable e) {
			if (e == null)
				return "";
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			pw.println();
			e.printStackTrace(pw);
			pw.close();
			return sw.toString();
		}
	}

	/**
	 * 日志记录线程
	 *
	 */
	class LogDaemon extends Thread {
		/**
		 * 最大条目数目
		 */
		private static final int MAX_ENTRYS = 100000;

		/**
		 * Loop flag of run(); cleared only by interrupt().
		 */
		private boolean valid = true;

		private final LinkedList<LogEntry> logQueue = new LinkedList<LogEntry>();

		/**
		 * Last entry the daemon wrote, handed to pushEntry for reuse instead of allocating a new
		 * LogEntry.
		 */
		private LogEntry lastRemovedEntry;

		/**
		 * 构造函数.
		 *
		 * @param owner
		 *            日志拥有者
		 */
		LogDaemon(String owner) {
			super(threadGroup, "LogWriter." + owner);
			setDaemon(true);
		}

		/**
		 * 写入日志项.
		 *
		 * @param severityLevel
		 *            严重级别
		 * @param msg
		 *            消息内容
		 * @param t
		 *            异常 </p>如果lastRemovedEntry不为空，那么复用lastRemovedEntry，重新设置属性值。
		 * @see #lastRemovedEntry
		 */
		public void pushEntry(byte severityLevel, String msg, Throwable t) {
			LinkedList logQueue = this.logQueue;
			LogEntry entry = lastRemovedEntry;
			if (entry != null) {
				synchronized (logQueue) {
					// The identity check under the queue lock confirms the daemon has not replaced
					// lastRemovedEntry since it was read; otherwise a fresh entry is built.
					if (entry == lastRemovedEntry) {
						entry.level = severityLevel;
						entry.msg = msg;
						entry.t = t;
						entry.time = System.currentTimeMillis();
						lastRemovedEntry = null;
					} else {
						entry = new LogEntry(severityLevel, msg, t);
					}
				}
			} else {
				entry = new LogEntry(severityLevel, msg, t);
			}
			synchronized (logQueue) {
				logQueue.addLast(entry);
				// Wakes the daemon if it is waiting in run().
				logQueue.notifyAll();
			}
		}

		/**
		 * 中断日志记录.
		 *
		 */
		public void interrupt() {
			// Cleared before notifying so the woken loop exits instead of waiting again.
			this.valid = false;
			synchronized (logQueue) {
				logQueue.notifyAll(); // 让日志输出线程不再等待
			}
			// 如果日志队列非空，则等待10毫秒
			if (!logQueue.isEmpty()) {
				// With entries still queued, the daemon gets a short head start before the thread
				// interrupt.
				try {
					Thread.sleep(10L);
				} catch (InterruptedException e) {
					// 不做任何处理
				}
			}
			super.interrupt();
		}

		/**
		 * 执行记录线程.
		 *
		 * @see Runnable#run()
		 */
		public void run() {
			StringBuffer sb = new StringBuffer();
			// 判断日志记录时，是否需要检查每天更改文件，
			boolean rename = logFileDir != null;
			// 确定日志的实际写入流,避免重复判断
			PrintWriter pw = getPrintWriter();
			final LinkedList logQueue = this.logQueue;
			// 多少项已经被写入给定的日志流
			int writeCount = 0;
			while (valid) {
				try {
					// Rotation also runs after MAX_ENTRYS writes, not only at the period boundary;
					// renameLogFile backs the file up only when it is over 256 MiB.
					if (rename && (writeCount >= MAX_ENTRYS
							|| System.currentTimeMillis() >= 下次更名时间)) {
						pw = renameLogFile();
						writeCount = 0;
						System.gc(); // 给一个建议
					}
					if (!logQueue.isEmpty()) {
						int size = logQueue.size();
						writeCount += size;
						// 防止数目溢出
						if (writeCount > MAX_ENTRYS) {
							// Caps the batch so writeCount lands exactly on MAX_ENTRYS: with
							// writeCount 99990 and 30 queued, the sum 100020 gives real 10 and
							// writeCount 100000; the other 20 wait for the next loop, which
							// rotates first.
							int real = size
									- (writeCount - MAX_ENTRYS);
							writeCount = (writeCount - size) + real;
							lastRemovedEntry = writeEntries(logQueue, real, pw,
									sb);
						} else {
							lastRemovedEntry = writeEntries(logQueue, size,
									pw, sb);
						}
						if (pw != null) {
							pw.flush(); // 将数据全部刷新
						}
					}
					if (logQueue.isEmpty()) {
						// 当没有需要记录的信息，且日志线程没有终止时，挂起
						synchronized (logQueue) {
							// The 60 s timeout bounds the wait so the rotation time is still
							// checked when nothing is logged.
							try {
								// 为了避免线程一直处于等待状态，设置60秒超时
								logQueue.wait(60000L); // 等待
							} catch (InterruptedException ex) {
								//
							}
						}
					} else if (rename && sb.length() > 0) {
						// sb is non-empty only if writeEntries stopped before resetting it, so
						// this call follows a write that failed.
						renameLogFile();
					}
				} catch (Throwable ex) {
					// exception while writing List, just ignoring
					ex.printStackTrace();
				}
			}
			// Entries still queued after the loop ends are written here, so the join in stop()
			// covers them.
			if (!logQueue.isEmpty()) {
				/**
				 * 如果队列中还有待输出的日志项，那么就输出之.
				 */
				System.out.println("线程 " + getName()
						+ " 结束时，待写入日志项数目 " + logQueue.size());
				try {
					LogWriter.writeEntries(logQueue, logQueue.size(),
							pw, sb);
				} catch (Exception ex) {
					// ignoring
				}
			}
		}

		/**
		 * Queues an existing entry as it is, without the reuse done by the other pushEntry.
		 */
		void pushEntry(LogEntry entry) {
			synchronized (logQueue) {
				logQueue.addLast(entry);
				logQueue.notifyAll();
			}
		}

	}

	/**
	 * 按日期更名，且当日志文件大于 256M 时，按照 如下文件名进行备份, <br/>
	 * ？日志文件 <br/>
	 * ？_日_时_分_秒.log
	 * 新建日志文件并返回文件写入流。
	 *
	 * @return 新生成的文件的写入流
	 */
	private PrintWriter renameLogFile() {
		Calendar d = Calendar.getInstance();
		File f = getLogFile(d);
		try {

			if (!f.getParentFile().exists()) {
				boolean ok = f.getParentFile().mkdirs();
				if (!ok) {
					System.err.println("新建日志文件路径 "
							+ f.getParent() + " 失败");
				}
			}
			if (f.exists()) {
				FileInputStream fis = new FileInputStream(f);
				// available() on a freshly opened file stream serves as the size; above 256 * 1024
				// * 1024 = 268435456 bytes the file is moved aside.
				if (fis.available() > 256 * 1024 * 1024) {
					// 文件过大时更名备份
					fis.close();
					if (pw != null) {
						pw.flush();
						pw.close();
					}
					String name = f.getName();
					// The suffix goes before the last dot, so on day 5 at 13:02:09 "app_X.log" is
					// backed up as "app_X_05_13_02_09.log".
					String fileName_last = (new SimpleDateFormat("_dd_HH_mm_ss"))
							.format(new Date());
					File renameTo = getLogFile(d, fileName_last);
					if (renameTo.exists()) {
						renameTo.delete();
					}
					boolean ok = f.renameTo(renameTo);
					// After a successful rename the original name is reopened as a new file; if
					// the rename fails, writing continues in the suffixed file.
					if (ok) {
						f.delete();
						f = getLogFile(d);
					} else {
						System.out
								.println(Thread.currentThread().getName()
										+ " 重命名日志文件 " + renameTo + " 失败！");
						f = getLogFile(d, fileName_last);
					}
				} else {
					fis.close();
					if (pw != null) {
						// An existing file under the size limit with an open writer keeps that
						// writer, as nothing changed within the period.
						return this.pw;
					}
				}
			} else if (pw != null) {
				// The current period's file does not exist yet, so the previous period's writer is
				// closed before the new one opens.
				pw.flush();
				pw.close();
			}

			// 指向一个新文件
			pw = new PrintWriter(new FileWriter(f, true), true);
		} catch (Exception e) {
			e.printStackTrace(System.out);
			pw = null; // 新文件打不开时输出到屏幕
		}
		// Formatting and then parsing with the file pattern truncates the time to the start of the
		// period, then one nextTimeField unit is added: with "yyyy-MM-dd" at 13:02 this gives the
		// next midnight.
		SimpleDateFormat formatter = new SimpleDateFormat(fileDatePart);
		try {
			String dateStr = formatter.format(d.getTime());
			d.setTime(formatter.parse(dateStr));
			d.add(nextTimeField, 1);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		this.下次更名时间 = d.getTime().getTime();
		return pw;
	}

	public File getLogFile(Calendar time) {
		String fileName = getFileName(time);
		return new File(logFileDir, fileName);
	}

	private String getFileName(Calendar time) {
		String fileName = this.logFileName;
		// The formatted date is inserted at insertIndexOfDatePart of the name without braces.
		fileName = fileName.substring(0, insertIndexOfDatePart)
				+ new SimpleDateFormat(fileDatePart).format(time.getTime())
				+ fileName.substring(insertIndexOfDatePart);
		return fileName;
	}

	private File getLogFile(Calendar time, String append) {
		String fileName = getFileName(time);
		int indexDot = fileName.lastIndexOf('.');
		if (indexDot < 0) {
			indexDot = fileName.length();
		}
		// append goes before the last dot, or at the end when the name has no dot.
		fileName = fileName.substring(0, indexDot)
				+ append + fileName.substring(indexDot);
		return new File(logFileDir, fileName);
	}

	/**
	 * 将List中的顶部的size条记录删除并写入给定流， 因为异常或意外的退出时，将导致未清空的记录无法写入日志。
	 *
	 * @param logQueue
	 *            待删除并写入日志项目
	 * @param size
	 *            待删除并写入日志项的数目
	 * @param writer
	 *            写入流,如果为空将输出到屏幕
	 * @param entryToStringBuffer
	 *            为了节省内存缓存LogEntry对象生成的StringBuffer对象
	 * @return 写入日志后的最后一项日志项，如果没有取出任何日志项，那么返回空
	 */
	private static LogEntry writeEntries(LinkedList logQueue, int size,
										 PrintWriter writer, StringBuffer entryToStringBuffer) {

		LogEntry entry = null;
		try {
			for (int i = 0; i < size; i++) {
				// Each entry is removed under the queue lock on its own, so producers can add
				// between removals; formatting and writing happen outside the lock.
				synchronized (logQueue) {
					entry = (LogEntry) logQueue.removeFirst();
					// 唤醒等待队列的线程
					logQueue.notifyAll();
				}
				if (writer == null) {
					// Without a writer, ERROR entries go to System.err and all others to
					// System.out.
					PrintStream ps = entry.level == ERROR ? System.err
							: System.out;
					ps.println(entry.toString(entryToStringBuffer));
					if (entry.t != null) {
						entry.t.printStackTrace(ps);
					}
				} else {
					writer.println(entry.toString(entryToStringBuffer));
					if (entry.t != null) {
						entry.t.printStackTrace(writer);
					}
				}
				entryToStringBuffer.setLength(0); // 缓存, 重置长度
			}
		} catch (Exception ex) {
			// 防止IO异常，关闭流，导致 无限循环，所以吃掉此错误。
			ex.printStackTrace();
			// After an exception the rest of the batch stays queued; the one-second pause keeps a
			// failing stream from spinning the loop.
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				//
			}
		}

		// null when size is 0; otherwise the last removed entry, which the daemon offers to
		// pushEntry for reuse.
		return entry;

	}

}
