package com.solrinix.tools.sreport.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * BodyTitle用于情况一个列标题的多级组合
 * 并可以扩展到支持更复杂的标题结构
 *
 */
public class BodyTitle implements Serializable {

	/**
	 * 一个列标题的宽度
	 */
	private int colWidth = 50;	
	/**
	 * 一个列标题的最大行数，缺省为1
	 */
	private byte rowCnt = 1;
	
	/**
	 * 标题的文字，可多行 
	 */
	private String caption;
	
	/**
	 * 左对齐
	 */
	public static final short LEFT = 2;
	/**
	 * 中对齐
	 */
	public static final short CENTER = 0;
	/**
	 * 右对齐
	 */
	public static final short RIGHT = 4;
	
	/**
	 * 按照数据项的类型来对齐
	 */
	public static final short ALIGN_BY_DATA_ITEM = -1;
	
	/**
	 * 对齐方式，缺省按照数据项的类型来对齐
	 */
	private short align = ALIGN_BY_DATA_ITEM;
	
	//下级title的列表，如果为null则表示本列为最底一级
	private List subTitles = null;		
	//本列之后是否还有同级的兄弟标题
	protected boolean brother = false;	
	
	/**
	 * 构造BodyTitle
	 */
	public BodyTitle() {
		super();
	}
	
	/**
	 * 构造一个BodyTitle
	 * 对齐方式采用该列数据项类型的缺省对齐方式
	 * @param caption 标题的文字
	 */
	public BodyTitle(String caption) {
		super();
		setCaption(caption);
	}
	
	/**
	 * 构造将指定align属性的BodyTitle
	 * @param caption 标题的文字
	 * @param align 对齐方式
	 */
	public BodyTitle(String caption,short align){
		super();
		setCaption(caption);
		setAlign(align);
	} 
	
	/**
	 * 构造将指定colWidth属性的BodyTitle
	 * @param caption 标题的文字
	 * @param width colWidth属性
	 */
	public BodyTitle(String caption, int width) {
		super();
		setCaption(caption);
		setColWidth(width);
	}
	
	/**
	 * 构造将指定colWidth，align属性的BodyTitle
	 * @param caption 标题的文字
	 * @param width colWidth属性
	 * @param align 对齐方式
	 */
	public BodyTitle(String caption,int width,short align){
		// The two-argument constructor runs first, so an invalid align throws before the width is
		// set.
		this(caption,align);
		setColWidth(width);
	} 
	
	/**
	 * 构造将指定colWidth属性，rowCnt属性的BodyTitle
	 * @param caption 标题的文字
	 * @param width colWidth属性
	 * @param rows rowCnt属性
	 */
	public BodyTitle(String caption, int width, byte rows) {
		super();
		setCaption(caption);
		setColWidth(width);
		setRowCnt(rows);
	}
	
	/**
	 * 为本标题增加一个子标题项
	 * @param item 增加的标题项。如果为null则不增加，如果为本引用则抛出异常
	 */
	public void addSubTitle(BodyTitle item) {
		// A null item is ignored. After each add, every child except the last has brother set to
		// true, marking that a sibling follows it.
		if(item==null) return;      //不放空元素
		if (item == this) {
			throw new IllegalArgumentException("sub item == this");
		}

		if(subTitles==null) subTitles = new ArrayList(2);
		
		// 原最后一个标题之后有了新的兄弟结点
		if(subTitles.size()>0){
			((BodyTitle)subTitles.get(subTitles.size()-1)).brother = true;
		}
		
		subTitles.add(item);
	}
	
	/**
	 * 返回本列宽度，即所有子列宽的和，如果本列没有子列则返回本列宽度
	 * @return 本列宽度
	 */
	public int getSubWidth() {
		// A parent's own colWidth is ignored once it has children; e.g. leaf children of 50 and 80
		// give 130.
		if(!containsSubTitle())
			return colWidth;
		
		int w = 0;
		for(int i=0;i<subTitles.size();i++){
			w += ((BodyTitle)subTitles.get(i)).getSubWidth();
		}
		
		return w;
	}
	
	/**
	 * 取得下级标题项的列表，如果本标题为底层结点则返回null
	 * @return 下级标题项的列表
	 */
	public List getSubTitles() {
		return subTitles;
	}
	
