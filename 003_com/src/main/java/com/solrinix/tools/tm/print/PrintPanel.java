/*
 * Draws a ticket model's visual objects, table columns and sum row onto this panel on screen and
 * onto printer pages, since both paint and print go through paintContent. paintContent shifts the
 * origin to the page's imageable area, dispatches each object by its type code, then calls
 * drawTable, which reads the page slice chosen by setPage. Table cells are laid out in two passes
 * that share a hash of row positions, and column values are summed into the model's type-4
 * objects, which are cleared and refilled on every paint. The printInOneCell flag, copied from the
 * model in setModel, decides whether cell text shrinks to fit its cell or is cut to one line.
 */
package com.solrinix.tools.tm.print;

import com.google.zxing.common.BitMatrix;
import com.solrinix.barcode.BarCodeConfig;
import com.solrinix.design.data.PageData;
import com.solrinix.design.data.VOData;
import com.solrinix.tools.tm.data.TicketModel;
import com.solrinix.tools.tm.gui.BarCodeVOData;
import com.solrinix.tools.tm.gui.ImageVOData;
import com.solrinix.tools.tm.util.ToolKits;
import com.solrinix.util.ZCToolKits;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class PrintPanel extends JPanel implements Printable {

	/**
	 * One-based page number; drawTable skips (pageIndex - 1) times a column's row count to find
	 * the page's first row, and the "pageCnt" value shows it.
	 */
	private int pageIndex = 1;
	/**
	 * Total shown after the slash in the "pageCnt" value; setPage(int) resets it to 1.
	 */
	private int pageCount = 1;
	private TicketModel model;
	/**
	 * Images cached by object name and shared by drawPicsImage and drawImage, so the first image
	 * stored under a name is reused for any later object with that name.
	 */
	Hashtable pics = new Hashtable();
	/**
	 * Read from the model only in setModel; changing the model's flag afterwards has no effect
	 * until setModel is called again.
	 */
	private boolean printInOneCell = true;

	PrintPanel(PageDivider divider) {
		// Delegates with the divider's model, so panel size and flags follow that model.
		this(divider.getModel());
	}

	public PrintPanel(TicketModel model) {
		setModel(model);
		setBackground(Color.white);
	}

	/**
	 * Replacing the model also re-reads the one-cell flag and resizes the panel to the new page.
	 */
	public void setModel(TicketModel model) {
		this.model = model;
		printInOneCell = this.model.isPrintInOneCell();
		applyPageSize(model.getPageConfig());
	}

	//根据页面设置调整打印面板尺寸
	private void applyPageSize(PageData config) {
		int width = (int) model.getPageConfig().getPagewidth();
		int height = (int) model.getPageConfig().getPageheight();
		// Landscape swaps the sides, so a 600 by 800 page gives an 800 by 600 panel.
		if (model.getPageConfig().getPageorient() == PageFormat.LANDSCAPE) {
			int temp = width;
			width = height;
			height = temp;
		}
		setSize(width, height);
		// The preferred size is set as well, so layout managers keep the panel at page size.
		setPreferredSize(getSize());
	}

	void setPage(int pageIndex) {
		setPage(pageIndex, 1);
	}

	void setPage(int pageIndex, int pageCount) {
		this.pageIndex = pageIndex;
		this.pageCount = pageCount;
	}

	public void paint(Graphics g) {
		super.paint(g);
		paintContent(g);
	}

	private void paintContent(Graphics g) {
		PageData config = model.getPageConfig();
		int ix = (int) config.getImageablex();
		int iy = (int) config.getImageabley();
		// In landscape the imageable origin is rotated: with page height 800, imageable height 700
		// and imageable y 30, ix becomes 70 and iy takes the old ix.
		if (config.getPageorient() == PageFormat.LANDSCAPE) {
			int temp = ix;
			ix = (int) (config.getPageheight()
					- config.getImageableheight() - iy);
			iy = temp;
		}
		// The translation stays on g for everything below, including the table, so object
		// coordinates are relative to the imageable area.
		g.translate(ix, iy);

		//prnting all vo objects	
		boolean paintAll = model.getPrintModel() == TicketModel.PRINT_ALL;
		// Outside PRINT_ALL only values, type-31 images, bar codes and the "solrinix_logo" text
		// are drawn; other text, lines and stored pictures are skipped.
		List allVOS = model.getVods();
		for (int j = 0; j < allVOS.size(); j++) {
			VOData item = (VOData) allVOS.get(j);
			if (item == null)
				continue;
			// Types 30 and 31 must be ImageVOData and type 32 BarCodeVOData, or the cast throws
			// ClassCastException; types not listed draw nothing here.
			switch (item.getVotype()) {
				case 1 :
					if (paintAll || item.getName().equals("solrinix_logo")) {
						drawTextVO(g, item);
					}
					break;
				case 2 :
					drawValueItem(g, item);
					break;
				case 10 :
					if (paintAll) {
						drawLine(g, item);
					}
					break;
				case 20 :
					if (paintAll) {
						drawLine(g, item);
					}
					break;
				case 30 :
					if (paintAll) {
						drawPicsImage(g, (ImageVOData) item);
					}
					break;
				case 31 :
					drawImage(g, (ImageVOData) item);
					break;
				case 32 :
					drawBarCode(g, (BarCodeVOData) item);
					break;
			}
		}

		// Drawn after the loop, so the table and sum row paint over the other objects.
		drawTable(g, model.getCols());

	}

	private void drawTextVO(Graphics g, VOData d) {
		g.setFont(new Font(d.getFontName(), d.getFontStyle(), d.getFontSize()));
		String str = d.getInfo();
		drawMultiLine(
			g,
			str,
			d.getPX0(),
			d.getPY0(),
			d.getFontSize(),
			d.getWidth());
		//draw frame
		if (d.getIntAppendix() > 0) {
			// PY0 is the text baseline, so the frame starts one font size above it; with an
			// appendix of 2 the frame is the box itself, raised, then a box one pixel larger on
			// each side, sunken.
			int x = d.getPX0();
			int y = d.getPY0() - d.getFontSize();
			int w = d.getWidth();
			int h = d.getHeight();
			for (int i = 0; i < d.getIntAppendix(); i++) {
				g.draw3DRect(x - i, y - i, w + 2 * i, h + 2 * i, i % 2 == 0);
			}
		}
	}

	private void drawPicsImage(Graphics g, ImageVOData d) {
		Image background;
		// Bytes become an image only once per name; Toolkit loads it asynchronously, so this panel
		// is passed as observer and repaints when loading finishes.
		if (pics.get(d.getName()) == null && d.getPics() != null) {
			background = Toolkit.getDefaultToolkit().createImage(d.getPics());
			pics.put(d.getName(), background);
		} else {
			background = (Image) pics.get(d.getName());
		}
		g.drawImage(
			background,
			d.getX0(),
			d.getY0(),
			d.getWidth(),
			d.getHeight(),
			this);
	}

	private void drawImage(Graphics g, ImageVOData d) {
		Image background;
		// A null image is not cached, so getImg is asked again on the next paint.
		if (pics.get(d.getName()) == null) {
			background = d.getImg();
			if (background != null) {
				pics.put(d.getName(), background);
			}
		} else {
			background = (Image) pics.get(d.getName());
		}
		if (background != null) {
			g.drawImage(
				background,
				d.getX0(),
				d.getY0(),
				d.getWidth(),
				d.getHeight(),
				null);
		}
	}

	private void drawBarCode(Graphics g, BarCodeVOData vod) {
		// Appendix 0 means a linear bar code that needs non-empty code text; 1 means a QR code
		// that needs a prepared bit matrix; any other value draws nothing.
		if (vod.getIntAppendix() == 0
			&& (vod.getCode() == null || vod.getCode().length() == 0)) {
			return;
		}
		if (vod.getIntAppendix() == 1
			&& vod.getBitMatirx() == null) {
			return;
		}
		if (vod.getIntAppendix() == 0) {
			BarCodeConfig bcConf = vod.getBcConf();
			if (bcConf == null) {
				// A config held by the object is reused and overwritten with the current code,
				// text and font.
				bcConf = BarCodeConfig.createDefaultBarCodeConfig();
			}
			bcConf.setCode(vod.getCode());
			bcConf.setCodeText(vod.getCodeText());
			bcConf.setTextFont(vod.getFont());
			// Drawing goes through a sub-graphics clipped and translated to the object's box, so
			// the bar code stays inside it; dispose releases that copy.
			Graphics bg = g.create(vod.getX0(), vod.getY0(), vod.getWidth(), vod.getHeight());
			bcConf.print(bg);
			bg.dispose();
		} else if (vod.getIntAppendix() == 1) {
			//draw qr code
			System.out.println("herere");
			BitMatrix matrix = vod.getBitMatirx();
			if (matrix != null) {
				int width = matrix.getWidth();
				int height = matrix.getHeight();
				// Each QR module is one pixel, so a 25 by 25 matrix fills a 25 by 25 square at
				// PX0, PY0 over a white background.
				int unitWidth = 1;
				g.setColor(Color.white);
				g.fillRect(
					vod.getPX0(),
					vod.getPY0(),
					width * unitWidth,
					height * unitWidth);
				g.setColor(Color.black);
				for (int i = 0; i < width; i++) {
					for (int j = 0; j < height; j++) {
						if (matrix.get(i, j)) {
							g.fillRect(
								vod.getPX0() + i * unitWidth,
								vod.getPY0() + j * unitWidth,
								unitWidth,
								unitWidth);
						}
					}
				}
			}
		}
	}

	private void drawValueItem(Graphics g, VOData d) {
		String str = d.getValue();
		// The page counter replaces the stored value, showing for example "2/5" for page 2 of 5.
		if (d.getName().equals("pageCnt")) {
			//set page str.
			str = pageIndex + "/" + pageCount;
		}
		int px = d.getPX0();
		int py = d.getPY0();
		// PX0 minus X0 is the inner padding, taken off both sides: width 100, X0 10 and PX0 14
		// give 92.
		int realW = d.getWidth() - 2 * (px - d.getX0());
		int realH = d.getHeight() - 2 * (py - d.getY0());
		g.setFont(
			new Font(
				d.getFontName(),
				d.getFontStyle(),
				d.getFontSize()));
		drawCutText(g, str, px, py, realW, d.getBoolValue(), false);
		//draw frame
		if (str != null && str.trim().length() > 0 && d.getIntAppendix() > 0) {
			// Unlike text objects, value frames are drawn only around non-blank text.
			int x = px;
			int y = py - d.getFontSize();
			int w = d.getWidth();
			int h = d.getHeight();
			for (int i = 0; i < d.getIntAppendix(); i++) {
				g.draw3DRect(x - i, y - i, w + 2 * i, h + 2 * i, i % 2 == 0);
			}
		}
	}

	private void drawLine(Graphics g, VOData d) {
		int x1 = d.getX0();
		int y1 = d.getY0();

		int x2 = x1;
		int y2 = y1;
		int lineW = 1;

		switch (d.getVotype()) {

			// Type 10 is horizontal with its height as thickness: width 50 and height 2 at (10,
			// 20) draw (10,20)-(59,20) and (10,21)-(59,21).
			case 10 :
				x2 += d.getWidth() - 1;
				lineW = d.getHeight();

				for (int i = 0; i < lineW; i++) {
					g.drawLine(x1, y1 + i, x2, y2 + i);
				}
				break;
			// Type 20 is vertical with its width as thickness, drawn the same way along x.
			case 20 :
				y2 += d.getHeight() - 1;
				lineW = d.getWidth();

				for (int i = 0; i < lineW; i++) {
					g.drawLine(x1 + i, y1, x2 + i, y2);
				}
				break;
		}
	}

	private void drawTable(Graphics g, List cols) {

		//sum relative dic
		List sumCols = new ArrayList();
		// Type-4 objects are the sum fields; their value is cleared so totals restart on every
		// paint and cover only the rows of the current page.
		List all = model.getVods();
		for (int i = 0; i < all.size(); i++) {
			VOData item = (VOData) all.get(i);
			if (item.getVotype() == 4) {
				sumCols.add(item);
				item.setValue(null);
			}
		}
		//位置跟踪
		Hashtable yHash = new Hashtable();
		// yHash maps "PY0-rowIndex" to the largest start y any column with that title line gives
		// the row, so columns sharing a title line share row positions.
		for (int i = 0; i < cols.size(); i++) {
			VOData vod = (VOData) cols.get(i);
			Font font = new Font(vod.getFontName(),
					vod.getFontStyle(),
					vod.getFontSize());
			g.setFont(font);
			String strTitle = vod.getInfo();
			int realWidth = vod.getWidth() - 2 * (vod.getPX0() - vod.getX0());
			int strTitleLength = ZCToolKits.getStringLength(font, strTitle);
			//draw title in each page

			if (model.getPrintModel() == TicketModel.PRINT_ALL) {
				// Titles are centered in the padded width and drawn only in PRINT_ALL mode.
				drawMultiLine(
					g,
					strTitle,
					vod.getPX0() + ((realWidth - strTitleLength) / 2),
					vod.getPY0(),
					vod.getFontSize(),
					vod.getWidth());
			}

			List values = vod.getVecValue();
			if (values == null) {
				continue;
			}
			String colName = vod.getName();
			int offsetH = vod.getHeight();
			// IntValue is the number of rows per page: with 10 and page 3, rows 20 to 29 are
			// handled, fewer if the list ends sooner.
			int colCnt = vod.getIntValue();
			int j = (pageIndex - 1) * colCnt;
			int n = Math.min(values.size(), j + colCnt);
			for (; j < n; j++) {
				String txt = (String) values.get(j);
				int oldY =
					(yHash.get(
						vod.getPY0() + "-" + j)
						== null)
						? 0
						: Integer.parseInt(
							(String) yHash.get(
								vod.getPY0() + "-" + j));
				if (oldY < (vod.getPY0() + offsetH)) {
					yHash.put(
						vod.getPY0() + "-" + j,
						String.valueOf(vod.getPY0() + offsetH));
				}

				// This first pass passes print false, so nothing is drawn; drawCellText returns 1
				// in every path, so each row moves down exactly one cell height.
				int rows =
					drawCellText(
						g,
						txt,
						vod.getPX0(),
						vod.getPY0() + offsetH,
						realWidth,
						vod.getHeight(),
						vod.getIntAppendix(),
						vod.getBoolValue(),
						false);

				offsetH += vod.getHeight() * (rows);

				//累计合计信息
				if (txt != null && !txt.trim().equals("")) {
					accumulateSum(sumCols, colName, txt);
				}
			}
		}
		//redraw value line
		for (int i = 0; i < cols.size(); i++) {
			// Second pass draws the cells at the positions settled above, after every column has
			// had its chance to raise them.
			VOData vod = (VOData) cols.get(i);
			Font font = new Font(vod.getFontName(),
					vod.getFontStyle(),
					vod.getFontSize());
			g.setFont(font);
			int realWidth = vod.getWidth() - 2 * (vod.getPX0() - vod.getX0());
			//draw  in each page
			List values = vod.getVecValue();
			if (values == null) {
				continue;
			}
			String colName = vod.getName();
			int offsetH = vod.getHeight();
			int colCnt = vod.getIntValue();
			int j = (pageIndex - 1) * colCnt;
			int n = Math.min(values.size(), j + colCnt);
			for (; j < n; j++) {
				String txt = (String) values.get(j);
				// IntAppendix1 of 0 stacks values down the column; otherwise they run rightward on
				// the title line, the first one cell width right of PX0, then one cell width each.
				if (vod.getIntAppendix1() == 0) {
					drawCellText(
						g,
						txt,
						vod.getPX0(),
						Integer.parseInt(
							(String) yHash.get(
								vod.getPY0() + "-" + j)),
						realWidth,
						vod.getHeight(),
						vod.getIntAppendix(),
						vod.getBoolValue(),
						true);
				} else {
					drawCellText(
						g,
						txt,
						vod.getPX0() + vod.getWidth() * (j - (pageIndex - 1) * colCnt + 1),
						vod.getPY0(),
						realWidth,
						vod.getHeight(),
						vod.getIntAppendix(),
						vod.getBoolValue(),
						true);
				}

				if (txt != null && txt.trim().equals("")) {
				}
			}
		}

		drawSumRow(g, sumCols);
	}
	//累计合计信息
	private void accumulateSum(List cols, String colName, String txt) {
		// Adds txt to every sum field named like the column, using BigDecimal so decimals stay
		// exact: "12.50" plus "3" gives "15.50"; text that is not a number makes BigDecimal throw
		// and leaves the sum unchanged.
		for (int i = 0; i < cols.size(); i++) {
			VOData sv = (VOData) cols.get(i);
			if (sv.getName().equals(colName)) {
				try {
					String old = sv.getValue();
					if (old == null)
						old = "0";
					BigDecimal b = new BigDecimal(old);
					b = b.add(new BigDecimal(txt));
					sv.setValue(b.toString());
				} catch (Exception e) {

				}
			}
		}

	}

	private void drawSumRow(Graphics g, List cols) {

		for (int i = 0; i < cols.size(); i++) {
			VOData vod = (VOData) cols.get(i);
			Font font = new Font(vod.getFontName(),
					vod.getFontStyle(),
					vod.getFontSize());
			g.setFont(font);
			String txt = vod.getValue();
			int realWidth = vod.getWidth() - 2 * (vod.getPX0() - vod.getX0());
			// IntValue 1 marks a money field, formatted by ToolKits.toMoney before drawing; a sum
			// field with no numeric rows stays null and draws nothing.
			if (vod.getIntValue() == 1 && txt != null) {
				txt = ToolKits.toMoney(txt);
			}

			drawCellText(
				g,
				txt,
				vod.getPX0(),
				vod.getPY0(),
				realWidth,
				vod.getHeight(),
				vod.getIntAppendix(),
				vod.getBoolValue(),
				true);

		}

	}

	/**
	 * A null text draws nothing but still counts as one row; with cut set the text is first
	 * shortened to the cell width.
	 */
	private int drawCellText(
			Graphics g,
			String txt,
			int x,
			int y,
			int w,
			int height,
			int align,
			boolean cut,
			boolean print) {
		if (txt == null) {
			return 1;
		}
		if (cut) {
			txt = ZCToolKits.getCutString(txt, g.getFont(), w);
		}
		return drawFittedText(g, txt, x, y, w, height, align, print);
	}

	private void drawCutText(
			Graphics g,
			String str,
			int x0,
			int y0,
			int w,
			boolean cut,
			boolean toNext) {
		// Empty text draws nothing; with cut set the text is shortened to width w before
		// drawMultiLine wraps it.
		if (str == null || str.length() == 0) {
			return;
		}
		Font font = g.getFont();
		if (cut) {
			str = ZCToolKits.getCutString(str, font, w);
		}
		drawMultiLine(g, str, x0, y0, font.getSize(), w);
	}


	private void drawMultiLine(
			Graphics g,
			String str,
			int x0,
			int y0,
			int y_offset,
			int objWidth) {
		// Splits on newlines, then wraps each line by taking the longest prefix that fits objWidth
		// until the rest fits; each drawn line moves the baseline down font size plus one, so size
		// 12 from y 100 gives 100, 113, 126.
		Vector allLine = new Vector();
		while (str.indexOf("\n") != -1) {
			allLine.add(str.substring(0, str.indexOf("\n")));
			str = str.substring(str.indexOf("\n") + 1);
		}
		allLine.add(str);
		for (int i = 0; i < allLine.size(); i++) {
			String line = (String) allLine.get(i);
			String subStr = ZCToolKits.getCutString(
					line,
					g.getFontMetrics(),
					objWidth);
			while (!subStr.equals(line)) {
				// Whitespace-only pieces are skipped without moving the baseline.
				if (subStr.trim().length() > 0) {
					g.drawString(subStr, x0, y0);
					y0 += y_offset + 1;
				}
				line = line.substring(line.indexOf(subStr) + (subStr.length()));
				subStr = ZCToolKits.getCutString(
						line,
						g.getFontMetrics(),
						objWidth);
			}
			g.drawString(subStr, x0, y0);
			y0 += y_offset + 1;
		}
	}


	private boolean fitTextInRows(
			Graphics g,
			String str,
			int x0,
			int y0,
			int w,
			int h,
			int align,
			boolean print) {

		Font oldfont = g.getFont();
		String[] rows = null;
		int rowcount = 0;
		float txtHeight = 0;
		boolean fitted = false;
		// Tries the current font size and each smaller one down to 1, keeping the first whose rows
		// fit strictly inside h; the caller's font is restored on both outcomes.
		for (int i = oldfont.getSize(); i > 0; i--) {
			g.setFont(oldfont.deriveFont((float) i));
			rows = ZCToolKits.getRowsInWidth(g.getFontMetrics(), str, w);
			rowcount = rows.length;
			txtHeight = g.getFont().getSize();
			if (rowcount > 0 && ((rowcount * txtHeight) < h) &&
					(txtHeight != 0)) {
				fitted = true;
				break;
			}
		}
		if (fitted) {

			// y0 is the cell's bottom: with h 30, size 12 and one row, hgap is 9, y is y0 minus
			// 21, and the single row's baseline lands one pixel above y0.
			int y = y0 - h + ((h - oldfont.getSize()) / 2);
			int x = x0;
			int hgap = (int) ((h - (rowcount * txtHeight)) / (rows.length + 1));
			for (int i = 0; i < rows.length; i++) {

				int txtLength = ZCToolKits.getStringLength(g.getFont(), rows[i]);

				if (print) {
					// Align 1 centers, 2 right-aligns, anything else left-aligns within width w.
					switch (align) {
					case 1 :
						g.drawString(
							rows[i],
							x + ((w - txtLength) / 2),
							(int) (y + ((i + 1) * (hgap + txtHeight)))
								+ ((rows.length == 1) ? -1 : 0));
						break;
					case 2 :
						g.drawString(
							rows[i],
							x + w - (txtLength),
							(int) (y + ((i + 1) * (hgap + txtHeight)))
								+ ((rows.length == 1) ? -1 : 0));
						break;
					default :
						g.drawString(rows[i], x,
							(int) (y + ((i + 1) * (hgap + txtHeight)))
								+ ((rows.length == 1) ? -1 : 0));
					}
				}
			}
			g.setFont(oldfont);
			return true;

		}
		g.setFont(oldfont);
		return false;
	}


	private int drawFittedText(
			Graphics g,
			String str,
			int x0,
			int y0,
			int w,
			int h,
			int align,
			boolean print) {
		// With one-cell printing the text is shrunk to fit its cell; when no size fits it is cut
		// to one line at the original size and drawn at baseline y0.
		if (printInOneCell) {
			if (fitTextInRows(g, str, x0, y0, w, h, align, print)) {
				return 1;
			}
			str = ZCToolKits.getCutString(str, g.getFont(), w);
		}
		int txtLength = ZCToolKits.getStringLength(g.getFont(), str);

		// Without print only measuring happens and nothing is drawn.
		if (print) {
			switch (align) {
			case 1 :
				g.drawString(str, x0 + ((w - txtLength) / 2), y0);
				break;
			case 2 :
				g.drawString(str, x0 + w - (txtLength), y0);
				break;
			default :
				g.drawString(str, x0, y0);
			}
		}

		return 1;

	}

	public int print(Graphics g, PageFormat pf, int pageIndex)
		throws PrinterException {
		// Draws the page chosen by setPage onto the printer graphics and reports PAGE_EXISTS for
		// any index.
		paintContent(g);
		return PAGE_EXISTS;
	}



}
