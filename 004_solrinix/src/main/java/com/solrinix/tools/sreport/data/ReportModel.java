/*
 * Holds everything one report needs to print: the page layout, static header, footer and title
 * text items, page-number items, and one or more named table bodies placed on a grid of rows.
 * Callers must add a body's column titles first, because that registers its name and position;
 * only then can rows be added, and each row passes through that body's totals and takes its
 * columns' alignment. Bodies are kept both in a name-keyed table and in an ordered list of rows of
 * names, and export, refresh, width scaling and counting walk that ordered list. Per-body calls
 * throw IllegalArgumentException for an unknown name, and the overloads without a name use
 * DEFAULT_NAME.
 */
package com.solrinix.tools.sreport.data;

import com.solrinix.design.data.VOData;
import com.solrinix.tools.sreport.ResourceLoader;
import com.solrinix.util.StringKit;

import java.awt.Font;
import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingConstants;

/**
 * 表(报表)数据模型<br>
 * 各元素定义说明(左上角为原点):<br>
 *       ┏━━━━━━━━━━━━━━━━━━━━━━━━━━━━━┓
 *       ┃                          ReportModel                        ┃
 *       ┃┏━━━━━━━━━━━━━━━━━━━━━━━━┓┃(X)
 *       ┃┃               ReportHeader             ┃┃
 *       ┃┃                                            ┃┃
 *       ┃┗━━━━━━━━━━━━━━━━━━━━━━━━┛┃
 *       ┃┏━━━━━━━━━━━━━━━━━━━━━━━┓┃
 *       ┃┃                                        ┃┃
 *       ┃┃                                        ┃┃
 *       ┃┃                                        ┃┃
 *(Y) ┃┃                ReportBody             ┃┃
 *       ┃┃                                        ┃┃
 *       ┃┃                                        ┃┃
 *       ┃┃                                        ┃┃
 *       ┃┗━━━━━━━━━━━━━━━━━━━━━━━┛┃
 *       ┃┏━━━━━━━━━━━━━━━━━━━━━━━┓┃
 *       ┃┃          ReportFooter [PageTotal]      ┃┃
 *       ┃┗━━━━━━━━━━━━━━━━━━━━━━━┛┃
 *       ┗━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━┛
 * <br>
 * 多个ReportBody通过x、y属性确定其具体位置<br>
 */
public class ReportModel implements Serializable {

	/**
	 * 页面样式配置
	 */
	private ReportPageConfig pageConfig = null;
	
	/**
	 * Multiplies the body font size to give the standard line height, so a 10pt font gives
	 * (int)(10 * 1.5) = 15.
	 */
	private static final float LINE_HEIGHT_FACTOR = 1.5f;
	//默认ReportBody名称
	public static final String DEFAULT_NAME = "";
	
	/**
	 * 非表格字段(标题)集合
	 */
	private final List fields = new ArrayList();
	
	/**
	 * 表格数据集记录(带位置信息)
	 */
	private final Hashtable positionedBodies = new Hashtable(1);
	
	/**
	 * 报表头属性集合
	 */
	protected List reportHeaderVOS = new ArrayList();
	
	/**
	 * 报表尾数据集合
	 */
	protected List reportFooterVOS = new ArrayList();
	
	/**
	 * 页码数据集合(PageNumVO)
	 */
	protected List pagenoVOS = new ArrayList(1);
	
	/**
	 * 存储Body的添加顺序
	 */
	private final List bodiesByOrder = new ArrayList(1);
	
	/**
	 * Body font; stays null until set or until getReportBodyFont creates the default.
	 */
	private Font font;
	/**
	 * Cached standard line height; -1 means it is not computed yet, and setReportBodyFont resets
	 * it to -1.
	 */
	private int lineH = -1;
	
	/**
	 * 是否打印表头格线(默认打印表头格线，值为true)
	 */
	protected boolean printLine = true;
	
	/**
	 * 是否添加了小计
	 */
	protected boolean isSubtotal = false;
	
	//防止串行化运行时兼容性
	static final long serialVersionUID = 8651288889896060532L;
	
	/**
	 * 打印作业名称
	 */
	private String printJobName = null;
	
	/**
	 * 构造函数<br>
	 * 
	 */
	public ReportModel(){
		//初始化页面配置信息
		pageConfig = new ReportPageConfig();
	}

