/*
 * Saves ticket templates into a PostgreSQL database, reads them back, then deletes them. The
 * connection settings are read from the 002_com dbpool.properties file through a relative path, so
 * the tests must run from the module directory. The encoding fields of RMAccesser are static, so
 * each test sets them before it uses the database.
 */
package com.solrinix.tools.tm.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.solrinix.design.data.PageData;
import com.solrinix.design.data.VOData;
import com.solrinix.tools.tm.data.TicketModel;
import com.solrinix.tools.tm.data.TicketModelData;
import com.solrinix.tools.tm.gui.BarCodeVOData;
import com.solrinix.tools.tm.gui.ImageVOData;

/**
 * 票据模板经本地PostgreSQL(002_com的连接池配置)保存、读回
 */
class RMAccesserTest {

    @Test
    void storesAndReadsBackATicketTemplate() throws Exception {
        Properties p = new Properties();
        p.load(new FileInputStream("../002_com/src/main/resources/config/dbpool.properties"));
        // A base-36 nanoTime suffix gives each run its own template name, so runs do not collide
        // on existing rows.
        String name = "t_tm_" + Long.toString(System.nanoTime(), 36);
        RMAccesser.desEncode = RMAccesser.showEncode = System.getProperty("file.encoding");
        // The apostrophe checks that text holding an SQL quote character survives the save and the
        // read.
        VOData text = new VOData(2, 10, 20, 120, 18, "O'Neil", "khmc", "Dialog", 12, Font.PLAIN);
        text.setIntValue(1);
        text.setBoolValue(true);
        VOData col = new VOData(3, 10, 60, 80, 16, "品名", "spmc", "Dialog", 10, Font.PLAIN);
        col.setIntAppendix1(1);
        VOData bar = new BarCodeVOData(32, 0, 100, 120, 40, "", "djh", "Dialog", 10, Font.PLAIN, 0, 0, 0, 100);
        PageData page = new PageData();
        // Orientation 0, imageable height 782 and grid vertical gap 6 are the values checked after
        // the read.
        page.setAllAttr(20, 30, 595, 842, 555, 782, 0, 1, 5, 6);
        try (Connection con = DriverManager.getConnection(p.getProperty("db1.url"), p.getProperty("db1.user"), p.getProperty("db1.password"))) {
            assertTrue(RMAccesser.saveTicketModel(new TicketModelData(name, new Vector(Arrays.asList(text, col, bar)), page), con));
            // getTicketModel returns the page-plus-objects Vector that the TicketModel constructor
            // expects.
            TicketModel model = new TicketModel(RMAccesser.getTicketModel(name, con));
            assertEquals(0, model.getPageConfig().getPageorient());
            assertEquals(782, model.getPageConfig().getImageableheight(), 0.001);
            assertEquals(6, model.getPageConfig().getGridvgap(), 0.001);
            VOData spmc = (VOData) model.getCols().get(0);
            assertEquals("品名", spmc.getInfo());
            // The column keeps its info and its appendix value after the round trip.
            assertEquals(1, spmc.getIntAppendix1());
            assertEquals(2, model.getVods().size());
            VOData khmc = (VOData) model.getVods().get(0);
            assertEquals("O'Neil", khmc.getValue(), "说明作为默认值");
            assertTrue(khmc.getBoolValue());
            // The barcode is read back as a BarCodeVOData, not as a plain VOData.
            assertTrue(model.getVods().get(1) instanceof BarCodeVOData);
            assertTrue(RMAccesser.openTicketModelNames(con).contains(name));
            // Deleting returns true and removes the template this test created.
            assertTrue(RMAccesser.deleteTicketModel(name, con));
        }
    }

    @Test
    void keepsPicturesAndChineseTextWithTheDefaultEncodings() throws Exception {
        Properties p = new Properties();
        p.load(new FileInputStream("../002_com/src/main/resources/config/dbpool.properties"));
        String name = "t_tm_" + Long.toString(System.nanoTime(), 36);
        RMAccesser.desEncode = RMAccesser.showEncode = "gb2312";
        VOData text = new VOData(2, 10, 20, 120, 18, "客户名称", "khmc", "Dialog", 12, Font.PLAIN);
        // The image object holds the bytes 1, 2 and 3, which must come back unchanged.
        ImageVOData pic = new ImageVOData(30, 0, 40, 50, 50, "logo", "Dialog", 10, Font.PLAIN, new byte[] {1, 2, 3});
        try (Connection con = DriverManager.getConnection(p.getProperty("db1.url"), p.getProperty("db1.user"), p.getProperty("db1.password"))) {
            assertTrue(RMAccesser.saveTicketModel(new TicketModelData(name, new Vector(Arrays.asList(text, pic)), new PageData()), con));
            // 002的保存给每个元素都写pics(空字节)
            PreparedStatement ps = con.prepareStatement("update ticketobject set pics=? where ticketmodelname=? and votype=2");
            ps.setBytes(1, new byte[0]);
            ps.setString(2, name);
            assertEquals(1, ps.executeUpdate());
            // Element 1 of the returned Vector is the object list, and element 0 is the page
            // settings.
            Vector objects = (Vector) RMAccesser.getTicketModel(name, con).get(1);
            assertEquals(2, objects.size());
            for (Object o : objects) {
                if (o instanceof ImageVOData) assertArrayEquals(new byte[] {1, 2, 3}, ((ImageVOData) o).getPics());
                else assertEquals("客户名称", ((VOData) o).getInfo());
            }
            assertTrue(RMAccesser.deleteTicketModel(name, con));
        } finally {
            // The static encodings are set back to gb2312 for later tests even when an assertion
            // fails.
            RMAccesser.desEncode = RMAccesser.showEncode = "gb2312";
        }
    }

    @Test
    void aFailedReadIsNotTakenForAnEmptyTemplate() throws Exception {
        Properties p = new Properties();
        p.load(new FileInputStream("../002_com/src/main/resources/config/dbpool.properties"));
        // The connection is opened and closed at once, so any statement on it fails.
        Connection closed = DriverManager.getConnection(p.getProperty("db1.url"), p.getProperty("db1.user"), p.getProperty("db1.password"));
        closed.close();
        // A failed read must throw instead of returning an empty template.
        assertThrows(RuntimeException.class, () -> RMAccesser.getTicketModel("any", closed));
    }
}
