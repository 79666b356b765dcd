/*
 * Checks that TicketModelToExcel writes a sample ticket into the first sheet of an .xls file. Rows
 * come from horizontal lines and object edges, columns from vertical lines, and column values run
 * downward. saveReportModel returns null on success and a non-null result on failure. An existing
 * file gets the ticket appended below its rows. Sheets are read back with POI's HSSFWorkbook, and
 * one test also reads the raw row records.
 */
package com.solrinix.excel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.poi.hssf.record.RecordFactory;
import org.apache.poi.hssf.record.RowRecord;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solrinix.tools.tm.data.TicketModel;
import com.solrinix.tools.tm.print.Tickets;

class TicketModelToExcelTest {

    @TempDir
    File dir;

    static HSSFSheet save(File f, TicketModel t) throws IOException {
        // Asserts that no error came back, then reopens the file to return sheet 0.
        assertNull(new TicketModelToExcel(f, t).saveReportModel());
        try (FileInputStream in = new FileInputStream(f)) {
            return new HSSFWorkbook(in).getSheetAt(0);
        }
    }

    static String text(HSSFSheet s, int row, int col) {
        // The column index is cast to short for this POI call.
        return s.getRow(row).getCell((short) col).getStringCellValue();
    }

    @Test
    void writesTheTicketOnTheGridOfItsLinesAndAppendsBelowAnExistingSheet() throws IOException {
        TicketModel t = Tickets.ticket(PageFormat.PORTRAIT, 0);
        t.setTextData("khmc", "客户甲");
        // Three goods but two amounts, so the third amount cell is written as an empty string.
        t.addColumnValue("spmc", Arrays.asList("苹果", "梨", "桃"));
        t.addColumnValue("je", Arrays.asList("1.5", "2"));
        File f = new File(dir, "ticket.xls");

        // 行由横线及各对象的上下边界确定，列由纵线确定；纵列的值向下排
        HSSFSheet s = save(f, t);
        assertEquals("Invoice", text(s, 0, 0));
        assertEquals("客户甲", text(s, 0, 1));
        assertEquals("Goods", text(s, 2, 0));
        assertEquals("Amount", text(s, 2, 1));
        assertEquals("苹果", text(s, 3, 0));
        assertEquals("1.5", text(s, 3, 1));
        assertEquals("桃", text(s, 5, 0));
        assertEquals("", text(s, 5, 1));
        // Six rows, 0 to 5: header at 0, column titles at 2, values at 3 to 5.
        assertEquals(5, s.getLastRowNum());

        s = save(f, t); // 文件已存在：追加在原有行之后
        assertEquals("Invoice", text(s, 0, 0));
        // The second copy starts right after row 5, so every row shifts by 6: 苹果 moves from 3 to 9
        // and 桃 from 5 to 11.
        assertEquals("Invoice", text(s, 6, 0));
        assertEquals("苹果", text(s, 9, 0));
        assertEquals("桃", text(s, 11, 0));
        assertEquals(11, s.getLastRowNum());
    }

    @Test
    void keepsEveryCellOfARowAndNeverOverwritesWhatItCannotAppendTo() throws IOException {
        TicketModel t = Tickets.ticket(PageFormat.PORTRAIT, 0);
        t.setTextData("khmc", "客户甲");
        File f = new File(dir, "ticket.xls");
        save(f, t);
        // "Invoice"与"客户甲"同在第0行：该行的行记录从第0列起，不只剩最后写入的第1列
        int firstCol = -1;
        try (FileInputStream in = new FileInputStream(f)) {
            // Raw records of the Workbook stream; the RowRecord for row 0 holds the first column
            // used in that row.
            for (Object r : RecordFactory.createRecords(new POIFSFileSystem(in).createDocumentInputStream("Workbook"))) {
                if (r instanceof RowRecord && ((RowRecord) r).getRowNumber() == 0) {
                    firstCol = ((RowRecord) r).getFirstCol();
                }
            }
        }
        assertEquals(0, firstCol);

        // 只有一行的已有文件：追加在这一行之后，不覆盖它
        File one = new File(dir, "one.xls");
        HSSFWorkbook wb = new HSSFWorkbook();
        // A workbook with only row 0, so its last row number is 0.
        wb.createSheet("one").createRow(0).createCell((short) 0).setCellValue("head");
        try (FileOutputStream out = new FileOutputStream(one)) {
            wb.write(out);
        }
        HSSFSheet s = save(one, t);
        assertEquals("head", text(s, 0, 0));
        assertEquals("Invoice", text(s, 1, 0));

        // 读不出的已有文件(如新格式)：报告错误，原内容不变
        File bad = new File(dir, "bad.xls");
        // Plain text bytes that POI cannot open as a workbook.
        byte[] data = "not a workbook".getBytes();
        Files.write(bad.toPath(), data);
        assertNotNull(new TicketModelToExcel(bad, t).saveReportModel());
        assertArrayEquals(data, Files.readAllBytes(bad.toPath()));
    }
}