	/**
	 * 构造报表数据模型<br>
	 * @param modelData java.util.Vector
	 */
	public ReportModel(Vector modelData){
		//提取页面配置数据
		pageConfig = (ReportPageConfig)modelData.elementAt(0);
		
		//提取各属性字段信息
		Vector objectList = (Vector)modelData.elementAt(1);
		// Element 0 of modelData must be the ReportPageConfig and element 1 a Vector of VOData;
		// each item is sorted into lists by its votype and int value.
		int n = objectList.size();
		VOData[] objectsToPrint = new VOData[n];
		objectList.toArray(objectsToPrint);
		for (int i=0; i<n; i++){
			
			// The same int value serves as the position code for text items and as the format
			// version for page-number items, since type 3 items never reach the position switch.
			int positiontype = objectsToPrint[i].getIntValue();//位置类型
			int vodType = objectsToPrint[i].getVotype();//字段类型
			
			//保存各字段信息
			if((vodType == 2) || (vodType == 1)) // 文本信息
			{
				// Position 0 goes to the header and 1 to the footer; any other value puts the item
				// in neither list.
				switch(positiontype)	 // 位置属性
				{
					case 0: // 报表头
						reportHeaderVOS.add(objectsToPrint[i]);
						break;
					case 1: // 报表尾
						reportFooterVOS.add(objectsToPrint[i]);
						break;
					default:
				}
			}
			// Only votype 2 items also enter fields, so setTextData can fill them; votype 1 items
			// are placed but cannot be filled by name.
			if(vodType == 2)
			{
				//文本数据加入到固定字段(标题)集合中
				fields.add(objectsToPrint[i]);
			}
			else if(vodType == 3)
			{
				//页码信息
				if(objectsToPrint[i].getIntValue() < 2) // 旧版本格式时采用默认页码格式
				{
					// Items whose format version is below 2 get the default format from resources;
					// addPageNos writes version 2, so a format set there is kept when the model is
					// rebuilt.
					objectsToPrint[i].setInfo(ResourceLoader.getString("defaultPageNoFormat"));
				}
				pagenoVOS.add(objectsToPrint[i]);
			}
		}
	}
	
	/**
	 * 是否要打印页合计<br>
	 * @return boolean
	 */
	public boolean printPageTotal(){
		// Order matters: getPageTotal returns null when there is no default body, which stops the
		// check before isExistsSubTotal, which would throw in that case.
		if (getBodiesSize() == 1 && getPageTotal() != null && !isExistsSubTotal()){
			//当且仅当只有一个BODY时且设置了页合计且无分类小计时
			return true;
		}
		return false;
	}
	/**
	 * 添加页码<br>
	 * @param location
	 * @param font
	 */
	public void addPageNos(int location,Font font){
		// Uses an empty name, so setTextData("", ...) reaches these items.
		addPageNos(location,font,"",ResourceLoader.getString("defaultPageNoFormat"));
	}

	/**
	 * 添加页码(可指定页码显示格式)<br>
	 * @param location 页码添加位置
	 * @param font 页码字体
	 * @param name 下标
	 * @param format 页码格式
	 */
	public void addPageNos(int location,Font font,String name,String format){
		
		// A null font falls back to the body font, which is created on demand if unset.
		if (font == null)
			font = getReportBodyFont();
			
		// Builds a votype 3 item sized from the font: for a 10pt font the two size arguments are
		// 50 and 14.
		VOData vod = new VOData(3,
							0,
							0,
							5 * font.getSize(),
							font.getSize() + 4,
							null, null,
							font.getName(),
							font.getSize(),
							font.getStyle());
		//设置页码显示格式
		vod.setInfo(format);
		// Version 2 keeps the model constructor from replacing this format with the default one.
		vod.setIntValue(2);//格式版本
		vod.setName(name);//下标
		vod.setIntAppendix(location);//位置
		
		vod.setPX0(0);
		vod.setPY0(font.getSize());
		//添加至VO集合
		pagenoVOS.add(vod);
	}
	
	/**
	 * 报表导出为字符串<br>
	 * @return java.lang.String
	 */
	public String exportToString(char separator){
		// Writes the header text lines, then for each body in row order one line of bottom column
		// captions and one line per data row, then the footer lines, each line ending in '\n'.
		StringBuffer sb = new StringBuffer();
		
		//静态文本头
		appendVOSData(sb,reportHeaderVOS,separator);
		
		//报表体及合计
		String bodyN = "";
		List allBodies = getBodies(),
			oneRowBodies = null,tempList = null,tempL = null;
		BodyTitle bt = null;
		RDataItem ritem = null;
		String txt = "";
		
		int n = allBodies.size(),m,j,k,l;
		for (int i=0; i<n; i++){
			
			oneRowBodies = (List)allBodies.get(i);
			
			m = oneRowBodies.size();
			for (j = 0; j < m; j++){
				
				bodyN = (String)oneRowBodies.get(j);
				//序列表体标题
				tempList = getReportBody(bodyN).getBottomTitles();
				for (k=0; k<tempList.size(); k++){
					bt = (BodyTitle)tempList.get(k);
					txt = StringKit.toCSVString(bt.getCaption(),separator);
					// The separator goes only between values, never before the first one.
					if (k > 0)
						sb.append(separator);
					sb.append(txt);
				}
				sb.append('\n');
				
				//序列化数据(含合计)
				tempList = getReportBody(bodyN).getRowDataArray();
				for (k=0; k<tempList.size(); k++){
					tempL = (List)tempList.get(k);
					for (l=0; l<tempL.size(); l++){
						ritem = (RDataItem)tempL.get(l);
						txt = ritem.getShowItem();
						// A null display text is written as an empty value; right-aligned items
						// are written unquoted and all others go through toCSVString.
						if (txt == null || txt.length() < 0)
							txt = "";
						else
						if (ritem.getAlign() != SwingConstants.RIGHT)
							txt = StringKit.toCSVString(ritem.getShowItem(),separator);
							
						if (l > 0)
							sb.append(separator);
						sb.append(txt);
					}
					sb.append('\n');
				}
			}
		}
		
		//静态文本尾
		appendVOSData(sb,reportFooterVOS,separator);
		
		//返回
		return sb.toString();
	}
	
