/*
 * Checks how TicketModel fills template items by name. Text fields take a value, with null
 * becoming an empty string. Column items collect values in the order given, and sameRowCount pads
 * shorter columns. The page count follows each column's rows per page and drops back to one once
 * values are cleared.
 */
package com.solrinix.tools.tm.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.solrinix.design.data.PageData;
import com.solrinix.design.data.VOData;

/**
 * 004 的票据模型（在本模块中遮蔽008的同名类）
 */
class TicketModelTest {

    private static VOData vo(int type, String name, int rowsPerPage) {
        // For a column item the int value argument is its rows per page.
        return new VOData(type, 10, 10, 100, 20, "说明", name, "Dialog", 12, Font.PLAIN, rowsPerPage, 0);
    }

    @Test
    void fillsTextFieldsAndColumnValues() {
        VOData text = vo(2, "khmc", 0);
        VOData goods = vo(3, "spmc", 2);
        VOData qty = vo(3, "sl", 2);
        TicketModel model = new TicketModel(new Vector(Arrays.asList(new PageData(),
                new Vector(Arrays.asList(text, goods, qty)))));

        model.setTextData("khmc", "客户甲");
        assertEquals("客户甲", text.getValue());
        model.setTextData("khmc", null);
        assertEquals("", text.getValue());

        model.addColumnValue("spmc", Arrays.asList("苹果", "梨", "桃"));
        assertEquals(Arrays.asList("苹果", "梨", "桃"), goods.getVecValue(), "按给出的顺序成为各行");
        // Adding to a known column returns true; an unknown name returns false.
        assertTrue(model.addColumnValue("sl", "1"));
        assertFalse(model.addColumnValue("none", "1"));
        // After sameRowCount(-1), sl, which had one value, holds 3 like spmc.
        model.sameRowCount(-1);
        assertEquals(3, qty.getVecValue().size());
        // 每页2行，3行数据需要2页
        assertEquals(2, model.getPageCount());

        model.clearColumnsValue();
        assertEquals(0, goods.getVecValue().size());
        // With no rows left there is still one page.
        assertEquals(1, model.getPageCount());
    }
}
