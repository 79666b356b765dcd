package com.solrinix.tools.sreport.data;

import com.solrinix.design.data.VOData;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <p>Title: ReportTableModel.java </p>
 * <p>Description: 打印表格数据模型 </p>
 */
public class ReportTableModel extends ReportModel {
  /**
   * The only two values addLabel accepts as location.
   */
  public static final int LOCATION_HEAD=0;
  public static final int LOCATION_FOOT=1;
  public static final int ALIGN_CENTER =1; //对齐，根据页面的设计确定最终的坐标
  public static final int ALIGN_LEFT    =2; //左对齐，根据页面的设计确定最终的坐标
  public static final int ALIGN_CUSTOM  =0; //内容的左上角坐标=设置坐标,原点为编辑区域的左上角，相对于页面的位置在
                                            //页面设计过程中确定
  public static final int ALIGN_RIGHT   =3; //右对齐，根据页面的设计确定最终的坐标
  
  public static final int LOCATION_NORTHWEST  =1; //内容的左上角坐标=设置坐标,原点为编辑区域的左上角，相对于页面的位置在
  //页面设计过程中确定
  public static final int LOCATION_NORTHEAST  =2; //内容的右上角
  public static final int LOCATION_BOTTOMCENTER=0; //内容的底部居中
  public static final int LOCATION_SOUTHEAST  =4; //内容的右小角
  public static final int LOCATION_SOUTHWEST  =3; //内容的左小角
  
  static final long   serialVersionUID = 8651288889994060531L;

  public ReportTableModel() {
    super();
    
  }

  /**
   *
   * @param modelData Vector
   */
  public ReportTableModel(Vector modelData) {
    super(modelData);

  }
  /**
   * 根据表格数据内容创建并生成打印模型数据
   * 
   * @param table
   *          the table to add
   */
  public ReportTableModel(JTable table) {
    this(table, false, null);
  }

  /**
   * 创建并生成打印模型数据
   * 
   * @param table
   *          the table to add
   * @param printSelectedRows
   *          printSelectedRows print selected rows only if true
   */
  public ReportTableModel(JTable table, boolean printSelectedRows) {
    this(table, printSelectedRows, null);
  }

  /**
   * 创建并生成打印模型数据
   * 
   * @param table
   *          the table to add
   * @param printSelectedRows
   *          printSelectedRows print selected rows only if true
   */
  public ReportTableModel(JTable table, boolean printSelectedRows,
      ColumnFilter cf) {
    // Titles are added before the body, so header cells line up with body rows. The body font
    // comes from the table.
    super();
    addReportBodyTitle(createBodyTitle(table, cf));
    addReportBody(createRowDataArray(table, printSelectedRows, cf));
    super.setReportBodyFont(table.getFont());
  }

  /**
   * 报表增加标签 以左上角为原点
   * 
   * @param location
   *          可以用至常数: LOCATION_HEAD, LOCATION_FOOT,  
   * @param text
   *          标签显示的内容
   * @param font
   *          标签显示的字体
   * @param printPoint
   *          标签显示的左上角坐标
   */
  public void addLabel(int location, String text, Font font,
                       Point printPoint,int align) {
    // Checked here so the switch below needs no default branch.
    if(location!=LOCATION_HEAD && location!=LOCATION_FOOT)
      throw new IllegalArgumentException("Unkown location");
    if (printPoint.x < 0 || printPoint.y < 0) {
      throw new IllegalArgumentException(
          "Negative parameter " + printPoint);
    }
    // A null font falls back to the current report body font.
    if(font==null)
      font=super.getReportBodyFont();
    java.awt.Dimension size=null;
    // Width is the rendered advance rounded up, and height is font size plus 4. Empty or null text
    // gets a fixed 10-pixel width.
    if(text!=null && text.length()>0){
      TextLayout tl=new TextLayout(text,font,new FontRenderContext(font.getTransform(),true,false));
      size=new java.awt.Dimension((int)Math.ceil(tl.getAdvance()),font.getSize()+4);
    }
    else
      size=new java.awt.Dimension(10,font.getSize()+4);
    
    
    VOData vod=new VOData(1,printPoint.x,printPoint.y,
                        size.width,size.height,text,null,font.getName(),font.getSize(),font.getStyle());
    // PY0 is the text baseline, one font size below the top-left point: point (20,30) with a 12pt
    // font gives PY0 = 42.
    vod.setPX0(printPoint.x);
    vod.setPY0(printPoint.y+font.getSize());
    vod.setIntAppendix(align);
    switch(location){
      case LOCATION_HEAD :reportHeaderVOS.add(vod);break;
      case LOCATION_FOOT: reportFooterVOS.add(vod);break;
    }
  }
  
  /**
   * 报表增加表格
   * 
   * @param t
   *          the table to add
   * @param printSelectedRows
   *          print selected rows only if true
   */
  public void addReport(JTable t, boolean printSelectedRows) {
    addReport(t, printSelectedRows, null);
  }

  /**
   * 报表增加表格
   * 
   * @param t
   *          the table to add
   * @param printSelectedRows
   *          print selected rows only if true
   */
  public void addReport(JTable t, boolean printSelectedRows, ColumnFilter cf) {
    addReport(0, 0, "", t, printSelectedRows, cf);
  }