	/**
	 * 追加VOSData数据至字符串<br>
	 * @param sb java.lang.StringBuffer
	 * @param vos java.util.List
	 */
	private void appendVOSData(StringBuffer sb,List vos,char separator){
		// Only votype 2 items are written, one per line, and an item whose paint text is empty
		// writes no line.
		String str = null;
		VOData vod = null;
		for (int i = 0; i < vos.size(); i++){
			vod = (VOData)vos.get(i);
			if (vod.getVotype() == 2){
				str = vod.getPaintText();
				if (str.length() > 0){
					sb.append(StringKit.toCSVString(str,separator)).append('\n');
				}
			}
		}
	}
	
	/**
	 * 获取页码集合(PageNumVO)<br>
	 * @return java.util.List
	 */
	public List getPageNoVOS() {
		return pagenoVOS;
	}
	
	/**
	 * 获取表头属性集合<br>
	 * @return java.util.List
	 */
	public List getReportHeaderVOS() {
		return reportHeaderVOS;
	}
	
	/**
	 * 获取表尾属性集合<br>
	 * @return java.util.List
	 */
	public List getReportFooterVOS() {
		return reportFooterVOS;
	}
	
	/**
	 * 设置字段数据(其中页码数据可不设置)<br>
	 * @param textName 字段名或页码标识(均由VOData的name决定，即对其name作匹配)
	 * @param data 字段数据
	 */
	public void setTextData(String textName,String data){
		// A null name changes nothing.
		if (textName == null)
			return;
		
		VOData item = null;
		
		for (int i = 0, n = fields.size(); i < n; i++){
			item = (VOData)fields.get(i);
			// Every matching item is updated, not only the first, in fields and then in the
			// page-number list; null data is stored as "".
			if (item.getName().equals(textName)){
				item.setValue(data == null ? "" : data);
				item.setIntAppendix2(0);	//标识为有效数据
			}
		}
		
		for (int i = 0, n = pagenoVOS.size(); i < n; i++){
			item = (VOData)pagenoVOS.get(i);
			if (item.getName().equals(textName)){
				item.setValue(data == null ? "" : data);
				item.setIntAppendix2(0);	//标识为有效数据
			}
		}
	}
	
	/**
	 * 设置表体标题(仅在添加body前添加)<br>
	 * @param bodyTitles java.util.List
	 */
	public void addReportBodyTitle(List bodyTitles){
		// Registers the default-named body at (0,0).
		addReportBodyTitle(0,0,DEFAULT_NAME,bodyTitles);
	}
	
	/**
	 * 设置指定表体标题(X,Y坐标值区别各表体)<br>
	 * 
	 * @param x int
	 * @param y int
	 * @param name java.lang.String
	 * @exception java.lang.IllegalArgumentException Thrown the current (x,y)
	 * 			is invalid.
	 */
	public synchronized void addReportBodyTitle(int x,int y,String name,List bodyTitles){

		// A null or empty title list returns before the body is registered, so later row calls for
		// that name will throw.
		if (bodyTitles == null
			|| bodyTitles.size() == 0)
			return;

			// Walks the caller's list backwards and replaces non-BodyTitle entries in place with a
			// BodyTitle of their string (null becomes ""), so the caller's list is changed.
			for (int i=bodyTitles.size()-1;i>=0;i--){
				Object item = bodyTitles.get(i);
				//非BodyTitle时转换为BodyTitle对象
				if (!(item instanceof BodyTitle)){
					bodyTitles.set(i,item = new BodyTitle(
						item == null ? "" : item.toString()));
				}
				
				//非最后一个元素则设置brother属性为true
				if (i < bodyTitles.size() - 1)
					((BodyTitle)item).brother = true;
			}
		
		//得到最末记录信息
		int n = bodiesByOrder.size();
		// The first body starts the first row; later bodies are placed relative to the location of
		// the last body in the last row.
		if (n == 0){	//不存在首行
			List bodyOneRow = new ArrayList();
			// Adding a name that already exists appends it to the order again and replaces its
			// entry in the table.
			bodyOneRow.add(name);
			bodiesByOrder.add(bodyOneRow);
		}else{
			List lastRow = (List)bodiesByOrder.get(n - 1);
			int m = lastRow.size();
			Point last = getReportBody(
				(String)lastRow.get(m - 1)).getLocation();
			//获得末尾Body的X、Y值
			int lastX = (int)last.getX();
			int lastY = (int)last.getY();
			
			// With the last body at (0,0): (200,0) or (200,50) joins the current row, (0,100)
			// starts a new row, and (0,0) or (-10,0) throws.
			if (x > lastX && y >= lastY){
				//需添加至当前行尾部
				lastRow.add(name);
			}else 
			if (y > lastY){
				//需新建行并将此body添加至末尾
				List bodyOneRow = new ArrayList();
				bodyOneRow.add(name);
				bodiesByOrder.add(bodyOneRow);
			}else{
				//没有符合条件时，抛出不合法异常
				throw new IllegalArgumentException("x=" + x + ",y="
					+ y + " is invalid.");
			}
		}
		
		//添加记录
		positionedBodies.put(name,new ReportBody(x,y,bodyTitles));
	}		
					
	
	/**
	 * 设置表体数据(仅在表头添加后添加)
	 * 
	 * @param body
	 *            java.util.List
	 */
	public void addReportBody(List body) {
		addReportBody(DEFAULT_NAME, body);
	}

