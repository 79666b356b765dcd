/*
 * Builds one fixed test ticket and renders its pages to images so print tests can check by pixel
 * where things are drawn. ticket assembles a TicketModel from a PageData and a vector of VOData
 * items. print draws a Printable in black onto a white 300x200 image. dark probes a rectangle of
 * that image for any dark pixel.
 */
package com.solrinix.tools.tm.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Arrays;
import java.util.Vector;

import com.solrinix.design.data.PageData;
import com.solrinix.design.data.VOData;
import com.solrinix.tools.tm.data.TicketModel;

/** 测试用的票据及打印图像 */
public final class Tickets {

    /**
     * Every item gets Dialog 10 plain, and its last two arguments are always derived from its
     * position, for example (12, 25) for an item at (10, 10).
     */
    static VOData vo(int type, int x, int y, int w, int h, String info, String name, int intValue, int intApp) {
        return new VOData(type, x, y, w, h, info, name, "Dialog", 10, Font.PLAIN, intValue, intApp, x + 2, y + 15);
    }

    /**
     * 300x200页，原点(10,10)；以下为打印图像中的坐标。标签"Invoice"(20,20)，文本khmc(120,20)，
     * 纵列spmc"Goods"(20,50)与je"Amount"(120,50)各宽100、行高20、每页2行，第k行在y(75+20k,95+20k]内，
     * je的合计在y(120,140]内，sumIntValue为1时写大写金额；横线y=50、70、110，纵线x=20、120、220
     */
    public static TicketModel ticket(int orient, int sumIntValue) {
        PageData page = new PageData();
        // PageData keeps portrait paper values, so the landscape ticket stores 200x300 paper with
        // a 180x280 area, the portrait sizes swapped.
        if (orient == PageFormat.LANDSCAPE) {
            page.setAllAttr(10, 10, 200, 300, 180, 280, orient, 2, 3, 3);
        } else {
            page.setAllAttr(10, 10, 300, 200, 280, 180, orient, 2, 3, 3);
        }
        // Items in order: label, text field, two columns, the je sum, three horizontal lines and
        // three vertical lines.
        Vector vos = new Vector(Arrays.asList(
                vo(1, 10, 10, 100, 20, "Invoice", "bt", 0, 0),
                vo(2, 110, 10, 100, 20, "", "khmc", 0, 0),
                vo(3, 10, 40, 100, 20, "Goods", "spmc", 2, 0),
                vo(3, 110, 40, 100, 20, "Amount", "je", 2, 2),
                vo(4, 110, 100, 100, 20, "", "je", sumIntValue, 2),
                vo(10, 10, 40, 200, 1, "", "h1", 0, 0),
                vo(10, 10, 60, 200, 1, "", "h2", 0, 0),
                vo(10, 10, 100, 200, 1, "", "h3", 0, 0),
                vo(20, 10, 40, 1, 60, "", "v1", 0, 0),
                vo(20, 110, 40, 1, 60, "", "v2", 0, 0),
                vo(20, 210, 40, 1, 60, "", "v3", 0, 0)));
        // TicketModel takes a two-element vector: the page data first, then the item vector.
        return new TicketModel(new Vector(Arrays.asList(page, vos)));
    }

    /** 打印到300x200的白底图像 */
    public static BufferedImage print(Printable page) throws PrinterException {
        // The image is the size of the portrait ticket page, so page coordinates and pixels line
        // up.
        BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 300, 200);
        g.setColor(Color.black);
        // Uses a default PageFormat and page index 0; any result other than PAGE_EXISTS becomes an
        // exception, so a skipped page is never mistaken for a blank one.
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
                // A pixel is dark when its channel sum is below 384, about half of white's 765;
                // black (0) counts, the white background does not.
                if (c.getRed() + c.getGreen() + c.getBlue() < 384) {
                    return true;
                }
            }
        }
        return false;
    }

    private Tickets() {
    }
}
