/*
 * Checks that ReportShowPanel shows a multi-page report as one tall PrintPanel, for both portrait
 * and landscape configs. It also checks that building the view leaves the given page config's
 * stored sizes unchanged.
 */
package com.solrinix.tools.sreport.swing;

import static com.solrinix.tools.sreport.print.ReportPages.dark;
import static com.solrinix.tools.sreport.print.ReportPages.report;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;

import org.junit.jupiter.api.Test;

import com.solrinix.tools.sreport.data.ReportModel;
import com.solrinix.tools.sreport.data.ReportPageConfig;
import com.solrinix.tools.sreport.print.PrintPanel;
import com.solrinix.tools.sreport.print.ReportPages;

class ReportShowPanelTest {

    /** 20行分3页的报表显示为一张3倍高的页：标题及全部20行连续，末行底线在y=10+42+21*15 */
    static void assertOneTallPage(ReportModel m) throws PrinterException {
        // The scroll pane's view is the PrintPanel itself, three pages tall at 600.
        PrintPanel page = (PrintPanel) new ReportShowPanel(m).getViewport().getView();

        assertEquals(new Dimension(300, 600), page.getPreferredSize());
        BufferedImage img = ReportPages.print(page, 300, 600);
        // The title row lies just below the 42-unit header band, the last row's bottom is at 367,
        // and nothing is drawn below it.
        assertTrue(dark(img, 10, 52, 110, 67));
        assertTrue(dark(img, 10, 366, 110, 368));
        assertFalse(dark(img, 10, 369, 300, 600));
    }

    @Test
    void showsAllPagesOfAModelAsOne() throws PrinterException {
        ReportPageConfig page = new ReportPageConfig(10, 10, 300, 200, 280, 180, 1);
        ReportModel m = report(page, 20);

        assertOneTallPage(m);
        // The passed config still holds its 200 and 180 heights after the view is built.
        assertEquals(200, page.getPageheight());
        assertEquals(180, page.getImageableheight());
    }

    @Test
    void landscapeReportGrowsInItsPrintedHeight() throws PrinterException {
        // 横向：纵向纸张200x300存放，打印时为300x200，原点(10,10)
        ReportPageConfig page = new ReportPageConfig(10, 10, 200, 300, 180, 280, 0);
        ReportModel m = report(page, 20);

        assertOneTallPage(m);
        // The stored portrait width stays 200, although the page is shown 300 wide.
        assertEquals(200, page.getPagewidth());
        assertEquals(180, page.getImageablewidth());
    }
}