	/**
	 * 设置表体数据(仅在表头指定表体标题后添加)<br>
	 * 
	 * @param rows
	 *            java.util.List
	 * @exception java.lang.IllegalArgumentException
	 *                Throws the specified body is not set.
	 */
	public void addReportBody(String name, List rows) {

		// Null rows are ignored; an unknown name throws from getReportBody.
		if (rows == null)
			return;

		getReportBody(name).addRows(rows);
	}

	/**
	 * 添加新行数据至报表体中(注:row.size()应等于BodyTitle中bottom的实际个数)<br>
	 * @param rDataItem java.util.List
	 */
	public void addLine(List rDataItem){
		addLine(DEFAULT_NAME,rDataItem);
	}	
	
	/**
	 * 追加新行至指定的报表体中<br>
	 * @param name java.lang.String
	 * @param rDataItemList java.util.List
	 */
	public void addLine(String name,List rDataItemList){
		// Goes through the same conversion, totals and alignment steps as each row passed to
		// addReportBody.
		getReportBody(name).addRow(rDataItemList);
	}
	
	/**
	 * 设置报表体内容的显示字体<br>
	 * @param newFont java.awt.Font
	 */
	public void setReportBodyFont(Font newFont) {
		// Null keeps the current font; the cached line height is cleared so that the next
		// getStandLineHeight uses the new size.
		font = newFont == null ? font : newFont;
		lineH = -1;
	}
	
	/**
	 * 根据当前字体获取标准的行高<br>
	 * @return int
	 */
	public int getStandLineHeight(){
		// Computed once from the body font and kept until the font changes; the default 10pt font
		// gives 15.
		if (lineH == -1){
			lineH = (int)(getReportBodyFont().getSize() * LINE_HEIGHT_FACTOR);
		}
		return lineH;
	}
	
	/**
	 * 获得setReportBodyFont()设置后的值<br>
	 * @return java.awt.Font
	 */
	public Font getReportBodyFont() {
		// The default is a plain 10pt font whose name comes from the resource bundle; it is
		// created on first use and kept.
		if (font == null) {
			font = new Font(
				ResourceLoader.getBundle().getObject(
					"defaultFontName").toString(),
				Font.PLAIN, 10);
		}
		return font;
	}

	/**
	 * 获取bodies的数据总个数<br>
	 * @return int
	 */
	public int getBodiesSize(){
		List allBodies = getBodies();
		
		// Counts every name in every row, so a name placed twice is counted twice.
		int n = allBodies.size(),m,count = 0;
		for (int i=0; i<n; i++){
			List oneRowBodies = (List)allBodies.get(i);
			
			m = oneRowBodies.size();
			for (int j = 0; j < m; j++)
				count++;
		}
		
		return count;
	}
	
	/**
	 * 返回表体的二维列表(此list的子元素表示同一行的表体)<br>
	 * @return java.util.List
	 */
	public List getBodies(){
		// The outer list is read-only, but the row lists inside it are the model's own lists.
		return Collections.unmodifiableList(bodiesByOrder);
	}
	
	/**
	 * 获得页面配置信息<br>
	 * @return ReportPageConfig
	 */
	public ReportPageConfig getPageConfig() {
		return pageConfig;
	}

	/**
	 * 设置页面配置信息<br>
	 * 
	 * @param newPageConfig
	 *            ReportPageConfig
	 */
	public void setPageConfig(ReportPageConfig newPageConfig) {
		pageConfig = newPageConfig;
	}

	/**
	 * 获得对应Body的总宽度<br>
	 * @param name java.lang.String
	 * @return int
	 */
	public int getWidth(String name){
		return getReportBody(name).getWidth();
	}
	
