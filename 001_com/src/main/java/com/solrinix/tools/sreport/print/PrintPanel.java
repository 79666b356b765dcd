/*
 * Draws one page of a report from the row ranges, body layout, page number and header and footer
 * heights that a PageDivider fills in through the package-private setters and
 * getPageRows/getBodies. paint scales a copy of the Graphics for preview, while print draws at
 * full size, and both go through paintPage. paintPage lays out, in order, the page-number labels,
 * the report header on page 1, the body tables row by row, the page and grand totals, and the
 * report footer on the last page. clone yields an empty page with the same divider, scale and
 * footer and page-number layout, so one template page can be copied for every page.
 */
package com.solrinix.tools.sreport.print;

import com.solrinix.barcode.BarCodeConfig;
import com.solrinix.design.data.VOData;
import com.solrinix.tools.sreport.data.BodyTitle;
import com.solrinix.tools.sreport.data.PageTotal;
import com.solrinix.tools.sreport.data.RDataItem;
import com.solrinix.tools.sreport.data.ReportModel;
import com.solrinix.tools.sreport.data.ReportPageConfig;
import com.solrinix.tools.sreport.gui.SBarCodeVOData;
import com.solrinix.tools.sreport.gui.SImgVOData;
import com.solrinix.util.ZCToolKits;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * 报表的一页，由PageDivider填入本页的内容(页号、各表体的行范围、表头表尾高度)
 * <p>预览时按比例显示，打印时总按原尺寸输出</p>
 */
public class PrintPanel extends JPanel implements Printable, Cloneable {

	/**
	 * Shared with every clone; its model supplies page config, fonts and row data, and
	 * getPageCount gives the value for &t and the last-page test.
	 */
	private final PageDivider divider;

	//当前页号，-1表示未设置
	int currentPageNo = -1;

	private int headerHeight = 0; //报表头高度，仅第一页
	private int footerHeight = 0; //报表尾高度，仅最后一页

	//表体名 -> int[]{起始行,结束行(不含)}，{-1,-1}表示本页无此表体
	private Hashtable pageRows = new Hashtable();

	//本页各行表体，每个元素为该行全部表体名的List
	private List bodies = new ArrayList();

	/**
	 * Its PY0 minus its font size is the footer's top edge, and paintPage shifts every footer VO
	 * so that edge lands at the y below the tables and totals; null means no footer is drawn.
	 */
	private VOData minYFooter; //报表尾中最靠上的VO，报表尾绘制的原点
	/**
	 * Serves as the baseline y of the top page-number labels and, together with headerHeight,
	 * decides the space kept above the tables.
	 */
	private int topPageNoH; //上方页码高度
	private int bottomPageNoH; //下方页码高度
	private double scale = 1.0;

	PrintPanel(PageDivider divider) {
		this.divider = divider;
		setBackground(Color.white);
		setScale(1.0);
	}

	/**
	 * 设置显示比例，立即改变尺寸
	 * @param s 比例
	 */
	public void setScale(double s) {
		scale = s;
		ReportPageConfig config = divider.model.getPageConfig();
		// The size is rounded, so a 300x200 page at scale 0.5 becomes 150x100; revalidate and
		// repaint make layout and display follow the new size.
		Dimension d = new Dimension((int) Math.round(config.getAdapterPageWidth() * s),
				(int) Math.round(config.getAdapterPageHeight() * s));
		setSize(d);
		setPreferredSize(d);
		revalidate();
		repaint();
	}

	/**
	 * 同一分页器的新页面，比例相同，页内容为空
	 */
	public Object clone() {
		// Built through the constructor, so pageRows, bodies, the header and footer heights and
		// the page number (-1) start empty, while the scale and the footer and page-number layout,
		// which every page shares, are copied.
		PrintPanel pp = new PrintPanel(divider);
		pp.minYFooter = minYFooter;
		pp.topPageNoH = topPageNoH;
		pp.bottomPageNoH = bottomPageNoH;
		pp.setScale(scale);
		return pp;
	}

	void setCurrentPageNo(int p) {
		currentPageNo = p;
	}

	void setHeaderHeight(int h) {
		headerHeight = h;
	}

	void setFooterHeight(int h) {
		footerHeight = h;
	}

	Map getPageRows() {
		return pageRows;
	}

	List getBodies() {
		return bodies;
	}

