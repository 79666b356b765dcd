/*
 * Checks saving report templates to a database and reading them back through Accesser and through
 * the static methods of RMAccesser. Each test opens a JDBC connection from a properties file and
 * saves a template by running every statement of the save script. It then reads the template back
 * and deletes it. accesser sets both encodings to the JVM's file.encoding; one test keeps the
 * defaults. RMAccesser's encodings are static fields, so the test that changes them resets them in
 * finally.
 */
package com.solrinix.tools.sreport.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.solrinix.design.data.VOData;
import com.solrinix.tools.sreport.data.ReportPageConfig;

/**
 * 报表模板经本地PostgreSQL(002_com的连接池配置)保存、读回
 */
class AccesserTest {

    /**
     * The properties path is relative to the working directory, so these tests must run from the
     * module's own directory.
     */
    static Connection connect() throws Exception {
        Properties p = new Properties();
        p.load(new FileInputStream("../002_com/src/main/resources/config/dbpool.properties"));
        return DriverManager.getConnection(p.getProperty("db1.url"), p.getProperty("db1.user"), p.getProperty("db1.password"));
    }

    /** 按JVM的编码（即不转换）访问的Accesser */
    static Accesser accesser() {
        Accesser acc = new Accesser();
        acc.setDESStringEncode(System.getProperty("file.encoding"));
        acc.setShowStringEncode(System.getProperty("file.encoding"));
        return acc;
    }

    static void save(Accesser acc, String name, VOData vo, ReportPageConfig page, Connection con) throws Exception {
        Statement st = con.createStatement();
        // The save script is a list of SQL statements; they run with executeUpdate in the order
        // given.
        for (Object sql : acc.getSaveSReportModelScript(name, new Vector(java.util.Arrays.asList(vo)), page)) {
            st.executeUpdate(sql.toString());
        }
    }

    @Test
    void storesAndReadsBackAReportTemplate() throws Exception {
        // A base-36 nanoTime suffix gives each run its own template name, so leftovers from an
        // earlier run cannot clash.
        String name = "t_rm_" + Long.toString(System.nanoTime(), 36);
        Accesser acc = accesser();
        // The apostrophe means the text has to be quoted correctly inside the generated SQL to
        // come back intact.
        VOData label = new VOData(1, 10, 20, 200, 16, "Sales d'hiver", "title", "Dialog", 14, Font.BOLD, 0, 1, 10, 34);
        ReportPageConfig page = new ReportPageConfig(ReportPageConfig.A4_PORTRAIT, 36, 36);
        try (Connection con = connect()) {
            save(acc, name, label, page, con);
            // The read-back vector holds the page config at index 0 and the item vector at index
            // 1.
            Vector read = acc.getReportModel(name, con);
            ReportPageConfig page2 = (ReportPageConfig) read.get(0);
            assertEquals(page.getPagewidth(), page2.getPagewidth(), 0.001);
            // The A4_PORTRAIT page reads back with orientation 1, which is PageFormat.PORTRAIT.
            assertEquals(1, page2.getPageorient());
            VOData vo = (VOData) ((Vector) read.get(1)).get(0);
            assertEquals("Sales d'hiver", vo.getInfo());
            assertEquals("title", vo.getName());
            assertEquals(34, vo.getPY0());
            assertEquals(Font.BOLD, vo.getFontStyle());
            assertTrue(acc.openSReportNames(con).contains(name));
            // Deleting returns true, and the name then drops out of the name list.
            assertTrue(acc.deleteSReportModel(name, con));
            assertTrue(!acc.openSReportNames(con).contains(name));
        }
    }

    @Test
    void theDefaultEncodingsKeepChineseTextOnAnyPlatform() throws Exception {
        String name = "默认编码_" + Long.toString(System.nanoTime(), 36);
        // Default encodings, not the JVM encoding that accesser sets.
        Accesser acc = new Accesser();
        VOData label = new VOData(1, 10, 20, 200, 16, "销售", "title", "Dialog", 14, Font.BOLD, 0, 1, 10, 34);
        try (Connection con = connect()) {
            save(acc, name, label, new ReportPageConfig(ReportPageConfig.A4_PORTRAIT), con);
            Vector objects = (Vector) acc.getReportModel(name, con).get(1);
            // Deleted before the assertions, so a failed check does not leave the template in the
            // database.
            acc.deleteSReportModel(name, con);
            assertEquals(1, objects.size());
            assertEquals("销售", ((VOData) objects.get(0)).getInfo());
        }
    }

    @Test
    void theFacadeReadsWithItsEncodings() throws Exception {
        String name = "测试报表_" + Long.toString(System.nanoTime(), 36);
        String enc = System.getProperty("file.encoding");
        Accesser acc = accesser();
        VOData label = new VOData(1, 10, 20, 200, 16, "销售", "title", "Dialog", 14, Font.BOLD, 0, 1, 10, 34);
        try (Connection con = connect()) {
            save(acc, name, label, new ReportPageConfig(ReportPageConfig.A4_PORTRAIT), con);
            // Static fields, so this changes reading for every caller until they are reset.
            RMAccesser.showEncode = enc;
            RMAccesser.desEncode = enc;
            try {
                Vector objects = (Vector) RMAccesser.getReportModel(name, con).get(1);
                assertEquals(1, objects.size());
                assertEquals("销售", ((VOData) objects.get(0)).getInfo());
            } finally {
                // Reset in finally so a failed assertion cannot leave the JVM encoding on the
                // shared static fields.
                RMAccesser.showEncode = "gb2312";
                RMAccesser.desEncode = "gb2312";
                acc.deleteSReportModel(name, con);
            }
        }
    }

    @Test
    void reverseLandscapePageIsStoredAndReadsBackToTheSamePage() throws Exception {
        String name = "t_rm_" + Long.toString(System.nanoTime(), 36);
        Accesser acc = accesser();
        VOData label = new VOData(1, 10, 20, 200, 16, "x", "title", "Dialog", 14, Font.BOLD, 0, 1, 10, 34);
        try (Connection con = connect()) {
            // Reverse-landscape page with 800x600 paper and its area at (30,40), sized 720x500.
            save(acc, name, label, new ReportPageConfig(30, 40, 800, 600, 720, 500, PageFormat.REVERSE_LANDSCAPE), con);
            ReportPageConfig rpc = (ReportPageConfig) acc.getReportModel(name, con).get(0);
            acc.deleteSReportModel(name, con);
            Paper paper = new Paper();
            paper.setSize(rpc.getPagewidth(), rpc.getPageheight());
            paper.setImageableArea(rpc.getImageablex(), rpc.getImageabley(), rpc.getImageablewidth(), rpc.getImageableheight());
            PageFormat pf = new PageFormat();
            pf.setPaper(paper);
            pf.setOrientation(rpc.getPageorient());
            // The check is on a rebuilt PageFormat, not on rpc's fields. Setting the paper first
            // and then the orientation must give back width 800 and the imageable origin (30,40)
            // passed to the constructor.
            assertEquals(800, pf.getWidth(), 0.001);
            assertEquals(30, pf.getImageableX(), 0.001);
            assertEquals(40, pf.getImageableY(), 0.001);
        }
    }

    @Test
    void aFailedReadGivesNoSaveScript() throws Exception {
        Connection closed = connect();
        // Closing the connection first makes the read inside getSaveSReportModelScript fail.
        closed.close();
        // The failed read surfaces as a RuntimeException instead of a save script.
        assertThrows(RuntimeException.class, () -> accesser().getSaveSReportModelScript("any", closed));
    }
}
