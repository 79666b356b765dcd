package com.solrinix.tools.sreport.data;

import java.io.Serializable;

/**
 * 用于描述一个数据项的类
 *
 */
public class RDataItem implements Serializable {

	/**
	 * 左对齐
	 */
	public static final short ALIGN_LEFT = 2;
	/**
	 * 中对齐
	 */
	public static final short ALIGN_CENTER = 0;
	/**
	 * 右对齐
	 */
	public static final short ALIGN_RIGHT = 4;
	
	/**
	 * 空记录备用
	 */
	public static final RDataItem EMPTY_ITEM = new RDataItem();

	/**
	 * 数据项的内容
	 */
	private Object showItem = EMPTY_STRING;
	/**
	 * 是否显示数据项
	 */
	private boolean toShowItem = true;				//该项为false时表示不显示数据项
	/**
	 * 是否显示底线
	 */
	private boolean toShowHLine = true;
	/**
	 * 是否显示右边垂直线
	 */
	private boolean toShowVLine = true;
	/**
	 * 内容太长时是否截掉
	 */
	private boolean toCut = true;
	/**
	 * 跨几列（跨列的部分将不再显示数据项）
	 */
	private int colSpan = 1;
	
	/**
	 * 初始对齐方式
	 */
	private int align = RDataItem.ALIGN_LEFT;		

	/**
	 * A compile-time constant, so EMPTY_ITEM, built above it, already sees this value. EMPTY_ITEM
	 * is one shared mutable instance, and setters called on it change every place it is used.
	 */
	public static final String EMPTY_STRING = "";
	
	/**
	 *  默认参数对象。
	 *  showItem:"",toShowItem:true,
	 *  toShowLine:true,toCut:true
	 */
	public RDataItem(){
		super();
	}
	
	/**
	 * 创建指定项内容的项对象
	 * @param item 项的内容
	 */
	public RDataItem(String item) {
		super();
		setShowItem(item);
	}
	/**
	 * 创建一个指定项内容，指定对齐方式的项对象
	 * @param item Object 项内容
	 * @param align int 对齐方式
	 */
	public RDataItem(String item, int align) {
		// (String, int) sets align, while (String, int, int) takes colSpan first and then align.
		super();
		setShowItem(item);
		setAlign(align);
	}

	/**
	 * 创建一个指定项内容、列跨度、对齐方式的项对象
	 * @param item Object 项的内容
	 * @param colSpan int 列跨度
	 * @param align int 对齐方式
	 */
	public RDataItem(String item, int colSpan, int align) {
		super();
		setShowItem(item);
		setAlign(align);
		setColSpan(colSpan);
	}

	/**
	 * 构作一个单元格
	 * @param item Object 数据项的内容
	 * @param isToShow boolean 是否显示数据项的内容
	 * @param isToShowHLine boolean 是否显示上下直线
	 * @param isToShowVLine boolean 是否显示左右直线
	 * @param isToCut boolean 如果数据项内容太长是否截除内容
	 * @param align int 对齐方式
	 */
	public RDataItem(Object item, boolean isToShow, boolean isToShowHLine,
									 boolean isToShowVLine, boolean isToCut, int align) {
		this(item,isToShow,isToShowHLine,isToShowVLine,isToCut,1,align);
	}
	
	/**
	 * 构作一个单元格，默认列跨度等于1，默认向左对齐
	 * @param item Object 数据项的内容
	 * @param isToShow boolean 是否显示数据项的内容
	 * @param isToShowHLine boolean 是否显示上下直线
	 * @param isToShowVLine boolean 是否显示左右直线
	 * @param isToCut boolean 如果数据项内容太长是否截除内容
	 */
	public RDataItem(Object item, boolean isToShow, boolean isToShowHLine,
									 boolean isToShowVLine, boolean isToCut) {
		this(item,isToShow,isToShowHLine,isToShowVLine,isToCut,1,RDataItem.ALIGN_LEFT);
	}

	/**
	 * 仅用指定的显示内容与显示标志
	 * @param item Object 显示内容
	 * @param isToShow boolean 显示标志
	 */
	public RDataItem(String item, boolean isToShow) {
		super();
		setShowItem(item);
		setToShowItem(isToShow);
	}

