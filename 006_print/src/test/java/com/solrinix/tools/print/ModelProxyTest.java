/*
 * Checks the PageFormat that ModelProxy builds for a report model and for a ticket model, both on
 * a landscape page. The static builders report and ticket are also used by MultiPrinterTest.
 */
package com.solrinix.tools.print;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;
import java.awt.print.PageFormat;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.solrinix.design.data.PageData;
import com.solrinix.design.data.VOData;
import com.solrinix.tools.sreport.data.BodyTitle;
import com.solrinix.tools.sreport.data.RDataItem;
import com.solrinix.tools.sreport.data.ReportModel;
import com.solrinix.tools.sreport.data.ReportPageConfig;
import com.solrinix.tools.sreport.print.PageDivider;
import com.solrinix.tools.tm.data.TicketModel;

class ModelProxyTest {

    /** 横向：纵向纸张200x300存放，打印时为300x200，左、上边距20，右、下边距10 */
    static final double[] LANDSCAPE = {20, 10, 200, 300, 170, 270};

    /**
     * Builds a landscape report with one 40-wide "No" column and the given number of body lines
     * named r0, r1 and so on.
     */
    static ReportModel report(int rows) {
        ReportModel m = new ReportModel();
        m.setPageConfig(new ReportPageConfig(LANDSCAPE[0], LANDSCAPE[1], LANDSCAPE[2], LANDSCAPE[3], LANDSCAPE[4],
                LANDSCAPE[5], PageFormat.LANDSCAPE));
        m.setReportBodyFont(new Font("Dialog", Font.PLAIN, 10));
        m.addReportBodyTitle(Arrays.asList(new BodyTitle("No", 40)));
        for (int i = 0; i < rows; i++) {
            m.addLine(Arrays.asList(new RDataItem("r" + i)));
        }
        return m;
    }

    /** 一个每页2行的纵列 */
    static TicketModel ticket(int orient, String... values) {
        // The first six arguments follow the same order as the LANDSCAPE array, and the
        // orientation comes from the caller.
        PageData page = new PageData();
        page.setAllAttr(LANDSCAPE[0], LANDSCAPE[1], LANDSCAPE[2], LANDSCAPE[3], LANDSCAPE[4], LANDSCAPE[5], orient, 2, 3, 3);
        VOData col = new VOData(3, 10, 10, 100, 20, "Goods", "spmc", "Dialog", 10, Font.PLAIN, 2, 0, 12, 25);
        // The model is built from a Vector whose first element is the page settings and whose
        // second element is the Vector of layout objects.
        TicketModel t = new TicketModel(new Vector(Arrays.asList(page, new Vector(Arrays.asList(col)))));
        t.addColumnValue("spmc", Arrays.asList(values));
        return t;
    }

    /**
     * Asserts a 300x200 landscape page whose imageable area starts at (20,20) and is grown by
     * widen on every side. With widen 1 this means x=y=19, width 272 and height 172.
     */
    static void assertLandscape300x200From20x20(PageFormat pf, double widen) {
        assertEquals(PageFormat.LANDSCAPE, pf.getOrientation());
        assertEquals(300, pf.getWidth());
        assertEquals(200, pf.getHeight());
        assertEquals(20 - widen, pf.getImageableX());
        assertEquals(20 - widen, pf.getImageableY());
        assertEquals(270 + 2 * widen, pf.getImageableWidth());
        assertEquals(170 + 2 * widen, pf.getImageableHeight());
    }

    @Test
    void reportFormatIsTheOrientedPageWithTheImageableAreaWidenedByOne() {
        ReportModel m = report(3);
        // A report proxy's imageable area is one unit larger on each side than the configured one.
        ModelProxy proxy = new ModelProxy(m, new PageDivider(m));

        // PrintPanel从(getAdapterImageablex, getAdapterImageabley)=(20,20)开始绘制
        assertLandscape300x200From20x20(proxy.getFormat(), 1);
    }

    @Test
    void landscapeTicketFormatIsTheOneTicketPrinterBuilds() {
        TicketModel t = ticket(PageFormat.LANDSCAPE, "a");
        // The ticket proxy takes the tm PageDivider, which is written with its full name because
        // the sreport PageDivider is already imported. Its format keeps the imageable area
        // unwidened.
        ModelProxy proxy = new ModelProxy(t, new com.solrinix.tools.tm.print.PageDivider(t));

        // 纸张(pagewidth,pageheight)加方向：tm PrintPanel横向时从(pageheight-imageableheight-imageabley, imageablex)绘制
        assertLandscape300x200From20x20(proxy.getFormat(), 0);
    }
}
