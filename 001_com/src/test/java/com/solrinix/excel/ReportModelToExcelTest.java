/*
 * Tests ReportModelToExcel by saving ReportTableModels to temporary .xls files and reading the
 * first sheet back with POI. The cases cover where header labels, body titles, data rows and
 * footer labels land, numeric versus text cells, appending below an existing sheet, one data
 * column per leaf title, merged title regions that never overlap, and a non-workbook file left
 * untouched when saving fails.
 */
package com.solrinix.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solrinix.tools.sreport.data.BodyTitle;
import com.solrinix.tools.sreport.data.RDataItem;
import com.solrinix.tools.sreport.data.ReportTableModel;

class ReportModelToExcelTest {

    static final Font FONT = new Font("Dialog", Font.PLAIN, 10);

    @TempDir
    File dir;

    /**
     * A null result from saveReportModel means success; the file is then reopened, so the
     * assertions see what reached the disk.
     */
    static HSSFSheet save(File f, ReportTableModel m) throws IOException {
        assertNull(new ReportModelToExcel(f, m).saveReportModel());
        try (FileInputStream in = new FileInputStream(f)) {
            return new HSSFWorkbook(in).getSheetAt(0);
        }
    }

    static HSSFCell cell(HSSFSheet s, int row, int col) {
        return s.getRow(row).getCell((short) col);
    }

    static String text(HSSFSheet s, int row, int col) {
        return cell(s, row, col).getStringCellValue();
    }

    /**
     * Labels use the shared 10-point font and left alignment at (x, y), and y decides their row
     * order.
     */
    static void label(ReportTableModel m, int location, String text, int x, int y) {
        m.addLabel(location, text, FONT, new Point(x, y), ReportTableModel.ALIGN_LEFT);
    }

    @Test
    void writesHeaderTitlesRowsAndFooterAndAppendsBelowAnExistingSheet() throws IOException {
        ReportTableModel m = new ReportTableModel();
        label(m, ReportTableModel.LOCATION_HEAD, "销售表", 0, 20);
        m.addReportBodyTitle(Arrays.asList(new BodyTitle("名称", 50), new BodyTitle("金额", 50)));
        m.addLine(Arrays.asList(new RDataItem("苹果"), new RDataItem("1.5", RDataItem.ALIGN_RIGHT)));
        m.addLine(Arrays.asList(new RDataItem("梨"), new RDataItem("-", RDataItem.ALIGN_RIGHT)));
        label(m, ReportTableModel.LOCATION_FOOT, "签字", 0, 20);
        File f = new File(dir, "sales.xls");

        HSSFSheet s = save(f, m);
        assertEquals("销售表", text(s, 0, 0));
        assertEquals("名称", text(s, 1, 0));
        assertEquals("金额", text(s, 1, 1));
        assertEquals("苹果", text(s, 2, 0));
        // Row 0 holds the header and row 1 the titles, so data starts at row 2.
        assertEquals(1.5, cell(s, 2, 1).getNumericCellValue()); // 右对齐的数字写为数值
        assertEquals("-", text(s, 3, 1));
        assertEquals("签字", text(s, 4, 0));
        assertEquals(4, s.getLastRowNum());

        s = save(f, m); // 文件已存在：追加在原有行之后
        assertEquals("销售表", text(s, 0, 0));
        // The second copy starts at row 5, right after the first copy's last row 4, with the same
        // layout shifted by 5.
        assertEquals("销售表", text(s, 5, 0));
        assertEquals("苹果", text(s, 7, 0));
        assertEquals("签字", text(s, 9, 0));
        assertEquals(9, s.getLastRowNum());
    }

    @Test
    void writesHeaderLinesInTheirVerticalOrder() throws IOException {
        ReportTableModel m = new ReportTableModel();
        // Added out of order, with y=100 first; the label at y=20 must still come out on row 0.
        label(m, ReportTableModel.LOCATION_HEAD, "日期", 0, 100);
        label(m, ReportTableModel.LOCATION_HEAD, "销售表", 0, 20);
        m.addReportBodyTitle(Arrays.asList(new BodyTitle("名称", 50), new BodyTitle("金额", 50)));

        HSSFSheet s = save(new File(dir, "order.xls"), m);
        assertEquals("销售表", text(s, 0, 0));
        assertEquals("日期", text(s, 1, 0));
    }