	void setMinYFooter(VOData vo) {
		minYFooter = vo;
	}

	void setTopPageNoH(int h) {
		topPageNoH = h;
	}

	void setBottomPageNoH(int h) {
		bottomPageNoH = h;
	}

	//清除本页的内容
	void clear() {
		// With the page number back at -1, no page-1 header is drawn until the divider sets a new
		// number.
		pageRows.clear();
		bodies.clear();
		headerHeight = 0;
		footerHeight = 0;
		currentPageNo = -1;
	}

	public void paint(Graphics g) {
		super.paint(g);
		// Scaling a copy leaves the caller's transform untouched, and the page itself is always
		// laid out in unscaled page units.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.scale(scale, scale);
		paintPage(g2);
		g2.dispose();
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
		// No scaling is applied here, so printed output is full size whatever the preview scale;
		// pageIndex is ignored and PAGE_EXISTS is returned, each panel standing for one page.
		Graphics2D g2 = (Graphics2D) g.create();
		paintPage(g2);
		g2.dispose();
		return PAGE_EXISTS;
	}

	//以可打印区域左上角为原点绘制本页
	private void paintPage(Graphics2D g) {
		ReportModel model = divider.model;
		ReportPageConfig config = model.getPageConfig();
		// Every later coordinate is relative to the imageable origin, (10,10) in the tests, so x=0
		// is the left edge of the printable area and w and h are its size.
		g.translate(config.getAdapterImageablex(), config.getAdapterImageabley());
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.black);
		int w = (int) config.getAdapterImageableWidth();
		int h = (int) config.getAdapterImageableHeight();
		int lineH = model.getStandLineHeight();
		int pageCount = divider.getPageCount();

		//页码
		List vos = model.getPageNoVOS();
		for (int i = 0; i < vos.size(); i++) {
			VOData vo = (VOData) vos.get(i);
			// The location code picks both edge and side: 1 and 2 go at the top and anything else
			// at the bottom; 0 is centred, 1 and 3 are left-aligned, and others are right-aligned.
			int loc = vo.getIntAppendix();
			String s = vo.getInfo() == null ? "" : vo.getInfo();
			// Placeholders: &c is the current page, &t the page count, &d today's date as
			// yyyy-MM-dd, and &s the VO's value; a null info or value becomes an empty string.
			s = s.replace("&c", String.valueOf(currentPageNo)).replace("&t", String.valueOf(pageCount))
					.replace("&d", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
					.replace("&s", vo.getValue() == null ? "" : vo.getValue());
			g.setFont(vo.getFont());
			// Top labels use topPageNoH as their baseline; bottom labels sit on the bottom edge
			// with their descent lifted above it.
			int y = loc == 1 || loc == 2 ? topPageNoH : h - g.getFontMetrics().getDescent();
			drawText(g, s, loc == 0 ? 1 : (loc == 1 || loc == 3 ? 2 : 3), 0, y, vo.getFontSize(), w);
		}
		//第一页打印报表头
		if (currentPageNo == 1) {
			vos = model.getReportHeaderVOS();
			for (int i = 0; i < vos.size(); i++) {
				drawVO(g, (VOData) vos.get(i), 0, w);
			}
		}
		//表体：上方留出页码(报表头)及间隔
		int top = Math.max(topPageNoH, headerHeight);
		int y = top > 0 ? top + PageDivider.TYPE_SPACE : 0;
		for (int r = 0; r < bodies.size(); r++) {
			List rowB = (List) bodies.get(r);
			int x = 0;
			int rowH = 0;
			// Bodies in one row sit side by side, and x advances by each body's width plus
			// PAGE_MARGIN even when that body has no rows on this page, so the others keep their
			// place.
			for (int i = 0; i < rowB.size(); i++) {
				String name = (String) rowB.get(i);
				int[] range = (int[]) pageRows.get(name);
				// A missing entry or {-1,-1} means the body is absent from this page and adds no
				// height.
				if (range != null && range[0] >= 0) {
					rowH = Math.max(rowH, paintBody(g, model, name, x, y, range) - y);
				}
				x += model.getWidth(name) + PageDivider.PAGE_MARGIN;
			}
			// The row is as tall as its tallest body, so the next row starts below all of them.
			y += rowH;
		}
		//页合计，最后一页再加总计
		boolean last = currentPageNo == pageCount;
		// Totals cover only the DEFAULT_NAME body; the page subtotal sums this page's rows
		// [range[0],range[1]) and is drawn right after the tables.
		if (model.printPageTotal()) {
			List rows = model.getRowDataArray(ReportModel.DEFAULT_NAME);
			int[] range = (int[]) pageRows.get(ReportModel.DEFAULT_NAME);
			if (range != null && range[0] >= 0) {
				paintRow(g, model, totalRow(model, model.getPageTotal().getSubTotal(), rows, range[0], range[1]),
						model.getColumnWidthArray(ReportModel.DEFAULT_NAME), 0, y, lineH);
				y += lineH;
			}
			// On the last page a grand total over all rows follows, unless the model reports that
			// a total already exists.
			if (last && !model.isExistsTotal()) {
				int[] cw = model.getColumnWidthArray(ReportModel.DEFAULT_NAME);
				// With no body rows on this page there is no row bottom above the total, so a top
				// border is drawn first, as wide as the last cumulative column edge.
				if (model.isPrintLine() && (range == null || range[0] < 0)) { //表尾另起一页时补上边线
					g.drawLine(0, y, cw[cw.length - 1], y);
				}
				paintRow(g, model, totalRow(model, new RDataItem("总计", RDataItem.ALIGN_CENTER), rows, 0, rows.size()),
						cw, 0, y, lineH);
				y += lineH;
			}
		}
		//最后一页打印报表尾
		if (last && minYFooter != null) {
			// This shifts the footer so that its topmost VO's top (baseline PY0 minus font size)
			// lands at the current y: with PY0=20, size 10 and y=67, dy is 57 and that baseline is
			// drawn at 77.
			int dy = y - (minYFooter.getPY0() - minYFooter.getFontSize());
			vos = model.getReportFooterVOS();
			for (int i = 0; i < vos.size(); i++) {
				drawVO(g, (VOData) vos.get(i), dy, w);
			}
		}
	}

