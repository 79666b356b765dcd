/*
 * Adds a report model and a ticket model to one MultiPrinter and checks that each is wrapped in a
 * ModelProxy with its own page count and orientation. It then checks that printing with a dialog
 * fails before anything is printed.
 */
package com.solrinix.tools.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.print.PageFormat;

import org.junit.jupiter.api.Test;

class MultiPrinterTest {

    @Test
    void booksTheRunOfPagesOfEachModelWithItsFormat() {
        // The test is skipped when a display is available, because the print dialog would
        // otherwise open and wait.
        assumeTrue(GraphicsEnvironment.isHeadless(), "doPrint(true) would open the print dialog");
        MultiPrinter printer = new MultiPrinter();
        printer.addModel(ModelProxyTest.report(30));
        printer.addModel(ModelProxyTest.ticket(PageFormat.PORTRAIT, "a", "b", "c"));

        // modelList is read directly, and each added model sits in it as a ModelProxy, in the
        // order it was added.
        ModelProxy report = (ModelProxy) printer.modelList.get(0);
        ModelProxy ticket = (ModelProxy) printer.modelList.get(1);
        assertEquals(3, report.getPageCount()); // 可打印高170：每页标题1行加数据10行
        // Three column values at two rows per page need two pages.
        assertEquals(2, ticket.getPageCount());
        assertEquals(PageFormat.LANDSCAPE, report.getFormat().getOrientation());
        assertEquals(PageFormat.PORTRAIT, ticket.getFormat().getOrientation());

        // 先装订全部页，再打开打印对话框，无界面时在此失败，不会打印
        assertThrows(HeadlessException.class, () -> printer.doPrint(true));
    }
}
