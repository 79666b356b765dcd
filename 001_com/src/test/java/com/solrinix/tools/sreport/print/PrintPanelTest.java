/*
 * Prints pages of the test report into 300x200 images and checks, by looking for dark pixels,
 * where the header, title row, data rows and footer appear on each page. It also checks that
 * printing ignores the preview scale.
 */
package com.solrinix.tools.sreport.print;

import static com.solrinix.tools.sreport.print.ReportPages.dark;
import static com.solrinix.tools.sreport.print.ReportPages.report;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;

import org.junit.jupiter.api.Test;

import com.solrinix.tools.sreport.data.ReportTableModel;

class PrintPanelTest {

    /**
     * The image matches the test report's 300x200 page.
     */
    static BufferedImage print(PrintPanel page) throws PrinterException {
        return ReportPages.print(page, 300, 200);
    }

    @Test
    void printsTheHeaderOnPageOneAndTheTitleAndRowsOfEachPage() throws PrinterException {
        ReportTableModel m = report(20);
        m.addLabel(ReportTableModel.LOCATION_FOOT, "Sign", ReportPages.FONT, new Point(0, 20), ReportTableModel.ALIGN_LEFT);
        PageDivider pd = new PageDivider(m); // 行[0,8) [8,19) [19,20)，原点(10,10)，行高15，表宽100
        BufferedImage p1 = print(pd.getPrintPageAt(1));
        BufferedImage p2 = print(pd.getPrintPageAt(2));
        BufferedImage p3 = print(pd.getPrintPageAt(3));

        // 表头"Title"靠右，基线y=30：只在第1页
        assertTrue(dark(p1, 200, 15, 290, 42));
        // Page 2 has no header, and nothing is drawn right of the table, which ends at x=110.
        assertFalse(dark(p2, 200, 10, 290, 190));
        // 第1页表格在表头及间隔(42)之下：标题行及8行数据，末行底线在y=10+42+9*15
        assertFalse(dark(p1, 10, 10, 110, 52));
        assertTrue(dark(p1, 10, 52, 110, 67));
        assertTrue(dark(p1, 10, 187, 110, 188));
        // 第2页表格从顶端开始：标题行及11行数据
        assertTrue(dark(p2, 10, 10, 110, 25));
        assertTrue(dark(p2, 10, 189, 110, 191));
        // 最后一页：1行数据，其下为表尾"Sign"(基线在表格底部下10)，此外空白
        assertTrue(dark(p3, 10, 25, 110, 40));
        assertTrue(dark(p3, 10, 41, 60, 51));
        assertFalse(dark(p3, 10, 52, 290, 190));
    }

    @Test
    void printsAtFullSizeWhateverThePreviewScale() throws PrinterException {
        PageDivider pd = new PageDivider(report(20));
        pd.getPageAt(1).setScale(0.5); // 预览缩放的是模板页，打印的是它的克隆
        PrintPanel page = pd.getPrintPageAt(2);

        // The clone inherits the 0.5 scale and so previews 150 wide, yet the printed table still
        // ends at x=110 with its last row at full size.
        assertEquals(150, page.getPreferredSize().width);
        BufferedImage img = print(page);
        assertTrue(dark(img, 10, 189, 110, 191));
        assertFalse(dark(img, 111, 10, 300, 200));
    }
}
