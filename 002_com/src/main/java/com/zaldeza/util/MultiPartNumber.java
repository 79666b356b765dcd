/*
 * Parses a string containing several numbers into an ordered list of BigDecimal parts, adds two
 * such lists position by position, and prints the parts joined by a configurable separator.
 * Instances are never modified after construction: add builds a new array and returns a new
 * instance.
 */
package com.zaldeza.util;

import com.solrinix.util.StringKit;

import java.math.BigDecimal;

/**
 * 由若干数字部分组成的数，可按部分逐项累加
 */
public class MultiPartNumber {
    /**
     * The array may be longer than size. Only indices below size hold parts.
     */
    private BigDecimal[] parts;
    private int size = 0;

    private MultiPartNumber(BigDecimal[] parts, int size) {
        this.parts = parts;
        this.size = size;
    }

    /**
     * A null or empty string gives zero parts, and toString then returns "".
     */
    public MultiPartNumber(String str) {
        if (str == null || str.length() == 0) {
            this.parts = new BigDecimal[0];
            return;
        }
        this.parts = new BigDecimal[1];
        // A leading '-' applies to the whole string: every part that parsed as positive is
        // negated, so every part ends up negative.
        boolean negative = str.charAt(0) == '-';
        int[] index = new int[1];
        // index[0] is passed in and updated by the search call. Parsing stops once the returned
        // start is no longer below index[0].
        while (index[0] < str.length()) {
            int start = StringKit.searchNumberStr(str, index, true);
            if (start >= index[0]) {
                break; // 找不到更多数字
            }
            String subStr = start < str.length() ? str.substring(start,
                    index[0]) : str;
            // If the first number does not begin at position 0, construction stops with zero
            // parts. For example, "ab12" gives an empty number.
            if (size == 0 && start > 0) {
                return; // 第一个数字前有其它字符串
            }
            // The array grows by one slot per part, which is enough because exactly one part is
            // added each pass.
            if (parts.length <= size) {
                BigDecimal[] largerParts = new BigDecimal[size + 1];
                System.arraycopy(parts, 0, largerParts, 0, size);
                parts = largerParts;
            }
            BigDecimal one = new BigDecimal(subStr);
            if (negative && one.signum() > 0) {
                one = one.negate();
            }
            parts[size++] = one;
        }
    }

    /**
     * Parts are added by position, and a part missing on this side takes b's value. For example,
     * [1] + [3, 5] gives [4, 5], and [1, 2] + [3] gives [4, 2].
     */
    public MultiPartNumber add(MultiPartNumber b) {
        BigDecimal[] thisParts = parts.clone();
        int sizeB = b.size;
        int thisSize = this.size;
        if (thisParts.length < sizeB) {
            thisParts = new BigDecimal[sizeB];
            if (thisSize > 0) {
                System.arraycopy(parts, 0, thisParts, 0, thisSize);
            }
        }
        thisSize = Math.max(thisSize, sizeB);
        for (int i = 0; i < sizeB; i++) {
            BigDecimal partA = thisParts[i];
            BigDecimal partB = b.parts[i];
            thisParts[i] = (partA == null) ? partB : partA.add(partB);
        }
        return new MultiPartNumber(thisParts, thisSize);
    }

    /**
     * This field is public, static and mutable, so changing it affects toString on every instance.
     * It defaults to the full-width comma.
     */
    public static char separatorBetweenPartsInToStringResult = '，';

    @Override
    public String toString() {
        if (this.size == 0) {
            return "";
        }
        String partOne = this.parts[0].toString();
        if (this.size == 1) {
            return partOne;
        }
        StringBuffer sb = new StringBuffer(partOne);
        for (int i = 1; i < this.size; i++) {
            partOne = this.parts[i].toString();
            sb.append(separatorBetweenPartsInToStringResult).append(partOne);
        }
        return sb.toString();
    }
}
