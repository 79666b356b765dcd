/*
 * Follows consecutive rows that share a group-column key, hiding repeated group cells and adding a
 * subtotal row to rowArray when the key changes after a group of more than one row. State lives in
 * the inherited skv, so rows must arrive in group order.
 */
package com.solrinix.tools.sreport.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

/**
 * 此类代表分组小计. 按分组栏位的值分组, 对合计栏位作小计.
 */
public class GroupSubtotal extends Total implements Serializable {
    /**
     * 分组小计栏位序列.
     * */
    private int[] groupItems;
    /**
     * The class version Unique ID for serialization interface.
     */
    static final long serialVersionUID = 8651288889991060531L;

    public GroupSubtotal() {
        super();
    }

    public GroupSubtotal(final int groupitems[], final int subtotalitem[]) {
        setGroupItems(groupitems);
        setTotalItems(subtotalitem);
        // The label spans one column unless changed, and its colSpan sets how many blank cells pad
        // the subtotal row.
        subTotal = new RDataItem("小计", RDataItem.ALIGN_CENTER);
    }

    /**
     * 作小计时调用.
     * <p>
     * 同组数据累加合计值, 并隐藏分组栏位; 分组变化时, 若上一组多于一行则输出小计行.
     * 
     * @see #getTotalItems
     */
    @Override
    public void subtotal(final List rowArray, final List row) {
        final String key = getKey(row);
        final BigDecimal value[] = getValue(row);

        // The first row only opens the first group; nothing is hidden or output.
        if (this.skv == null) {
            skv = new SingleKeyValue(key, value);
            return;
        }
        // 当值相等时，进行锁定分组栏位，不显示
        if (skv.equals(key)) {
            skv.upValue(value);
            if (row == null)
                return;
            // Hides each in-range, non-null group cell so repeated values are not shown. These
            // cells must be RDataItem.
            for (int i = 0; i < this.groupItems.length; i++) {
                int index = groupItems[i];
                if (index < 0 || index >= row.size() || row.get(index) == null)
                    continue;
                ((RDataItem) row.get(index)).setToShowItem(false);
            }
            return;
        }

        /* 取完一组数据之后，重设分组键值 */
        if (skv.getIncreaseCount() > 1) { // 当只存在一组数据时不做合计
            // The row holds the label, then blanks from its colSpan up to totalItems[0], then one
            // right-aligned value per total item. With colSpan 1 and totalItems {3, 4} this gives
            // label, blank, blank, v0, v1.
            Vector newRow = new Vector();
            newRow.add(this.subTotal);
            // the number of blank should be decreased with colspan.
            for (int i = this.subTotal.getColSpan(); i < totalItems[0]; i++) {
                newRow.add(RDataItem.EMPTY_ITEM);
            }

            for (int i = 0; i < totalItems.length; i++) {
                newRow.add(new RDataItem(skv.getValue()[i].toString(), RDataItem.ALIGN_RIGHT));
            }
            rowArray.add(newRow);
        }
        // Starts the next group from the row whose key differed, so that row counts toward the
        // next subtotal.
        skv.setKeyValue(key, value);
    }

    /**
     * 作为分组合计判别依据.在合计时依此key判别是否作整组小计.
     * 
     * @param row
     *            输入的一行数据
     */
    public String getKey(final List row) {
        if (row == null)
            return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < groupItems.length; i++) {
            int index = groupItems[i];
            if (index < 0 || index >= row.size())
                continue;
            // The form-feed prefix keeps keys distinct: groupItems {0, 2} on row [A, x, B] gives
            // "\fA\fB". Out-of-range indexes are skipped, and a null cell appends "null".
            sb.append('\f').append(row.get(index));
        }
        return sb.toString();
    }

    public void setGroupItems(int[] groupItems) {
        this.groupItems = groupItems;
    }

    public int[] getGroupItems() {
        return groupItems;
    }

}//