	/**
	 * 构作一个单元格
	 * @param item Object 数据项的内容
	 * @param isToShow boolean 是否显示数据项的内容
	 * @param isToShowHLine boolean 是否显示上下直线
	 * @param isToShowVLine boolean 是否显示左右直线
	 * @param isToCut boolean 如果数据项内容太长是否截除内容
	 * @param colSpan int 列跨度
	 * @param align int 对齐方式
	 */
	public RDataItem(Object item, boolean isToShow, boolean isToShowHLine,
									 boolean isToShowVLine, boolean isToCut,int colSpan, int align) {
		// Flags are assigned directly; only showItem and colSpan go through their setters and
		// rules.
		super();
		setShowItem(item);
		this.toCut = isToCut;
		this.toShowHLine = isToShowHLine;
		this.toShowVLine = isToShowVLine;
		this.toShowItem = isToShow;
		setColSpan(colSpan);
		setAlign(align);
	}

	/**
	 * 生成字符串形式，即显示的对象内容的字符串式。
	 * @return String
	 */
	public String toString(){
		// A null showItem is stored as is, and this then throws NullPointerException.
		return getShowItem().toString();
	}
	
	/**
	 * 返回显示对象
	 * @return Object
	 */
	public Object getShowItem() {
		return showItem;
	}
	/**
	 * 返回是否显示内容，true/表示显示；false/表示不显示
	 * @return boolean，true/表示显示；false/表示不显示
	 */
	public boolean isToShowItem() {
		return toShowItem;
	}
	
	/**
	 * 返回是否显示上下直线，true/表示显示；false/表示不显示
	 * @return boolean，true/表示显示；false/表示不显示
	 */
	public boolean isToShowHLine() {
		return toShowHLine;
	}
	
	/**
	 * 返回是否显示左右直线，true/表示显示；false/表示不显示
	 * @return boolean，true/表示显示；false/表示不显示
	 */
	public boolean isToShowVLine() {
		return toShowVLine;
	}

	/**
	 * 返回是否如果内容超长，则截除，true/表示截除；false/表示不截除
	 * @return boolean，true/表示截除；false/表示不截除
	 */
	public boolean isToCut(){
		return toCut;
	}
	
	/**
	 * 设置显示数据项
	 */
	public void setShowItem(Object newShowItem) {
		// Any String equal to EMPTY_STRING is replaced by the constant itself, so such items can
		// be compared to EMPTY_STRING by reference.
		this.showItem =
				(newShowItem instanceof String) && EMPTY_STRING.equals(newShowItem)?
						EMPTY_STRING :
						newShowItem;
	}
	/**
	 * 设置是否显数数据项
	 */
	public void setToShowItem(boolean newIsShowItem) {
		toShowItem = newIsShowItem;
	}
	/**
	 * 设置是否显示上下直线
	 */
	public void setToShowHLine(boolean newIsShowHLine) {
		toShowHLine = newIsShowHLine;
	}
	/**
	 * 设置是否显示左右直线
	 */
	public void setToShowVLine(boolean newIsShowVLine) {
		toShowVLine = newIsShowVLine;
	}

	/**
	 * 设置是否截除
	 * @param newIsCut boolean 是否截除
	 */
	public void setToCut(boolean newIsCut){
		this.toCut = newIsCut;
	}
	
	/**
	 * 设置跨列数，不大于0时不起作用
	 * @param newColSpan 跨列数
	 */
	public void setColSpan(int newColSpan) {
		// Zero or negative spans are ignored, keeping the previous span (1 by default).
		if(newColSpan>0)
		    this.colSpan = newColSpan;
	}
	
	/**
	 * 获取跨列数
	 * @return int 跨列数
	 */
	public int getColSpan() {
		return this.colSpan;
	}

	/**
	 * 设置对齐方式
	 * @param newAlign 对齐方式
	 */
	public void setAlign(int newAlign) {
		// Not validated; any int is stored. The values here are 2, 0 and 4, while ReportTableModel
		// uses 1 for center.
		this.align = newAlign;
	}
	/**
	 * 返回对齐方式
	 * @return 对齐方式
	 */
	public int getAlign() {
		return this.align;
	}
	
}
