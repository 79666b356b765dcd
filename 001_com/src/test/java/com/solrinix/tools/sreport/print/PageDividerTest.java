/*
 * Checks how PageDivider splits the test report's rows over pages of 12 lines, reading each page's
 * row range for the default body. The cases cover the header taking room only on page 1, a title
 * line on every page, a footer moved to a page of its own when the last page is full, and one line
 * per page kept for the page total.
 */
package com.solrinix.tools.sreport.print;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;

import org.junit.jupiter.api.Test;

import com.solrinix.tools.sreport.data.PageTotal;
import com.solrinix.tools.sreport.data.ReportModel;
import com.solrinix.tools.sreport.data.ReportTableModel;

class PageDividerTest {

    /**
     * Returns {from, to} for the default body on page p, or {-1,-1} when that page has none.
     */
    static int[] rowsOn(PageDivider pd, int p) {
        return (int[]) pd.getPrintPageAt(p).getPageRows().get(ReportModel.DEFAULT_NAME);
    }

    @Test
    void splitsALongBodyOverPagesWithTheHeaderFirstAndTheFooterLast() {
        ReportTableModel m = ReportPages.report(30);
        m.addLabel(ReportTableModel.LOCATION_FOOT, "Sign", ReportPages.FONT, new Point(0, 20), ReportTableModel.ALIGN_LEFT);
        PageDivider pd = new PageDivider(m);

        assertEquals(4, pd.getPageCount());
        // 第1页：180-表头(30+间隔12)余9行，减标题1行
        assertArrayEquals(new int[] {0, 8}, rowsOn(pd, 1));
        // 其后各页：12行，减标题1行
        assertArrayEquals(new int[] {8, 19}, rowsOn(pd, 2));
        assertArrayEquals(new int[] {19, 30}, rowsOn(pd, 3));
        // 第3页已满，表尾另起一页，该页无表体
        assertArrayEquals(new int[] {-1, -1}, rowsOn(pd, 4));
        assertTrue(pd.getPrintPageAt(4).getBodies().isEmpty());
        assertEquals(4, pd.getPrintPageAt(4).currentPageNo);
    }

    @Test
    void pageTotalReservesOneLineOnEveryPage() {
        ReportTableModel m = ReportPages.report(30);
        // Column 1 is totalled, so each page gives one line to the subtotal: 7 rows on page 1, 10
        // on each later page, and the last 3 rows on page 4.
        m.setPageTotal(new PageTotal(new int[] {1}));
        PageDivider pd = new PageDivider(m);

        assertEquals(4, pd.getPageCount());
        assertArrayEquals(new int[] {0, 7}, rowsOn(pd, 1));
        assertArrayEquals(new int[] {7, 17}, rowsOn(pd, 2));
        assertArrayEquals(new int[] {17, 27}, rowsOn(pd, 3));
        assertArrayEquals(new int[] {27, 30}, rowsOn(pd, 4));
    }
}