	/**
	 * 获得对应Body(含表头)的总高度<br>
	 * @param name java.lang.String
	 * @return int
	 */
	public int getHeight(String name){
		// Height is (title layers + row count) × standard line height and ignores the body's own
		// lineHeight; 2 layers and 10 rows at 15 give 180.
		ReportBody rb = getReportBody(name);
		return (rb.getMaxTitleLayers() + rb.getRowDataArray().size())
			* getStandLineHeight();
	}
	
	/**
	 * 得到表体最底部最大行层数<br>
	 * @return int
	 */
	public int getMaxTitleLayers(){
		return getMaxTitleLayers(DEFAULT_NAME);
	}
	
	/**
	 * 获得对应Body的最底部最大行层数<br>
	 * @param name String
	 * @return int
	 */
	public int getMaxTitleLayers(String name){
		return getReportBody(name).getMaxTitleLayers();
	}
	
	/**
	 * 返回表头数据集合(指定名称)<br>
	 * @return java.util.List
	 */
	public List getBodyTitle(String name){
		return getReportBody(name).getBodyTitle();
	}

	/**
	 * 返回表数据集合(指定名称)<br>
	 * 
	 * @return java.util.List
	 */
	public List getRowDataArray(String name) {
		return getReportBody(name).getRowDataArray();
	}

	/**
	 * 获取指定的表体<br>
	 * 
	 * @param name
	 *            java.lang.String
	 * @return ReportBody
	 * @exception IllegalArgumentException
	 *                The specified body name has not been added.
	 */
	private ReportBody getReportBody(String name) {
		// Both a null name and a name that was never registered throw.
		ReportBody bodyItem = null;
		if (name == null
			|| (bodyItem = (ReportBody)positionedBodies.get(name)) == null) {
			throw new IllegalArgumentException(
				"The specified body (" + name + ") can't be found.");
		}
		return bodyItem;
	}

	/**
	 * 获得表体纵向(或横向)列数(指定应用DEFAULT_NAME的表体)<br>
	 * 
	 * @return int
	 */
	public int getColumnCount() {
		return getColumnCount(DEFAULT_NAME);
	}

	/**
	 * 获得表体纵向(或横向)列数(指定名称)<br>
	 * 
	 * @return int
	 */
	public int getColumnCount(String name) {
		// The column count is the number of bottom-most title cells, not the number of top-level
		// titles.
		return getColumnWidthArray(name).length;
	}

	/**
	 * 返回表各列宽数组(指定名称)<br>
	 * 
	 * @return BodyTitle[]
	 */
	public BodyTitle[] getColumnWidthArray(String name) {
		return getReportBody(name).getColumnWidthArray();
	}

	/**
	 * 刷新表体(重新计算数据内容)<br>
	 */
	public void refresh() {

		List oneRow = null;
		int colCnt = 0;
		// Walks bodies in layout order and clears each body's cached layer count and column array.
		for (int i = 0; i < bodiesByOrder.size(); i++) {
			oneRow = (List) bodiesByOrder.get(i);
			colCnt = oneRow.size();

			for (int j = 0; j < colCnt; j++) {
				getReportBody((String) oneRow.get(j)).refresh();
			}
		}
	}

	/**
	 * 添加指定列的分组小计(注:GroupSubtotal的同一Pan应放于连续位置，如：Pan1,Pan1,Pan2,......<br>
	 * 但不能为:Pan1,Pan2,Pan1,Pan2)(指定DEFAULT_NAME名称)<br>
	 * 
	 * @param subtotal
	 *            Total
	 */
	public void addGroupSubtotal(Total subtotal) {
		addGroupSubtotal(DEFAULT_NAME, subtotal);
	}

	/**
	 * 添加指定列的分组小计(注:GroupSubtotal的同一Pan应放于连续位置，如：Pan1,Pan1,Pan2,......<br>
	 * 但不能为:Pan1,Pan2,Pan1,Pan2)<br>
	 * 
	 * @param subtotal
	 *            Total
	 */
	public void addGroupSubtotal(String name, Total subtotal) {
		getReportBody(name).addGroupSubtotal(subtotal);
	}
	
	/**
	 * 结束分组小计，此方法作为最后添加的行作为最后行出现于各Body中
	 */
	public void endTotal(){
		// Runs only once per model; it flushes every registered body's totals, and the Hashtable
		// gives no set order across bodies.
		if (!isSubtotal){
			isSubtotal = true;
			Enumeration keys = positionedBodies.keys();
			while (keys.hasMoreElements()){
				getReportBody(keys.nextElement().toString()).endTotal();
			}
		}
	}
	
	/**
	 * 判断是否设置了合计<br>
	 * @return boolean
	 */
	public boolean isExistsTotal(){
		Vector group = getReportBody(ReportModel.DEFAULT_NAME).getGroupSubtotal();
		boolean isExists = false;
		// Any Total in the default body that is not a GroupSubtotal counts as a total; only the
		// default body is checked, and the call throws if that body is missing.
		for (int i = 0; i < group.size() && !isExists; i++){
			if (!(group.get(i) instanceof GroupSubtotal))
				isExists = true;
		}
		return isExists;
	}

