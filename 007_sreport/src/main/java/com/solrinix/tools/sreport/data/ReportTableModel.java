/*
 * Builds a report model whose default-named body holds a JTable's printable column titles and cell
 * rows, takes its body font from the table and adds a page-number item. addLabel validates a
 * location and point, then puts a text item into the inherited header or footer list. Titles must
 * be added before rows, since addReportBody finds its body by the name that addReportBodyTitle
 * registers.
 */
package com.solrinix.tools.sreport.data;

import com.solrinix.design.data.VOData;

import java.awt.Font;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JTable;

/**
 * A report model built from a JTable.
 */
public class ReportTableModel extends ReportModel {

    public static final int LOCATION_HEAD = 0;
    public static final int LOCATION_FOOT = 1;

    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_LEFT = 2;
    public static final int ALIGN_CUSTOM = 0;
    public static final int ALIGN_RIGHT = 3;

    public static final int LOCATION_NORTHWEST = 1;

    public static final int LOCATION_NORTHEAST = 2;

    public static final int LOCATION_BOTTOMCENTER = 0;

    public static final int LOCATION_SOUTHEAST = 4;

    public static final int LOCATION_SOUTHWEST = 3;

    public ReportTableModel() {
        super();
    }

    public ReportTableModel(Vector modelData) {
        super(modelData);
    }

    public ReportTableModel(JTable table) {
        this(table, false);
    }

    public ReportTableModel(JTable table, boolean printSelectedRows) {
        this(table, printSelectedRows, null);
    }

    public ReportTableModel(JTable table, boolean printSelectedRows, ColumnFilter cf) {
        addReportBodyTitle(createBodyTitle(table, cf));
        addReportBody(createRowDataArray(table, printSelectedRows, cf));
        // Called after the rows are in; setting the font also clears the cached line height, and a
        // null table font keeps the previous font.
        setReportBodyFont(table.getFont());

        addPageNos(LOCATION_NORTHWEST, new Font("宋体", Font.PLAIN, 8), "&*(*(&", "示例平台3.0");
    }

    /**
     * 
     * @param location
     * @param text
     * @param font
     * @param printPoint
     *            bottom-left
     * @param align
     */
    public void addLabel(int location, String text, Font font, Point printPoint, int align) {
        // Only head and foot are accepted, so the switch below always adds the item to one list.
        if (location != LOCATION_HEAD && location != LOCATION_FOOT) {
            throw new IllegalArgumentException("Unkown location");
        }

        if (printPoint.x < 0 || printPoint.y < 0) {
            throw new IllegalArgumentException("Negative parameter " + printPoint);
        }

        if (font == null) {
            font = super.getReportBodyFont();
        }

        // Texts of five or more characters get a width of length times font size, others a fixed
        // 10; for example, "Total:" with a 10-point font gives 60.
        VOData vod = new VOData(1, printPoint.x, printPoint.y, text != null && text.length() >= 5 ? text
                .length()
                * font.getSize()
                : 10, font.getSize(), text, null, font.getName(), font.getSize(), font.getStyle());
        vod.setPX0(printPoint.x);
        vod.setPY0(printPoint.y);
        // The align value is stored in the item's appendix field.
        vod.setIntAppendix(align);

        switch (location) {
        case LOCATION_HEAD:
            reportHeaderVOS.add(vod);
            break;
        case LOCATION_FOOT:
            reportFooterVOS.add(vod);
            break;
        }
    }
}
