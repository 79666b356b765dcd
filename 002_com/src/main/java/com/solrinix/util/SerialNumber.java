/*
 * Reserves numbers from named sequences stored as table rows. Each call reads a row's current,
 * minimum and maximum values, digit width, prefix and last mark, then advances the current value
 * by the requested count and writes the new value and mark back. It returns the reserved range as
 * zero-padded, prefixed strings. The static entry points lock on the interned sequence name and
 * share one lazily created instance on pool "db1" and table "zc_sequence"; releaseResource drops
 * that instance, so the next call builds a new one.
 */
package com.solrinix.util;

import com.solrinix.dbvisit.DB;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public final class SerialNumber {

	private DB db;
	private static SerialNumber instance;
	/**
	 * Its select list order (current, min, max, digit, prefix, mark) fixes the elementAt indexes
	 * read in getMultiSerialNumber2.
	 */
	private final String QUERY_SQL;
	private final String UPDATE_SQL;

	/**
	 * Creates the default instance
	 */
	private SerialNumber() {
		this("db1", "zc_sequence");
	}

	public SerialNumber(String newPoolName) {
		this(newPoolName, "zc_sequence");
	}

	public SerialNumber(String newPoolName, String tableName) {
		setDBPoolName(newPoolName);

		StringBuilder buf = new StringBuilder();
		QUERY_SQL = buf.append("SELECT currentvalue,minvalue,maxvalue,digit,appendix1,updatedMark FROM ").append(
		        tableName).append(" WHERE sequencename=?").toString();
		UPDATE_SQL = DB.prepareUpdateStmt(tableName, new String[] { "currentvalue", "updatedMark" },
		        "sequencename");
	}

	/**
	 * Return the sole instance
	 */
	private static synchronized SerialNumber getInstance() {
		if (instance == null) {
			instance = new SerialNumber();
		}
		return instance;
	}

	/**
	 * 释放所有的sequence相关的资源
	 */
	public static void releaseResource() {
		if (instance != null) {
			// After the reset, the next static call creates a fresh instance through getInstance.
			instance.db.release();
			instance = null;
		}
	}

	/**
	 * 按位数补零并加前缀，生成多个序号
	 * @return the sequence value
	 */
	private static String[] formulas(long startSerialNumber, int count, int digit, String prefix) {
		// Numbers shorter than digit get leading zeros and longer ones stay whole: start 42, count
		// 2, digit 5, prefix "INV" gives "INV00042" and "INV00043". The filler array can be reused
		// because each padded value overwrites every one of its digit slots.
		String[] sns = new String[count];
		char[] digitFiller = null;

		for (int i = 0; i < count; i++) {
			sns[i] = Long.toString(startSerialNumber + i);
			int seqLen = sns[i].length();
			if (seqLen < digit) {
				if (digitFiller == null) {
					digitFiller = new char[digit];
				}
				Arrays.fill(digitFiller, 0, digit - seqLen, '0');
				sns[i].getChars(0, seqLen, digitFiller, digit - seqLen);
				sns[i] = new String(digitFiller);
			}

			if (prefix != null && prefix.length() > 0) {
				sns[i] = prefix + sns[i];
			}
		}

		return sns;
	}

	/**
	 * 根据单据名称取多个下一个数字
	 * @return the sequence value
	 */
	public static String[] getMultiSerialNumber(String numberName, int count) {
		// Interning makes every call with equal name text lock the same object, so reservations
		// for one sequence within this JVM run one at a time while other sequences proceed.
		synchronized (numberName.intern()) {
			return getInstance().getMultiSerialNumber2(numberName, count);
		}
	}

	/**
	 * 根据单据名称取多个下一个数字
	 * @return the sequence value [] 用指定前缀数据库连接方式，查询序列表下一序号
	 */
	public String[] getMultiSerialNumber2(String numberName, int count) {
		// The first number handed out is the stored current value, and the stored value becomes
		// the next free one: current 5 with count 3 writes 8 and returns 5, 6 and 7.
		long currentValue = -1;
		long minValue = -1;
		long maxValue = -1;
		int digit = -1;
		String prefix = "";
		try {
			Vector returnValue = db.getVDataWithPrepareStatement(QUERY_SQL, numberName);
			if (returnValue.isEmpty()) {
				throw new IllegalArgumentException("未定义序列" + numberName);
			}
			returnValue = (Vector) returnValue.elementAt(0);
			currentValue = Long.parseLong(returnValue.elementAt(0).toString());
			minValue = Long.parseLong(returnValue.elementAt(1).toString());
			maxValue = Long.parseLong(returnValue.elementAt(2).toString());
			digit = Integer.parseInt(returnValue.elementAt(3).toString());
			prefix = (String) returnValue.elementAt(4);

			Object updatedMark = new Long(System.currentTimeMillis());
			if (prefix != null) {
				// A date prefix has the form text, a letter d, m or y, {pattern}, text. The letter
				// and braces are removed from the issued prefix, and the letter picks how much of
				// the formatted date forms the reset mark. For "NOm{yyyyMMdd}-" the prefix becomes
				// "NO", the eight-digit date and "-", while the mark keeps only the first six
				// characters, so counting restarts monthly.
				int indexFormatStart = prefix.indexOf('{');
				if (indexFormatStart >= 1) {
					int indexFormatEnd = prefix.indexOf('}', indexFormatStart + 1);
					if (indexFormatEnd > indexFormatStart) {
						String lastUpdatedMark = (String) returnValue.elementAt(5);
						char formatType = prefix.charAt(indexFormatStart - 1);
						if (formatType == 'd' || formatType == 'm' || formatType == 'y') {
							String newPrefix;
							if (indexFormatStart > 1) {
								newPrefix = prefix.substring(0, indexFormatStart - 1);
							} else {
								newPrefix = "";
							}

							String format = prefix.substring(indexFormatStart + 1, indexFormatEnd);
							String datePart = new SimpleDateFormat(format).format(new Date());
							newPrefix += datePart;
							updatedMark = datePart;
							if (formatType == 'm') {
								for (int i = 0; i < format.length(); i++) {
									char c = format.charAt(i);
									if (c != 'y' && c != 'M') {
										updatedMark = datePart.substring(0, i);
										break;
									}
								}
							} else if (formatType == 'y') {
								for (int i = 0; i < format.length(); i++) {
									char c = format.charAt(i);
									if (c != 'y') {
										updatedMark = datePart.substring(0, i);
										break;
									}
								}
							}
							if (indexFormatEnd < (prefix.length() - 1)) {
								newPrefix += prefix.substring(indexFormatEnd + 1);
							}

							// A mark that differs from the stored one restarts counting at
							// minValue. Without a date pattern, the mark is the current time and
							// no reset happens.
							if (!updatedMark.equals(lastUpdatedMark)) {
								currentValue = minValue;
							}
							prefix = newPrefix;
						}
					}
				}
			}
			currentValue += count;
			// The row is not updated when the advanced value falls outside [minValue, maxValue].
			if (currentValue > maxValue || currentValue < minValue) {
				throw new IllegalArgumentException("超出序列" + numberName + "的最小最大值限定");
			}
			db.preparedUpdate(UPDATE_SQL, new Object[] { new Long(currentValue), updatedMark, numberName }, false);

			return formulas(currentValue - count, count, digit, prefix);
		} catch (Exception ex) {
			// Every failure, including an undefined sequence or a range error, reaches callers as
			// IllegalStateException carrying the cause's message.
			throw new IllegalStateException(ex.getMessage() != null ? ex.getMessage() : ex.toString());
		}
	}

	/**
	 * 根据单据名称取下一个数字,确保单据号不重[严格保障不重]
	 * @return the sequence value
	 */
	public static String getSerialNumber(String numberName) {
		synchronized (numberName.intern()) {
			return getInstance().getMultiSerialNumber2(numberName, 1)[0];
		}
	}

	/**
	 * Set the default pool name
	 */
	public void setDBPoolName(String newPoolName) {
		if (db != null) {
			db.release();
		}
		db = new DB(newPoolName);
	}
}
