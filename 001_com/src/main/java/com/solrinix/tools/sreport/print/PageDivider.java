/*
 * Splits a report's bodies into printed pages and fills a print panel for a chosen page. Bodies
 * sit in rows of side-by-side tables. getPageCount walks the rows in order and records, for each
 * body, its start page and the first data row of each later page; divideRows fills these records
 * one page per recursive call. setPageAt reads the records back as a row range per body, sets the
 * header height on page 1 and the footer height on the last page. setModel must run first, because
 * it creates the empty records that getPageCount appends to.
 */
package com.solrinix.tools.sreport.print;

import com.solrinix.design.data.VOData;
import com.solrinix.tools.sreport.data.ReportModel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 完成将报表分页
 */
public class PageDivider
{
	/**
	 * Extra gap reserved below a top page number when usable page height is computed.
	 */
	public static final int TYPE_SPACE = 12;
	
	public static final int PAGE_MARGIN = 25;
	
	public static final int CELL_SPACE = 3;
	
	//待分页的模型
	ReportModel model = null;
	
	/**
	 * Shared panel: getPageAt refills it in place, and getPrintPageAt fills a clone of it instead.
	 */
	PrintPanel page = null; //用户使用的当前页
	
	//共分多少页，-1表示没有初始化
	private int pageCount = -1;
	
	//每张表格体的分页信息,{起页号,各页第一行行号,实际页数(无表体内容为负)}
	private Hashtable bodyPageNos = new Hashtable();
	
	
	public PageDivider(ReportModel model)
	{
		setModel(model);
	}
	
	/**
	 * 为每张表体产生初始的分页记录
	 * 
	 */
	private void initPageNoLists()
	{
		// Each element is one row, itself a list of body names placed side by side.
		List allBodies = model.getBodies();
		int n = allBodies.size();
		for (int row = 0; row < n; row++)
		{
			List bodies = (List) allBodies.get(row);
			int m = bodies.size();
			
			for (int i = 0; i < m; i++)
			{
				// put replaces any earlier list for this name, so a name listed twice shares one
				// record.
				String bodyName = (String) bodies.get(i);
				//行标签第一个元素为对应的页数,后值为第N页的开始行号
				bodyPageNos.put(bodyName, new ArrayList());
			}
		}
		pageCount = -1;
	}
	
