/*
 * Checks that report templates survive a round trip through the database. RMAccesser builds the
 * save or delete SQL, DB.preparedUpdate runs it, and RMAccesser.getReportModel reads back a
 * two-element Vector: the page setup at index 0 and a Vector of VOData objects at index 1. Each
 * test instance has its own template name, so tests never see each other's rows. cleanUp deletes
 * the object rows before the index row and then releases the DB.
 */
package com.solrinix.tools.sreport.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Font;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.solrinix.dbvisit.DB;
import com.solrinix.design.data.VOData;
import com.solrinix.tools.sreport.data.ReportPageConfig;

/**
 * 002 的报表模板存取：RMAccesser生成的SQL由DB.preparedUpdate执行，再由RMAccesser读回
 */
class ReportModelAccessTest {

    private final DB db = new DB();
    /**
     * JUnit builds a new instance for each test method, so each test gets its own base-36 nanoTime
     * name.
     */
    private final String name = "t_rep_" + Long.toString(System.nanoTime(), 36);

    @AfterEach
    void cleanUp() {
        // Both deletes go in one call with one parameter each, object rows first and then the
        // index row.
        db.preparedUpdate(Arrays.asList(" DELETE FROM sreportobject WHERE sreportmodelname=?",
                " DELETE FROM sreportmodelindex WHERE sreportmodelname=?"), Arrays.asList(name, name), true);
        db.release();
    }

    private void save(ReportPageConfig page, VOData... objects) {
        // The value list is null, so every value must already sit inside the generated script,
        // apostrophes included.
        db.preparedUpdate(RMAccesser.getSaveSReportModelScript(name, new Vector(Arrays.asList(objects)), page), null, true);
    }

    private Vector read() throws Exception {
        Connection con = db.getConnection();
        // The connection is handed back in finally, so a read that throws does not keep it.
        try {
            return RMAccesser.getReportModel(name, con);
        } finally {
            db.freeConnection(con, false);
        }
    }

    /**
     * Builds a 120-wide Dialog bold 12 object whose print point is offset by (2, 14), e.g. x=10,
     * y=60 gives (12, 74). intAppendix2 is set to 7 to check that appendix fields come back.
     */
    private static VOData vo(int type, int x, int y, String info, String voName) {
        VOData vo = new VOData(type, x, y, 120, 18, info, voName, "Dialog", 12, Font.BOLD, 0, 1, x + 2, y + 14);
        vo.setIntAppendix2(7);
        return vo;
    }

    @Test
    void savedReportTemplateIsReadBack() throws Exception {
        ReportPageConfig page = new ReportPageConfig(30, 40, 600, 800, 540, 720, 1);
        // The type 2 text is saved before the type 1 label, so the read order below shows sorting,
        // not insertion order. The apostrophe in the info text must survive the SQL.
        save(page, vo(2, 10, 60, "客户's 名称", "khmc"), vo(1, 200, 20, "销售报表", "title"));

        Vector model = read();
        // Index 0 of the model is the page; index 1 is the object list.
        ReportPageConfig rpc = (ReportPageConfig) model.get(0);
        assertEquals(30, rpc.getImageablex());
        assertEquals(40, rpc.getImageabley());
        assertEquals(600, rpc.getPagewidth());
        assertEquals(800, rpc.getPageheight());
        assertEquals(540, rpc.getImageablewidth());
        assertEquals(720, rpc.getImageableheight());
        assertEquals(1, rpc.getPageorient());
        Vector objects = (Vector) model.get(1);
        assertEquals(2, objects.size());
        VOData label = (VOData) objects.get(0); // 按votype,y,x排序
        assertEquals(1, label.getVotype());
        assertEquals("销售报表", label.getInfo());
        VOData text = (VOData) objects.get(1);
        assertEquals(2, text.getVotype());
        assertEquals(10, text.getX0());
        assertEquals(60, text.getY0());
        assertEquals(12, text.getPX0());
        assertEquals(74, text.getPY0());
        assertEquals(120, text.getWidth());
        assertEquals("khmc", text.getName());
        assertEquals("客户's 名称", text.getInfo());
        // The font is rebuilt from the stored name, bold style and size 12.
        assertEquals(new Font("Dialog", Font.BOLD, 12), text.getFont());
        assertEquals(7, text.getIntAppendix2());

        // 再次保存同名模板时替换原有对象
        save(page, vo(1, 0, 0, "仅此一个", "only"));
        // One object, not three, so the earlier pair was removed.
        assertEquals(1, ((Vector) read().get(1)).size());
    }

    @Test
    void landscapePageIsStoredOnThePaperAndReadsBackToTheSamePage() throws Exception {
        // Orientation 0 with a page 800 wide and 600 high. The paper width is stored as 600, but
        // the adapter getters give back the page as passed in: 800 by 600 with area (30, 40, 720,
        // 500).
        ReportPageConfig page = new ReportPageConfig(30, 40, 800, 600, 720, 500, 0);
        // Saved with no objects, so only the page row is tested.
        save(page);

        ReportPageConfig rpc = (ReportPageConfig) read().get(0);
        assertEquals(0, rpc.getPageorient());
        assertEquals(600, rpc.getPagewidth(), "纸张宽度为横向页面的高度");
        assertEquals(800, rpc.getAdapterPageWidth());
        assertEquals(600, rpc.getAdapterPageHeight());
        assertEquals(30, rpc.getAdapterImageablex());
        assertEquals(40, rpc.getAdapterImageabley());
        assertEquals(720, rpc.getAdapterImageableWidth());
        assertEquals(500, rpc.getAdapterImageableHeight());
    }

    @Test
    void deletingATemplateRemovesItAndRefusesAMissingOne() throws Exception {
        // A default page and one object, so there is something to delete.
        save(new ReportPageConfig(), vo(2, 1, 1, "x", "x"));

        db.preparedUpdate(RMAccesser.getDeleteSql(name), null, true);
        // After the delete the index row is gone, and a read gives an empty object list instead of
        // throwing.
        assertFalse(db.hasAnyData("sreportmodelindex", "sreportmodelname", name));
        assertEquals(0, ((Vector) read().get(1)).size());
        // Running the delete a second time for the same name must throw IllegalStateException, not
        // pass silently.
        assertThrows(IllegalStateException.class,
                () -> db.preparedUpdate(RMAccesser.getDeleteSql(name), null, true));
    }

    @Test
    void aFailedReadIsNotTakenForAnEmptyTemplate() throws Exception {
        Connection con = db.getConnection();
        // The connection is closed and then released with true before it is used. getReportModel
        // must therefore raise a RuntimeException rather than return an empty model.
        con.close();
        db.freeConnection(con, true);
        assertThrows(RuntimeException.class, () -> RMAccesser.getReportModel(name, con));
    }
}
