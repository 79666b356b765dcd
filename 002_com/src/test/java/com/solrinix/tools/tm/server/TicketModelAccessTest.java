/*
 * Checks that ticket templates survive a round trip. saveTicketModel fills a list of statements
 * and a matching list of values, DB.preparedUpdate runs them together, and getTicketModel returns
 * a Vector with the PageData at index 0 and the objects at index 1. Image objects must keep their
 * bytes and text objects their font and appendix fields. A missing template reads back as a
 * default page. cleanUp deletes ticketobject rows before the ticketmodelindex row.
 */
package com.solrinix.tools.tm.server;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.solrinix.dbvisit.DB;
import com.solrinix.design.data.PageData;
import com.solrinix.design.data.VOData;
import com.solrinix.tools.tm.data.TicketModelData;
import com.solrinix.tools.tm.gui.ImageVOData;

/**
 * 002 的票据模板存取：saveTicketModel生成的SQL和参数由DB.preparedUpdate执行，getTicketModel读回
 */
class TicketModelAccessTest {

    private final DB db = new DB();
    private final String name = "t_tm_" + Long.toString(System.nanoTime(), 36);

    @AfterEach
    void cleanUp() {
        db.preparedUpdate(Arrays.asList(" DELETE FROM ticketobject WHERE ticketmodelname=?",
                " DELETE FROM ticketmodelindex WHERE ticketmodelname=?"), Arrays.asList(name, name), true);
        db.release();
    }

    private void save(PageData page, VOData... objects) {
        // saveTicketModel appends to these lists rather than returning a script, and both lists go
        // to preparedUpdate together.
        List sqls = new ArrayList();
        List values = new ArrayList();
        RMAccesser.saveTicketModel(new TicketModelData(name, new Vector(Arrays.asList(objects)), page), sqls, values);
        db.preparedUpdate(sqls, values, true);
    }

    private Vector read(String modelName) throws Exception {
        Connection con = db.getConnection();
        try {
            return RMAccesser.getTicketModel(modelName, con);
        } finally {
            db.freeConnection(con, false);
        }
    }

    private static VOData text(String info, String voName) {
        // A type 2 object at (10, 20) with print point (12, 34). boolValue and appendix3 are set
        // so their round trip can be checked.
        VOData vo = new VOData(2, 10, 20, 100, 18, info, voName, "Dialog", 12, Font.BOLD, 1, 0, 12, 34);
        vo.setBoolValue(true);
        vo.setAppendix3("a3");
        return vo;
    }

    @Test
    void savedTicketTemplateIsReadBack() throws Exception {
        PageData page = new PageData();
        // The asserts read back 30 as imageablex, 800 as page height, 720 as imageable height, 0
        // as orientation, 1 as grid measure and 5.5 as vertical gap.
        page.setAllAttr(30, 40, 600, 800, 540, 720, 0, 1, 4.5, 5.5);
        // The image at y=5 lies above the text at y=20, so it sorts first; its bytes {1, 2, 3}
        // must come back unchanged.
        ImageVOData image = new ImageVOData(30, 5, 5, 50, 50, "logo", "Dialog", 10, Font.PLAIN, new byte[]{1, 2, 3});
        save(page, text("客户", "khmc"), image);

        Vector model = read(name);
        PageData pd = (PageData) model.get(0);
        assertEquals(30, pd.getImageablex());
        assertEquals(800, pd.getPageheight());
        assertEquals(720, pd.getImageableheight());
        assertEquals(0, pd.getPageorient());
        assertEquals(1, pd.getGridmessure());
        assertEquals(5.5, pd.getGridvgap());
        Vector objects = (Vector) model.get(1);
        assertEquals(2, objects.size());
        // 按y,x排序：图片在前
        assertTrue(objects.get(0) instanceof ImageVOData);
        assertArrayEquals(new byte[]{1, 2, 3}, ((ImageVOData) objects.get(0)).getPics());
        VOData vo = (VOData) objects.get(1);
        assertEquals(2, vo.getVotype());
        assertEquals(10, vo.getX0());
        assertEquals(20, vo.getY0());
        assertEquals(34, vo.getPY0());
        assertEquals("khmc", vo.getName());
        assertEquals("客户", vo.getInfo());
        assertEquals("客户", vo.getValue(), "输出内容的文本取说明为值");
        assertEquals(new Font("Dialog", Font.BOLD, 12), vo.getFont());
        assertTrue(vo.getBoolValue());
        assertEquals("a3", vo.getAppendix3());

        // 再次保存同名模板时替换原有对象
        save(page, text("另一个", "x"));
        // One object, not two, so the earlier pair was replaced.
        assertEquals(1, ((Vector) read(name).get(1)).size());
    }

    @Test
    void missingTemplateGivesTheDefaultPageAndNoObjects() throws Exception {
        // This name was never saved.
        Vector model = read(name + "_none");

        PageData pd = (PageData) model.get(0);
        // The default page is 612 by 792 with orientation 1, and the object list is empty rather
        // than null.
        assertEquals(612, pd.getPagewidth());
        assertEquals(792, pd.getPageheight());
        assertEquals(1, pd.getPageorient());
        assertEquals(0, ((Vector) model.get(1)).size());
    }

    @Test
    void textWithQuotesIsStoredAsWritten() throws Exception {
        // Both name and info contain an apostrophe.
        save(new PageData(), text("it's", "O'Neil"));

        VOData vo = (VOData) ((Vector) read(name).get(1)).get(0);
        assertAll(() -> assertEquals("O'Neil", vo.getName()),
                () -> assertEquals("it's", vo.getInfo()));
    }
}