    @Test
    void writesADataColumnForEachLeafTitle() throws IOException {
        ReportTableModel m = new ReportTableModel();
        BodyTitle b = new BodyTitle("B");
        b.addSubTitle(new BodyTitle("B1", 50));
        b.addSubTitle(new BodyTitle("B2", 50));
        // B has two leaves, so the sheet gets three data columns, with B's caption on the first
        // title row and its leaves on the next.
        m.addReportBodyTitle(Arrays.asList(new BodyTitle("A", 50), b));
        m.addLine(Arrays.asList(new RDataItem("a"), new RDataItem("b1"), new RDataItem("b2")));

        HSSFSheet s = save(new File(dir, "leaves.xls"), m);
        assertEquals("B", text(s, 0, 1));
        assertEquals("B2", text(s, 1, 2));
        assertEquals("a", text(s, 2, 0));
        assertEquals("b2", text(s, 2, 2));
    }

    static BodyTitle parent(String caption, String... subs) {
        BodyTitle t = new BodyTitle(caption);
        for (String sub : subs) {
            t.addSubTitle(new BodyTitle(sub, 50));
        }
        return t;
    }

    @Test
    void keepsEveryCellOfATitleRowAndMergesEachTitleAreaOnce() throws Exception {
        ReportTableModel m = new ReportTableModel();
        m.addReportBodyTitle(0, 0, "top", Arrays.asList(new BodyTitle("P", 50), new BodyTitle("Q", 50),
                new BodyTitle("R", 50), parent("S", "S1", "S2"))); // 5列，末列有子标题
        m.addReportBodyTitle(0, 100, "low", Arrays.asList(parent("B", "B1", "B2"), new BodyTitle("C", 50))); // 3列
        File f = new File(dir, "titles.xls");
        ReportModelToExcel w = new ReportModelToExcel(f, m);
        assertNull(w.saveReportModel());

        // Reads the writer's private sheet field to check that a cell written earlier in a title
        // row is still there after later cells of the same row.
        Field sheet = ReportModelToExcel.class.getDeclaredField("sheet");
        sheet.setAccessible(true);
        assertEquals("P", text((HSSFSheet) sheet.get(w), 0, 0)); // 同一行先写的单元格仍在

        HSSFSheet s;
        try (FileInputStream in = new FileInputStream(f)) {
            s = new HSSFWorkbook(in).getSheetAt(0);
        }
        // Every cell covered by any merged region is added once, so a second add means two regions
        // overlap.
        Set covered = new HashSet();
        for (int i = 0; i < s.getNumMergedRegions(); i++) {
            Region r = s.getMergedRegionAt(i);
            for (int row = r.getRowFrom(); row <= r.getRowTo(); row++) {
                for (int col = r.getColumnFrom(); col <= r.getColumnTo(); col++) {
                    assertTrue(covered.add(row + "," + col), "合并区域重叠于 " + row + "," + col);
                }
            }
        }
        assertTrue(covered.contains("3,4")); // 下表体的C占两行，并延至第5列
    }

    @Test
    void leavesAFileThatIsNoWorkbookAsItIs() throws IOException {
        File f = new File(dir, "notes.xls");
        // A plain text file stands where a workbook is expected.
        Files.writeString(f.toPath(), "备忘");
        ReportTableModel m = new ReportTableModel();
        m.addReportBodyTitle(Arrays.asList(new BodyTitle("名称", 50)));

        assertNotNull(new ReportModelToExcel(f, m).saveReportModel()); // 无法追加：报错，不覆盖
        // The file's content is unchanged after the failed save.
        assertEquals("备忘", Files.readString(f.toPath()));
    }
}
