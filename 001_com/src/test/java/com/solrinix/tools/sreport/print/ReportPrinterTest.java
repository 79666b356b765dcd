/*
 * Checks ReportPrinter without printing anything. In a headless run, doPrint(true) books all pages
 * and then fails on opening the dialog, after which its page format is read reflectively. With no
 * print service installed, a print without a dialog must raise PrinterException.
 */
package com.solrinix.tools.sreport.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.lang.reflect.Field;

import javax.print.PrintServiceLookup;

import org.junit.jupiter.api.Test;

import com.solrinix.tools.sreport.data.ReportPageConfig;

class ReportPrinterTest {

    @Test
    void booksAllPagesInTheFormatThePagesAreDrawnFor() throws Exception {
        // Runs only headless, where the dialog cannot open and the test cannot print by accident.
        assumeTrue(GraphicsEnvironment.isHeadless(), "doPrint(true) would open the print dialog");
        // The last argument 0 marks landscape, and the adapter getters give the page as printed.
        ReportPageConfig config = new ReportPageConfig(20, 10, 200, 300, 170, 270, 0); // 横向
        ReportPrinter printer = new ReportPrinter(ReportPages.report(config, 30));

        // 先装订全部页(PageDivider.getPrintPageAt)，再打开打印对话框，无界面时在此失败，不会打印
        assertThrows(HeadlessException.class, () -> printer.doPrint(true));

        Field f = ReportPrinter.class.getDeclaredField("pageFormat");
        f.setAccessible(true);
        PageFormat pf = (PageFormat) f.get(printer);
        // 页面按打印方向给出，可打印区域四边各放宽1，包含PrintPanel绘制的区域
        assertEquals(PageFormat.LANDSCAPE, pf.getOrientation());
        assertEquals(config.getAdapterPageWidth(), pf.getWidth());
        assertEquals(config.getAdapterPageHeight(), pf.getHeight());
        // The imageable area is one unit larger on every side than the area PrintPanel draws into,
        // hence the -1 and +2.
        assertEquals(config.getAdapterImageablex() - 1, pf.getImageableX());
        assertEquals(config.getAdapterImageabley() - 1, pf.getImageableY());
        assertEquals(config.getAdapterImageableWidth() + 2, pf.getImageableWidth());
        assertEquals(config.getAdapterImageableHeight() + 2, pf.getImageableHeight());
    }

    @Test
    void reportsAPrintThatFails() {
        // Skipped on machines with a print service, where the call could really print.
        assumeTrue(PrintServiceLookup.lookupPrintServices(null, null).length == 0, "a printer would print the report");
        ReportPrinter printer = new ReportPrinter(ReportPages.report(3));
        // 没有打印机：不显示对话框的打印失败，调用者收到异常
        assertThrows(PrinterException.class, printer::doPrint);
    }
}
