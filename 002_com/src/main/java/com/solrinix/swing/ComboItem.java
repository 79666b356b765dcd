/*
 * A combo box entry built from one query row; the first column is the value kept and the second is
 * what the list shows.
 */
package com.solrinix.swing;

import java.io.Serializable;
import java.util.Vector;

/**
 * 下拉框的选项：查询行的第一列为值，第二列为显示文本
 */
public class ComboItem implements Serializable {

    private Object value;
    private Object text;

    public ComboItem(Vector row) {
        value = row.get(0);
        // A one-column row shows its value as the text; the row must have at least one element.
        text = row.size() > 1 ? row.get(1) : value;
    }

    public Object getValue() {
        return value;
    }

    public String toString() {
        return String.valueOf(text);
    }
}
