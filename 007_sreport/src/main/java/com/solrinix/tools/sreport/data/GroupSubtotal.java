/*
 * Builds subtotal rows while base-table rows are fed one at a time through subtotal. Each row's
 * group key is the concatenated text of its group columns. While the key stays the same, sums
 * accumulate and the repeated group cells are hidden. When the key changes, a row with the
 * previous group's sums is appended and the running group restarts, so only consecutive rows are
 * merged and input must be ordered by the group columns.
 */
package com.solrinix.tools.sreport.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

/**
 * 用于对基表中的某几项取按某几个项进行分组时的小计
 */
public class GroupSubtotal extends Total implements Serializable {
    private int[] groupItems;//组项的ID
    
    public GroupSubtotal() {
        super();
        // Each constructor builds the same centered subtotal label cell.
        subTotal = new RDataItem("小计", RDataItem.ALIGN_CENTER);
    }
    
    /**
     * 构造函数，参数应都为基表的项索引
     * @param groupitems 基表中用于分组的字段的索引
     * @param subtotalitem 基表中用于进行求和的字段的索引
     */
    public GroupSubtotal(int[] groupitems, int[] subtotalitem) {
        super();
        setGroupItems(groupitems);
        setTotalItems(subtotalitem);
        subTotal = new RDataItem("小计", RDataItem.ALIGN_CENTER);
    }
	
	public void subtotal(List rowArray, List row) {
		String key = getKey(row);
		BigDecimal[] value = getValue(row);
		// The first row only starts the running group, and no subtotal row is emitted.
		if(skv == null) 
			skv = new SingleKeyValue(key,value);
		else if(skv.equals(key)) {
			skv.upValue(value);
			// Every row after the first in a group hides its group cells, so each group value
			// shows only once.
			for(int i = 0; i < groupItems.length; i++) {//同组的分组项不再显示
				if(row != null && row.get(groupItems[i]) != null)
					((RDataItem)row.get(groupItems[i])).setToShowItem(false);
			}
		} else {
			Vector newRow = new Vector();
			newRow.add(subTotal);
         //计算占位，以求和语句所在的列索引为组小计项与求和项的分界线
			for(int i = subTotal.getColSpan(); i < totalItems[0]; i++) 
				newRow.add(new RDataItem(""));
			for(int i = 0; i<totalItems.length; i++) 
			   newRow.add(new RDataItem(skv.getValue()[i].toString(),RDataItem.ALIGN_RIGHT));
			rowArray.add(newRow);
			// After flushing the previous group, the running group restarts from the current row's
			// key and values.
			skv.setKeyValue(key,value);
		}
	}
	
	/**
	 * 获取由groupItems组项对应的基表项组成的键值
	 * @param row 基表中的一行
	 * @return 主键
	 */
	public String getKey(List row) {
		StringBuffer sb = new StringBuffer("");
      // A null or empty row gets a fixed constant key instead of reading group columns it does not
      // have.
      if(row == null || row.size() == 0)
         //空行返回一个固定的特殊字符串作为键
         return "_)_)*&%^%$#_)_)";
		for(int i = 0; i < groupItems.length; i++) 
			sb.append(row.get(groupItems[i]).toString());
		return sb.toString();
	}
	/**
	 * 设置用于分组的字段的索引值
	 * @param groupItems The groupItems to set.
	 */
	public void setGroupItems(int[] groupItems) {
		this.groupItems = groupItems;
	}
    /**
     * @return 用于分组的字段的索引值
     */
    public int[] getGroupItems() {
        return groupItems;
    }
}
