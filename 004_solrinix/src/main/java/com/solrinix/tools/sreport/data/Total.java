/*
 * Sums selected columns over a series of report rows and adds a totals row on request. The first
 * call to subtotal seeds the running sums from that row. Later non-empty rows add into the sums,
 * and an empty or null row appends the subtotal label, filler items and the summed values to the
 * caller's list. getValue turns each chosen cell into a BigDecimal.
 */
package com.solrinix.tools.sreport.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: Total.java </p>
 */

public class Total implements Serializable{
  
  /**
   * Column indices to sum, expected in ascending order, because subtotal places filler items
   * before the first index and between consecutive ones.
   */
  protected int[] totalItems;
  protected SingleKeyValue skv;
  protected RDataItem subTotal=new RDataItem("合计", RDataItem.ALIGN_CENTER);
  static final long serialVersionUID = 8651288889996060531L;
  /**
   * @param totalItems
   */
  public Total(int[] totalItems) {
    super();
    this.setTotalItems(totalItems);
  }

  public Total() {
    super();
  }
  /**
   * 计算合计；row为空时把合计行加入rowArray
   * @param rowArray List
   * @param row List
   */
  public void subtotal(List rowArray,List row) {
    BigDecimal[] value=this.getValue(row);
    if(skv==null){
      // The first row's values seed the sums, so that row is counted exactly once.
      skv=new SingleKeyValue("()*&^%&^%&",value);
    }
    else if(row==null || row.size()==0){
      List newRow=new ArrayList();
      newRow.add(subTotal);
      // Example: a label with colSpan 1 and totalItems {3,5} gives label, two empty items, the sum
      // for column 3, one empty item, then the sum for column 5.
      for(int i=subTotal.getColSpan();i<this.totalItems[0];i++)
        newRow.add(RDataItem.EMPTY_ITEM);
      for(int i=0;i<this.totalItems.length;i++){
        newRow.add(new RDataItem(skv.getValue()[i].toString(), RDataItem.ALIGN_RIGHT));
        if(i<this.totalItems.length-1) 
          for(int j=this.totalItems[i]+1;j<this.totalItems[i+1];j++)
            newRow.add(RDataItem.EMPTY_ITEM);
      }
      // The sums are not reset here, so a later call keeps adding onto the same totals.
      rowArray.add(newRow);
      
    }
    else{
      this.skv.upValue(value);
    }
      
  }
  /**
   * @param row
   * @return BigDecimal[]
   */
  public BigDecimal[] getValue(List row) {
    BigDecimal[] newvalues=new BigDecimal[this.totalItems.length];
    for(int i=0;i<this.totalItems.length;i++)
      newvalues[i]=new BigDecimal(BigInteger.ZERO);
    if(row==null || row.size()==0)
      return newvalues;
    for(int i=0;i<this.totalItems.length;i++){
      int columnIndex=this.totalItems[i];
      // Indices outside the row and blank cells add zero.
      if(columnIndex>=0 && row.size()>columnIndex)
        if(row.get(columnIndex)!=null && row.get(columnIndex).toString()!=null
            && row.get(columnIndex).toString().trim().length()>0)
          try{
             newvalues[i]=
              newvalues[i].add(new BigDecimal(row.get(columnIndex).toString()));
          }
        catch(Exception e){
          //非纯数字时按本地数字格式(如千分位)解析，不能整体解析时报错
          String text=row.get(columnIndex).toString().trim();
          DecimalFormat format=(DecimalFormat)NumberFormat.getInstance();
          format.setParseBigDecimal(true);
          ParsePosition pos=new ParsePosition(0);
          Number number=format.parse(text,pos);
          // Parsing fails when parse returns null or stops before the end of the text, so "12abc"
          // is rejected instead of being read as 12.
          if(!(number instanceof BigDecimal) || pos.getIndex()<text.length())
            throw new IllegalArgumentException("The value (" + text + ") of column "
              + columnIndex + " is not a number.");
          newvalues[i]=newvalues[i].add((BigDecimal)number);
        }
    }
    return newvalues;
  }
  /**
   * @param totalItems The totalItems to set.
   */
  public void setTotalItems(int[] totalItems) {
    this.totalItems = totalItems;
  }
  /**
   * @return Returns the totalItems.
   */
  public int[] getTotalItems() {
    return totalItems;
  }
  /**
   * @param subTotal The subTotal to set.
   */
  public void setSubTotal(RDataItem subTotal) {
    this.subTotal = subTotal;
  }
  /**
   * @return Returns the subTotal.
   */
  public RDataItem getSubTotal() {
    return subTotal;
  }
}
