/*
 * Checks TicketPrinter's two print paths without using a real printer. With the dialog, all pages
 * are laid out and the page format is built from the ticket's page data before the dialog fails in
 * a headless JVM. Without the dialog and with no default print service, the failure must reach the
 * caller as a PrinterException. An assumption skips each test whenever its environment would
 * really show a dialog or print.
 */
package com.solrinix.tools.tm.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.print.PrintServiceLookup;

import org.junit.jupiter.api.Test;

import com.solrinix.tools.tm.data.TicketModel;

class TicketPrinterTest {

    @Test
    void booksAllPagesInTheFormatThePagesAreDrawnFor() throws Exception {
        // On a desktop the dialog would open and wait for a user, so this only runs headless.
        assumeTrue(GraphicsEnvironment.isHeadless(), "doPrint(true) would open the print dialog");
        TicketModel t = Tickets.ticket(PageFormat.LANDSCAPE, 0); // 纵向纸张200x300存放，原点(10,10)
        t.addColumnValue("spmc", Arrays.asList("a", "b", "c"));
        TicketPrinter printer = new TicketPrinter(t);

        // 先装订全部页(PageDivider.getPrintPageAt)，再打开打印对话框，无界面时在此失败，不会打印
        assertThrows(HeadlessException.class, () -> printer.doPrint(true));

        // pageFormat is private, so it is read by reflection after the failed call; it was already
        // set before the dialog was reached.
        Field f = TicketPrinter.class.getDeclaredField("pageFormat");
        f.setAccessible(true);
        PageFormat pf = (PageFormat) f.get(printer);
        // 横向300x200，可打印区域的原点即PrintPanel绘制时的原点(10,10)
        assertEquals(PageFormat.LANDSCAPE, pf.getOrientation());
        // The stored paper is 200x300 portrait; turned landscape, PageFormat reports width 300 and
        // height 200.
        assertEquals(300, pf.getWidth());
        assertEquals(200, pf.getHeight());
        assertEquals(10, pf.getImageableX());
        assertEquals(10, pf.getImageableY());
        // The stored 180x280 area rotates with the paper into 280 wide by 180 high.
        assertEquals(280, pf.getImageableWidth());
        assertEquals(180, pf.getImageableHeight());
    }

    @Test
    void directPrintWithoutAPrinterFails() {
        // Only runs when no default print service exists, so no ticket can come out of a printer.
        assumeTrue(PrintServiceLookup.lookupDefaultPrintService() == null, "a printer would print the ticket");
        // 不显示对话框直接打印，没有打印机时打印失败须报告给调用者
        assertThrows(PrinterException.class, () -> new TicketPrinter(Tickets.ticket(PageFormat.PORTRAIT, 0)).doPrint());
    }
}
