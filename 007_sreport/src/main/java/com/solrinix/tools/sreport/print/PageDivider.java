/*
 * Splits a report model's grid of bodies into printed pages and fills a page template for any
 * requested page number. Bodies are grouped in rows that print side by side. For each body a list
 * records its first page number and the data row at which each later page begins; getPageCount
 * builds these lists once through the recursive calcPages. setPageAt then reads the lists to give
 * the template each body's row range, plus the header height on page one and the footer height on
 * the last page. setModel must run first, because it resets the lists and the cached count.
 */
package com.solrinix.tools.sreport.print;

import com.solrinix.design.data.VOData;
import com.solrinix.tools.sreport.data.ReportModel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PageDivider {
	public static final int TYPE_SPACE = 12;
	public static final int PAGE_MARGIN = 25;
	public static final int CELL_SPACE = 3;

	ReportModel model = null;
	PrintPanel page = null;
	/**
	 * Cached number of pages; it stays -1 until getPageCount has run.
	 */
	private int pageCount = -1;
	/**
	 * Maps each body name to a list. Its first entry is the body's first page number, negated when
	 * the body was pushed to the following page. Each later entry is the data row where the next
	 * page starts, or -1 once the body has ended.
	 */
	private Hashtable pageNoMap = new Hashtable();

	public PageDivider(ReportModel model) {
		setModel(model);
	}

	private void initPageNoMap() {
		List allBodies = model.getBodies();
		int n = allBodies.size();

		for (int row = 0; row < n; row++) {
			List bodies = (List) allBodies.get(row);
			int m = bodies.size();
			for (int i = 0; i < m; i++) {
				String bodyName = (String) bodies.get(i);

				pageNoMap.put(bodyName, new ArrayList());
			}
		}

		this.pageCount = -1;
	}

	public int getPageCount() {
		// Counting appends to the page lists, so the cached value must be returned instead of
		// counting again.
		if (pageCount != -1)
			return pageCount;

		List allBodies = model.getBodies();
		int availableH = getFirstPageAvailableHeight();
		int standLineH = model.getStandLineHeight();
		int pageno = 0;

		pageCount = 1;
		int n = allBodies.size();
		for (int row = 0; row < n; row++) {
			List rowB = (List) allBodies.get(row);
			int colCnt = rowB.size();

			int[] start = new int[colCnt];
			int[] titleH = new int[colCnt];
			int[] bodyRowSize = new int[colCnt];
			List[] pageRowIndx = new List[colCnt];

			for (int i = 0; i < colCnt; i++) {
				String bodyName = (String) rowB.get(i);
				List pageNoArray = (List) pageNoMap.get(bodyName);
				// Every body in this row starts on the page where the previous row ended.
				pageNoArray.add(0, new Integer(pageCount));
				start[i] = 0;

				titleH[i] = model.getMaxTitleLayers(bodyName);
				pageRowIndx[i] = pageNoArray;
				bodyRowSize[i] = model.getRowDataArray(bodyName).size();
			}

			// cnt is the number of pages this row adds after the page it begins on.
			int cnt = calcPages(pageRowIndx, availableH, start, titleH,
					bodyRowSize, getOtherPageAvailableHeight());

			int maxRows = 0;
			for (int col = 0; col < colCnt; col++) {
				String bodyName = (String) rowB.get(col);

				List pageNoArray = (List) pageNoMap.get(bodyName);
				// Counts the page breaks for this body. Bodies that end before the row's last page
				// have no more than cnt and are skipped, so maxRows becomes the lines (data plus
				// titles) that the remaining bodies use on the final page.
				int cntPerBody = pageNoArray.size() - 1;

				pageno = Integer.parseInt(pageNoArray.get(0).toString());
				if (pageno < 0) {
					cntPerBody++;
				}

				if (cntPerBody > cnt) {
					int lastPStart = cntPerBody - 1;
					if (pageno < 0) {
						lastPStart--;
					}
					if (lastPStart >= 0) {
						// For example, 25 data rows, 2 title layers and a last page starting at
						// row 21 give 27 - 21 = 6 lines.
						int lastPRows = model.getRowDataArray(bodyName)
								.size()
								+ model.getMaxTitleLayers(bodyName);
						if (lastPStart != 0)
							lastPRows -= ((Integer) pageNoArray
									.get(lastPStart)).intValue();
						maxRows = Math.max(lastPRows, maxRows);
					}
				}
			}

			pageCount += cnt;
			// If the row fit on its page, its lines come off what was left there; otherwise the
			// next row begins below them on a fresh page.
			if (cnt == 0) {
				availableH -= (maxRows * standLineH);
			} else {
				availableH = getOtherPageAvailableHeight() - maxRows * standLineH;
			}
		}

		// Adds a page when the last page lacks room for the footer and the bottom page number.
		if (availableH < getFooterHeight() + getBottomPageNoHeight()) {
			pageCount += 1;
		}

		return pageCount;
	}

	/**
	 * Each call fills one page. avRows lines fit, one line is reserved beyond the tallest title,
	 * and every active body advances its start by the data rows that fit under its title. Trace
	 * with 20-unit lines, 200 units on the first page and 300 on later pages, a 2-layer title and
	 * 25 rows: the starts are 8, then 21, then past the end. The list gains 8, 21 and -1, and the
	 * call returns 2.
	 */
	private int calcPages(List[] pageNoIndx, int availableH, int[] start,
			int[] titleLayers, int[] bodyRowSize, int maxAvailableH) {
		int standLineH = model.getStandLineHeight();
		int avRows = availableH / standLineH;
		int maxTitleH = 0;
		int minRowSize = 0;
		int colCnt = pageNoIndx.length;

		for (int i = 0; i < colCnt; i++) {
			if (start[i] >= 0) {
				maxTitleH = Math.max(titleLayers[i], maxTitleH);
				minRowSize = Math.min(bodyRowSize[i], minRowSize);
			}
		}

		maxTitleH++;

		boolean endPrint = true;
		// If the title does not fit in what remains of a partly used page, every body moves to the
		// next page; this is recorded by negating its incremented first page number. On an already
		// full page the method only prints a message and stops counting.
		if (avRows < maxTitleH) {
			if (availableH == maxAvailableH) {
				System.out
						.println("The printable height of page is less than "
								+ maxTitleH * standLineH + "."
								+ "Please reduce title height or increase page height.");
			} else {
				endPrint = false;
				for (int i = 0; i < colCnt; i++) {
					pageNoIndx[i].set(0, new Integer(-(((Integer) pageNoIndx[i]
							.get(0)).intValue() + 1)));
				}
			}
		} else {
			int remainder;
			for (int i = 0; i < colCnt; i++) {
				if (start[i] >= 0) {
					start[i] += avRows - titleLayers[i];
					remainder = bodyRowSize[i] - start[i];

					if (remainder <= 0) {
						start[i] = -1;
						pageNoIndx[i].add(new Integer(-1));
					} else {
						endPrint = false;
						pageNoIndx[i].add(new Integer(start[i]));
					}
				}
			}
		}

		// Every later page uses the full other-page height.
		return (endPrint) ? 0
				: (1 + calcPages(pageNoIndx, maxAvailableH, start, titleLayers,
						bodyRowSize, maxAvailableH));
	}

	/**
	 * Deducts the taller of the report header and the top page number, then the bottom page
	 * number, a gap when anything sits at the top, and one line when page totals are printed. With
	 * 800 imageable, a 120 header and 10-unit page numbers at top and bottom, this leaves 800 -
	 * 142 = 658.
	 */
	private int getFirstPageAvailableHeight() {
		int topPageNoH = getTopPageNoHeight();
		int rhh = getReportHeaderHeight();

		int topH = Math.max(topPageNoH, rhh);
		int bottomPageNoH = getBottomPageNoHeight();

		int height = topH + bottomPageNoH;
		if (topH != 0) {
			height += TYPE_SPACE;
		}

		if (model.printPageTotal()) {
			height += model.getStandLineHeight();
		}

		return (int) (model.getPageConfig().getAdapterImageableHeight() - height);
	}

	/**
	 * Same as the first-page calculation, but with no report header.
	 */
	private int getOtherPageAvailableHeight() {
		int topPageNoH = getTopPageNoHeight();
		int rhh = 0;

		int topH = Math.max(topPageNoH, rhh);
		int bottomPageNoH = getBottomPageNoHeight();

		int height = topH + bottomPageNoH;
		if (topH != 0) {
			height += TYPE_SPACE;
		}

		if (model.printPageTotal()) {
			height += model.getStandLineHeight();
		}

		return (int) (model.getPageConfig().getAdapterImageableHeight() - height);
	}

	/**
	 * Fills a clone of the template rather than the shared page that getPageAt reuses.
	 */
	public PrintPanel getPrintPageAt(int i) {
		PrintPanel pp = (PrintPanel) page.clone();
		setPageAt(pp, i);
		return pp;
	}

	// 取到指定的页号（p）的打印内容
	void setPageAt(PrintPanel page, int p) {
		// This call also runs the page calculation if it has not run yet.
		int totalPages = getPageCount();

		if (p < 1 || p > totalPages) {
			throw new IllegalArgumentException(
					"The specified page no ("
							+ p
							+ ") "
							+ "doesn't exit.");
		}

		page.setCurrentPageNo(p);

		if (p == 1) {
			page.setHeaderHeight(getReportHeaderHeight());
		}

		List bodies = model.getBodies();
		int n = bodies.size();

		for (int row = 0; row < n; row++) {
			List bodyOneRow = (List) bodies.get(row);
			List realRow = new ArrayList();
			boolean add = false;

			int colCnt = bodyOneRow.size();

			for (int i = 0; i < colCnt; i++) {
				String bodyName = (String) bodyOneRow.get(i);
				List pageList = (List) pageNoMap.get(bodyName);
				// abs removes the negation mark, giving the page on which the body actually
				// starts.
				int firstPageNo = Math.abs(((Integer) pageList.get(0)).intValue());
				int pCnt = pageList.size() - 1;
				int lowIndx = 0;
				int highIndx = 0;
				int[] range;

				// The body covers pCnt pages from firstPageNo. Its rows on page p run from the
				// start stored for the previous page (0 on its first page) up to the next stored
				// start, where -1 means the end of the data. With the list [1, 8, 21, -1] and 25
				// rows, page 3 gets rows 21 to 25.
				if (firstPageNo <= p && p < pCnt + firstPageNo) {
					add = true;

					if (p - firstPageNo > 0) {
						lowIndx = ((Integer) pageList.get(p - firstPageNo)).intValue();
					}

					highIndx = ((Integer) pageList.get(p - firstPageNo + 1)).intValue();
					if (highIndx == -1) {
						highIndx = model.getRowDataArray(bodyName).size();
					}
					range = new int[] {
							lowIndx, highIndx
					};
				} else {
					// Bodies that are not on this page still get an entry, marked -1, -1.
					range = new int[] {
							-1, -1
					};
				}

				realRow.add(bodyName);

				page.getPageRows().put(bodyName, range);
			}

			// A body row is added to the page only when at least one of its bodies falls on it.
			if (add)
				page.getBodies().add(realRow);
		}

		if (p == totalPages) {
			page.setFooterHeight(getFooterHeight());
		}
	}

	/**
	 * Reuses the single template page, clearing and refilling it only when a different page number
	 * is asked for.
	 */
	PrintPanel getPageAt(int i) {
		PrintPanel pp = page;

		if (pp.currentPageNo == i)
			return pp;

		pp.clear();

		setPageAt(pp, i);

		return pp;
	}

	private ReportModel getModel() {
		return model;
	}

	void setModel(ReportModel newModel) {
		if (newModel == null) {
			throw new NullPointerException("ReportModel can't be null.");
		}

		// The model must be stored before initPageNoMap, which reads its bodies.
		this.model = newModel;

		model.endTotal();

		initPageNoMap();

		page = new PrintPanel(this);
		page.setMinYFooter(getMinFooterVO());
		page.setTopPageNoH(this.getTopPageNoHeight());
		page.setBottomPageNoH(this.getBottomPageNoHeight());
	}

	private int getReportHeaderHeight() {
		int height = 0;
		List list = model.getReportHeaderVOS();
		int n = list.size();

		for (int i = 0; i < n; i++) {
			VOData vodata = (VOData) list.get(i);

			height = Math.max(height, vodata.getPY0());
		}

		return height;
	}

	/**
	 * Page-number items with appendix 1 or 2 sit at the top, and their font size is taken as their
	 * height.
	 */
	private int getTopPageNoHeight() {
		int height = 0;
		List list = model.getPageNoVOS();
		int n = list.size();

		for (int i = 0; i < n; i++) {
			VOData vodata = (VOData) list.get(i);

			// page numbers placed at the top
			switch (vodata.getIntAppendix()) {
			case 1:
			case 2:
				height = Math.max(height, vodata.getFontSize());
				break;

			default:
			}
		}

		return height;
	}

	/**
	 * Appendix values 0, 3 and 4 mark page numbers at the bottom.
	 */
	private int getBottomPageNoHeight() {
		int height = 0;
		List list = model.getPageNoVOS();
		int n = list.size();

		for (int i = 0; i < n; i++) {
			VOData vodata = (VOData) list.get(i);

			// page numbers placed at the bottom
			switch (vodata.getIntAppendix()) {
			case 0:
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
	 * Returns the footer item with the smallest PY0 minus font size, or null when there are no
	 * footer items.
	 */
	private VOData getMinFooterVO() {
		int miny = Integer.MAX_VALUE;
		int minIndex = -1;
		List list = model.getReportFooterVOS();
		int n = list.size();

		for (int i = 0; i < n; i++) {
			VOData vodata = (VOData) list.get(i);

			if (vodata.getPY0() - vodata.getFontSize() < miny) {
				miny = vodata.getPY0() - vodata.getFontSize();
				minIndex = i;
			}
		}

		if (minIndex == -1) {
			return null;
		}
		return (VOData) list.get(minIndex);
	}

	/**
	 * The footer height runs from that item's PY0 minus its font size up to the largest PY0 among
	 * the footer items, plus one line when page totals are printed.
	 */
	private int getFooterHeight() {
		int minHeight = 0;
		int maxHeight = 0;
		VOData minvodata = getMinFooterVO();

		if (minvodata != null) {
			minHeight = minvodata.getPY0() - minvodata.getFontSize();
		}

		List list = model.getReportFooterVOS();
		int n = list.size();

		for (int i = 0; i < n; i++) {
			VOData vodata = (VOData) list.get(i);

			maxHeight = Math.max(maxHeight, vodata.getPY0());
		}

		if (model.printPageTotal()) {
			return maxHeight - minHeight + model.getStandLineHeight();
		} else {
			return maxHeight - minHeight;
		}
	}
}
