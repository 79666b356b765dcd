/*
 * Checks StringMatch. ? matches one character, * any run, and n-m a number in that range; a flag
 * makes letter case count. findingString returns the index of a match from a start position, or
 * -1.
 */
package com.zaldeza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StringMatchTest {

    private static boolean matches(String source, String pattern) {
        // true makes case significant, as the ABC and abc lines show.
        return StringMatch.matchingString(source.toCharArray(), pattern.toCharArray(), true);
    }

    @Test
    void wildcardsAndNumberRanges() {
        assertTrue(matches("abcdg", "a???g"));
        // 12-345 means a number from 12 to 345 followed by k: 123 is in range, 12723 is not.
        assertTrue(matches("123k", "12-345k"));
        assertFalse(matches("12723k", "12-345k"));
        assertTrue(matches("xxaBCyy", "*aBC*"));
        assertFalse(StringMatch.matchingString("xxABCyy".toCharArray(), "*abc*".toCharArray(), true));
        assertTrue(StringMatch.matchingString("xxABCyy".toCharArray(), "*abc*".toCharArray(), false));
    }

    @Test
    void middleSegmentsDoNotOverlap() {
        // Segments between stars may not share characters: in xaba, ab and ba would overlap at b,
        // while xabba has room for both.
        assertFalse(matches("xaba", "*ab*ba"));
        assertTrue(matches("xabba", "*ab*ba"));
    }

    @Test
    void rangesAreNotTakenForCharactersOrRunPastTheSource() {
        // 下限48即'0'的字符编码，但'0'不在48到90之间
        assertFalse(matches("x0y", "*48-90*"));
        assertTrue(matches("x50y", "*48-90*"));
        // 末段的数字范围用尽源串后，其前的字符无从比较
        assertFalse(matches("12", "*a1-99"));
        assertTrue(matches("xa12", "*a1-99"));
    }

    @Test
    void findingIgnoresCaseOnBothSides() {
        assertEquals(0, StringMatch.findingString("ABC".toCharArray(), "ABC".toCharArray(), 0, false));
        // With false, case is ignored on both sides; with true, aBC is not found in xxAbc.
        assertEquals(2, StringMatch.findingString("xxAbc".toCharArray(), "aBC".toCharArray(), 0, false));
        assertEquals(-1, StringMatch.findingString("xxAbc".toCharArray(), "aBC".toCharArray(), 0, true));
        // From index 1, the first a followed by a number in 1 to 20 is at index 3 (a17).
        assertEquals(3, StringMatch.findingString("ab1a17".toCharArray(), "a1-20".toCharArray(), 1, true));
    }
}
