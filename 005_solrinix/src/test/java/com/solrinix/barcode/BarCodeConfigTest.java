/*
 * Checks that a default BarCodeConfig draws its bars only inside the graphics it is handed, and
 * draws nothing for an empty or null code. draw paints onto a white 300x80 image through a child
 * graphics placed at (20,10), sized 260x60. transitions counts colour changes along one pixel row.
 */
package com.solrinix.barcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class BarCodeConfigTest {

    private static BufferedImage draw(String code) {
        BufferedImage img = new BufferedImage(300, 80, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(java.awt.Color.white);
        g.fillRect(0, 0, 300, 80);
        BarCodeConfig bc = BarCodeConfig.createDefaultBarCodeConfig();
        bc.setCode(code);
        bc.setCodeText(code);
        bc.setTextFont(new Font("Dialog", Font.PLAIN, 10));
        // g.create shifts the origin and clips to x 20 to 279 and y 10 to 69, so columns 5 and 290
        // lie outside.
        bc.print(g.create(20, 10, 260, 60));
        return img;
    }

    /** 条码一行中的黑白交替次数 */
    private static int transitions(BufferedImage img, int y) {
        int n = 0;
        for (int x = 1; x < img.getWidth(); x++) {
            // Any RGB change between neighbouring pixels counts, so each bar fully inside the row
            // adds two transitions.
            if (img.getRGB(x, y) != img.getRGB(x - 1, y)) {
                n++;
            }
        }
        return n;
    }

    @Test
    void drawsBarsInsideTheClipAndNothingWithoutCode() {
        BufferedImage img = draw("SN-2026-0001");
        // Row 20 crosses the bars; more than 40 transitions means more than 20 bars were drawn.
        assertTrue(transitions(img, 20) > 40);
        assertEquals(0xFFFFFF, img.getRGB(5, 20) & 0xFFFFFF);   // 剪切区域外不画
        assertEquals(0xFFFFFF, img.getRGB(290, 20) & 0xFFFFFF);
        assertEquals(0, transitions(draw(""), 20));
        assertEquals(0, transitions(draw(null), 20));
    }
}
