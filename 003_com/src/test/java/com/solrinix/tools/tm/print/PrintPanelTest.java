/*
 * Checks two drawing cases on pages from PageDivider. An image item with no picture data in
 * print-all mode must not stop the page from printing. A capital-amount sum must draw nothing on a
 * page whose column has no values.
 */
package com.solrinix.tools.tm.print;

import static com.solrinix.tools.tm.print.Tickets.dark;
import static com.solrinix.tools.tm.print.Tickets.print;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.solrinix.tools.tm.data.TicketModel;
import com.solrinix.tools.tm.gui.ImageVOData;

class PrintPanelTest {

    @Test
    void printAllSkipsAPictureWithoutData() throws PrinterException {
        TicketModel t = Tickets.ticket(PageFormat.PORTRAIT, 0);
        // Image item whose picture bytes are null.
        t.getVods().add(new ImageVOData(30, 220, 10, 50, 50, "logo", "Dialog", 10, 0, null));
        t.setPrintModel(TicketModel.PRINT_ALL);

        // Tickets.print throws unless the page reports PAGE_EXISTS, so getting to the assertion
        // already shows the page was drawn.
        BufferedImage img = print(new PageDivider(t).getPrintPageAt(1));
        assertTrue(dark(img, 20, 20, 110, 40)); // 标签"Invoice"照常打印
    }

    @Test
    void capitalAmountSumPrintsNothingOnAPageWithoutValues() throws PrinterException {
        // The default locale is global to the JVM, so the old one is kept and put back in finally.
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE); // 大写金额只在中文环境下转换
        try {
            TicketModel t = Tickets.ticket(PageFormat.PORTRAIT, 1);
            t.addColumnValue("spmc", Arrays.asList("a", "b", "c"));
            // je has 2 values for 3 spmc rows, so page 2 shows goods row c but no amount, and the
            // capital-amount sum there must stay blank.
            t.addColumnValue("je", Arrays.asList("1.5", "2"));

            BufferedImage p2 = print(new PageDivider(t).getPrintPageAt(2)); // c |
            assertTrue(dark(p2, 22, 72, 118, 92));
            assertFalse(dark(p2, 122, 112, 218, 140));
        } finally {
            Locale.setDefault(old);
        }
    }
}
