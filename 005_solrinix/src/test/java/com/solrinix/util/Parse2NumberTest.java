/*
 * Checks that Parse2Number.parse2Number replaces each %n with the n-th entry of the values array
 * and then evaluates the expression with the usual operator precedence.
 */
package com.solrinix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class Parse2NumberTest {

    @Test
    void placeHoldersAndPrecedence() {
        Object[] values = {"10", "4", "2.5"};
        // 10-4*2.5 gives 0 only when the multiplication runs first.
        assertEquals(0, Parse2Number.parse2Number("%0-%1*%2", values).doubleValue(), 1e-9);
        assertEquals(15, Parse2Number.parse2Number("(%0-%1)*%2", values).doubleValue(), 1e-9);
        assertEquals(4, Parse2Number.parse2Number("%0/%2", values).doubleValue(), 1e-9);
        // Boxed Integer and Double values are substituted like strings, so 10+2.5 gives 12.5.
        assertEquals(12.5, Parse2Number.parse2Number("%0+%1", new Object[]{Integer.valueOf(10), Double.valueOf(2.5)}).doubleValue(), 1e-9);
    }
}
