/*
 * Offers string helpers for numeric text and CSV cells. toCSVString uses the shape checks
 * notNumber and notDate to choose between quoting a cell and marking it as text with a tab.
 * compareStringNumber orders numeric strings without parsing them: scientificNumber reduces each
 * one to significant digits and a decimal exponent, and compare then orders those digits. The
 * remaining helpers find a number inside text, replace substrings, pad, print a BigDecimal without
 * an exponent and add nullable decimals.
 */
package com.solrinix.util;

import java.util.Arrays;

public class StringKit {

	private StringKit() {
	};

	//〖以下未必是比较好的识别字符串是数字还是日期的算法〗
	public static boolean notNumber(String in) {
		// Returns false only for text shaped like a Java floating literal: an optional leading
		// sign, digits with at most one point, an optional exponent that has digits, and at most
		// one trailing f, F, d or D. "-1.5e3" and "2f" give false, while "", ".", "1.2.3" and "1e"
		// give true.
		char c;
		int nDigits = 0;
		boolean decSeen = false;
		int i = 0, l = in.length();

		for (; i < l; i++) {
			switch (c = in.charAt(i)) {
				default:
					break;

				case '+':
				case '-':
					if (i > 0) {
						return true;
					}
					continue;

				case '.':
					if (decSeen) {
						return true;
					}
					decSeen = true;
					continue;

				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					nDigits++;
					continue;
			}
			// Reached only from the default case, because the switch's own break does not leave
			// the loop.
			break;
		}
		if (nDigits == 0) {
			return true;
		}

		if (i < l - 1 && (in.charAt(i) == 'e' || in.charAt(i) == 'E')) {
			i++;
			if ((c = in.charAt(i)) == '-' || c == '+') {
				i++;
			}
			int expAt = i;

			for (; i < l; i++) {
				if ((c = in.charAt(i)) < '0' || c > '9') {
					break;
				}
				if (i + 1 == l) {
					i++;
					break;
				}
			}
			if (i == expAt) {
				return true;
			}
		}

		if (i < l
		        && (i != l - 1
		                || !(in.charAt(i) == 'f' || in.charAt(i) == 'F' || in.charAt(i) == 'd' || in.charAt(i) == 'D'))) {
			return true;
		}
		return false;
	}

	//〖以下未必是比较好的识别字符串是数字还是日期的算法〗
	public static boolean notDate(String in) {
		// Returns false for runs of one to four digits joined by single non-digit characters,
		// starting and ending with a digit. "12-3-45" and a plain "1234" give false; "12345",
		// "1--2" and "12-" give true. An empty string also gives false.
		char c;
		int nDigits = 0;
		int i = 0;
		int l = in.length();
		int delimSeen = 0;
		int nsSeen = 0;
		int realDigitIdx = -1;

		for (; i < l; i++) {
			if ((c = in.charAt(i)) < '0' || c > '9') {
				if (nDigits > 0) {
					nsSeen++;
					nDigits = 0;
				}
				if (i - realDigitIdx != 1) {
					return true;
				}
				delimSeen++;
				continue;
			}
			if (++nDigits > 4) {
				return true;
			}
			realDigitIdx = i;
		}
		if (i - realDigitIdx == 1) {
			nsSeen++;
		}
		if (nsSeen - delimSeen != 1) {
			return true;
		}
		return false;
	}

	/**
	 * Empty text sorts first, and the '-' sign alone decides mixed signs. For equal signs, a
	 * larger decimal exponent means a larger magnitude, and negatives flip the result, so "-5" is
	 * greater than "-40". A zero gets exponent Integer.MIN_VALUE and so has the smallest
	 * magnitude.
	 */
	public static int compareStringNumber(String a, String b) {
		if (a.length() == 0) {
			return b.length() > 0 ? -1 : 0;
		} else if (b.length() == 0) {
			return 1;
		}

		final boolean aNegtive = a.charAt(0) == '-';
		final boolean bNegtive = b.charAt(0) == '-';

		int compareRet = aNegtive ? -1 : 1;
		if (aNegtive ^ bNegtive) {
			return compareRet;
		}

		int[] exponentAndDigitsA = new int[2];
		int[] exponentAndDigitsB = new int[2];

		char[] numberA = scientificNumber(a, exponentAndDigitsA);
		char[] numberB = scientificNumber(b, exponentAndDigitsB);

		int exponentA = exponentAndDigitsA[0];
		int exponentB = exponentAndDigitsB[0];

		if (exponentA != exponentB) {
			compareRet *= exponentA > exponentB ? 1 : -1;
		} else {
			compareRet *= compare(numberA, exponentAndDigitsA[1], numberB, exponentAndDigitsB[1]);
		}

		return compareRet;
	}