	//绘制一个表体(标题及本页的数据行)，返回其底部的y
	private int paintBody(Graphics2D g, ReportModel model, String name, int x0, int y0, int[] range) {
		// Titles are bottom-aligned in a band getMaxTitleLayers lines tall, starting layers lines
		// above its bottom, where layers is this body's deepest title tree; data rows follow one
		// lineH each, and the y below the last row is returned.
		int lineH = model.getStandLineHeight();
		List titles = model.getBodyTitle(name);
		int layers = 0;
		for (int i = 0; i < titles.size(); i++) {
			layers = Math.max(layers, countLayers((BodyTitle) titles.get(i)));
		}
		int bottom = y0 + model.getMaxTitleLayers(name) * lineH;
		g.setFont(model.getReportBodyFont());
		int x = x0;
		for (int i = 0; i < titles.size(); i++) {
			BodyTitle bt = (BodyTitle) titles.get(i);
			paintTitle(g, model, bt, x, bottom - layers * lineH, bottom, lineH);
			// Top-level titles are placed left to right, each as wide as its getSubWidth.
			x += bt.getSubWidth();
		}
		List rows = model.getRowDataArray(name);
		int[] cw = model.getColumnWidthArray(name);
		int y = bottom;
		// Only this page's range is drawn, so {8,19} draws rows 8 to 18, which is 11 lines.
		for (int r = range[0]; r < range[1]; r++, y += lineH) {
			paintRow(g, model, (List) rows.get(r), cw, x0, y, lineH);
		}
		return y;
	}

	//标题层数：本层行数加下级的最大层数
	private int countLayers(BodyTitle bt) {
		// A leaf counts its own row count, and a parent adds the deepest child's count, at least
		// 1; a parent with rowCnt 1 over leaves with rowCnt 1 gives 2.
		if (!bt.containsSubTitle()) {
			return bt.getRowCnt();
		}
		int layers = 1;
		List subs = bt.getSubTitles();
		for (int i = 0; i < subs.size(); i++) {
			layers = Math.max(layers, countLayers((BodyTitle) subs.get(i)));
		}
		return bt.getRowCnt() + layers;
	}