  /**
   * 报表增加表格
   * 
   * @param t
   *          the table to add
   * @param printSelectedRows
   *          print selected rows only if true
   */
  public void addReport(int x, int y, String name, JTable t,
                        boolean printSelectedRows) {
    addReport(x, y, name, t, printSelectedRows, null);
  }

  /**
   * 报表增加表格
   * 
   * @param t
   *          the table to add
   * @param printSelectedRows
   *          print selected rows only if true
   */
  public void addReport(int x, int y, String name, JTable t,
                        boolean printSelectedRows, ColumnFilter cf) {
    addReportBodyTitle(x, y, name, createBodyTitle(t, cf));
    addReportBody(name, createRowDataArray(t, printSelectedRows, cf));
  }

  /**
   * 获取表格的数据表头内容
   * 
   * @param table
   *          the table to add
   * @return List
   */
  public static List createBodyTitle(JTable table) {
    return createBodyTitle(table, null);
  }

  /**
   * 获取表格的数据表头内容
   * 
   * @param table
   *          the table to add
   */
  public static List createBodyTitle(JTable table, ColumnFilter cf) {
    int columnCnt = table.getColumnCount();
    List titles = new ArrayList(columnCnt);
    TableColumnModel tcm=table.getColumnModel();
    for (int col = 0; col < columnCnt; col++) {
      TableColumn tc = tcm.getColumn(col);
      // This print rule must stay identical to the one in createRowDataArray, or titles and cells
      // drift apart. With no filter, zero-width (hidden) columns are skipped.
      boolean toPrint = (cf == null && tc.getWidth() > 0)
          || (cf != null && cf.toPrint(table, col));
      if (toPrint) {
        tc = table.getColumn(tc.getIdentifier());   //取目前在显示的列属性
        // Printed width adds the column margin on both sides: width 100 with margin 1 gives 102.
        BodyTitle title = new BodyTitle(table.getColumnName(col), tc.getWidth()+tcm.getColumnMargin()*2);
        titles.add(title);
      }
    }
    return titles;
  }

  /**
   * 获取表格中的具体数据
   * 
   * @param table
   *          the table to add
   * @param printSelectedRows
   *          print selected rows only if true
   */
  public static List createRowDataArray(JTable table,
                                        boolean printSelectedRows) {
    return createRowDataArray(table, printSelectedRows, null);
  }

  /**
   * 获取表格中的具体数据
   * @param table JTable
   * @param printSelectedRows boolean
   * @return List
   */
  public static List createRowDataArray(JTable table, boolean printSelectedRows,
      ColumnFilter cf) {
    
    boolean LtoR=table.getComponentOrientation().isLeftToRight();
    boolean sh=table.getShowHorizontalLines();
    boolean sv=table.getShowVerticalLines();
    //////////////////////////////////////////
    // Create the rows' data
    //////////////////////////////////////////
    
    int columnCount = table.getColumnCount();
    TableCellRenderer[] renderers = new TableCellRenderer[columnCount];
    boolean[] toPrint = new boolean[columnCount];
    int printColumnCount = 0;
    for (int col = 0; col < columnCount; col++) {
      TableColumn tc = table.getColumnModel().getColumn(col);
      // Same print rule as createBodyTitle, so each row has one item per title.
      toPrint[col] = (cf == null && tc.getWidth() > 0)
          || (cf != null && cf.toPrint(table, col));
      if (toPrint[col]) {
        printColumnCount++;
        // Falls back to the table's default renderer for the column class when the column has
        // none.
        renderers[col] = tc.getCellRenderer();
        if (renderers[col] == null)
          renderers[col] = table.getDefaultRenderer(table.getColumnClass(col));
      }
    }
    
    int rowCount = table.getRowCount();

    // create row array
    List rows = new ArrayList(
                   printSelectedRows?table.getSelectedRowCount():rowCount
               );
    for (int row = 0; row < rowCount; row++) {
      // Rows of height 0 are treated as hidden and skipped, even when selected.
      if ((!printSelectedRows || table.isRowSelected(row))&&table.getRowHeight(row)>0){
        ArrayList rowData = new ArrayList(printColumnCount);
        for (int col = 0; col < columnCount; col++) {
          if (toPrint[col]) {
            Object value = table.getValueAt(row, col);
            // Rendered as not selected and not focused, so selection state has no effect on the
            // printed text.
            Component renderer = renderers[col].
                getTableCellRendererComponent(table, value, false,
                                              false, row, col);
            int align = RDataItem.ALIGN_LEFT;
            // For JLabel renderers the displayed text is printed, not the raw value. Non-JLabel
            // renderers print value.toString() left-aligned.
            if (renderer instanceof JLabel) {
              align = ( (JLabel) renderer).getHorizontalAlignment();
              value = ( (JLabel) renderer).getText();
              // LEADING and TRAILING are resolved against the table's orientation. Other alignment
              // values pass through unchanged.
              align=(align==JLabel.LEADING)?(LtoR?RDataItem.ALIGN_LEFT:RDataItem.ALIGN_RIGHT):align;
              align=(align==JLabel.TRAILING)?(LtoR?RDataItem.ALIGN_RIGHT:RDataItem.ALIGN_LEFT):align;
              }
            RDataItem item = new RDataItem(
                (value != null) ? value.toString() : null, true, sh, sv,
                true, 1, align);
            
            rowData.add(item);
          }
        }
        rows.add(rowData);
      }
    }
    return rows;

  }

}
