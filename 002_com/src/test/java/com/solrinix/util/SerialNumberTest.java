/*
 * Checks SerialNumber against rows in zc_sequence. Each test inserts a sequence row under a unique
 * name, then draws numbers through an instance built for "db1" or through the static
 * getSerialNumber. It then reads the stored columns to see what moved. cleanUp removes the row and
 * releases the DB.
 */
package com.solrinix.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.solrinix.dbvisit.DB;

class SerialNumberTest {

    private final DB db = new DB();
    private final SerialNumber sn = new SerialNumber("db1");
    private final String name = "t_seq_" + Long.toString(System.nanoTime(), 36);

    @AfterEach
    void cleanUp() {
        db.preparedUpdate(" DELETE FROM zc_sequence WHERE sequencename=?", name, true);
        db.release();
    }

    private void define(long current, long max, String appendix1, String updatedMark) {
        // The seven values follow the table's columns. With 4 digits, a current value of 1 prints
        // as 0001.
        db.preparedUpdate("INSERT INTO zc_sequence VALUES(?,?,?,?,?,?,?)",
                new Object[]{name, current, 1, max, 4, appendix1, updatedMark}, true);
    }

    private Object stored(String column) {
        // The column name is joined into the SQL, so only fixed column names are passed in.
        return db.getSingleField("SELECT " + column + " FROM zc_sequence WHERE sequencename=?", name);
    }

    @Test
    void datedPrefixAndPaddingThenRestartOnANewDay() {
        // The d{yyyyMMdd} part of the prefix becomes today's date, so the first number is
        // NO<today>-0001.
        define(1, 9999, "NOd{yyyyMMdd}-", null);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

        assertEquals("NO" + today + "-0001", sn.getMultiSerialNumber2(name, 1)[0]);
        assertArrayEquals(new String[]{"NO" + today + "-0002", "NO" + today + "-0003"},
                sn.getMultiSerialNumber2(name, 2));
        // After drawing, updatedmark holds today's date in the same yyyyMMdd form.
        assertEquals(today, stored("updatedmark"));

        // 上次取号在另一天：从最小值重新开始
        db.preparedUpdate("UPDATE zc_sequence SET currentvalue=50, updatedmark='20000101' WHERE sequencename=?", name, true);
        // Current value 50 dated another day still gives 0001, not 0051.
        assertEquals("NO" + today + "-0001", SerialNumber.getSerialNumber(name));
    }

    @Test
    void refusesNumbersPastTheMaximumAndUndefinedSequences() {
        define(1, 3, "A", null);
        // Maximum 3: the first two numbers use 1 and 2, so a further request for two would need 4
        // and must fail as a whole.
        assertArrayEquals(new String[]{"A0001", "A0002"}, sn.getMultiSerialNumber2(name, 2));
        Object before = stored("currentvalue");

        IllegalStateException ex = assertThrows(IllegalStateException.class, () -> sn.getMultiSerialNumber2(name, 2));
        assertTrue(ex.getMessage().contains("超出序列"), ex.getMessage());
        // currentvalue is unchanged after the refused request, so a failure uses up no numbers.
        assertEquals(before, stored("currentvalue"));

        // An undefined sequence also throws IllegalStateException rather than returning nothing.
        assertThrows(IllegalStateException.class, () -> sn.getMultiSerialNumber2(name + "_none", 1));
    }
}