	/**
	 * 判断是否存在小计<br>
	 * @return boolean
	 */
	public boolean isExistsSubTotal(){
		Vector group = getReportBody(ReportModel.DEFAULT_NAME).getGroupSubtotal();
		boolean isExists = false;
		// True as soon as one GroupSubtotal is found in the default body.
		for (int i = 0; i < group.size() && !isExists; i++){
			if (group.get(i) instanceof GroupSubtotal)
				isExists = true;
		}
		return isExists;
	}
	
	/**
	 * 获得页合计<br>
	 * @return PageTotal
	 */
	public PageTotal getPageTotal(){
		// Returns null instead of throwing when no default body has been added.
		if (positionedBodies.get(ReportModel.DEFAULT_NAME) == null)
			return null;
		else
			return getReportBody(ReportModel.DEFAULT_NAME).getPageTotal();
	}
	
	/**
	 * 设置页合计<br>
	 * @param pt PageTotal
	 */
	public void setPageTotal(PageTotal pt){
		getReportBody(ReportModel.DEFAULT_NAME).setPageTotal(pt);
	}
	
	
	/**
	 * 获得页合计<br>
	 * @return PageTotal
	 */
	public PageTotal getPageTotal(String bodyName){
		return getReportBody(bodyName).getPageTotal();
	}
	
	/**
	 * 设置页合计<br>
	 * @param pt PageTotal
	 */
	public void setPageTotal(String bodyName, PageTotal pt){
		getReportBody(bodyName).setPageTotal(pt);
	}	
	
	/**
	 * 设置指定名称表体或表头的行高设置(如果不设置此表头或表体的行高默认为标准行高(getStandLineHeight()))<br>
	 * @param bodyName String
	 * @param height int
	 */
	public void setLineHeight(String bodyName, int height){
		// Stores the height as given; 0 or below later means the standard height is used.
		getReportBody(bodyName).lineHeight = height;
	}
	
	/**
	 * 获取指定名称表体或表头的行高设置<br>
	 * @param bodyName String
	 * @return int
	 */
	public int getLineHeight(String bodyName){
		// Zero or negative values fall back to getStandLineHeight.
		int height = getReportBody(bodyName).lineHeight;
		if (height <= 0)
			height = getStandLineHeight();
		
		return height;
	}
	
	
	/**
	 * 自动调整各body列头的宽度<br>
	 */
	public void autoAdjust(){
		
		String bodyName = null;
		float tempWidth = 0;
		
		List allBodies = getBodies(),oneRowBodies;
		int n = allBodies.size(),m,j;
		float scale = 1.0f;
		Vector titles;
		BodyTitle btTemp = null;
		// Uses the orientation-adjusted printable width, so a landscape page scales to the stored
		// printable height.
		float printableWidth = (float)getPageConfig().getAdapterImageableWidth();
		int remainder = 0;
		
		for (int i=0; i<n; i++){
			
			tempWidth = 0;
			oneRowBodies = (List)allBodies.get(i);
			m = oneRowBodies.size();
			
			//一行一行整体的缩放
			for (j = 0; j < m; j++){
				bodyName = (String)oneRowBodies.get(j);
				tempWidth += getReportBody(bodyName).getWidth();
			}
			
			//宽度差在允许范围内时不缩放
			if (!(Math.abs(printableWidth - tempWidth) < 2)){
				// Every body in the row shares one scale; 3 columns of 100 on a 470-point width
				// give 1.5667, and truncation makes each column 156, for a total of 468.
				scale = printableWidth / tempWidth;
				
				tempWidth = 0;
				for (j = 0; j < m; j++){
					
					bodyName = (String)oneRowBodies.get(j);
					titles = getReportBody(bodyName).getBottomTitles();
					
					for(int k=0;k<titles.size();k++){
						
						btTemp = (BodyTitle)titles.get(k);
						int w = (int)(btTemp.getColWidth() * scale);
						btTemp.setColWidth(w);
						tempWidth += w;
					}
					
					//本行剩余宽度(补给行末的body)
					remainder = (int)(printableWidth - tempWidth - 1);
					// The last body's first remainder columns gain one point each, at most one per
					// column; in the example the first column becomes 157.
					if (remainder > 0 && j == m - 1){
						for(int k=0;k<titles.size();k++){
							btTemp = (BodyTitle)titles.get(k);
							btTemp.setColWidth(btTemp.getColWidth()+1);
							
							if (remainder == 1)
								break;
							remainder-- ;
						}
					}
				}
			}
		}
	}
	
	/**
	 * 是否打印表头格线<br>
	 * @return boolean
	 */
	public boolean isPrintLine() {
		return printLine;
	}
	
	/**
	 * 设置是否打印表头格线<br>
	 * @param printLine boolean
	 */
	public void setPrintLine(boolean printLine) {
		this.printLine = printLine;
	}
	