	/**
	 * 计算并得到打印本报表需要的页面数
	 * 
	 * @return int 需要的页面数
	 */
	public int getPageCount()
	{
		///如果当前已经计算好，就直接返回
		if (pageCount != -1)
		{
			// The cache matters because the pass below appends to the records, and only setModel
			// empties them again.
			return pageCount;
		}
		List allBodies = model.getBodies();
		//第1页没有页眉和页脚，但有报表页眉
		int availableH = firstPageAvailableHeight();
		
		int standH = model.getStandLineHeight();
		pageCount = 1;
		int n = allBodies.size();
		for (int row = 0; row < n; row++)
		{
			//之行下面的效果：
			//开始处有一个页号，以后的若有页面，前后各加一个空行分隔
			List rowB = (List) allBodies.get(row);
			int c = rowB.size();
			int start[] = new int[c];
			int titleH[] = new int[c];
			int bodyRowSize[] = new int[c];
			List pageRowIndx[] = new List[c];
			for (int i = 0; i < c; i++)
			{
				String bodyName = (String) rowB.get(i);
				List pageNoArray = (List) bodyPageNos.get(bodyName);
				//请注意pageCount是实际页数，pageNoArray实际页数小1
				pageNoArray.add(0, new Integer(pageCount));
				// start holds the next data row to place for each body; divideRows sets it to -1
				// once the body is finished.
				start[i] = 0;
				titleH[i] = model.getMaxTitleLayers(bodyName);
				pageRowIndx[i] = pageNoArray;
				bodyRowSize[i] = model.getRowDataArray(bodyName).size();
			}
			//以下代码计算第row行行表体需要的页数
			int cnt = divideRows(pageRowIndx, availableH, start, titleH, bodyRowSize, otherPageAvailableHeight());
			//二次循环得到二部分的分页配置，及剩余空间信息
			int maxRows = 0; //和最大高度
			// Finds the most lines any body uses on the row's last page, so the next row starts
			// below them. With record [1, 8, 26, -1], 30 rows, 2 title layers and cnt 2: pageCnt 3
			// > 2, lastPStart 2, last page holds 30 + 2 - 26 = 6 lines.
			for (int col = 0; col < c; col++)
			{
				String bodyName = (String) rowB.get(col);
				List pageNoArray = (List) bodyPageNos.get(bodyName);
				// A negative start page means the row was pushed to the next page without adding
				// an entry, so pageCnt is raised to compare with cnt and lowered again at
				// lastPStart for indexing.
				int pageCnt = pageNoArray.size() - 1;
				int pageno = Integer.parseInt(pageNoArray.get(0).toString());
				if (pageno < 0)
				{
					pageCnt++;
				}
				if (pageCnt <= cnt)
				{ //未占这么多页面
					continue;
				}
				int lastPStart = pageCnt - 1;
				if (pageno < 0)
				{ //报表不是从开头打印的
					lastPStart--;
				}
				if (lastPStart < 0)
				{
					//虽然本表体到行根本就放不下，也无需计算
					continue;
				}
				int lastPRows = model.getRowDataArray(bodyName).size() + model.getMaxTitleLayers(bodyName);
				// lastPStart 0 means the body fits on one page with all rows and titles; otherwise
				// rows before the last page's start row are subtracted.
				lastPRows = lastPStart == 0 ? lastPRows : lastPRows - ((Integer) pageNoArray.get(lastPStart)).intValue();
				maxRows = Math.max(lastPRows, maxRows);
			}
			//记录结果：总页数加上第row行计算出的页面，剩余可用的高度
			pageCount += cnt;
			// A row that stayed on the current page uses up part of the remaining space; otherwise
			// the next row starts on a fresh page below these lines, e.g. 6 lines of 20 take 120.
			if (cnt == 0)
			{
				availableH -= (maxRows * standH);
			}
			else
			{
				availableH = otherPageAvailableHeight() - (maxRows * standH);
			}
		}
		//处理总计和页尾,目前模式为一定打印总计
		if (availableH < footerHeight() + bottomPageNoHeight())
		{ //下页打印报表尾部
			// The footer and bottom page number must fit under the last row, or they take one more
			// page.
			pageCount++;
		}
		return pageCount;
	}
	
