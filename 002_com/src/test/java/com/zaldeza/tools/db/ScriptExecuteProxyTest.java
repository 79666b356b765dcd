/*
 * Checks ScriptExecuteProxy.executeScript on scripts given as a String or a Reader. Batches are
 * split by GO lines in any case and spacing, or by a lone slash. Scripts that use USE or refer to
 * master are refused, and a script that cannot be read to the end is rolled back. dropTable drops
 * each test's table with IF EXISTS and releases the DB.
 */
package com.zaldeza.tools.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.solrinix.dbvisit.DB;

class ScriptExecuteProxyTest {

    private final DB db = new DB();
    private final ScriptExecuteProxy proxy = new ScriptExecuteProxy(db);
    private final String table = "t_script_" + Long.toString(System.nanoTime(), 36);

    @AfterEach
    void dropTable() {
        db.preparedUpdate(" DROP TABLE IF EXISTS " + table, null, false);
        db.release();
    }

    private Object rows() {
        // Rows come back as lists of strings in code order, so an empty list means no row was
        // kept.
        return db.getVDataWithException("SELECT code,n FROM " + table + " ORDER BY code");
    }

    @Test
    void runsAScriptOfBatchesSeparatedByGoOrSlash() throws Exception {
        // GO, an indented lower-case go and a lone / each end a batch. Statements may span lines,
        // with or without a semicolon. Row b starts at 2 and the update adds 10, giving 12.
        proxy.executeScript("CREATE TABLE " + table + " (code varchar(10),\n  n int);\n"
                + "GO\n"
                + "INSERT INTO " + table + "\n VALUES ('a', 1);\n"
                + "  go  \n"
                + "INSERT INTO " + table + " VALUES ('b', 2)\n"
                + "/\n"
                + "UPDATE " + table + " SET n = n + 10\n WHERE code = 'b';\n");

        assertEquals(Arrays.asList(Arrays.asList("a", "1"), Arrays.asList("b", "12")), rows());
    }

    @Test
    void refusesSwitchingToMasterAndLeavesTheDatabaseUnchanged() throws Exception {
        // The table is created in its own call, so it outlasts the refused scripts.
        proxy.executeScript("CREATE TABLE " + table + " (code varchar(10), n int)\nGO\n");

        // Each refused script has a valid INSERT before the USE or master batch. The empty table
        // afterwards shows none of those inserts was kept.
        assertThrows(UnsupportedOperationException.class, () -> proxy.executeScript(
                "INSERT INTO " + table + " VALUES ('a', 1)\nGO\n  use   master\nGO\n"));
        assertThrows(UnsupportedOperationException.class, () -> proxy.executeScript(
                "INSERT INTO " + table + " VALUES ('b', 2)\nGO\nSELECT * FROM master.dbo.sysdatabases\nGO\n"));
        assertThrows(UnsupportedOperationException.class, () -> proxy.executeScript(
                "INSERT INTO " + table + " VALUES ('c', 3)\nGO\nUSE otherdb\nGO\n"));

        assertEquals(Arrays.asList(), rows());
    }

    @Test
    void aScriptThatCannotBeReadToTheEndIsRolledBack() throws Exception {
        proxy.executeScript("CREATE TABLE " + table + " (code varchar(10), n int)\nGO\n");
        // Throws IOException at the end of input instead of returning -1, so the whole script is
        // read but never finishes.
        Reader broken = new FilterReader(new StringReader("INSERT INTO " + table + " VALUES ('a', 1)\nGO\n")) {
            public int read(char[] buf, int off, int len) throws IOException {
                int n = super.read(buf, off, len);
                if (n < 0)
                    throw new IOException("连接中断");
                return n;
            }
        };

        // The read failure comes out as SQLException, and the INSERT already read is not kept.
        assertThrows(SQLException.class, () -> proxy.executeScript(broken));
        assertEquals(Arrays.asList(), rows());
    }
}
