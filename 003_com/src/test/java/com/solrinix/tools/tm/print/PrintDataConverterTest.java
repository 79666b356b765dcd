/*
 * Checks that PrintDataConverter.convert wraps a value wider than its 100-point column into extra
 * rows, measuring it with the given component's font metrics. The other columns are padded with
 * empty strings so the rows stay aligned.
 */
package com.solrinix.tools.tm.print;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.print.PageFormat;
import java.util.Arrays;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import com.solrinix.design.data.VOData;
import com.solrinix.tools.tm.data.TicketModel;

class PrintDataConverterTest {

    @Test
    void wrapsALongValueIntoRowsAndPadsTheOtherColumns() {
        JPanel comp = new JPanel();
        FontMetrics fm = comp.getFontMetrics(new Font("Dialog", Font.PLAIN, 10));
        String line = "W";
        // Grows a run of W to the longest one that fits in 100 points, so line+line+W needs
        // exactly three rows: two full lines and a lone W.
        while (fm.stringWidth(line + "W") <= 100) { // 列宽100内的最长一行
            line += "W";
        }
        TicketModel t = Tickets.ticket(PageFormat.PORTRAIT, 0);
        t.addColumnValue("spmc", Arrays.asList("x", line + line + "W", "y"));
        t.addColumnValue("je", Arrays.asList("1", "2", "3"));

        PrintDataConverter.convert(t, comp);
        assertEquals(Arrays.asList("x", line, line, "W", "y"), ((VOData) t.getCols().get(0)).getVecValue());
        // je gets two empty entries after 2, one for each extra row the wrapped value added.
        assertEquals(Arrays.asList("1", "2", "", "", "3"), ((VOData) t.getCols().get(1)).getVecValue());
    }
}
