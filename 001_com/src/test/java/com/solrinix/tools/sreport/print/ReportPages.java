/*
 * Test fixture shared by the print and show-panel tests. It builds a report of numbered rows with
 * a right-aligned header label and a two-column body, prints a Printable into a white image, and
 * tests image areas for dark pixels.
 */
package com.solrinix.tools.sreport.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Arrays;

import com.solrinix.tools.sreport.data.BodyTitle;
import com.solrinix.tools.sreport.data.RDataItem;
import com.solrinix.tools.sreport.data.ReportPageConfig;
import com.solrinix.tools.sreport.data.ReportTableModel;

/** 测试用的报表及打印图像 */
public final class ReportPages {

    public static final Font FONT = new Font("Dialog", Font.PLAIN, 10); // 行高15

    /** 可打印区域280x180(12行)，表头"Title"基线y=30靠右，表体"No"宽40、"Amount"宽60 */
    public static ReportTableModel report(ReportPageConfig page, int rows) {
        ReportTableModel m = new ReportTableModel();
        m.setPageConfig(page);
        m.setReportBodyFont(FONT);
        // Right-aligned with baseline 30, so on page 1 the tables start below 30 plus the gap.
        m.addLabel(ReportTableModel.LOCATION_HEAD, "Title", FONT, new Point(0, 30), ReportTableModel.ALIGN_RIGHT);
        m.addReportBodyTitle(Arrays.asList(new BodyTitle("No", 40), new BodyTitle("Amount", 60)));
        // Each row pairs a left-aligned label with its index right-aligned, such as r3 and 3.
        for (int i = 0; i < rows; i++) {
            m.addLine(Arrays.asList(new RDataItem("r" + i), new RDataItem(String.valueOf(i), RDataItem.ALIGN_RIGHT)));
        }
        return m;
    }

    /** 纵向300x200，原点(10,10) */
    public static ReportTableModel report(int rows) {
        // The arguments are origin, page size and imageable size, with 1 marking portrait, where
        // the printer and show-panel tests pass 0 for landscape.
        return report(new ReportPageConfig(10, 10, 300, 200, 280, 180, 1), rows);
    }

    /** 打印到w x h的白底图像 */
    public static BufferedImage print(Printable page, int w, int h) throws PrinterException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.black);
        // A default PageFormat and page index 0 are passed, and PrintPanel draws its own page
        // whatever they are.
        if (page.print(g, new PageFormat(), 0) != Printable.PAGE_EXISTS) {
            throw new PrinterException("no page");
        }
        g.dispose();
        return img;
    }

    /** 区域[x0,x1)x[y0,y1)内是否有深色像素 */
    public static boolean dark(BufferedImage img, int x0, int y0, int x1, int y1) {
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                Color c = new Color(img.getRGB(x, y));
                // A pixel counts as dark when its red, green and blue add up below 384, an average
                // below 128, so grey anti-aliased text edges can count.
                if (c.getRed() + c.getGreen() + c.getBlue() < 384) {
                    return true;
                }
            }
        }
        return false;
    }

    private ReportPages() {
    }
}
