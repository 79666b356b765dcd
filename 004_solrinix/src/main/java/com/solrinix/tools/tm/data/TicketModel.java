package com.solrinix.tools.tm.data;

import com.solrinix.design.data.PageData;
import com.solrinix.design.data.VOData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * <p>Title: TicketModel.java </p>
 */

public final class TicketModel implements Serializable{
  private final List cols=new ArrayList();          //按顺序排列
  private final List vods=new ArrayList();          //按顺序排列
  private final PageData pageConfig;
  
  public final static int PRINT_VALUE=1;   //仅打印定义的值内容，一般用于填充打印纸（连续纸）或打印机
  public final static int PRINT_ALL=2;     //打印完成的票据或报表，一般用于打印到票据或非连续纸打印机
  
  private int printModel=PRINT_ALL;       //默认PRINT_ALL
  private int copies=1;  //默认1
  
  private String printJobName=null;
  
  static final long serialVersionUID = -8605120000072008002L;
  /**
   * @param dataFromDB 0:PageData, 1:List of VOData
   */
  public TicketModel(List dataFromDB) {
    super();
    // Element 0 must be a PageData and element 1 a List of VOData.
    pageConfig=(PageData)dataFromDB.get(0);
    List vos=(List)dataFromDB.get(1);
    // Walks the list backwards, so cols and vods hold the objects in reverse of the input order.
    // Type 3 objects are columns; all others go to vods.
    for(int i=vos.size()-1;i>=0;i--){
      VOData item=(VOData)vos.get(i);
      if(item.getVotype()==3)
        cols.add(item);
      else
        vods.add(item);
    }
    
  }
  /**
   * 替换文本对象中的内容
   * @param name String
   * @param value String
   */
  public void setTextData(String name,String value){
    if(name==null) return;
    // Null is stored as an empty string. Every type 2 object with this name is updated.
    if(value==null) value="";
    for(int i=vods.size()-1;i>=0;i--){
      VOData item=(VOData)vods.get(i);
      if(item.getVotype()==2 
             && name.equals(item.getName())){
        item.setValue(value);
      }
    }
  }
  /**
   * 判断指定名称的文本对象是否存在
   * @param name String
   * @return boolean
   */
  public boolean existTextObject(String name){
    if(name==null) return false;
    for(int i=vods.size()-1;i>=0;i--){
      VOData item=(VOData)vods.get(i);
      if(item.getVotype()==2 
              && name.equals(item.getName())){
        return true;
      }
    }
    return false;
  }
  /**
   * 判断指定名称的普通列是否存在
   * @param name String
   * @return boolean
   */
  public boolean existColumnObject(String name){
    if(name==null) return false;
    for(int i=cols.size()-1;i>=0;i--){
      VOData item=(VOData)cols.get(i);
      if(name.equals(item.getName())){
        return true;
      }
    }
    return false;
  }
  /**
   * 修改指定对象（列）的内容
   * @param name String
   * @param text String
   * @return boolean, true:成功
   */
  public boolean setColumnName(String name,String text){
    boolean changed=false;
    if(name==null) return changed;
    for(int i=cols.size()-1;i>=0;i--){
      VOData item=(VOData)cols.get(i);
      if(item.getVotype()==3 
          && name.equals(item.getName())){
        item.setInfo(text);
        changed=true;
      }
    }
    return changed;
  }
  /**
   * 设置所有数据列都相同的记录数，参数为负数则取最大的记录数
   * @param size int
   */
  public void sameRowCount(int size){
    // A negative size means the largest current value count. setSize then pads shorter columns
    // with nulls and truncates longer ones: counts 3 and 5 with -1 both become 5.
    if(size<0)
      for(int i=cols.size()-1;i>=0;i--){
        VOData item=(VOData)cols.get(i);
        size=Math.max(size, item.getVecValue().size());
      }
    for(int i=cols.size()-1;i>=0;i--){
      VOData item=(VOData)cols.get(i);
      item.getVecValue().setSize(size);
    }
  }
  
