/*
 * Checks that PageDivider splits a ticket's column values into pages by each column's rows per
 * page. It also checks that the page panel it hands out follows a changed page setup. Each page is
 * drawn through Tickets.print onto a 300x200 image and probed with Tickets.dark, so every pixel
 * rectangle below depends on the layout set up by Tickets.ticket.
 */
package com.solrinix.tools.tm.print;

import static com.solrinix.tools.tm.print.Tickets.dark;
import static com.solrinix.tools.tm.print.Tickets.print;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.solrinix.tools.tm.data.TicketModel;
import com.solrinix.tools.tm.util.ToolKits;

class PageDividerTest {

    @Test
    void dividesTheColumnsIntoPagesOfTheirRowCount() throws PrinterException {
        // Portrait ticket with 0 as the sum item's int value, so the je sum is not written as a
        // capital amount; both columns hold 2 rows per page.
        TicketModel t = Tickets.ticket(PageFormat.PORTRAIT, 0);
        t.addColumnValue("spmc", Arrays.asList("a", "b", "c", "d", "e"));
        t.addColumnValue("je", Arrays.asList("1.5", "2", "3"));
        PageDivider pd = new PageDivider(t);

        // je's 3 values alone would need only 2 pages, so the page count follows the longest
        // column.
        assertEquals(3, pd.getPageCnt()); // 每页2行：5行的spmc需3页
        // Pages are numbered from 1, so with 3 pages the number 4 is out of range and is rejected.
        assertThrows(IllegalArgumentException.class, () -> pd.getPrintPageAt(4));
        // 第1行y(75,95]，第2行y(95,115]，Goods列x(20,120)，Amount列x(120,220)，合计y(120,140]
        BufferedImage p2 = print(pd.getPrintPageAt(2)); // c d | 3
        assertTrue(dark(p2, 22, 72, 118, 92));
        assertTrue(dark(p2, 22, 93, 118, 109));
        assertTrue(dark(p2, 122, 72, 218, 92));
        // je has only 3 values, so on page 2 its third value fills row 1 and row 2 stays blank.
        assertFalse(dark(p2, 122, 93, 218, 109));
        // Page 2 still shows a je sum while je has a value on that page.
        assertTrue(dark(p2, 122, 112, 218, 140));
        BufferedImage p3 = print(pd.getPrintPageAt(3)); // e |
        assertTrue(dark(p3, 22, 72, 118, 92));
        assertFalse(dark(p3, 22, 93, 118, 109));
        assertFalse(dark(p3, 122, 72, 218, 109));
        // Once je has run out, its sum area is blank as well.
        assertFalse(dark(p3, 122, 112, 218, 140));
    }

    @Test
    void theCachedPagePanelFollowsAPageSetupChange() {
        TicketModel t = Tickets.ticket(PageFormat.PORTRAIT, 0);
        PageDivider pd = new PageDivider(t);
        // The portrait page data is 300 wide and 200 high, which the panel takes as its preferred
        // size.
        assertEquals(new Dimension(300, 200), pd.getPageAt(1).getPreferredSize());

        PageFormat landscape = new PageFormat(); // Letter 612x792
        landscape.setOrientation(PageFormat.LANDSCAPE);
        // Only the ticket's PageData changes here; the divider sees the new setup once setModel is
        // called with the same ticket.
        ToolKits.updatePageDataWithPageFormat(landscape, t.getPageConfig());
        pd.setModel(t); // 页面设置之后，PrintPreview.pageSetup 这样做
        // Letter paper turned landscape: PageFormat reports the 792 height as width and the 612
        // width as height.
        assertEquals(new Dimension(792, 612), pd.getPageAt(1).getPreferredSize());
    }
}