	/**
	 * 以递归的方式实现表体的分页相应的算法
	 * 
	 * @param pageNoIndx
	 *        List[] 分页记录 第一个元素为起页号；第2页起有开头为本页开始的缺省ROW,结尾为-1
	 * @param availableH
	 *        int 当前页剩余空间
	 * @param start
	 *        int[] {表格体数,从上一页的第start[]行(缺省0)开始取得}
	 * @param titleLayers
	 *        int[] 表格体数层数
	 * @param bodyRowSize
	 *        int[] 表格体数据行数
	 * @param maxAvailableH
	 *        int 新页的可用高度
	 * @return int 新页数
	 */
	private int divideRows(List[] pageNoIndx, int availableH, int start[], int titleLayers[], int bodyRowSize[],
			int maxAvailableH)
	{
		int standH = model.getStandLineHeight();
		// Integer division drops a partial line: 210 with a line height of 20 gives 10 lines.
		int avRows = availableH / standH;
		int maxTitleH = 0;
		for (int i = 0, c = pageNoIndx.length; i < c; i++)
		{
			if (start[i] >= 0)
			{
				maxTitleH = Math.max(titleLayers[i], maxTitleH);
			}
		}
		// Tallest title among unfinished bodies, plus one line so at least one data row fits under
		// it.
		maxTitleH++;
		boolean endPrint = true;
		if (avRows < maxTitleH)
		{
			// A fresh page cannot do better, so a message is printed and endPrint stays true,
			// adding no pages.
			if (availableH == maxAvailableH)
			{
				System.out.println("The printable height of page is less than " + maxTitleH * standH + "."
						+ "Please reduce title height or increase page height.");
			}
			else
			{ //从新的页开始计算
				// On a partly used page the whole row moves: index 0 changes from p to -(p+1),
				// which setPageAt reads back with Math.abs as page p+1, and the recursion restarts
				// on a full page.
				endPrint = false;
				for (int i = 0, c = pageNoIndx.length; i < c; i++)
				{
					pageNoIndx[i].set(0, new Integer(-(((Integer) pageNoIndx[i].get(0)).intValue() + 1)));
				}
			}
		}
		else
		{
			int remainder;
			for (int i = 0, c = pageNoIndx.length; i < c; i++)
			{
				if (start[i] >= 0)
				{
					// Example with 2 title layers and 30 rows: 10 lines move start from 0 to 8
					// (remainder 22, 8 recorded). A full page of 20 moves it to 26, then to 44
					// (remainder -14), so -1 closes the record as [1, 8, 26, -1].
					start[i] += (avRows - titleLayers[i]);
					remainder = bodyRowSize[i] - start[i];
					if (remainder <= 0)
					{
						// -1 stops later pages from counting this body or its titles.
						start[i] = -1;
						pageNoIndx[i].add(new Integer(-1));
					}
					else
					{
						endPrint = false;
						pageNoIndx[i].add(new Integer(start[i]));
					}
				}
			}
		}
		// Each recursive call is one more page at full height; the result counts pages added
		// beyond the current one.
		return endPrint ? 0 : divideRows(pageNoIndx, maxAvailableH, start, titleLayers, bodyRowSize, maxAvailableH) + 1;
	}
	
	/**
	 * 第一页可用高度
	 * 
	 * @return int 第一页可用高度 = 纸高 - 页尾(页眉) - 页尾
	 */
	private int firstPageAvailableHeight()
	{
		int topPageNoH = topPageNoHeight();
		int rhh = reportHeaderHeight();
		int topH = Math.max(topPageNoH, rhh);
		int bottomPageNoH = bottomPageNoHeight();
		int height = topH + bottomPageNoH;
		///比页码额外有空隔;以后各页做同样处理
		if (topH != 0)
		{
			height += TYPE_SPACE;
		}
		if (model.printPageTotal())
		{
			height += model.getStandLineHeight();
		}
		return (int) (model.getPageConfig().getAdapterImageableHeight() - height);
	}
	
	/**
	 * 除第一页外各页的可用高度
	 * 
	 * @return int 除第一页外各页的可用高度 = 纸高 - 页码高度
	 */
	private int otherPageAvailableHeight()
	{
		// Like the first page but without the report header.
		int topPageNoH = topPageNoHeight();
		int bottomPageNoH = bottomPageNoHeight();
		int height = topPageNoH + bottomPageNoH;
		///页码上下额外有空隔
		if (topPageNoH != 0)
		{
			height += TYPE_SPACE;
		}
		if (model.printPageTotal())
		{
			height += model.getStandLineHeight();
		}
		return (int) (model.getPageConfig().getAdapterImageableHeight() - height);
	}
	
	/**
	 * 返回指定页码的打印对象，这个方法不改变对象本身的属性，以克隆方式来消除改变可能导致的副作用
	 * 
	 * @param i
	 *        int 指定页码
	 * @return PrintPanel 打印对象
	 */
	public PrintPanel getPrintPageAt(int i)
	{
		PrintPanel pp = (PrintPanel) page.clone();
		setPageAt(pp, i);
		return pp;
	}
	
