/*
 * Builds the PrintExample ticket on a page, exports it with TicketModelToExcel into a temporary
 * .xls file, and reads the sheet back with POI to check the cells. A second export, without the
 * type-20 objects, must return an error message instead of writing columns.
 */
package com.solrinix.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solrinix.design.data.PageData;
import com.solrinix.design.data.VOData;
import com.solrinix.excel.TicketModelToExcel;
import com.solrinix.tools.tm.data.TicketModel;

class PrintExampleTest {

    /**
     * JUnit creates this folder for each test and removes it afterwards.
     */
    @TempDir
    File dir;

    static TicketModel ticket(Vector objects) {
        PageData page = new PageData();
        page.setAllAttr(20, 20, 420, 595, 380, 555, 1, 2, 3, 3);
        TicketModel ticket = new TicketModel(new Vector(java.util.Arrays.asList(page, objects)));
        // fillTicket puts the sample field values and the ten detail lines into the model.
        PrintExample.fillTicket(ticket);
        return ticket;
    }

    static String text(HSSFSheet s, int row, int col) {
        // This POI getCell overload takes the column index as a short.
        return s.getRow(row).getCell((short) col).getStringCellValue();
    }

    @Test
    void theExampleTicketExportsToExcelByItsVerticalLines() throws Exception {
        File f = new File(dir, "ticket.xls");
        // saveReportModel returns null on success and a message string on failure.
        assertEquals(null, new TicketModelToExcel(f, ticket(PrintExample.ticketObjects())).saveReportModel());
        HSSFSheet s;
        try (FileInputStream in = new FileInputStream(f)) {
            s = new HSSFWorkbook(in).getSheetAt(0);
        }
        // 行由横线及各对象的上下边界确定，列由x=1、180、260、380的竖线确定
        assertEquals("销 售 小 票", text(s, 0, 0));
        assertEquals("李四", text(s, 1, 1));
        assertEquals("XS-20240531-0001", text(s, 1, 3));
        assertEquals("商品", text(s, 3, 0));
        assertEquals("金额", text(s, 3, 2));
        // Detail rows start below the header at sheet row 4, and goods names are chosen cyclically
        // by i modulo the length of GOODS.
        for (int i = 1; i <= 10; i++) {
            assertEquals(PrintExample.GOODS[i % PrintExample.GOODS.length], text(s, 3 + i, 0));
            assertEquals(PrintExample.amount(i), text(s, 3 + i, 2));
        }

        Vector noVerticalLines = PrintExample.ticketObjects();
        // Type-20 objects are the vertical lines that define the sheet columns.
        noVerticalLines.removeIf(vo -> ((VOData) vo).getVotype() == 20);
        // Without those lines the export reports "没有列信息！" ("no column information") as its return
        // value.
        assertEquals("没有列信息！", new TicketModelToExcel(new File(dir, "none.xls"), ticket(noVerticalLines)).saveReportModel());
    }
}
