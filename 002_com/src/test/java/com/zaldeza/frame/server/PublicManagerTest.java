/*
 * Drives PublicManager.manageOperation against a table built before each test. Numbered operations
 * run queries, maintain rows from a Map or from an object, and change a password. dropTable drops
 * the table and removes the zc_sequence and zc_yhxx rows that tests may add, all in one call. The
 * operation codes mean only what the asserts show.
 */
package com.zaldeza.frame.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.solrinix.dbvisit.DB;

class PublicManagerTest {

    private final DB db = new DB();
    private final PublicManager pm = new PublicManager(db);
    private final String table = "t_demo_" + Long.toString(System.nanoTime(), 36);

    @BeforeEach
    void createTable() {
        db.preparedUpdate("CREATE TABLE " + table + "(code varchar(20) PRIMARY KEY, name varchar(50), qty int)", null, false);
    }

    @AfterEach
    void dropTable() {
        // DROP takes no parameter, so its value entry is null. The sequence row is keyed by
        // table.code and the user row by the table name.
        db.preparedUpdate(Arrays.asList(" DROP TABLE " + table,
                " DELETE FROM zc_sequence WHERE sequencename=?",
                " DELETE FROM zc_yhxx WHERE yhm=?"),
                Arrays.asList(null, table + ".code", table), true);
        db.release();
    }

    private void insert(String code, String name, Integer qty) {
        db.preparedUpdate("INSERT INTO " + table + " VALUES(?,?,?)", new Object[]{code, name, qty}, true);
    }

    private Object op(int opr, Object arg) throws Exception {
        // Every call here runs as user admin; the password test calls manageOperation itself with
        // its own user.
        return pm.manageOperation(opr, arg, "admin");
    }

    @Test
    void queryOperationsReturnRowsColumnsFieldsAndMaps() throws Exception {
        insert("a", "甲", 1);
        insert("b", "乙", null);
        insert("c", "丙", 3);
        String all = "SELECT code,name,qty FROM " + table + " ORDER BY code";

        // With only SQL, op 1 returns every row as a Vector of strings, e.g. qty 1 comes back as
        // "1".
        Vector rows = (Vector) op(1, all);
        assertEquals(3, rows.size());
        assertEquals(Arrays.asList("a", "甲", "1"), rows.get(0));
        assertSame(DB.NULL, ((Vector) rows.get(1)).get(2), "SQL NULL 为 DB.NULL");
        // 分页 [from,to)，只给from时取一行
        assertEquals(Arrays.asList(rows.get(1), rows.get(2)), op(1, new Object[]{all, new int[]{1, 3}}));
        assertEquals(Arrays.asList(rows.get(2)), op(1, new Object[]{all, new int[]{2}}));
        assertEquals(Arrays.asList(rows.get(0)), op(1, new Object[]{all, new int[0]}));
        // A second element that is not an int array is bound as the single parameter.
        assertEquals(Arrays.asList(Arrays.asList("b")),
                op(1, new Object[]{"SELECT code FROM " + table + " WHERE name=?", "乙"}));

        String byCode = "SELECT code,name FROM " + table + " WHERE code=?";
        // Op 3 returns the first matching row, or null when none matches.
        assertEquals(Arrays.asList("c", "丙"), op(3, new Object[]{byCode, "c"}));
        assertNull(op(3, new Object[]{byCode, "x"}));
        // Op 4 returns the first column of every row as one flat list.
        assertEquals(Arrays.asList("a", "b", "c"), op(4, "SELECT code FROM " + table + " ORDER BY code"));
        assertEquals("丙", op(5, new Object[]{"SELECT name FROM " + table + " WHERE code=?", "c"}));
        // Op 6 tells whether any row matches: 3 is above 2, but nothing is above 3, and the NULL
        // qty never matches.
        assertEquals(Boolean.TRUE, op(6, new Object[]{"SELECT 1 FROM " + table + " WHERE qty>?", 2}));
        assertEquals(Boolean.FALSE, op(6, new Object[]{"SELECT 1 FROM " + table + " WHERE qty>?", 3}));
        // Op 7 gives one Hashtable per row keyed by column name; code<'c' keeps a and b.
        List maps = (List) op(7, new Object[]{"SELECT code,name FROM " + table + " WHERE code<? ORDER BY code", "c"});
        assertEquals(2, maps.size());
        assertEquals("乙", ((Hashtable) maps.get(1)).get("name"));
        assertEquals("b", ((Hashtable) maps.get(1)).get("code"));

        assertEquals("未知操作", assertThrows(RuntimeException.class, () -> op(99, all)).getMessage());
    }