	/**
	 * 取得该条分支的底部末端的子列表，即所有没有再下级列的日志项的列表。如果该结点是末端节点，那么返回的是自己
	 * @return 该列底部末端的子列表
	 */
	public List getBottomTitles() {
		// Leaves come out depth-first, left to right; getColWidthArray depends on this same order.
		List ret = new ArrayList();
		if (containsSubTitle()) {
			for (int i = 0; i < subTitles.size(); i++) {
				ret.addAll(((BodyTitle) subTitles.get(i)).getBottomTitles());
			}
		} else {
			ret.add(this);
		}
		return ret;
	}
	
	/**
	 * 构建是否包含下级列表
	 * @return true：包含下级列表；false：为底部末端节点。
	 */
	public boolean containsSubTitle(){
		return subTitles != null && subTitles.size() > 0;
	}
	
	/**
	 * 取得标题的文字
	 * @return 标题的文字
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * 取得列宽度
	 * @return 列宽度
	 */
	public int getColWidth() {
		return colWidth;
	}
	
	/**
	 * 取得被压平为一维的，所有下级为底层的日志项的列宽度的数组
	 * @return 底层的日志项的列宽度的数组
	 */
	protected int[] getColWidthArray() {
		// e.g. a parent over A(40) and B, where B holds C(30) and D(20), yields {40, 30, 20}.
		if (!containsSubTitle()) {
			return new int[] { colWidth };
		} else {
			List bottomTitles = getBottomTitles();
			int[] widths = new int[bottomTitles.size()];
			for (int i = 0; i < widths.length; i++) {
				widths[i] = ((BodyTitle) bottomTitles.get(i)).getColWidth();
			}
			return widths;
		}
	}
	
	/**
	 * 设置标题的文字
	 * @param newCaption The caption to set
	 */
	public void setCaption(String newCaption) {
		caption = newCaption;
	}
	
	/**
	 * 设置列宽度
	 * @param newColWidth 不小于或等于0的一个数，如果小于等于0则不起作用
	 */
	public void setColWidth(int newColWidth) {
		// Zero and negative widths are silently ignored, keeping the previous value (50 by
		// default).
		if(newColWidth<1) return;
		
		colWidth = newColWidth;
	}
	
	/**
	 * 设置一个列标题的最大行数
	 * @param newRowCnt 列标题的最大行数，0-9中的某一个数
	 */
	public void setRowCnt(byte newRowCnt) {
		// 0 is accepted; anything outside 0..9 throws rather than being clamped.
		if (newRowCnt >= 0 && newRowCnt < 10)
			rowCnt = newRowCnt;
		else
			throw new IllegalArgumentException(String.valueOf(newRowCnt));
	}
	
	/**
	 * 取得一个列标题的最大行数，缺省为1
	 * @return 一个列标题的最大行数
	 */
	public byte getRowCnt() {
		return rowCnt;
	}

	/**
	 * 取得对齐方式
	 * @return 对齐方式
	 */
	public short getAlign() {
		return align;
	}

	/**
	 * 判断Align的值是否可行
	 * @param align Align的值
	 * @return boolean
	 */
	public static boolean isValidAlignArgument(final short align) {
		// These values match RDataItem.ALIGN_LEFT, ALIGN_CENTER and ALIGN_RIGHT (2, 0, 4), plus -1
		// for following the data item.
		return align == LEFT
			|| align == CENTER
			|| align == RIGHT
			|| align == ALIGN_BY_DATA_ITEM;
	}


	/**
	 * 如果不合法，则调整为由数据项决定对齐方式
	 * @param align short 对齐方式
	 * @return short
	 */
	public static short getFormedAlign(final short align) {
		// Unlike setAlign, this never throws: any unknown value becomes ALIGN_BY_DATA_ITEM.
		if (isValidAlignArgument(align))
			return align;
		else
			return ALIGN_BY_DATA_ITEM;
	}


	/**
	 * 设置对齐方式，缺省为自动对齐，即按照数据项的类型来确定对齐方式
	 * @param align 对齐方式
	 */
	public void setAlign(short align) {
		if(!isValidAlignArgument(align)){
			throw new IllegalArgumentException("Unrecognizable alignment");
		}
		
		this.align = align;
	}
	
	public boolean isBrother(){
    return brother;
  }
	
	public String toString(){
		return (new StringBuffer("[BodyTitle:caption=")).append(caption).append(",width=")
		.append(colWidth).append(",align=").append(align).append("]").toString();
	}
}
