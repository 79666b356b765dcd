/*
 * Represents one rendered report cell: its text, whether it takes part in layout, whether its top
 * and left grid lines are drawn, whether it may be split, its column span and its alignment. The
 * setters normalize input: null text becomes the empty string and non-positive spans are ignored.
 * As a result, getShowItem never returns null and colSpan stays at least 1.
 */
package com.solrinix.tools.sreport.data;

import java.io.Serializable;

/**
 * 实际展现的每个单元格的内容
 */
public class RDataItem implements Serializable{

   /**
    * These alignment codes are also reused by BodyTitle's LEFT, CENTER and RIGHT.
    */
   public final static short ALIGN_LEFT = 2, ALIGN_CENTER = 0, ALIGN_RIGHT = 4;
   /**
    * A shared default cell with empty text, span 1, left alignment and every flag true.
    */
   public final static RDataItem EMPTY_ITEM = new RDataItem();
   public final static String EMPTY_STRING = "";

	/**要显示的内容*/
   private String showItem = EMPTY_STRING;
	/**是否显示内容*/
   private boolean toShowItem = true;
	/**是否显示水平线*/
   private boolean toShowHLine = true;
	/**是否显示垂直线*/
   private boolean toShowVLine = true;
	/**是否准许分隔*/
   private boolean toCut = true;
   private int colSpan = 1;
   private int align = RDataItem.ALIGN_LEFT;

   public RDataItem() {
   }

   public RDataItem(String item) {
      setShowItem(item);
   }

   public RDataItem(String item, int align) {
      setShowItem(item);
      setAlign(align);
   }

   public RDataItem(String item, int colSpan, int align) {
      setShowItem(item);
      setAlign(align);
      setColSpan(colSpan);
   }

   public RDataItem(String item, boolean isToShow, boolean isToShowHLine, boolean isToShowVLine,
       boolean isToCut, int align) {
      // Delegates with a span of 1; the five-flag form below also defaults to left alignment.
      this(item, isToShow, isToShowHLine, isToShowVLine, isToCut, 1, align);
   }

   public RDataItem(String item, boolean isToShow, boolean isToShowHLine, boolean isToShowVLine,
       boolean isToCut) {
      this(item, isToShow, isToShowHLine, isToShowVLine, isToCut, 1, RDataItem.ALIGN_LEFT);
   }

   /**
    * The line and split flags keep their default of true.
    */
   public RDataItem(String item, boolean isToShow) {
      setShowItem(item);
      setToShowItem(isToShow);
   }

   public RDataItem(String item, boolean isToShow, boolean isToShowHLine,
       boolean isToShowVLine, boolean isToCut, int colSpan, int align) {
      setShowItem(item);
      // The flags are assigned directly, while the text, span and alignment go through their
      // setters. Null text therefore becomes empty, and a span below 1 leaves the default of 1.
      this.toCut = isToCut;
      this.toShowHLine = isToShowHLine;
      this.toShowVLine = isToShowVLine;
      this.toShowItem = isToShow;
      setColSpan(colSpan);
      setAlign(align);
   }

   /**
    * Returns the display text, which GroupSubtotal.getKey concatenates to build group keys.
    */
   public String toString() {
      return getShowItem();
   }
   
   /**
    * 获取要显示与打印的字符串
    * @return 字符串
    */
   public String getShowItem() {
      return showItem;
   }

   /**
    * 判断该单元格是否应当占用空间参与排版（如是否显示）
    * @return boolean true 参与排版，false 不参与排版
    */
   public boolean isToShowItem() {
      return toShowItem;
   }

   /**
    * 判断该单元格的上方的水平分隔线是否应当被（实际）显示
    * @return boolean true 显示上线，false 不显示上线
    */
   public boolean isToShowHLine() {
      return toShowHLine;
   }

   /**
    * 判断该单元格的左边的垂直分隔线是否应当被（实际）显示
    * @return boolean true 显示左分隔线，false 不显示左分隔线
    */
   public boolean isToShowVLine() {
      return toShowVLine;
   }

   public boolean isToCut() {
      return toCut;
   }

   public void setShowItem(String newShowItem) {
      showItem = newShowItem != null?
          newShowItem : EMPTY_STRING;
   }

   public void setToShowItem(boolean newIsShowItem) {
      toShowItem = newIsShowItem;
   }

   public void setToShowHLine(boolean newIsShowHLine) {
      toShowHLine = newIsShowHLine;
   }

   public void setToShowVLine(boolean newIsShowVLine) {
      toShowVLine = newIsShowVLine;
   }

   public void setToCut(boolean newIsCut) {
      toCut = newIsCut;
   }

   public void setColSpan(int newColSpan) {
      // Zero or a negative value keeps the previous span.
      if (newColSpan > 0) {
         colSpan = newColSpan;
      }
   }

   public int getColSpan() {
      return colSpan;
   }

   public void setAlign(int newAlign) {
      // Unlike BodyTitle.setAlign, no check is made here, so any int is stored.
      align = newAlign;
   }

   public int getAlign() {
      return align;
   }
}