	//递归绘制标题，末级标题延伸到标题区底部
	private void paintTitle(Graphics2D g, ReportModel model, BodyTitle bt, int x, int y, int bottom, int lineH) {
		int w = bt.getSubWidth();
		// A parent takes rowCnt lines, while a leaf stretches to bottom, so leaves under shallower
		// branches still reach the data rows.
		int h = bt.containsSubTitle() ? bt.getRowCnt() * lineH : bottom - y;
		// With no height, the box and caption are skipped, but the children are still drawn.
		if (h > 0) {
			if (model.isPrintLine()) {
				g.drawRect(x, y, w, h);
			}
			if (bt.getCaption() != null) {
				String[] lines = bt.getCaption().split("\n");
				int lh = g.getFontMetrics().getHeight();
				// Caption lines split at \n are centred as a block, ty being the top of the first
				// line's box; drawCellText then centres each line inside its box.
				int ty = y + (h - lines.length * lh) / 2;
				for (int i = 0; i < lines.length; i++, ty += lh) {
					drawCellText(g, lines[i], x + PageDivider.CELL_SPACE, ty, w - 2 * PageDivider.CELL_SPACE, lh, RDataItem.ALIGN_CENTER, true);
				}
			}
		}
		if (bt.containsSubTitle()) {
			List subs = bt.getSubTitles();
			for (int i = 0; i < subs.size(); i++) {
				BodyTitle sub = (BodyTitle) subs.get(i);
				// Children start below the parent and are laid out left to right across its width.
				paintTitle(g, model, sub, x, y + h, bottom, lineH);
				x += sub.getSubWidth();
			}
		}
	}

	//绘制一行数据，单元格按跨列数取宽度
	private void paintRow(Graphics2D g, ReportModel model, List row, int[] cw, int x0, int y, int lineH) {
		boolean line = model.isPrintLine();
		g.setFont(model.getReportBodyFont());
		// cw holds the columns' cumulative right edges, so a cell covering [col,end) runs from
		// cw[col-1] (0 for the first column) to cw[end-1]; with cw {40,100}, the cell at col 1
		// starts at x0+40 and is 60 wide. Items left over once the columns run out are ignored.
		for (int i = 0, col = 0; i < row.size() && col < cw.length; i++) {
			RDataItem item = (RDataItem) row.get(i);
			// A span below 1 counts as 1, and a span reaching past the last column is cut at that
			// column.
			int end = Math.min(col + Math.max(1, item.getColSpan()), cw.length);
			int x = x0 + (col == 0 ? 0 : cw[col - 1]);
			int w = x0 + cw[end - 1] - x;
			if (item.isToShowItem()) {
				Object o = item.getShowItem();
				if (o instanceof Icon) {
					Icon icon = (Icon) o;
					int ix = alignX(item.getAlign(), x + PageDivider.CELL_SPACE, w - 2 * PageDivider.CELL_SPACE,
							icon.getIconWidth());
					icon.paintIcon(this, g, ix, y + (lineH - icon.getIconHeight()) / 2);
				} else if (o != null) {
					// Newlines become spaces because a data row is one line high.
					drawCellText(g, o.toString().replace('\n', ' '), x + PageDivider.CELL_SPACE, y,
							w - 2 * PageDivider.CELL_SPACE, lineH, item.getAlign(), item.isToCut());
				}
			}
			if (line) {
				// Only the first cell draws a left border, since each other cell's left border is
				// its neighbour's right border.
				if (col == 0 && item.isToShowVLine()) {
					g.drawLine(x, y, x, y + lineH);
				}
				if (item.isToShowHLine()) {
					g.drawLine(x, y + lineH, x + w, y + lineH);
				}
				if (item.isToShowVLine()) {
					g.drawLine(x + w, y, x + w, y + lineH);
				}
			}
			col = end;
		}
	}

	//合计行：标题之后，合计列放[from,to)行之和，其余为空
	private List totalRow(ReportModel model, RDataItem caption, List rows, int from, int to) {
		// PageTotal.getValue yields one BigDecimal per total item for a row; the sums start at 0,
		// so an empty range gives zeros.
		PageTotal pt = model.getPageTotal();
		int[] items = pt.getTotalItems();
		BigDecimal[] sum = new BigDecimal[items.length];
		for (int i = 0; i < items.length; i++) {
			sum[i] = new BigDecimal(0);
		}
		for (int r = from; r < to; r++) {
			BigDecimal[] v = pt.getValue((List) rows.get(r));
			for (int i = 0; i < items.length; i++) {
				sum[i] = sum[i].add(v[i]);
			}
		}
		List row = new ArrayList();
		row.add(caption);
		int n = model.getColumnWidthArray(ReportModel.DEFAULT_NAME).length;
		// Cells after the caption cover the columns from the caption's span to the last one; a
		// column listed in getTotalItems gets its sum right-aligned, and any other column gets an
		// empty item. With items {1}, a caption span of 1 and 2 columns, the row is [caption,
		// sum].
		for (int col = caption.getColSpan(); col < n; col++) {
			RDataItem item = new RDataItem();
			for (int i = 0; i < items.length; i++) {
				if (items[i] == col) {
					item = new RDataItem(sum[i].toString(), RDataItem.ALIGN_RIGHT);
				}
			}
			row.add(item);
		}
		return row;
	}