    @Test
    void tableMaintenanceInsertsWithAGeneratedKeyThenUpdatesAndDeletes() throws Exception {
        // The sequence is named table.code with 3 digits and prefix K, so the first generated key
        // is K001.
        db.preparedUpdate("INSERT INTO zc_sequence(sequencename,currentvalue,minvalue,maxvalue,digit,appendix1) VALUES(?,?,?,?,?,?)",
                new Object[]{table + ".code", 1, 1, 999, 3, "K"}, true);
        String byCode = "SELECT name FROM " + table + " WHERE code=?";

        Map row = new HashMap();
        // With an empty key, op 11 mode 1 draws the key from the sequence and returns it.
        row.put("code", "");
        row.put("name", "新");
        assertEquals("K001", op(11, new Object[]{1, row, table, "code"}));
        assertEquals("新", db.getSingleField(byCode, "K001"));

        Map given = new HashMap();
        // A key that is already filled in is kept and returned as given.
        given.put("code", "own");
        given.put("name", "自定");
        assertEquals("own", op(11, new Object[]{1, given, table, "code"}));
        assertEquals("自定", db.getSingleField(byCode, "own"));

        Map upd = new HashMap();
        upd.put("code", "K001");
        upd.put("name", "改");
        // Mode 2 updates only the row with this key; the row "own" keeps its name.
        assertEquals("K001", op(11, new Object[]{2, upd, table, "code"}));
        assertEquals("改", db.getSingleField(byCode, "K001"));
        assertEquals("自定", db.getSingleField(byCode, "own"));

        Map del = new HashMap();
        del.put("code", "K001");
        // Mode 3 deletes by key.
        op(11, new Object[]{3, del, table, "code"});
        assertFalse(db.hasAnyData(table, "code", "K001"));
        // 修改或删除已不存在的行：记录已被修改或删除
        assertThrows(IllegalStateException.class, () -> op(11, new Object[]{2, upd, table, "code"}));
        assertThrows(IllegalStateException.class, () -> op(11, new Object[]{3, del, table, "code"}));
    }

    @Test
    void passwordIsChangedOnlyWithTheRightOldPassword() throws Exception {
        // The test table name doubles as a unique user name, so dropTable can find the row.
        String yhm = table;
        db.preparedUpdate("INSERT INTO zc_yhxx(yhm,xm,mm,sfky) VALUES(?,?,?,1)", new Object[]{yhm, "测试", "old"}, true);
        String mm = "SELECT mm FROM zc_yhxx WHERE yhm=?";

        // A wrong old password throws IllegalAccessException and leaves mm as it was.
        assertThrows(IllegalAccessException.class, () -> pm.manageOperation(2, new Object[]{"bad", "new"}, yhm));
        assertEquals("old", db.getSingleField(mm, yhm));

        pm.manageOperation(2, new Object[]{"old", "new"}, yhm);
        assertEquals("new", db.getSingleField(mm, yhm));
    }

    @Test
    void objectMaintenanceBindsTheKeyOwnValue() throws Exception {
        // The table name matches the class pm_item and its columns match the fields.
        db.preparedUpdate("CREATE TABLE pm_item(code varchar(20) PRIMARY KEY, name varchar(20), flag varchar(20), other varchar(20))", null, false);
        try {
            pm_item item = new pm_item();
            item.code = "same";
            item.name = "N";
            item.flag = "F";
            // other holds the same value as the key, so the update must bind the key's own value
            // and still leave other as it was.
            item.other = "same";
            op(10, new Object[]{1, item, "code", null});
            item.name = "N2";
            // Mode 2 after changing name: only name should differ afterwards.
            op(10, new Object[]{2, item, "code", null});
            assertEquals(Arrays.asList(Arrays.asList("N2", "F", "same")),
                    db.getVDataWithException("SELECT name,flag,other FROM pm_item"));
            op(10, new Object[]{3, item, "code", null});
            assertFalse(db.hasAnyData("pm_item", "code", "same"));
        } finally {
            // Dropped in finally, so a failed assert does not leave the table behind.
            db.preparedUpdate("DROP TABLE pm_item", null, false);
        }
    }
}

/** 表pm_item：维护对象的类名即表名 */
class pm_item {
    /**
     * Public fields named after the columns of pm_item.
     */
    public String code;
    public String name;
    public String flag;
    public String other;
}