	/**
	 * Returns the significant digits with leading and trailing zeros left out. It sets
	 * exponentAndDigits to the decimal exponent of the first significant digit and the digit
	 * count: "0.0250" gives "25" with exponent -2, and "1200" gives "12" with exponent 3. It
	 * throws NumberFormatException for a misplaced sign, a second point, an exponent without
	 * digits, or trailing text other than one suffix letter.
	 */
	public static char[] scientificNumber(String in, int[] exponentAndDigits) {
		char[] digits = new char[in.length()];
		int nDigits = 0;
		int decPt = -1, expVal, decExp;
		int i = 0, l = in.length();
		char c;
		boolean signSeen = false;
		int expSign;
		int nLeadZero = 0;
		int nTrailZero = 0;

		for (; i < l; i++) {
			switch (c = in.charAt(i)) {
				default:
					break;

				case '+':
				case '-':
					if (i > 0) {
						throw new NumberFormatException(in);
					}
					signSeen = true;
					continue;

				case '.':
					if (decPt > -1) {
						throw new NumberFormatException("multiple points");
					}
					decPt = i;
					if (signSeen) {
						decPt--;
					}
					continue;

				case '0':
					if (nDigits == 0) {
						nLeadZero++;
					} else {
						nTrailZero++;
					}
					continue;

				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					// A zero that follows a significant digit is written only once a later
					// non-zero digit arrives, so trailing zeros never enter digits and "1.50"
					// matches "1.5".
					while (nTrailZero > 0) {
						digits[nDigits++] = '0';
						nTrailZero--;
					}
					digits[nDigits++] = c;
					continue;
			}
			break;
		}

		if (nDigits == 0 && nLeadZero > 0) {
			digits[nDigits++] = '0';
			decExp = Integer.MIN_VALUE;
		} else {
			if (decPt > -1) {
				decExp = decPt - nLeadZero;
			} else {
				decExp = nDigits + nTrailZero;
			}
			decExp--; // i.e., go to scientific notation
		}

		if (i < l - 1 && (in.charAt(i) == 'e' || in.charAt(i) == 'E')) {
			i++;
			expSign = 1;
			expVal = 0;
			switch (c = in.charAt(i)) {
				case '-':
					expSign = -1; // fall through
				case '+':
					i++;
					break;
			}
			int expAt = i;
			boolean expOverflow = false;

			while (true) {
				c = in.charAt(i++);
				if (c < '0' || c > '9') {
					i--;
					break;
				}
				expVal = expVal * 10 + (c - '0');
				// A negative value means the int accumulation wrapped; the exponent is then
				// clamped to expLimit with the given sign.
				if (expVal < 0) { // overflow?
					expOverflow = true;
					break;
				}
				if (i >= l) {
					break;
				}
			}
			if (i == expAt) {
				throw new NumberFormatException(in);
			}
			int expLimit = Integer.MAX_VALUE - nDigits - nTrailZero;

			if (expOverflow || expVal > expLimit) {
				decExp = expSign * expLimit;
			} else {
				decExp += expSign * expVal;
			}
		}

		if (i < l
		        && (i != l - 1
		                || !(in.charAt(i) == 'f' || in.charAt(i) == 'F' || in.charAt(i) == 'd' || in.charAt(i) == 'D'))) {
			throw new NumberFormatException(in);
		}
		exponentAndDigits[0] = decExp;
		exponentAndDigits[1] = nDigits;
		return digits;
	}

