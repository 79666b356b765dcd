package com.solrinix.tools.sreport.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * <p>Title: 分页合计封装类</p>
 * <p>Description: 指定哪一列进行合计计算，并在每一页的底部输出合计行</p>
 *
 */
public class PageTotal extends Total implements Serializable{
	public PageTotal() {
		super();
	}
	/**
	 * 构造一个分页合计对象
	 * @param totalItems int[]
	 */
	public PageTotal(int[] totalItems) {
		super(totalItems);
		// Only this constructor sets the page-total label; the no-arg one leaves subTotal as Total
		// sets it.
		setSubTotal(new RDataItem("页合计", RDataItem.ALIGN_CENTER));
	}

	/**
   * 获取需要求和的项的值
   * @param row List
   * @return BigDecimal[]
   */
  public BigDecimal[] getValue(List row){
    return super.getValue(row);
  }
}
