/*
 * Checks that TicketModel sorts the layout objects from its Vector: type-3 objects go into the
 * column list and all others into the field list. It then fills fields by name, pads and replaces
 * column values, clears columns, and sets barcode data.
 */
package com.solrinix.tools.tm.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Font;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.solrinix.design.data.PageData;
import com.solrinix.design.data.VOData;
import com.solrinix.tools.tm.gui.BarCodeVOData;

class TicketModelTest {

    /**
     * Type 2 makes a single text field and type 3 makes a column, as the assertions below show.
     */
    private static VOData vo(int type, String name) {
        return new VOData(type, 10, 10, 100, 20, "说明", name, "Dialog", 12, Font.PLAIN);
    }

    @Test
    void fillsTextColumnsAndBarcode() {
        VOData text = vo(2, "khmc");
        VOData col = vo(3, "spmc");
        BarCodeVOData bar = new BarCodeVOData(32, 0, 60, 120, 40, "", "djh", "Dialog", 10, Font.PLAIN, 0, 0, 0, 60);
        Vector vos = new Vector(Arrays.asList(text, col, bar, vo(2, "other")));
        PageData page = new PageData();
        TicketModel model = new TicketModel(new Vector(Arrays.asList(page, vos)));

        // The page element is returned as the same object, not a copy.
        assertSame(page, model.getPageConfig());
        assertEquals(Arrays.asList(col), model.getCols());
        // Both type-2 fields and the barcode stay in the field list; only the column leaves it.
        assertEquals(3, model.getVods().size());

        // The value is trimmed, and only the field with a matching name changes; the other type-2
        // field keeps a null value.
        model.setTextData("khmc", "  客户甲 ");
        assertEquals("客户甲", text.getValue());
        assertNull(((VOData) model.getVods().get(2)).getValue());

        model.addColumnValue("spmc", Arrays.asList("苹果", "梨"));
        // Index 3 is past the two values already present, so index 2 is filled with an empty
        // string to reach it.
        model.setColumnValue("spmc", 3, "桃");
        assertEquals(Arrays.asList("苹果", "梨", "", "桃"), col.getVecValue());
        model.setColumnValue("spmc", 0, "橙");
        assertEquals("橙", col.getVecValue().get(0));
        model.clearColumnValue("spmc");
        assertEquals(0, col.getVecValue().size());

        // The name " djh " is matched after trimming. The same text becomes both the code and the
        // printed code text, and a barcode configuration is created.
        model.setBarCode(" djh ", "NO.0001");
        assertEquals("NO.0001", bar.getCode());
        assertEquals("NO.0001", bar.getCodeText());
        assertNotNull(bar.getBcConf());
    }
}