	/**
	 * 为传入的Page对象根据所要页数设值
	 * 
	 * @param page
	 *        PrintPanel 打印对象
	 * @param p
	 *        int 指定页码
	 */
	void setPageAt(PrintPanel page, int p)
	{
		// Reading the count runs the paging pass if needed, so the records are filled before they
		// are read below.
		int totalPages = getPageCount();
		if (p < 1 || p > totalPages)
		{
			throw new IllegalArgumentException("The specified page no (" + p + ") doesn't exit.");
		}
		//设置页码属性
		page.setCurrentPageNo(p);
		//设置表头
		if (p == 1)
		{
			page.setHeaderHeight(reportHeaderHeight());
		}
		List bodies = model.getBodies();
		//只打印所需的行表体
		int n = bodies.size();
		for (int row = 0; row < n; row++)
		{
			List bodyOneRow = (List) bodies.get(row);
			// realRow lists every body of the row; bodies absent from this page get the range
			// {-1,-1}, and the row is added only if at least one body appears.
			List realRow = new ArrayList();
			boolean add = false; //标识本需要被添加,返回为false，不会被添加
			int c = bodyOneRow.size();
			for (int i = 0; i < c; i++)
			{
				String bodyName = (String) bodyOneRow.get(i);
				List pageList = (List) bodyPageNos.get(bodyName);
				//初始值为第一页页号（负值表示无表体）
				int firstPageNo = Math.abs(((Integer) pageList.get(0)).intValue());
				// Math.abs turns a moved start -(p+1) into page p+1; pCnt is the number of pages
				// the body covers.
				int pCnt = pageList.size() - 1;
				int indexRange[] = null;
				int lowIndx = 0;
				int highIndx = 0;
				//P>=表体起页号，且小于表体至今的页面数
				if (firstPageNo <= p && p < pCnt + firstPageNo)
				{
					add = true; //添加本列
					// Example record [1, 8, 26, -1] with 30 rows: page 1 gives {0, 8}, page 2 {8,
					// 26}, page 3 {26, 30}.
					if (p - firstPageNo > 0)
					{ //begintab不需要本值
						lowIndx = ((Integer) pageList.get(p - firstPageNo)).intValue();
					}
					highIndx = ((Integer) pageList.get(p - firstPageNo + 1)).intValue();
					if (highIndx == -1)
					{ //获取表格体数的最大行数
						highIndx = model.getRowDataArray(bodyName).size();
					}
					indexRange = new int[] {lowIndx,highIndx};
				}
				else
				{ //置为可估算的极小无效值
					indexRange = new int[] {-1,-1};
				}
				realRow.add(bodyName);
				page.getPageRows().put(bodyName, indexRange);
			}
			if (add)
			{
				page.getBodies().add(realRow);
			}
		}
		//设置实际的表尾高度,这个页尾判断未考虑重打印总计等情况
		if (p == totalPages)
		{
			page.setFooterHeight(footerHeight());
		}
	}
	
	/**
	 * 返回指定页码的打印对象，这个方法有可能改变对象本身的属性
	 * 
	 * @param i
	 *        int
	 * @return PrintPanel
	 */
	PrintPanel getPageAt(int i)
	{
		// Repeated calls return the same panel object, so a caller holding it sees each newly
		// requested page.
		PrintPanel pp = page;
		if (pp.currentPageNo == i)
		{
			return pp;
		}
		else
		{
			pp.clear();
		}
		setPageAt(pp, i);
		return pp;
	}
	
	/**
	 * @return Returns the model.
	 */
	private ReportModel getModel()
	{
		return model;
	}
	
