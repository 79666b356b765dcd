package com.solrinix.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solrinix.tools.tm.data.TicketModel;
import com.solrinix.tools.tm.print.Tickets;

class TicketModelToExcelTest {

    @TempDir
    File dir;

    static HSSFSheet save(File f, TicketModel t) throws IOException {
        assertNull(new TicketModelToExcel(f, t).saveReportModel());
        try (FileInputStream in = new FileInputStream(f)) {
            return new HSSFWorkbook(in).getSheetAt(0);
        }
    }

    static String text(HSSFSheet s, int row, int col) {
        return s.getRow(row).getCell((short) col).getStringCellValue();
    }

    @Test
    void writesTheTicketOnTheGridOfItsLinesAndAppendsBelowAnExistingSheet() throws IOException {
        TicketModel t = Tickets.ticket(PageFormat.PORTRAIT, 0);
        t.setTextData("khmc", "客户甲");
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
        assertEquals(5, s.getLastRowNum());

        s = save(f, t); // 文件已存在：追加在原有行之后
        assertEquals("Invoice", text(s, 0, 0));
        assertEquals("Invoice", text(s, 6, 0));
        assertEquals("苹果", text(s, 9, 0));
        assertEquals("桃", text(s, 11, 0));
        assertEquals(11, s.getLastRowNum());
    }
}
