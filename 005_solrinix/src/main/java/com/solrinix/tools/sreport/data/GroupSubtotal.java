/*
 * Produces group subtotal rows while detail rows are fed in order to subtotal. Consecutive rows
 * whose joined group-item key matches accumulate into one running key/value pair and have their
 * repeated group cells hidden. A key change appends the finished group's subtotal row to rowArray,
 * when showLine is set, and then restarts the pair from the current row.
 */
package com.solrinix.tools.sreport.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * 连续行组合小计
 * 在明细账内，如果按分组项的值来计算的，那么就仅当该分组项各项值全等于才算作同一个分组
 * 求和项要在分组项之后求，或者计算项同时也是分组项的一部分
 *
 */
public class GroupSubtotal extends Total implements Serializable {

	private int[] groupItems;		//分组项，从0开始数

	public GroupSubtotal() {
		super();
		subTotal = new RDataItem("小计",RDataItem.ALIGN_CENTER);
	}
	/**
	 * 构造一个分组小计对象
	 * @param groupitems 分组项(假定每个的数据类型都是String)
	 * @param subtotalitem 求和项
	 */
	public GroupSubtotal(int[] groupitems,int[] subtotalitem) {
		this(groupitems,subtotalitem,true);
	}
	/**
	 * 构造一个分组小计对象
	 * @param groupitems 分组项(假定每个的数据类型都是String)
	 * @param subtotalitem 求和项
	 * @param show 小计行是否显示
	 */
	public GroupSubtotal(int[] groupitems,int[] subtotalitem,boolean show) {
		super();
		setGroupItems(groupitems);
		setTotalItems(subtotalitem);
		subTotal = new RDataItem("小计",RDataItem.ALIGN_CENTER);
		setShowLine(show);
	}

	public void subtotal(List rowArray, List row) {
		String key = getKey(row);
		BigDecimal[] value = getValue(row);
		
		// The first row only starts the running group; no subtotal row is emitted for it.
		if(skv == null){
			skv = new SingleKeyValue(key,value);
		}else if(skv.equals(key)){
			skv.upValue(value);

			//将该行与上一行重复的分组项设为不显示
			for(int i=0;i<groupItems.length;i++){
				if(row!=null && row.get(groupItems[i])!=null){
					((RDataItem)row.get(groupItems[i])).setToShowItem(false);
				}
			}
		}else{
			//分组结束，输出上一组的小计行
			if (showLine) {
				//生成合计行数据
				Vector newRow = new Vector();
				newRow.add(subTotal);	//添加合计行的第1列
				//将第1项和第一个要统计的项之间的非统计项全部填充空对象防止列数不同
				for(int i=subTotal.getColSpan();i<totalItems[0];i++){
					newRow.add(new RDataItem(""));
				}
				//将合计项目的位置填充上相应的值，其余项填充空对象
				int col = totalItems[0] - 1;
				//用于记录相邻的两个待合计项目之间非待合计项目的个数，以便填充适当数量的空格
				for (int i = 0; i < totalItems.length; i++) {
					if (totalItems[i] - col > 1) {
						for (int k = 0; k < totalItems[i] - col - 1; k++) {
							newRow.add(new RDataItem(""));
						}
					}
					col = totalItems[i];
					newRow.add(new RDataItem(skv.getValue()[i].toString(),
							RDataItem.ALIGN_RIGHT));
				}
				if(newRow.size()<((List)rowArray.get(0)).size()){
					int missing = ((List)rowArray.get(0)).size()-newRow.size();
					for(int i=0;i<missing;i++){
						newRow.add(RDataItem.EMPTY_ITEM);
					}
				}
				
				//调用依赖于应用的合计方法
				calculateCustomerTotal(newRow);

				rowArray.add(newRow);
			}

			skv.setKeyValue(key, value);
		}
	}

	/**
	 * 将多个分组项的值连接起来，每项之后加'\0'，以免不同的分组值连接后相同
	 * @param row 一行数据
	 * @return 分组项值
	 */
	public String getKey(List row){
		StringBuffer sb = new StringBuffer("");
		//防止row的长度不够groupitems的长度
		if(row!=null && row.size()!=0){
			for(int i=0;i<groupItems.length;i++){
				// The trailing '\0' keeps ("ab","c") and ("a","bc") from joining to the same key.
				sb.append(row.get(groupItems[i]).toString()).append('\0');
			}
		}else{//就算是生成结尾分组那一行，也会传进一个有空字符串组成的row的，但是为了防止意外，便在此加上这条防止意外的保险语句
			// Keys built from rows with at least one group item end in '\0' and this constant has
			// none, so it always differs from them.
			return "_)_)*&%^%$#_)_)";		//需要有个唯一值，以便不至于与正常一行数据的分组项相同而被误认为是一组的
		}
		return sb.toString();
	}

	public void setGroupItems(int[] groupItems) {
		// Sorts the caller's array in place.
		Arrays.sort(groupItems);
		this.groupItems = groupItems;
	}
	public int[] getGroupItems() {
		return groupItems;
	}
}