	/**
	 * @param newModel
	 *        The model to set.
	 */
	public void setModel(ReportModel newModel)
	{
		if (newModel == null)
		{
			throw new NullPointerException("ReportModel can't be null.");
		}
		model = newModel;
		//复位压缩生成的数据
		pageCount = -1;
		model.endTotal();
		initPageNoLists();
		page = new PrintPanel(this);
		//解决在分页之前调用getPage(int)引发的footerheight的初始化
		page.setMinYFooter(minFooterVO());
		//footerHeight() doesn't if there isn't table and is called before getPageCount().
		page.setTopPageNoH(topPageNoHeight());
		page.setBottomPageNoH(bottomPageNoHeight());
	}
	
	/**
	 * 报表表头高度
	 * 
	 * @return int
	 */
	private int reportHeaderHeight()
	{
		// Largest PY0 among header items, 0 when there are none.
		int height = 0;
		java.util.List list = model.getReportHeaderVOS();
		for (int i = 0, n = list.size(); i < n; i++)
		{
			VOData vodata = (VOData) list.get(i);
			height = Math.max(height, vodata.getPY0());
		}
		return height;
	}
	
	/**
	 * 表头页码高度
	 * 
	 * @return int
	 */
	private int topPageNoHeight()
	{
		int height = 0;
		java.util.List list = model.getPageNoVOS();
		for (int i = 0, n = list.size(); i < n; i++)
		{
			VOData vodata = (VOData) list.get(i);
			// Only appendix 1 or 2 counts as a top page number; the height is the largest font
			// size among them.
			switch (vodata.getIntAppendix())
			{
				case 1: //上方的页码
				case 2:
					height = Math.max(height, vodata.getFontSize());
					break;
				default:
			}
		}
		return height;
	}
	
	/**
	 * 底边页码高度
	 * 
	 * @return int
	 */
	private int bottomPageNoHeight()
	{
		int height = 0;
		java.util.List list = model.getPageNoVOS();
		for (int i = 0, n = list.size(); i < n; i++)
		{
			VOData vodata = (VOData) list.get(i);
			switch (vodata.getIntAppendix())
			{
				case 0: //下方的页码
				case 3:
				case 4:
					height = Math.max(height, vodata.getFontSize());
					break;
				default:
			}
		}
		return height;
	}
	
	/**
	 * 自下而上,最小位置有有效文本的VO
	 * 
	 * @return VOData null 无页尾不求
	 */
	private VOData minFooterVO()
	{
		int miny = Integer.MAX_VALUE;
		int minIndex = -1;
		java.util.List list = model.getReportFooterVOS();
		for (int i = 0, n = list.size(); i < n; i++)
		{
			VOData vodata = (VOData) list.get(i);
			// The strict < keeps the first item on ties; the result is null when the footer list
			// is empty.
			if (vodata.getPY0() - vodata.getFontSize() < miny)
			{
				miny = (vodata.getPY0() - vodata.getFontSize());
				minIndex = i;
			}
		}
		if (minIndex == -1)
		{
			return null;
		}
		return (VOData) list.get(minIndex);
	}
	
	/**
	 * 由最低行最小值到最大值,+标准行高(打印总计)
	 * 
	 * @return 如果无报尾,0
	 */
	private int footerHeight()
	{
		// Spans from the smallest PY0 - fontSize to the largest PY0. Example: items at PY0 30/font
		// 10 and PY0 80/font 12 give 80 - 20 = 60, plus one standard line when printPageTotal is
		// set. With no items it is 0 or one line.
		int minHeight = 0;
		int maxHeight = 0;
		VOData minvodata = minFooterVO();
		if (minvodata != null)
		{
			minHeight = minvodata.getPY0() - minvodata.getFontSize();
		}
		java.util.List list = model.getReportFooterVOS();
		for (int i = 0, n = list.size(); i < n; i++)
		{
			VOData vodata = (VOData) list.get(i);
			maxHeight = Math.max(maxHeight, vodata.getPY0());
		}
		if (model.printPageTotal())
		{
			return maxHeight - minHeight + model.getStandLineHeight();
		}
		return maxHeight - minHeight;
	}
}
