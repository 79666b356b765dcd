package com.solrinix.tools.sreport.data;

import com.solrinix.design.data.VOData;

import java.awt.Font;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JTable;

/**
 * <p>Title: 通用报表数据格式类</p>
 * <p>Description: 与swing的JTable的Model无关</p>
 *
 */
public class ReportTableModel extends ReportModel {
	public ReportTableModel() {
		super();
	}
	
	public ReportTableModel(final Vector modelData) {
		super(modelData);
	}

  /**
   * 生成一个报表数据模型，并直接填入输出对象的表头部分内容
   * 表头部分内容包括BodyTitle中的表头内容
   * @param table 被输出的表格
   */
  public ReportTableModel(JTable table) {
    this(table,false,null);
  }
  /**
   * 生成一个报表数据模型，并直接填入输出对象的表头部分内容
   * 表头部分内容包括BodyTitle中的表头内容
   * @param table 被输出的表格
   * @param printSelectedRows 是否仅打印选择行
   */
  public ReportTableModel(JTable table, boolean printSelectedRows) {
    this(table,printSelectedRows,null);
  }
  /**
   * 生成一个报表数据模型，并直接填入输出对象的表头部分内容
   * 表头部分内容包括BodyTitle中的表头内容
   * @param table 被输出的表格
   * @param printSelectedRows 是否仅打印选择行
   * @param cf 是否打印该列
   */
  public ReportTableModel(JTable table, boolean printSelectedRows,ColumnFilter cf) {
    // The column filter is applied to both the header and the body, while printSelectedRows
    // affects only the body rows.
    super();

    // 设置表头
    addReportBodyTitle(createBodyTitle(table,cf));
    // 设置主体内容
    addReportBody(createRowDataArray(table,printSelectedRows,cf));
    
    //设置内容的字体
    setReportBodyFont(table.getFont());
  }

	/**
	 * 增加表头或是表尾的标签
	 * @param location 位置。ReportTableModel.LOCATION_HEAD表示表头；ReportTableModel.LOCATION_FOOT表示表尾
	 * @param text 要增加的标签内容
	 * @param font 字体
	 * @param printPoint 打印位置
	 * @param align 对齐方式
	 */
	public void addLabel(final int location, final String text, Font font, final Point printPoint,
							 final int align) {
		// 表尾与表头常量
		if (!(location == LOCATION_HEAD || location == LOCATION_FOOT))
			throw new IllegalArgumentException("Unkown location");
		// 检测参数数据
		if (printPoint.x < 0 || printPoint.y < 0)
			throw new IllegalArgumentException("Negative parameter "
							+ String.valueOf(printPoint));
		// printPoint must be non-null. A null font falls back to the body font, so one of the two
		// must be non-null.
		if (font == null)
			font = super.getReportBodyFont();

		// 构造VOData数据对象
		// 标签类型
		final int DATA_LABEL_TYPE = 1;
		// Width estimate: with font size 12, an 8-character text gives 8*12 + 4*12 = 144. A
		// 5-character text gives 9*12 = 108, and anything shorter gets 10*12 = 120.
		VOData vod = new VOData(DATA_LABEL_TYPE, printPoint.x, printPoint.y,
								text != null && text.length() >= 5 ? text.length() * font.getSize()	+ font.getSize() * 4
										: font.getSize() * 10,
				font.getSize(), text, null, font.getName(), font.getSize(), font
						.getStyle());

		// 设置表头与表尾必须的字段
		vod.setPX0(printPoint.x);
		vod.setPY0(printPoint.y);
		// align is not validated. It takes this class's ALIGN_* values, not RDataItem's.
		vod.setIntAppendix(align);

		// 将该标签内容数据按照表头与表尾置于不同的集合中
		switch (location) {
		// Only LOCATION_HEAD and LOCATION_FOOT are accepted. LOCATION_BOTTOMCENTER and
		// LOCATION_NORTHWEST share their values 0 and 1, so they land in the header and footer.
		case LOCATION_HEAD:
			reportHeaderVOS.add(vod);
			break;
		case LOCATION_FOOT:
			this.reportFooterVOS.add(vod);
			break;
		}
	}

	/** 位置:表头 */
	public static final int LOCATION_HEAD = 0;
	/** 位置:表尾 */
	public static final int LOCATION_FOOT = 1;
	/** 对齐方式:居中 */
	public static final int ALIGN_CENTER = 1;
	/** 对齐方式:左对齐 */
	public static final int ALIGN_LEFT = 2;
	/** 对齐方式:自定 */
	public static final int ALIGN_CUSTOM = 0;
	/** 对齐方式:右对齐 */
	public static final int ALIGN_RIGHT = 3;


	/** 左上对齐 */
	public static final int LOCATION_NORTHWEST = 1;
	/** 右上对齐 */
	public static final int LOCATION_NORTHEAST = 2;	
	/** 居中对齐 */
	public static final int LOCATION_BOTTOMCENTER = 0;
	/** 右下对齐 */
	public static final int LOCATION_SOUTHEAST = 4;
	/** 左下对齐 */
	public static final int LOCATION_SOUTHWEST = 3; 

	
}