  /**
   * 给指定对象增加1个对应的值
   * @param name String
   * @param value String
   */
  public boolean addColumnValue(String name,String value){
    boolean added=false;
    if(name==null) return added;
    
    // Appends to every column with this name. A null value is appended as null.
    for(int i=cols.size()-1;i>=0;i--){
      VOData item=(VOData)cols.get(i);
      if(name.equals(item.getName())){
        item.getVecValue().add(value);
        added=true;
      }
    }
    return added;
  }
  /**
   * 给指定对象批量增加值
   * @param name String
   * @param multi_value List
   */
  public void addColumnValue(String name,List multi_value){
    if(name==null || multi_value==null) return ;
    for(int i=0;i<multi_value.size();i++){
      Object one=multi_value.get(i);
      addColumnValue(name,one!=null?one.toString():null);
    }
  }
  /**
   * 清除所有列的记录
   */
  public void clearColumnsValue(){
    for(int i=cols.size()-1;i>=0;i--){
      VOData item=(VOData)cols.get(i);
      item.getVecValue().clear();
    }
  }
  /**
   * 获取打印票据需要的页数，尽可能多地按列*行排布数据
   * @return int
   */
  public int getPageCount(){
    List cols=this.getCols();
    // At least one page, even with no values. Each column needs ceil(values / (rows × per-row))
    // pages: 25 values, 10 rows, 2 per row gives 2 pages.
    int pageCnt=1;
    for(int i=0, n=cols.size();i<n;i++){
      VOData item=(VOData)cols.get(i);
      List values=item.getVecValue();
      if(values!=null){
        int[] paintCntPerPage=TicketModel.getPaintCountPerPage(item);
        int cnt=values.size()/(paintCntPerPage[0]*paintCntPerPage[1]);
        int rem=values.size()%(paintCntPerPage[0]*paintCntPerPage[1]);
        if(rem>0) cnt++;
        if(cnt>pageCnt) pageCnt=cnt;
      }
    }
    return pageCnt;
  }
  /**
   * 获取单个列每页打印的数量
   * @param vo VOData
   * @return int[] 0:per page paint values count,
   *               1:per page paint values column count
   */
  public static int[] getPaintCountPerPage(VOData vo){
    int row=vo.getIntValue();
    int columnPerRow=1;
    if(vo.getAppendix4()!=null && vo.getAppendix4().length()>0){
      try{
        // Unparsable text keeps 1 per row. Both counts are clamped to at least 1, so getPageCount
        // never divides by zero.
        columnPerRow=Integer.parseInt(vo.getAppendix4());
      }
      catch(Exception e){}
    }
    if(row<=0) row=1;
    if(columnPerRow<=0) columnPerRow=1;
    return new int[]{row,columnPerRow};
  }
  /**
   * 清除列的记录
   * @param name String, null不清除任何对象的记录
   */
  public void clearColumnValue(String name){
    if(name==null ) return ;
    
    for(int i=cols.size()-1;i>=0;i--){
      VOData item=(VOData)cols.get(i);
      if(name.equals(item.getName())){
        // Replaces the Vector rather than clearing it, unlike clearColumnsValue, so a Vector
        // obtained earlier keeps its old values.
        item.setVecValue(new Vector(0));
      }
    }
  }  
  /**
   * @param printModel The printModel to set.
   */
  public void setPrintModel(int printModel) {
    this.printModel = printModel;
  }
  /**
   * @return Returns the printModel.
   */
  public int getPrintModel() {
    return printModel;
  }
  /**
   * @return the cols
   */
  public List getCols() {
    // Returns the live list, not a copy.
    return cols;
  }
  /**
   * @return the vods
   */
  public List getVods() {
    return vods;
  }
  /**
   * @return the pageConfig
   */
  public PageData getPageConfig() {
    return pageConfig;
  }
  /**
   * @return the copies
   */
  public int getCopies() {
    return copies;
  }
  /**
   * @param n the copies to set, at least 1
   */
  public void setCopies(int n) {
    // Values below 1 become 1.
    if(n<1) n=1;
    this.copies = n;
  }
  /**
   * @return the printJobName
   */
  public String getPrintJobName() {
    return printJobName;
  }
  /**
   * @param jobName the printJobName to set
   */
  public void setPrintJobName(String jobName) {
    this.printJobName = jobName;
  }
}
