/*
 * Checks that painting a TicketPane does not itself queue another repaint, which would keep the
 * pane repainting. A RepaintManager that records every dirty-region request is installed around
 * one paint onto an offscreen image. No request may be recorded.
 */
package com.solrinix.tools.tm.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

import org.junit.jupiter.api.Test;

import com.solrinix.tools.tm.print.Tickets;

class TicketPaneTest {

    @Test
    void paintingDoesNotAskForAnotherPaint() {
        TicketPane pane = new TicketPane(Tickets.ticket(PageFormat.PORTRAIT, 0));
        List<JComponent> dirty = new ArrayList<>();
        RepaintManager old = RepaintManager.currentManager(pane);
        // The repaint manager is shared by all components, so the previous one is put back in
        // finally even if painting throws.
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                dirty.add(c); // repaint()排入的重绘请求
            }
        });
        try {
            BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            // Painting straight into an image's graphics needs no visible window.
            pane.paint(g);
            g.dispose();
        } finally {
            RepaintManager.setCurrentManager(old);
        }
        assertEquals(0, dirty.size(), "paint()之后排入的重绘请求");
    }
}
