/*
 * Checks two StringKit edge cases: an exponent with no digits is not a number, and BigDecimal
 * values print as plain digits.
 */
package com.solrinix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class StringKitTest {

    @Test
    void anExponentWithoutDigitsIsNoNumber() {
        assertTrue(StringKit.notNumber("1e+"));
        assertFalse(StringKit.notNumber("1e+5"));
    }

    @Test
    void aNegativeScaleGivesPlainDigits() {
        // 5E+2 has scale -2 and must print as 500, not in exponent form; 1.50 comes out as 1.5.
        assertEquals("500", StringKit.toString(new BigDecimal("5E+2"), false));
        assertEquals("1.5", StringKit.toString(new BigDecimal("1.50"), false));
    }
}