	public static int compare(char[] a, int a_digits, char[] b, int b_digits) {
		char c1, c2;
		// Assumes equal exponents. The first differing digit decides; otherwise the longer run is
		// larger, because scientificNumber never ends a run of two or more digits with zero.
		int end = Math.min(a_digits, b_digits);
		for (int i = 0; i < end; i++) {
			if ((c1 = a[i]) != (c2 = b[i])) {
				return c1 - c2;
			}
		}
		return a_digits != b_digits ? (a_digits > b_digits ? 1 : -1) : 0;
	}

	//数字或日期时，要在字符串前添加一个'\t'以确保断句
	public static String toCSVString(String raw, char separator) {
		// Number- or date-shaped text gets a tab prefix, or is quoted with the tab inside when the
		// separator is a tab. Other text is quoted only when it holds the separator, a quote, a
		// comma, CR, LF, or a tab with a space separator. Inner quotes are doubled and tabs become
		// spaces, so with ',' the text a"b becomes "a""b".
		int len = raw != null ? raw.length() : 0;
		if (len == 0) {
			return "";
		} else if (notNumber(raw) && notDate(raw)) {
			StringBuffer buffer = null;
			int i = 0;
			char c = raw.charAt(i);
			// A leading apostrophe is doubled, and the scan starts after the added one.
			if (c == '\'') {
				raw = "'".concat(raw);
				len++;
				i++;
			}
			while (i < len) {
				c = raw.charAt(i++);
				if (c == separator || (c <= ',' && (c == '\"' || c == ',' || c == '\r' || c == '\n' || c == '\t'))) {
					if (buffer == null && (c != '\t' || separator == ' ')) {
						buffer = new StringBuffer(len + (c == '\"' ? 3 : 2));
						buffer.append('\"').append(raw.substring(0, i - 1));
					}
					if (c == '\t') {
						if (buffer != null) {
							c = ' ';
						} else {
							raw = raw.replace(c, ' ');
						}
					} else if (c == '\"') {
						buffer.append('\"');
					}
				}
				if (buffer != null) {
					buffer.append(c);
				}
			}

			return buffer == null ? raw : buffer.append('\"').toString();
		} else {
			return separator == '\t' ? "\"\t".concat(raw).concat("\"") : ("\t".concat(raw));
		}
	}

	/**
	 * Moves index[0] to the first digit, '-', or '.' (when decimals are allowed), then past an
	 * optional '-', the digits and an optional fraction, and returns where the match starts. For
	 * "ab-12.5x" with decimals it returns 2 and leaves index[0] at 7. A lone '-' or '.', or "-.",
	 * gives an empty match.
	 */
	public static int searchNumberStr(String string, int[] index, boolean containsDecimalValue) {
		final int length = string.length();
		char aChar;
		while (index[0] < length
		        && !Character.isDigit(aChar = string.charAt(index[0]))
		        && aChar != '-' && (aChar != '.' || !containsDecimalValue)) {
			index[0]++;
		}
		int start = index[0];
		if (start < length && string.charAt(index[0]) == '-') {
			index[0]++;
		}
		while (index[0] < length && Character.isDigit(string.charAt(index[0]))) {
			index[0]++;
		}
		if (containsDecimalValue && index[0] < length && string.charAt(index[0]) == '.') {
			index[0]++;
			while (index[0] < length && Character.isDigit(string.charAt(index[0]))) {
				index[0]++;
			}
		}
		if (index[0] - start == 1 && !Character.isDigit(string.charAt(start))) {
			start++;
		} else if (index[0] - start == 2 && string.charAt(start) == '-' && string.charAt(start + 1) == '.') {
			start += 2;
		}
		return start;
	}

	//将字符串raw中的replacedStr替换成replacingStr
	public static String replace(String raw, String replacedStr, String replacingStr) {

		// n maps positions found in raw to positions in the buffer. Searching continues in raw, so
		// inserted text is never rescanned: "aXbX" with "X" to "YY" gives "aYYbYY". An empty
		// target, or no match, returns raw itself.
		int index = 0, n = 0;
		final int len = replacedStr.length();
		if (len < 1) {
			return raw;
		}
		final int lengthDelta = replacingStr.length() - len;

		StringBuffer rawBuffer = null;
		while ((index = raw.indexOf(replacedStr, index)) >= 0) {
			if (rawBuffer == null) {
				rawBuffer = new StringBuffer(raw);
			}
			rawBuffer.replace(index + n, index + n + len, replacingStr);
			n += lengthDelta;
			index += len;
		}
		return (rawBuffer != null ? rawBuffer.toString() : raw);
	}

