/*
 * Checks how the sreport PageDivider splits a 30-line body over pages. The head label takes space
 * only on the first page, while the page number takes space on every page. The test reads the row
 * range assigned to each page.
 */
package com.solrinix.tools.sreport.print;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;
import java.awt.Point;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.solrinix.tools.sreport.data.BodyTitle;
import com.solrinix.tools.sreport.data.RDataItem;
import com.solrinix.tools.sreport.data.ReportModel;
import com.solrinix.tools.sreport.data.ReportPageConfig;
import com.solrinix.tools.sreport.data.ReportTableModel;

/** 007自带的ReportModel与PageDivider(遮盖005、001中的同名类) */
class PageDividerTest {

    /**
     * Returns the row range of the default body on page p, counted from 1. The start is inclusive
     * and the end exclusive, as the ranges 0–8 and 8–17 show.
     */
    static int[] rowsOn(PageDivider pd, int p) {
        return (int[]) pd.getPrintPageAt(p).getPageRows().get(ReportModel.DEFAULT_NAME);
    }

    @Test
    void splitsALongBodyBelowTheTopPageNumberOnEveryPage() {
        Font font = new Font("Dialog", Font.PLAIN, 10); // 行高15
        ReportTableModel m = new ReportTableModel(); // 自带一个左上角的页码(8号字)
        // Only the imageable height of 180 matters for the row counts below.
        m.setPageConfig(new ReportPageConfig(10, 10, 300, 200, 280, 180, 1));
        m.setReportBodyFont(font);
        m.addLabel(ReportTableModel.LOCATION_HEAD, "Title", font, new Point(0, 30), ReportTableModel.ALIGN_CENTER);
        m.addReportBodyTitle(Arrays.asList(new BodyTitle("No", 40), new BodyTitle("Amount", 60)));
        for (int i = 0; i < 30; i++) {
            m.addLine(Arrays.asList(new RDataItem("r" + i), new RDataItem(String.valueOf(i), RDataItem.ALIGN_RIGHT)));
        }
        PageDivider pd = new PageDivider(m);

        // Eight rows on page 1 and nine on each later page give 8+9+9+4=30 rows over four pages.
        assertEquals(4, pd.getPageCount());
        // 第1页：180-表头(30+间隔12)余9行，减标题1行；其后各页：180-页码(8+间隔12)余10行，减标题1行
        assertArrayEquals(new int[] {0, 8}, rowsOn(pd, 1));
        assertArrayEquals(new int[] {8, 17}, rowsOn(pd, 2));
        assertArrayEquals(new int[] {17, 26}, rowsOn(pd, 3));
        // The last page holds the remaining four rows, 26 to 29.
        assertArrayEquals(new int[] {26, 30}, rowsOn(pd, 4));
        // The page number stored on a page matches its position, counted from 1.
        assertEquals(4, pd.getPrintPageAt(4).currentPageNo);
    }
}
