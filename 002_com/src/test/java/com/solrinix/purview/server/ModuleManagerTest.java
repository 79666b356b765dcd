/*
 * Runs ModuleManager against a real database through DB. Each test defines modules, rights, a user
 * group and a user through numbered manageOperation calls made as admin. It then checks the
 * results by direct SQL on the tables and through checkUserInfo. Every key a test writes starts
 * with a per-instance id, and cleanUp deletes rows by that prefix after each test. The helpers
 * have to run in order: modules and their rights first, then the group that refers to them, then
 * the user who joins the group.
 */
package com.solrinix.purview.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.solrinix.dbvisit.DB;
import com.solrinix.purview.data.Module;
import com.solrinix.purview.data.ModuleStructure;
import com.solrinix.purview.data.UserGroup;
import com.solrinix.purview.data.UserInfoData;
import com.solrinix.purview.data.YHXX;
import com.solrinix.purview.data.YHZXX;
import com.solrinix.servlet.ZCSecureServlet;

class ModuleManagerTest {

    private static final String ADMIN = "admin";

    /**
     * JUnit builds a new instance for each test method, so db, mm and the id prefix are fresh per
     * test. mm is handed this same db, which cleanUp releases.
     */
    private final DB db = new DB();
    private final ModuleManager mm = new ModuleManager(db);
    /**
     * Every module, group and user code starts with this prefix, so one LIKE pattern per table
     * clears them all.
     */
    private final String id = "t_" + Long.toString(System.nanoTime(), 36);
    /** 本测试独有的模块类型，op 17 只读本测试的模块 */
    private final String mklx = String.valueOf(100000 + (int) (System.nanoTime() % 800000));
    /**
     * Root, child and other are module codes, group is a group code and user is a user name.
     */
    private final String root = id + "_r", child = id + "_c", other = id + "_d";
    private final String group = id + "_g", user = id + "_u";

    @AfterEach
    void cleanUp() {
        String like = id + "%";
        // Rights and link rows are deleted first (user rights, user-group links, group rights),
        // then groups, users, module rights and modules.
        db.preparedUpdate(Arrays.asList(
                " DELETE FROM zc_yhmkqx WHERE yhm LIKE ?",
                " DELETE FROM zc_yhyhzxx WHERE yhm LIKE ?",
                " DELETE FROM zc_yhzmkqx WHERE yhzbm LIKE ?",
                " DELETE FROM zc_yhz WHERE yhzbm LIKE ?",
                " DELETE FROM zc_yhxx WHERE yhm LIKE ?",
                " DELETE FROM zc_moduleqx WHERE mkbm LIKE ?",
                " DELETE FROM zc_module WHERE mkbm LIKE ?"),
                Arrays.asList(like, like, like, like, like, like, like), true);
        db.release();
    }

    /**
     * Op 34 with mode 1 adds a module row from the map, then op 35 with mode 1 adds one right row
     * for each qxid. With no qxids the module has no rights. A null sjmkbm or shunx is left out of
     * the map rather than stored as null.
     */
    private void defineModule(String mkbm, String sjmkbm, Integer shunx, int... qxids) throws Exception {
        Map m = new HashMap();
        m.put("mkbm", mkbm);
        if (sjmkbm != null)
            m.put("sjmkbm", sjmkbm);
        m.put("mkmc", "模块" + mkbm);
        m.put("mklx", mklx);
        m.put("mkzt", 1);
        if (shunx != null)
            m.put("shunx", shunx);
        mm.manageOperation(34, new Object[]{1, m}, ADMIN);
        for (int qxid : qxids) {
            Map q = new HashMap();
            q.put("mkbm", mkbm);
            q.put("qxid", qxid);
            q.put("qxmc", "权限" + qxid);
            mm.manageOperation(35, new Object[]{1, q}, ADMIN);
        }
    }

    /** 客户端送来的权限树：codeAndRight 为 编码,权限,编码,权限... */
    private static ModuleStructure rights(Object... codeAndRight) {
        // Values are read in pairs, so an odd count fails at codeAndRight[i + 1]. For example,
        // rights(root, 1, child, 3) gives two flat modules with rights 1 and 3; only code and
        // right are set, and no parent link.
        ModuleStructure ms = new ModuleStructure();
        for (int i = 0; i < codeAndRight.length; i += 2) {
            Module m = new Module((String) codeAndRight[i], null, null, 0, true, null, null, null);
            m.setRight((Integer) codeAndRight[i + 1]);
            ms.addModule(m);
        }
        return ms;
    }

    private static YHZXX group(String yhzbm, String yhzmc, ModuleStructure ms) {
        YHZXX g = new YHZXX();
        g.setYhzbm(yhzbm);
        g.setYhzmc(yhzmc);
        g.setModuleStructure(ms);
        return g;
    }

