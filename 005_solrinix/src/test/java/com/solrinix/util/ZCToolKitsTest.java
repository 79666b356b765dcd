/*
 * Measures text with real AWT font metrics to check ZCToolKits in three areas. The tests cover
 * prefix cutting to a pixel width, splitting a string into rows that fit a width, and formatting a
 * double to a scale with optional trailing-zero removal.
 */
package com.solrinix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ZCToolKitsTest {

    private final Font font = new Font("Dialog", Font.PLAIN, 12);
    /**
     * Metrics come from the graphics of a 1x1 offscreen image, so measuring needs no window.
     */
    private final FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)
            .getGraphics().getFontMetrics(font);

    @Test
    void cutStringIsTheLongestPrefixThatFits() {
        String s = "ABCDEFGHIJ";
        int width = fm.stringWidth("ABCD");
        // The limit is exactly the width of "ABCD", so the longest prefix that fits ends at D; the
        // FontMetrics and Font overloads must agree.
        assertEquals("ABCD", ZCToolKits.getCutString(s, fm, width));
        assertEquals("ABCD", ZCToolKits.getCutString(s, font, width));
        // A limit wider than the whole string returns it unchanged.
        assertEquals(s, ZCToolKits.getCutString(s, fm, 1000));
        // 一个字符也放不下时仍返回一个字符，换行循环才能结束
        assertEquals("A", ZCToolKits.getCutString(s, fm, 1));
        assertEquals(0, ZCToolKits.getStringLength(font, ""));
        assertEquals(fm.stringWidth(s), ZCToolKits.getStringLength(font, s));
    }

    @Test
    void rowsInWidthJoinBackToTheText() {
        String s = "一二三四五六七八九十";
        // Ten CJK characters at a width of three characters split into rows of 3, 3, 3 and 1,
        // which gives four rows.
        String[] rows = ZCToolKits.getRowsInWidth(fm, s, fm.stringWidth("一二三"));
        assertEquals(4, rows.length);
        // Joining the rows must rebuild the text, so no character is dropped or repeated at a row
        // break.
        assertEquals(s, String.join("", rows));
        for (int i = 0; i < rows.length; i++) {
            assertTrue(fm.stringWidth(rows[i]) <= fm.stringWidth("一二三"));
        }
    }

    @Test
    void scaledValueRoundsAndCutsZeros() {
        // 3.499 rounds to 3.50 at scale 2, and cutting zeros then leaves 3.5.
        assertEquals("3.5", ZCToolKits.getScaledValue(3.499, 2, true));
        assertEquals("2.01", ZCToolKits.getScaledValue(2.005, 2, true));
        assertEquals("3", ZCToolKits.getScaledValue(3.0, 2, true));
        assertEquals("3.00", ZCToolKits.getScaledValue(3.0, 2, false));
        // Only fraction zeros are cut, so the zeros of the integer 1200 stay.
        assertEquals("1200", ZCToolKits.getScaledValue(1200, 2, true));
    }
}