	/**
	 * 报表体数据结构<br>
	 */
	class ReportBody implements Serializable{
		
		/**
		 * 标题
		 */
		private final List titleArray;

		/**
		 * 数据内容，类型为RDataItem 例如： rowDataArray = { {a,b,c,d}, {1,2,3,4}, ... }
		 */
		private final List rowDataArray = new ArrayList(100);

		/**
		 * 其构成的位置信息(即ReportBody左上角的位置坐标)
		 */
		private final Point loc;

		/**
		 * 各个列占位
		 */
		private BodyTitle[] pos = null;

		/**
		 * 列标题最大行层数 例如：{ {a,b,{d,e}}, {1,2,c} } 即为2
		 */
		private int maxLayers = -1;
		
		/**
		 * 分组小计对象
		 */
		private final Vector groupSubtotal = new Vector();
		
		/**
		 * 最底层单元格的对齐样式.
		 * 值为-1时保留RDataItem自身的align属性
		 */
		private int[] columnAlignment;

		/**
		 * 页合计对象
		 */
		private PageTotal ptotal;
		
		/**
		 * 当前body的行高，此值默认为0，则分别采用表格的行高
		 */
		public int lineHeight = 0;
		
		//串行化兼容性
		static final long serialVersionUID = 8651288889998060531L;
		
		/**
		 * 字体(字号实际含义为点数)
		 */
		private Font font;
		
		/**
		 * 构造获得表体标题
		 * 
		 * @param bodyTitles
		 *            List
		 */
		ReportBody(int x, int y, List bodyTitles) {
			// The location is later read by addReportBodyTitle to decide where the next body goes.
			this.loc = new Point(x, y);
			this.titleArray = bodyTitles;
			
			// Copies each bottom title's alignment once, one entry per leaf column; changing a
			// title's alignment afterwards does not affect rows added later.
			List singleVec = getBottomTitles();
			columnAlignment = new int[singleVec.size()];
			for (int i=0; i<columnAlignment.length; i++)
				columnAlignment[i] = ((BodyTitle)singleVec.get(i)).getAlign();
		}
		
		/**
		 * 获得页合计<br>
		 * @return PageTotal
		 */
		public PageTotal getPageTotal(){
			return ptotal;
		}
		
		/**
		 * 设置页合计<br>
		 * @param pt PageTotal
		 */
		public void setPageTotal(PageTotal pt){
			ptotal = pt;
		}
		
		/**
		 * 获取最底层的表头行(均为单成员，即为非由colSpan组成的表头)<br>
		 * @return java.util.Vector
		 */
		public Vector getBottomTitles(){
			// Flattens each top title's bottom titles into a single Vector, in left-to-right
			// order.
			Vector singleVec = new Vector();
			for (int i = 0; i < titleArray.size(); i++){
				singleVec.addAll(((BodyTitle)titleArray.get(i)).getBottomTitles());
			}
			
			return singleVec;
		}
		
		/**
		 * 重新计算数据内容
		 */
		private void refresh() {
			// Clears the cached layer count and column array.
			maxLayers = -1;
			pos = null;
		}

		/**
		 * 同步追加新行(同时根据GroupSubtotal自动合计、计算等)<br>
		 * @param rowDataItems java.util.List
		 */
		synchronized void addRow(List rowDataItems){
			// A null row skips conversion, totals and alignment but is still appended; the totals
			// see the earlier rows before the new one is added, and they run in reverse of the
			// order they were added.
			if (rowDataItems != null){
				Object item;
				int i,j;

				//非RDataItem转换为RDataItem
				for (i=rowDataItems.size()-1;i>=0; i--){
					item = rowDataItems.get(i);
					if (!(item instanceof RDataItem)){
						rowDataItems.set(i,new RDataItem(
							item == null ? "" : item.toString()));
					}
				}
				
				//globe assistant(deal with subtotal & totals)
				for (i = groupSubtotal.size() - 1; i >= 0; i--)
					((Total)groupSubtotal.get(i)).subtotal(
						rowDataArray,rowDataItems);
				
				//统一RDataItem对齐属性
				RDataItem rdi;
				// i walks cells and j walks leaf columns, moving by each cell's colSpan: with
				// cells a(1), b(2), c(1) over 4 columns, a gets column 0's alignment, b keeps its
				// own, and c gets column 3's.
				int[] alignment = columnAlignment;
				for (i = 0, j = 0; i < rowDataItems.size()
					&& j < alignment.length; i++,j += rdi.getColSpan()){

					rdi = (RDataItem)rowDataItems.get(i);
					// Columns marked ALIGN_BY_DATA_ITEM and cells that span several columns keep
					// the cell's own alignment.
					if (alignment[j] != BodyTitle.ALIGN_BY_DATA_ITEM &&
						rdi.getColSpan() == 1)
						rdi.setAlign(alignment[j]);
				}
			}
			
			//add to model
			rowDataArray.add(rowDataItems);
		}
		
