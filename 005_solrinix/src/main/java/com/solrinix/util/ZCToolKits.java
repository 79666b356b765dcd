/*
 * Measures, cuts and wraps text by pixel width in a given font, and formats doubles to a fixed
 * number of decimals. The width methods share one off-screen Graphics for font metrics, so they
 * need no visible component; getRowsInWidth builds on getCutString.
 */
package com.solrinix.util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.Vector;

/**
 * 文本度量、截取及数值格式化的工具方法
 */
public class ZCToolKits {

    //取字体度量用的画布，只建一次
    private static final Graphics METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();

    private ZCToolKits() {
    }

    /**
     * 字符串在指定字体下的显示宽度(像素)
     */
    public static int getStringLength(Font font, String s) {
        // Null and empty text are 0 wide without touching the font.
        if (s == null || s.length() == 0) {
            return 0;
        }
        return METRICS.getFontMetrics(font).stringWidth(s);
    }

    /**
     * 截取不超过指定宽度的最长前缀
     */
    public static String getCutString(String s, Font font, int width) {
        return getCutString(s, METRICS.getFontMetrics(font), width);
    }

    /**
     * 截取不超过指定宽度的最长前缀；能全部显示时返回原串，非空串至少返回一个字符
     */
    public static String getCutString(String s, FontMetrics fm, int width) {
        if (s == null) {
            return "";
        }
        // Text that already fits is returned whole.
        if (fm.stringWidth(s) <= width) {
            return s;
        }
        int len = 1;
        // Grows the prefix one char at a time; if "abcd" fits only to "abc", len goes 1, 2, 3 and
        // stops. Starting at 1 means a non-empty string always keeps its first char, even when
        // that char alone is too wide.
        while (len < s.length() && fm.stringWidth(s.substring(0, len + 1)) <= width) {
            len++;
        }
        // min matters only for an empty string that does not fit a negative width, where it gives
        // "" instead of failing.
        return s.substring(0, Math.min(len, s.length()));
    }

    /**
     * 将字符串按宽度依次分成多行，各行连起来即为原串
     */
    public static String[] getRowsInWidth(FontMetrics fm, String s, int width) {
        // Null gives null, while an empty string gives a single empty row, because the loop body
        // runs once.
        if (s == null) {
            return null;
        }
        Vector rows = new Vector();
        String rest = s;
        do {
            String row = getCutString(rest, fm, width);
            rows.add(row);
            // Each row has at least one char while text remains, so the loop always ends.
            rest = rest.substring(row.length());
        } while (rest.length() > 0);
        return (String[]) rows.toArray(new String[rows.size()]);
    }

    /**
     * 按指定小数位数四舍五入，cutZero为真时去掉末尾的0及小数点
     */
    public static String getScaledValue(double v, int scale, boolean cutZero) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 2.675 at scale 2
        // rounds half up to 2.68.
        BigDecimal dec = BigDecimal.valueOf(v).setScale(scale, BigDecimal.ROUND_HALF_UP);
        if (cutZero) {
            dec = dec.stripTrailingZeros();
            // stripTrailingZeros turns 100.00 into 1E+2 (scale -2); resetting scale to 0 gives
            // back "100".
            if (dec.scale() < 0) {
                dec = dec.setScale(0);
            }
        }
        return dec.toPlainString();
    }
}