	//报表头、报表尾的对象，dy为纵向偏移
	private void drawVO(Graphics2D g, VOData vo, int dy, int pageW) {
		// Type 1 draws the info text, 2 the value text, 4 a bar code and 31 an image; any other
		// type draws nothing.
		switch (vo.getVotype()) {
			case 1 :
			case 2 :
				String s = vo.getVotype() == 1 ? vo.getInfo() : vo.getValue();
				g.setFont(vo.getFont());
				drawText(g, s, vo.getIntAppendix(), vo.getPX0(), vo.getPY0() + dy, vo.getFontSize(), pageW);
				break;
			case 4 :
				if (vo instanceof SBarCodeVOData) {
					SBarCodeVOData bvo = (SBarCodeVOData) vo;
					// Without its own config, a default one is created; code, text and font are
					// taken from the VO before it prints into a Graphics clipped to the VO's box,
					// shifted by dy.
					BarCodeConfig bc = bvo.getBcConf() == null ? BarCodeConfig.createDefaultBarCodeConfig() : bvo.getBcConf();
					bc.setCode(bvo.getCode());
					bc.setCodeText(bvo.getCodeText());
					bc.setTextFont(bvo.getFont());
					Graphics bg = g.create(bvo.getX0(), bvo.getY0() + dy, bvo.getWidth(), bvo.getHeight());
					bc.print(bg);
					bg.dispose();
				}
				break;
			case 31 :
				Image img = vo instanceof SImgVOData ? ((SImgVOData) vo).getImg() : null;
				if (img != null) {
					g.drawImage(img, vo.getX0(), vo.getY0() + dy, vo.getWidth(), vo.getHeight(), this);
				}
				break;
			default :
		}
	}

	/**
	 * 按行(\n)绘制文本，y为第一行基线
	 * @param align 0:自定(x) 1:居中 2:靠左 3:靠右(相对于可打印宽度)
	 */
	private void drawText(Graphics g, String str, int align, int x, int y, int lineStep, int pageW) {
		if (str == null) {
			return;
		}
		FontMetrics fm = g.getFontMetrics();
		String[] lines = str.split("\n");
		for (int i = 0; i < lines.length; i++, y += lineStep + 1) {
			int tw = fm.stringWidth(lines[i]);
			// Align 1 centres and 3 right-aligns against pageW, 2 puts the line at 0, and any
			// other value uses x; each following line is lineStep+1 lower.
			int tx = align == 1 ? (pageW - tw) / 2 : (align == 2 ? 0 : (align == 3 ? pageW - tw : x));
			g.drawString(lines[i], tx, y);
		}
	}

	//单元格内的文本，纵向居中；align取SwingConstants值 0:居中 2:靠左 4:靠右
	private void drawCellText(Graphics g, String str, int x, int y, int w, int h, int align, boolean cut) {
		FontMetrics fm = g.getFontMetrics();
		if (cut) {
			str = ZCToolKits.getCutString(str, fm, w);
		}
		// With cut set, the string first goes through getCutString with width w; the baseline at
		// y+(h+ascent-descent)/2 centres the glyphs, so h=15, ascent 11 and descent 3 give y+11.
		g.drawString(str, alignX(align, x, w, fm.stringWidth(str)), y + (h + fm.getAscent() - fm.getDescent()) / 2);
	}

	private static int alignX(int align, int x, int w, int contentW) {
		// Centre and right use the content width, and any other align value returns x unchanged.
		return align == RDataItem.ALIGN_CENTER ? x + (w - contentW) / 2 : (align == RDataItem.ALIGN_RIGHT ? x + w - contentW : x);
	}
}
