/*
 * Accumulates decimal sums for chosen column indexes across report rows, and appends a totals row
 * to the row list when it is passed a null or empty row. The first call to subtotal seeds the
 * accumulator, and each later non-empty row adds its values to it. In the emitted row the label
 * item comes first and each sum is placed under its own column, with empty items padding the gaps.
 */
package com.solrinix.tools.sreport.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

public class Total
        implements Serializable {

    public Total() {
        subTotal = new RDataItem("\u5408\u8BA1", RDataItem.ALIGN_CENTER);
    }

    public Total(int[] totalItems) {
        subTotal = new RDataItem("\u5408\u8BA1", RDataItem.ALIGN_CENTER);
        setTotalItems(totalItems);
    }

    public void subtotal(List rowArray, List row) {
        BigDecimal[] value = getValue(row);
        // The first call only seeds the sums, even when its row is empty, so no totals row is
        // written on that call.
        if (skv == null) {
            skv = new SingleKeyValue("()*&^%&^%&", value);
        } else if (row == null || row.size() == 0) {
            Vector newRow = new Vector();
            newRow.add(subTotal);
            // Pads from the label's column span up to the first total column. With colSpan 1 and
            // totalItems {3, 5}, the row becomes label, empty, empty, sum0, empty, sum1.
            for (int i = subTotal.getColSpan(); i < totalItems[0]; i++) {
                newRow.add(RDataItem.EMPTY_ITEM);
            }

            for (int i = 0; i < totalItems.length; i++) {
                newRow.add(new RDataItem(skv.getValue()[i].toString(),
                                         RDataItem.ALIGN_RIGHT));
                if (i < totalItems.length - 1) {
                    // Fills the gap between consecutive total columns, so the padding lines up
                    // only when totalItems is in ascending order.
                    for (int j = totalItems[i] + 1; j < totalItems[i + 1];
                         j++) {
                        newRow.add(RDataItem.EMPTY_ITEM);
                    }
                }
            }
            rowArray.add(newRow);
        }
        else {
               skv.upValue(value);
           }

    }


    /**
     * Cells that are missing, null, blank or unparseable count as zero. For totalItems {3, 5} and
     * a row whose cells 3 and 5 hold "10" and "2.5", the result is [10, 2.5].
     */
    protected BigDecimal[] getValue(List row) {
        BigDecimal[] newvalues = new BigDecimal[totalItems.length];
        for (int i = 0; i < totalItems.length; i++) {
            newvalues[i] = new BigDecimal(0);
        }
        if (row != null  && row.size() !=0) {
            for (int i = 0; i < totalItems.length; i++) {
                if (row.size() > totalItems[i]
                    && row.get(totalItems[i]) != null
                    && !row.get(totalItems[i]).toString().trim().equals("")) {
                    try {
                        newvalues[i] = newvalues[i].add(new
                                BigDecimal(row.get(totalItems[i]).toString()));
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return newvalues;
    }

    public int[] getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int[] totalItems) {
        this.totalItems = totalItems;
    }

    public RDataItem getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(RDataItem subTotal) {
        this.subTotal = subTotal;
    }

    protected int[] totalItems;
    protected SingleKeyValue skv;
    protected RDataItem subTotal;


}
