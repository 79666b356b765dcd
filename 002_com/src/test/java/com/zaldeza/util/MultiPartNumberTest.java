/*
 * Checks MultiPartNumber addition, where parts are separated by a full-width comma and added
 * position by position.
 */
package com.zaldeza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MultiPartNumberTest {

    @Test
    void addsPartByPart() {
        // 3+1 gives 4 and 5+2 gives 7; the longer number's third part 4 is kept, giving 4，7，4.
        MultiPartNumber n = new MultiPartNumber("3，5").add(new MultiPartNumber("1，2，4"));
        assertEquals("4，7，4", n.toString());
    }

    @Test
    void addingToTextWithoutNumberKeepsTheAddedParts() {
        // Text with no number, or empty text, adds like zero.
        assertEquals("5", new MultiPartNumber("abc").add(new MultiPartNumber("5")).toString());
        assertEquals("5", new MultiPartNumber("").add(new MultiPartNumber("5")).toString());
    }
}