    /**
     * Op 13 adds the user with one group membership and the given right tree. Password "pw" and
     * sfky 1 are what the later checkUserInfo calls rely on.
     */
    private void addUserInGroup(ModuleStructure ms) throws Exception {
        YHXX u = new YHXX();
        u.setYhm(user);
        u.setXm("测试用户");
        u.setMm("pw");
        u.setSfky(1);
        UserGroup ug = new UserGroup();
        ug.setYhzbm(group);
        u.getUserGroupInfo().add(ug);
        u.setModuleStructure(ms);
        mm.manageOperation(13, u, ADMIN);
    }

    /**
     * Root gets right 1 only, and child gets rights 1 and 2. Op 7 creates the group. The group and
     * the user both hold root = 1 and child = 3, which is child's bits 1 | 2.
     */
    private void defineTwoModulesAndGroupWithUser() throws Exception {
        defineModule(root, null, null, 1);
        defineModule(child, root, 1, 1, 2);
        mm.manageOperation(7, new Object[]{group(group, "组", rights(root, 1, child, 3))}, ADMIN);
        addUserInGroup(rights(root, 1, child, 3));
    }

    @Test
    void userAddedToAGroupLogsInWithHisModuleRights() throws Exception {
        defineTwoModulesAndGroupWithUser();

        // A correct password yields the user's name, real name and per-module rights. The link
        // table holds exactly one group for the user.
        UserInfoData uid = mm.checkUserInfo(user, "pw");
        assertEquals(user, uid.getYhm());
        assertEquals("测试用户", uid.getXm());
        assertEquals(1, uid.getUserPurview(root).getQx());
        assertEquals(3, uid.getUserPurview(child).getQx());
        assertEquals(Arrays.asList(group), db.getSingleVDataException(
                "SELECT yhzbm FROM zc_yhyhzxx WHERE yhm=?", user));

        // A wrong password throws the shared ZCSecureServlet.INVALID_USER instance itself, hence
        // assertSame rather than a type check.
        assertSame(ZCSecureServlet.INVALID_USER, assertThrows(RuntimeException.class,
                () -> mm.checkUserInfo(user, "wrong")));
    }

    @Test
    void modulesAreReadBackAsATreeEvenWhenTheChildRowComesFirst() throws Exception {
        // shunx为NULL的上级模块在PostgreSQL中排在下级模块之后
        defineModule(child, root, 1, 1, 2);
        defineModule(root, null, null, 4);

        // Op 17 with a module type returns only that type's modules, and mklx is unique to this
        // test, so exactly one root is expected. syqx combines the defined qxids: 4 on root, and 1
        // | 2 = 3 on child.
        ModuleStructure ms = (ModuleStructure) mm.manageOperation(17, mklx, ADMIN);
        Module[] roots = ms.getChildModuleList();
        assertEquals(1, roots.length);
        assertEquals(root, roots[0].getMkbm());
        assertNull(roots[0].shunx);
        assertEquals(4, roots[0].syqx);
        Module[] children = roots[0].getChildModuleList();
        assertEquals(1, children.length);
        assertEquals(child, children[0].getMkbm());
        assertEquals(Integer.valueOf(1), children[0].shunx);
        assertEquals(3, children[0].syqx);
        assertFalse(children[0].hasChildren());

        // 不给类型时读全部模块，本测试的模块同样在其上级之下
        ModuleStructure all = (ModuleStructure) mm.manageOperation(6, null, ADMIN);
        Module found = null;
        for (Module m : all.getChildModuleList()) {
            assertFalse(child.equals(m.getMkbm()), "下级模块不应在根下");
            if (root.equals(m.getMkbm()))
                found = m;
        }
        // If root were missing from the top level, found would stay null and this line would
        // throw.
        assertEquals(child, found.getChildModuleList()[0].getMkbm());
    }

    @Test
    void moduleAndRightMaintenance() throws Exception {
        defineModule(root, null, null);
        defineModule(child, root, 1);
        // 一次为多个模块定义同一权限：mkbm为以逗号分隔的带引号编码
        Map q = new HashMap();
        // The codes are given as a quoted, comma-separated list ('a','b'), which yields one right
        // row per module; op 22 then lists one row for each.
        q.put("mkbm", "'" + root + "','" + child + "'");
        q.put("qxid", 8);
        q.put("qxmc", "打印");
        mm.manageOperation(35, new Object[]{1, q}, ADMIN);
        assertEquals(1, ((Vector) mm.manageOperation(22, root, ADMIN)).size());
        assertEquals(1, ((Vector) mm.manageOperation(22, child, ADMIN)).size());

        Map rename = new HashMap();
        rename.put("mkbm", root);
        rename.put("qxid", 8);
        rename.put("qxmc", "导出");
        // Mode 2 renames the right. Op 22 returns rows of [qxmc, qxid as text].
        mm.manageOperation(35, new Object[]{2, rename}, ADMIN);
        assertEquals(Arrays.asList(Arrays.asList("导出", "8")), mm.manageOperation(22, root, ADMIN));

        Map mk = new HashMap();
        mk.put("mkbm", root);
        mk.put("mkmc", "新名称");
        mm.manageOperation(34, new Object[]{2, mk}, ADMIN);
        assertEquals("新名称", db.getSingleField("SELECT mkmc FROM zc_module WHERE mkbm=?", root));

        Map del = new HashMap();
        del.put("mkbm", child);
        del.put("qxid", 8);
        // Mode 3 of op 35 deletes the right, and the same map with op 34 mode 3 deletes the
        // module. Deleting the already-removed right again throws IllegalStateException.
        mm.manageOperation(35, new Object[]{3, del}, ADMIN);
        assertEquals(0, ((Vector) mm.manageOperation(22, child, ADMIN)).size());
        mm.manageOperation(34, new Object[]{3, del}, ADMIN);
        assertFalse(db.hasAnyData("zc_module", "mkbm", child));
        // 再删已不存在的权限：记录已被删除
        assertThrows(IllegalStateException.class,
                () -> mm.manageOperation(35, new Object[]{3, del}, ADMIN));
    }