		/**
		 * 结束分类小计<br>
		 */
		void endTotal(){
			// A null row tells each total that there are no more rows; totals run in the order
			// they were added.
			for (int i=0; i<groupSubtotal.size(); i++){
				((Total)groupSubtotal.get(i)).subtotal(rowDataArray,null);
			}
		}
		
		/**
		 * 逐行追加newArray中的数据
		 * 
		 * @param newArray
		 *            java.util.List
		 */
		private synchronized void addRows(List newArray) {
			// Each element must be a List, since it is cast and passed to addRow.
			for (int i=0; i<newArray.size(); i++){
				addRow((List)newArray.get(i));
			}
		}

		/**
		 * 得到位置信息(即ReportBody左上角的位置坐标)<br>
		 * @return java.awt.Point
		 */
		Point getLocation() {
			return loc;
		}

		/**
		 * 获取标题<br>
		 * 
		 * @return java.util.List
		 */
		List getBodyTitle() {
			return titleArray;
		}

		/**
		 * 得到最大行层数<br>
		 * 
		 * @return int
		 */
		int getMaxTitleLayers() {

			//已有缓存值时直接返回
			if (maxLayers != -1)
				return maxLayers;
				
			// The result is the largest layer count among the top-level titles, and 0 when there
			// are no titles.
			int maxtitlelayers = 0;
			if (titleArray != null) {
				List titlelist = getBodyTitle();
				for (int i = 0; i < titlelist.size(); i++){
					maxtitlelayers = Math.max(
						maxtitlelayers,getTitleLayers((BodyTitle)titlelist.get(i)));
				}
				return maxtitlelayers;
			} else {
				return maxtitlelayers;
			}
		}

		/**
		 * 获取bt的行层数<br>
		 * @return int
		 */
		private int getTitleLayers(BodyTitle bt){
			
			// Layers are the title's own row count plus the deepest child branch: rowCnt 1 with
			// two leaf children of rowCnt 1 gives 1 + 1 = 2.
			final int mainCnt = bt.getRowCnt();
			
			if (bt.containsSubTitle()){
				//求解最大行层数
				List sublist = bt.getSubTitles();
				int layers = 1;
				BodyTitle subbt;
				for (int j = 0; j < sublist.size(); j++){
					subbt = (BodyTitle)sublist.get(j);
					layers = Math.max(layers,getTitleLayers(subbt));
				}
				return layers + mainCnt;
			}else{
				return mainCnt;
			}
		}
		
		/**
		 * 获取行数据集合<br>
		 * 
		 * @return java.util.List
		 */
		List getRowDataArray() {
			return rowDataArray;
		}

		Font getFont() {
			return font;
		}

		/**
		 * 获得当前Body(含表头)的总高度<br>
		 * @param name java.lang.String
		 * @return int
		 */
		int getHeight(String name) {
			return (getMaxTitleLayers() + getRowDataArray().size())
				* getStandLineHeight();
		}

		/**
		 * 根据列宽求出body总宽度<br>
		 * 
		 * @return int
		 */
		int getWidth() {
			// Adds up the widths of the bottom-most title cells.
			BodyTitle[] titles = getColumnWidthArray();
			int w = 0;
			for (int i = 0; i < titles.length; i++) {
				w += titles[i].getColWidth();
			}
			return w;
		}

		/**
		 * 得到各列位置<br>
		 * 
		 * @return BodyTitle[]
		 */
		BodyTitle[] getColumnWidthArray() {
			if (pos != null)
				return pos;
			
			// Joins each top title's bottom-most cells into one array; it holds the BodyTitle
			// objects themselves, so width changes made through it change the body.
			BodyTitle[] colPos = new BodyTitle[0];
			
			BodyTitle[] wPerItem,old;
			for (int i = 0, n = titleArray.size(); i < n; i++){
				
				wPerItem = ((BodyTitle)titleArray.get(i)).getBottomestTitles();
				//copy
				old = colPos;
				int len = old.length;
				colPos = new BodyTitle[wPerItem.length + len];
				System.arraycopy(old,0,colPos,0,len);
				System.arraycopy(wPerItem,0,colPos,len,wPerItem.length);
			}
			return colPos;
		}

		/**
		 * 添加指定列的分组小计<br>
		 * @param subtotal Total
		 */
		void addGroupSubtotal(Total subtotal) {
			// Totals are kept in call order, which addRow walks backwards and endTotal walks
			// forwards.
			groupSubtotal.add(subtotal);
		}

		/**
		 * 获取分组小计集合
		 */
		Vector getGroupSubtotal() {
			return groupSubtotal;
		}
	}

	/**
	 * 获取报表名称(用于打印)<br>
	 */
	public String getPrintJobName() {
		return printJobName;
	}


	/**
	 * 设置报表名称(用于打印)<br>
	 */
	public void setPrintJobName(String n) {
		printJobName = n ;
	}
}
