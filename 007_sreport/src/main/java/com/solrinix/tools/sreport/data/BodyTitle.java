/*
 * Models one column heading of a report header, which may hold child headings to form a
 * multi-level header. Only leaf headings carry the width and alignment that take effect.
 * getSubWidth, getBottomTitles and getColWidthArray each recurse through the children in insertion
 * order, so a parent's width is the sum of its leaves' widths. addSubTitle also flags the
 * previously added child as brother, which tells the layout whether more siblings follow it.
 */
package com.solrinix.tools.sreport.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 表头
 * 标题项，描述表头中每列数据的实际意义。
 * 可包含子标题，用以描述分层表头。
 * 设置宽度和对齐时，仅对最底层表头标题项有效，被子表头标题项包含的标题项设置无效。
 */
public class BodyTitle implements Serializable {

	private String caption;
	/**
	 * Defaults to 50, in the same unit as getSubWidth's result; setColWidth ignores values below
	 * 1, so the width stays positive.
	 */
	private int colWidth = 50;
	/** 占用行数 */
	private byte rowCnt = 1;
	
	/**
	 * LEFT, CENTER and RIGHT reuse RDataItem's codes 2, 0 and 4, while ALIGN_BY_DATA_ITEM is -1,
	 * so it cannot collide with them.
	 */
	public final static short LEFT = RDataItem.ALIGN_LEFT, CENTER = RDataItem.ALIGN_CENTER, 
								RIGHT = RDataItem.ALIGN_RIGHT, ALIGN_BY_DATA_ITEM = -1;
	/** 对齐方式，有效值为LEFT，CENTER，RIGHT，ALIGN_BY_DATA_ITEM。 */
	private short align = ALIGN_BY_DATA_ITEM;
	
	/**
	 * Stays null until the first addSubTitle; containsSubTitle treats null and an empty list the
	 * same way.
	 */
	private List subTitles = null;
    
	/** 在父标题项之后再添加同级子标题项时，由addSubTitle置为true */
	protected boolean brother = false;
	
	public BodyTitle() {}
	public BodyTitle(String title) {
		setCaption(title);
	}
	public BodyTitle(String title, short align) {
		setCaption(title);
		setAlign(align);
	}
	public BodyTitle(String title, int width) {
		setCaption(title);
		setColWidth(width);
	}
	public BodyTitle(String title, int width, short align) {
		// Chains to the (String, short) constructor, so the alignment is validated before the
		// width is set.
		this(title, align);
		setColWidth(width);
	}
	public BodyTitle(String title, int width, byte rowCnt) {
		setCaption(title);
		setColWidth(width);
		setRowCnt(rowCnt);
	}

	/**
	 * 增加一个子表头。
	 * @param newItem 子表头
	 */
	public void addSubTitle(BodyTitle newItem) {
		if (newItem == null) return;
		// A null child was already ignored silently above; adding a title directly under itself
		// throws.
		if (newItem == this) throw new IllegalArgumentException("sub item == this");
		if (subTitles == null) subTitles = new ArrayList(2);
		// Before appending, the current last child is flagged as brother. After adding A, B and C,
		// A and B are true and C stays false.
		if (subTitles.size() > 0) ((BodyTitle)subTitles.get(subTitles.size()-1)).brother = true;
		subTitles.add(newItem);
	}
	
	/**
	 * 根据子表头的设置计算宽度。
	 * @return 计算出的宽度，单位为像素，同colWidth。
	 */
	public int getSubWidth() {
		if (!containsSubTitle()) return colWidth;
		
		int w = 0;
		for (int i = 0; i < subTitles.size(); i++) {
			// Example: children of width 50 and 80, where the second has its own children of 30
			// and 40, give 50 + 70 = 120; the nested parent's own 80 is not used.
			w += ((BodyTitle)subTitles.get(i)).getSubWidth();
		}
		return w;
	}
	
	/**
	 * 获取子表头
	 * @return 子表头列表
	 */
	public List getSubTitles() {
		// Returns the internal list itself, or null when nothing was added, so callers must check
		// for null.
		return subTitles;
	}

	/**
	 * 获取最底层的子表头
	 * 即本表头项下的最底层直接表头数组
	 * @return 最底层表头列表；没有子标题项时只包含本标题项
	 */
	public List getBottomTitles() {
	  List ret = new ArrayList();
	  if(containsSubTitle()) {
	    for(int i = 0; i < subTitles.size(); i++) {
	      // Depth-first, left to right, so the result follows column order.
	      ret.addAll( ((BodyTitle)subTitles.get(i)).getBottomTitles() );
	      }
	  } else {
	    ret.add(this);
	  }
	  return ret;
	}
	
	/**
	 * 本标题项是否包含子标题项
	 * @return 如果包含子标题项，返回true；否则返回false。
	 */
	public boolean containsSubTitle() {
		return (subTitles != null && subTitles.size() > 0);
	}

	/**
	 * 获取标题的显示文本
	 * @return 标题文本
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * 获取标题显示的宽度
	 * @return 像素单位的宽度
	 */
	public int getColWidth() {
		return colWidth;
	}
	
	/**
	 * @return 最底层的colWidth；如果没有子标题项，只是本标题项的colWidth。
	 */
	protected int[] getColWidthArray() {
	  // A leaf yields a single-element array; otherwise the order matches getBottomTitles.
	  if(!containsSubTitle()) return new int[]{colWidth};
	  List eles = getBottomTitles();
	  int[] ret = new int[eles.size()];
	  for(int i = 0; i < ret.length; i++) {
	    ret[i] = ((BodyTitle)eles.get(i)).getColWidth();
	  }
	  return ret;
	}

	/**
	 * 设置标题的显示文本
	 * @param newCaption 标题文本
	 */
	public void setCaption(String newCaption) {
		caption = newCaption;
	}
	
	/**
	 * 设置标题显示时占据的宽度
	 * @param newColWidth 像素单位的宽度
	 */
	public void setColWidth(int newColWidth) {
		if (newColWidth<1) return;
		colWidth = newColWidth;
	}
	
	/**
	 * 设置标题显示时占据的行数
	 * @param newRowCnt 行数
	 */
	public void setRowCnt (byte newRowCnt) {
		// Accepts 0 through 9 inclusive; any other value throws, with the value as the message.
		if (newRowCnt<0||newRowCnt>9) throw new IllegalArgumentException(String.valueOf(newRowCnt));
		rowCnt = newRowCnt;
	}
	
	/**
	 * 获取标题显示占据的行数
	 * @return 行数。
	 */
	public byte getRowCnt() {
		return rowCnt;
	}
	
	/**
	 * 获取对齐方式
	 * @return 对齐方式，有效值为BodyTitle.LEFT，BodyTitle.CENTER，BodyTitle.RIGHT，BodyTitle.ALIGN_BY_DATA_ITEM。
	 */
	public short getAlign() {
		return align;
	}

	/**
	 * 设置对齐方式
	 * @param newAlign 对齐方式，有效值为BodyTitle.LEFT，BodyTitle.CENTER，BodyTitle.RIGHT，BodyTitle.ALIGN_BY_DATA_ITEM。
	 */
	public void setAlign(short newAlign) {
		if (newAlign!=LEFT&&newAlign!=CENTER&&newAlign!=RIGHT&&newAlign!=ALIGN_BY_DATA_ITEM) {
			throw new IllegalArgumentException("Unrecognizable alignment");
		}
		align = newAlign;
	}
	
	/**
	 * 判断本标题项之后是否还有同级的子标题项。
	 * @return true:是；false：否。
	 */
	public boolean isBrother() {
		return brother;
	}
}