    @Test
    void modifyingAGroupWithCascadeGivesItsUsersTheNewRights() throws Exception {
        defineTwoModulesAndGroupWithUser();
        // other is a second child of root, with order 2 and right 1, so the modified group tree
        // can include it.
        defineModule(other, root, 2, 1);

        // 去掉root，child改为3，新增other
        mm.manageOperation(8, new Object[]{group(group, "新组名", rights(child, 3, other, 1)), Boolean.TRUE}, ADMIN);

        // Op 8 with Boolean.TRUE renames the group and replaces its rights with exactly the new
        // tree. The member's rights follow: root is gone, child is 3 and other is 1.
        assertEquals("新组名", db.getSingleField("SELECT yhzmc FROM zc_yhz WHERE yhzbm=?", group));
        assertEquals(Arrays.asList(child, other), db.getSingleVDataException(
                "SELECT mkbm FROM zc_yhzmkqx WHERE yhzbm=? ORDER BY mkbm", group));
        UserInfoData uid = mm.checkUserInfo(user, "pw");
        assertFalse(uid.existsUserPurview(root));
        assertEquals(3, uid.getUserPurview(child).getQx());
        assertEquals(1, uid.getUserPurview(other).getQx());
    }

    @Test
    void grantingAHeldRightOrRemovingAMissingOneLeavesTheOtherBits() throws Exception {
        defineTwoModulesAndGroupWithUser();
        String groupQx = "SELECT qx FROM zc_yhzmkqx WHERE yhzbm=? AND mkbm=?";
        String userQx = "SELECT qx FROM zc_yhmkqx WHERE yhm=? AND mkbm=?";

        // Ops 25 and 27 add a right bit to a group or user for a module, and ops 26 and 28 remove
        // one; the right is passed as text. Child already holds 3, so adding 2 or 1 leaves 3,
        // removing 4 (not held) leaves 3, and removing 1 from 3 leaves 2.
        mm.manageOperation(25, new Object[]{child, group, "2"}, ADMIN);
        mm.manageOperation(27, new Object[]{child, user, "1"}, ADMIN);
        assertEquals("3", db.getSingleField(groupQx, new Object[]{group, child}));
        assertEquals("3", db.getSingleField(userQx, new Object[]{user, child}));

        mm.manageOperation(26, new Object[]{child, group, "4"}, ADMIN);
        mm.manageOperation(28, new Object[]{child, user, "4"}, ADMIN);
        assertEquals("3", db.getSingleField(groupQx, new Object[]{group, child}));
        assertEquals("3", db.getSingleField(userQx, new Object[]{user, child}));

        mm.manageOperation(26, new Object[]{child, group, "1"}, ADMIN);
        assertEquals("2", db.getSingleField(groupQx, new Object[]{group, child}));
    }

    @Test
    void groupInUseIsNotDeletedUntilItsUserIsDeleted() throws Exception {
        defineTwoModulesAndGroupWithUser();

        // Op 9 deletes a group. While a user belongs to it, the call throws IllegalStateException
        // and the row stays.
        assertThrows(IllegalStateException.class, () -> mm.manageOperation(9, group, ADMIN));
        assertTrue(db.hasAnyData("zc_yhz", "yhzbm", group));

        // Op 15 removes the user together with the user's group links and module rights, after
        // which login fails with INVALID_USER.
        mm.manageOperation(15, user, ADMIN);
        assertFalse(db.hasAnyData("zc_yhxx", "yhm", user));
        assertFalse(db.hasAnyData("zc_yhyhzxx", "yhm", user));
        assertFalse(db.hasAnyData("zc_yhmkqx", "yhm", user));
        assertSame(ZCSecureServlet.INVALID_USER,
                assertThrows(RuntimeException.class, () -> mm.checkUserInfo(user, "pw")));
        // 已删除的用户再删：记录已被删除，整批回滚
        assertThrows(IllegalStateException.class, () -> mm.manageOperation(15, user, ADMIN));

        // Once no user refers to it, the group and its rights are deleted.
        mm.manageOperation(9, group, ADMIN);
        assertFalse(db.hasAnyData("zc_yhz", "yhzbm", group));
        assertFalse(db.hasAnyData("zc_yhzmkqx", "yhzbm", group));
    }
}