	//用padChar补齐长度
	public static String paddingChar(String raw, int length, char padChar, boolean begin) {
		// With begin true the padding goes in front, so "7", 3, '0' gives "007". Text that is
		// already long enough is returned untouched and never cut.
		if (raw.length() >= length) {
			return raw;
		}

		char[] all = new char[length];
		int destBegin = length - raw.length();
		raw.getChars(0, raw.length(), all, begin ? destBegin : 0);
		Arrays.fill(all, begin ? 0 : raw.length(), begin ? destBegin : all.length, padChar);
		return new String(all);
	}

	/**
	 * Prints without exponent notation. With reserveTralingZero false, trailing fraction zeros and
	 * then a bare point are dropped: unscaled 200 at scale 2 gives "2", and unscaled -5 at scale 2
	 * gives "-0.05".
	 */
	public static String toString(java.math.BigDecimal dec, boolean reserveTralingZero) {
		int scale = dec.scale();
		java.math.BigInteger intVal = dec.unscaledValue();
		if (scale <= 0) {
			return dec.toPlainString();
		}
		String intString = intVal.abs().toString();
		int signum = intVal.signum();

		int len = intString.length();
		int insertionPoint = len - scale;
		// Here the digit count equals the scale: unscaled 120 at scale 3 strips to "12" and prints
		// "0.12", and an all-zero value prints "0".
		if (insertionPoint == 0) {
			if (!reserveTralingZero) {
				int i = len - 1;
				for (; (i >= 0) && (intString.charAt(i) == '0');) {
					len--;
					i--;
				}
				if (len == 0) {
					return "0";
				} else if (len < intString.length()) {
					intString = intString.substring(0, len);
				}
			}
			return (signum < 0 ? "-0." : "0.") + intString;

		} else {
			StringBuffer buf;
			if (insertionPoint <= 0) { // Must move decimal point left
				buf = new StringBuffer(3 - insertionPoint + intString.length());
				buf.append(signum < 0 ? "-0." : "0.");
				for (int i = 0; i < -insertionPoint; i++) {
					buf.append('0');
				}
				buf.append(intString);
			} else { // No repeating zeros needed
				buf = new StringBuffer(intString);
				buf.insert(insertionPoint, '.');
				if (signum < 0) {
					buf.insert(0, '-');
				}
			}
			if (reserveTralingZero) {
				return buf.toString();
			}
			int i = buf.length() - 1;
			for (; (i >= 0);) {
				char c = buf.charAt(i);
				// Because '.' sorts below '0', it is deleted once the zeros are gone; the loop
				// stops at the first character that is not '0'.
				if (c <= '0') {
					buf.deleteCharAt(i);
				}
				if (c != '0') {
					break;
				}
				i--;
			}
			return buf.toString();
		}
	}

	public static final java.math.BigDecimal ZERO = new java.math.BigDecimal(0);

	/**
	 * null and the empty string map to ZERO. Other non-BigDecimal values are parsed from toString,
	 * and BigDecimal throws NumberFormatException on non-numeric text.
	 */
	public static java.math.BigDecimal bigDecimalValue(Object raw) {
		if (raw instanceof java.math.BigDecimal) {
			return (java.math.BigDecimal) raw;
		} else {
			return (raw == null || raw.equals("")) ? ZERO : new java.math.BigDecimal(raw.toString());
		}
	}

	public static java.math.BigDecimal sumDecimal(Object a, Object b) {
		return sum(bigDecimalValue(a), bigDecimalValue(b));
	}

	public static java.math.BigDecimal sum(java.math.BigDecimal a, java.math.BigDecimal b) {
		// null and the ZERO constant (tested by identity) count as nothing, so the other operand
		// is returned as is; other zero-valued decimals still go through add.
		return (a == ZERO || a == null) ? ((b == ZERO || b == null) ? ZERO : b) : ((b == ZERO || b == null) ? a : a
		        .add(b));
	}
}
