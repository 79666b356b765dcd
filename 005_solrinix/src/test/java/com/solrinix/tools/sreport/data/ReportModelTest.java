/*
 * Checks the report model: group subtotals and a grand total added as extra rows, nested column
 * titles, tab-separated export, reading from a JTable, hiding zeros, and a total whose custom
 * formula was removed. Rows are lists of RDataItem built by row. cell reads a cell's shown value,
 * so every check goes through what the report would display.
 */
package com.solrinix.tools.sreport.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class ReportModelTest {

    /**
     * Raw List, since the model takes untyped rows; each string becomes one RDataItem cell.
     */
    private static List row(String... cells) {
        List r = new ArrayList();
        for (int i = 0; i < cells.length; i++) {
            r.add(new RDataItem(cells[i]));
        }
        return r;
    }

    private static String cell(List rows, int r, int c) {
        return ((RDataItem) ((List) rows.get(r)).get(c)).getShowItem().toString();
    }

    @Test
    void groupSubtotalsAndTotalAreAddedToTheRows() {
        ReportModel model = new ReportModel();
        model.setReportBodyFont(new Font("Dialog", Font.PLAIN, 10));
        BodyTitle amount = new BodyTitle("金额", 60);
        // A title with sub-titles puts two columns under one header, giving the report two title
        // layers.
        BodyTitle detail = new BodyTitle("明细");
        detail.addSubTitle(new BodyTitle("名称", 80));
        detail.addSubTitle(amount);
        model.addReportBodyTitle(Arrays.asList(new BodyTitle("部门", 50), detail));
        // Column indexes count leaf columns, so 2 is the amount under the detail title.
        model.addGroupSubtotal(new GroupSubtotal(new int[]{0}, new int[]{2}));
        // Grand total of column 2 over all lines.
        model.addGroupSubtotal(new Total(new int[]{2}));
        model.addLine(row("A", "x", "1.5"));
        model.addLine(row("A", "y", "2"));
        model.addLine(row("B", "z", "4"));
        model.endTotal();

        List rows = model.getRowDataArray(ReportModel.DEFAULT_NAME);
        // 3 data lines + subtotal of A + subtotal of B + grand total = 6 rows, so a one-line group
        // still gets its subtotal here.
        assertEquals(6, rows.size());
        assertEquals("小计", cell(rows, 2, 0));
        // A's subtotal is 1.5 + 2 = 3.5; B's is 4 alone; the grand total is 7.5.
        assertEquals("3.5", cell(rows, 2, 2));
        assertEquals("小计", cell(rows, 4, 0));
        assertEquals("4", cell(rows, 4, 2));
        assertEquals("合计", cell(rows, 5, 0));
        assertEquals("7.5", cell(rows, 5, 2));
        // 同组的部门只显示一次
        assertFalse(((RDataItem) ((List) rows.get(1)).get(0)).isToShowItem());
        // Widths become right edges: 50, 50 + 80 = 130, 130 + 60 = 190.
        assertArrayEquals(new int[]{50, 130, 190}, model.getColumnWidthArray(ReportModel.DEFAULT_NAME));
        assertEquals(2, model.getMaxTitleLayers(ReportModel.DEFAULT_NAME));

        String text = model.exportToTabString();
        String[] lines = text.split("\n");
        assertEquals("部门\t名称\t金额\t", lines[0]);
        assertEquals("A\tx\t1.5\t", lines[1]);
        // Header line + 6 rows = 7 lines; every cell is followed by a tab, the last one too.
        assertEquals(7, lines.length);
    }

    @Test
    void reportTableModelReadsTheJTable() {
        JTable table = new JTable(new Object[][]{{"a", "1"}, {"b", "2"}}, new Object[]{"名称", "数量"});
        // Titles come from the JTable's column names and cells from its values.
        ReportTableModel model = new ReportTableModel(table);
        model.setReportBodyFont(new Font("Dialog", Font.PLAIN, 10));

        List rows = model.getRowDataArray(ReportModel.DEFAULT_NAME);
        assertEquals(2, rows.size());
        assertEquals("b", cell(rows, 1, 0));
        assertEquals("2", cell(rows, 1, 1));
        assertEquals(2, model.getColumnCount());
        assertEquals("名称\t数量\t\na\t1\t\nb\t2\t\n", model.exportToTabString());
    }

    @Test
    void exportToTabStringKeepsTheColumnOfANonTextCell() {
        ReportModel model = new ReportModel();
        model.addReportBodyTitle(Arrays.asList(new BodyTitle("名称"), new BodyTitle("图标"), new BodyTitle("数量")));
        List r = row("a", "", "1");
        // The icon cell has no text, yet the export must still write an empty cell so the later
        // columns stay aligned.
        r.set(1, new RDataItem(new ImageIcon(), true, true, true, true));
        model.addLine(r);

        assertEquals("名称\t图标\t数量\t\na\t\t1\t\n", model.exportToTabString());
    }

    @Test
    void hidingZerosKeepsIconsAndNonZeroNumbers() {
        ReportModel model = new ReportModel();
        // With the digit format a zero cell is hidden, while the icon and the non-zero number stay
        // shown.
        model.setDigitFormat(ReportModel.FORMAT_DIGIT);
        model.addReportBodyTitle(Arrays.asList(new BodyTitle("a"), new BodyTitle("b"), new BodyTitle("c")));
        List r = row("0", "", "");
        r.set(1, new RDataItem(new ImageIcon(), true, true, true, true));
        r.set(2, new RDataItem(new BigDecimal("5"), true, true, true, true));
        model.addLine(r);

        assertFalse(((RDataItem) r.get(0)).isToShowItem());
        assertTrue(((RDataItem) r.get(1)).isToShowItem());
        assertTrue(((RDataItem) r.get(2)).isToShowItem());
    }

    @Test
    void aTotalWhoseCustomTotalWasRemovedStillEnds() {
        ReportModel model = new ReportModel();
        model.addReportBodyTitle(Arrays.asList(new BodyTitle("名称"), new BodyTitle("数量")));
        Total total = new Total(new int[]{1});
        // A custom formula for column 1 that is then removed, so the total must fall back to the
        // plain sum.
        total.addCustomTotal(1, "%0*2");
        total.delCustomTotal(1);
        model.addGroupSubtotal(total);
        model.addLine(row("a", "3"));
        model.endTotal();

        // Row 1 is the total row: the sum of the single line, 3.
        assertEquals("3", cell(model.getRowDataArray(ReportModel.DEFAULT_NAME), 1, 1));
    }
}
