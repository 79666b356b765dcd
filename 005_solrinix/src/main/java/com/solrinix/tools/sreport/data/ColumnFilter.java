package com.solrinix.tools.sreport.data;

import javax.swing.JTable;

/**
 * 列渲染滤净器类
 * 用于在屏幕显示与打印打印时，通过重载方法，控制列是否显示/打印
 *
 */
public interface ColumnFilter {
	/**
	 * 是否打印
	 * @param table 一个表格
	 * @param col 列的位置(从0开始)
	 * @return true表示打印，false表示不打印
	 */
	public boolean toPrint(JTable table,int col);
}
