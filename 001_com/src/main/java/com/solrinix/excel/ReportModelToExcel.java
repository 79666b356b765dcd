/*
 * Writes a ReportModel to the first sheet of an .xls workbook through Apache POI HSSF, either into
 * a new workbook or after the last row of an existing file. The constructor opens or creates the
 * workbook, sheet and styles, and saveReportModel then lays out the rows from top to bottom:
 * header rows, the body rows with their titles and data, then footer rows. All the write helpers
 * move through a row counter and merge cells into regions, styling every cell of each region.
 * saveModel2Excel is the interactive entry point: it asks for a file and a save mode, then runs
 * this writer and reports the result.
 */
package com.solrinix.excel;

import com.solrinix.design.data.VOData;
import com.solrinix.file.ZCFileFilter;
import com.solrinix.swing.ZCFixPanel;
import com.solrinix.tools.sreport.data.BodyTitle;
import com.solrinix.tools.sreport.data.RDataItem;
import com.solrinix.tools.sreport.data.ReportModel;
import com.solrinix.tools.sreport.data.ReportPageConfig;
import com.solrinix.tools.util.BaseUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;

public final class ReportModelToExcel {
	private File saveFile = null;

	private ReportModel reportModel = null;

	private HSSFWorkbook workbook = null;
	private HSSFSheet sheet = null;

	private HSSFCellStyle titleStyle = null;
	private HSSFCellStyle dataStyle = null;

	/**
	 * Left open after a successful read and closed only in writeWorkbook.
	 */
	private FileInputStream inputStream = null;
	/**
	 * Records a failed read of an existing file so that writeWorkbook refuses to overwrite that
	 * file.
	 */
	private Exception readError = null;
	/**
	 * First free row in the sheet, so appended output starts below what is already there.
	 */
	private int nextRowNum = 0;

	public ReportModelToExcel(File file, ReportModel model) {
		saveFile = file;
		reportModel = model;

		initWorkbook(file.getName());
		initStyles();
	}

	private void initStyles() {
		titleStyle = createBorderedStyle();
		dataStyle = createBorderedStyle();

		titleStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		titleStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);

		dataStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		dataStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
	}

	private HSSFCellStyle createFontStyle(int align, Font javaFont) {
		HSSFCellStyle style = workbook.createCellStyle();

		style.setAlignment((align == 2) ? HSSFCellStyle.ALIGN_LEFT
				: ((align == 3) ? HSSFCellStyle.ALIGN_RIGHT
						: HSSFCellStyle.ALIGN_CENTER));
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);

		HSSFFont font = workbook.createFont();
		font.setFontHeightInPoints((short) javaFont.getSize());
		font.setFontName(javaFont.getFontName());
		if ((javaFont.getStyle() & Font.BOLD) > 0) {
			font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		}
		style.setFont(font);
		return style;
	}

	private HSSFCellStyle createBorderedStyle() {
		HSSFCellStyle style = workbook.createCellStyle();

		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBottomBorderColor(HSSFColor.BLACK.index);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setLeftBorderColor(HSSFColor.BLACK.index);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setRightBorderColor(HSSFColor.BLACK.index);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setTopBorderColor(HSSFColor.BLACK.index);

		return style;
	}

	/**
	 * Trims the name at its first dot, so "report.v1.xls" gives "report". The first sheet is
	 * always renamed to that value, even when it was read from an existing file.
	 */
	private void initWorkbook(String sheetName) {
		sheetName = (sheetName.indexOf(".") == -1) ? sheetName : sheetName
				.substring(0, sheetName.indexOf("."));

		workbook = openOrCreateWorkbook();
		sheet = getOrCreateSheet(sheetName);
		// getLastRowNum alone returns 0 both for an empty sheet and for one with a single row at
		// index 0, so the count of physical rows decides which case applies.
		nextRowNum = (sheet.getPhysicalNumberOfRows() == 0) ? 0 : sheet
				.getLastRowNum() + 1;
		workbook.setSheetName(0, sheetName, HSSFWorkbook.ENCODING_UTF_16);

		// set print config
		ReportPageConfig rpc = reportModel.getPageConfig();
		HSSFPrintSetup hps = sheet.getPrintSetup();
		hps.setLandscape(rpc.getPageorient() == PageFormat.LANDSCAPE);

		// set center
		sheet.setHorizontallyCenter(true);
		sheet.setVerticallyCenter(true);
	}

	/**
	 * When the file exists but cannot be read, the exception is stored and a blank workbook is
	 * returned, so layout still runs; the write is refused later.
	 */
	private HSSFWorkbook openOrCreateWorkbook() {
		if (saveFile != null && saveFile.exists()) {
			try {
				inputStream = new FileInputStream(saveFile);
				return new HSSFWorkbook(inputStream);
			} catch (Exception ex) {
				readError = ex;
			}
		}
		return new HSSFWorkbook();
	}

	/**
	 * Only the first sheet is ever used; a sheet is created only when the workbook has none.
	 */
	private HSSFSheet getOrCreateSheet(String sheetName) {
		HSSFSheet sheet = null;
		if (workbook.getNumberOfSheets() == 0
				|| (sheet = workbook.getSheetAt(0)) == null) {
			sheet = workbook.createSheet(sheetName);
		}
		return sheet;
	}

	private HSSFCell createCell(int rowIndex, int columnIndex, boolean showBorder) {
		HSSFRow row = sheet.getRow(rowIndex);
		if (row == null) {
			row = sheet.createRow(rowIndex);
		}
		HSSFCell cell = row.createCell((short) columnIndex);
		cell.setEncoding(HSSFCell.ENCODING_UTF_16);
		if (showBorder) {
			cell.setCellStyle(dataStyle);
		}
		return cell;
	}

	/**
	 * Each cell in a merged region gets the style, so borders and alignment cover the whole merged
	 * area and not just its top-left cell.
	 */
	private void applyStyleToRegion(Region region, HSSFCellStyle cs) {
		for (int i = region.getRowFrom(); i <= region.getRowTo(); ++i) {
			HSSFRow row = sheet.getRow(i);
			if (row == null) {
				row = sheet.createRow(i);
			}

			for (int j = region.getColumnFrom(); j <= region.getColumnTo(); ++j) {
				HSSFCell cell = row.getCell((short) j);
				if (cell == null) {
					cell = row.createCell((short) j);
				}
				cell.setCellStyle(cs);
			}
		}
	}

	/**
	 * @return null if saved successfully, else an error message
	 */
	public String saveReportModel() {
		// Layout example: bodies [[A with 3 columns, B with 2], [C with 4]] give column slots
		// {"0":4, "1":2}, a total of 6 columns, so the headers span columns 0 to 5. A fills
		// columns 0 to 3 and B fills columns 4 to 5.
		int rowsCount = nextRowNum;
		// write headers
		List headList = reportModel.getReportHeaderVOS();
		HashMap map = groupByPY(headList);
		HashMap columnSizeMap = computeColumnSizes();

		int maxColumnSize = sumSizes(columnSizeMap);
		writeVORows(rowsCount, maxColumnSize - 1, map);
		// One sheet row per distinct PY0 value among the header items.
		rowsCount += map.size();
		// write bodies
		List allBodies = reportModel.getBodies();
		for (int i = 0; i < allBodies.size(); ++i) {
			List oneRowBodies = (List) allBodies.get(i);
			// Every body in this band shares the same title height, so data rows line up across
			// the bodies.
			int oneRowMaxCount = getRowMaxDepth(oneRowBodies);

			int m = oneRowBodies.size();
			int startColumn = 0;
			int maxDataRowsNo = 0;
			for (int j = 0; j < m; ++j) {
				int maxColumn = Integer.parseInt((String) columnSizeMap
						.get(String.valueOf(j)));
				String bodyName = (String) oneRowBodies.get(j);
				// write body title
				List titleList = reportModel.getBodyTitle(bodyName);
				writeBodyTitles(maxColumn, rowsCount, startColumn, titleList);

				// write body data
				List dataRows = reportModel.getRowDataArray(bodyName);
				writeDataRows(startColumn + maxColumn - 1, rowsCount
						+ oneRowMaxCount, startColumn, reportModel.getColumnCount(bodyName),
						dataRows);
				maxDataRowsNo = Math.max(maxDataRowsNo, dataRows.size());
				// go on next body
				startColumn += maxColumn;
			}

			// The band is as tall as its title rows plus the longest data list among its bodies.
			rowsCount += oneRowMaxCount + maxDataRowsNo;
		}

		// write footer
		List footList = reportModel.getReportFooterVOS();
		// Footer rows are written only when footer items exist; an empty footer adds nothing.
		if (footList != null && footList.size() > 0) {
			map = groupByPY(footList);
			writeVORows(rowsCount++, maxColumnSize - 1, map);
			rowsCount += map.size();
		}

		return writeWorkbook();
	}

	private int getRowMaxDepth(List oneRowBodies) {
		// Starts at 1, so a band whose bodies have no titles still reserves one title row.
		int maxRow = 1;

		int m = oneRowBodies.size();
		for (int j = 0; j < m; ++j) {
			String bodyName = (String) oneRowBodies.get(j);
			List titleList = reportModel.getBodyTitle(bodyName);
			for (int k = 0; k < titleList.size(); ++k) {
				maxRow = Math.max(maxRow, getTitleDepth((BodyTitle) titleList
						.get(k)));
			}
		}
		return maxRow;
	}

	/**
	 * maxColumnNo is the last column of the body's slot, and showColumn caps how many values each
	 * row writes.
	 */
	private void writeDataRows(int maxColumnNo, int startRow, int startColumn,
			int showColumn, List dataRows) {
		for (int i = 0; i < dataRows.size(); ++i) {
			List row = (List) dataRows.get(i);
			RDataItem item = null;
			for (int j = 0; j < Math.min(showColumn, row.size()); ++j) {
				HSSFCell cell = createCell(startRow + i, startColumn + j,
						true);
				item = (RDataItem) row.get(j);
				// numeric items are written as numbers when they parse
				if (item.getAlign() == RDataItem.ALIGN_RIGHT) {
					try {
						cell.setCellValue(Double.parseDouble(row.get(j)
								.toString()));
					} catch (NumberFormatException ex) {
						cell.setCellValue(row.get(j).toString());
					}
				} else {
					cell.setCellValue(row.get(j).toString());
				}

				// merge the last cell up to the biggest column
				if (j == Math.min(showColumn, row.size()) - 1 && maxColumnNo
						> (startColumn + j)) {
					Region region = new Region(startRow + i,
							(short) (startColumn + j), startRow + i,
							(short) maxColumnNo);
					sheet.addMergedRegion(region);
					applyStyleToRegion(region, titleStyle);
				}
			}
		}
	}

	/**
	 * Titles are placed left to right, each moved along by its leaf-column span. Only the last
	 * title gets the slot's final column, so it alone stretches to fill the slot; the others get
	 * -1.
	 */
	private void writeBodyTitles(int maxColumn, int startRow, int startColumn,
			List titleList) {
		int retColumn = 0;
		int maxRow = 1;
		for (int k = 0; k < titleList.size(); ++k) {
			maxRow = Math.max(maxRow, getTitleDepth((BodyTitle) titleList
					.get(k)));
		}
		for (int k = 0; k < titleList.size(); ++k) {
			BodyTitle title = (BodyTitle) titleList.get(k);
			// startRow + maxRow - 1 is the bottom title row; leaf titles that sit above it are
			// merged downward to reach it.
			writeTitle(startRow + maxRow - 1, (k == titleList.size() - 1) ? (startColumn
					+ maxColumn - 1)
					: -1, startRow, startColumn
					+ retColumn, title);
			retColumn += getColumnSpan(title);
		}
	}

	/**
	 * maxColumnNo of -1 means no stretch to the right. A title stretches sideways here only when
	 * it already sits on the bottom title row.
	 */
	private void writeTitle(int maxRowNo, int maxColumnNo, int startRow,
			int startColumn, BodyTitle title) {
		HSSFCell cell = createCell(startRow, startColumn, true);
		if (maxColumnNo > 0 && maxColumnNo > startColumn
				&& maxRowNo <= startRow) {
			Region region = new Region(startRow, (short) startColumn, startRow,
					(short) maxColumnNo);
			sheet.addMergedRegion(region);
			applyStyleToRegion(region, titleStyle);
		}
		cell.setCellValue(title.getCaption());

		// A parent title spans its leaf columns on its own row, and its children go one row lower.
		// Only the last child inherits the stretch, so the right edge stays aligned. Example:
		// "Total" over "Q1" and "Q2" at row 5, column 0 merges row 5, columns 0 to 1, then writes
		// Q1 at (6,0) and Q2 at (6,1).
		if (title.containsSubTitle()) {
			Region region = new Region(startRow, (short) startColumn, startRow,
					(short) Math.max(maxColumnNo, startColumn + getColumnSpan(title) - 1));
			sheet.addMergedRegion(region);
			applyStyleToRegion(region, titleStyle);

			List list = title.getSubTitles();
			int col = 0;
			for (int i = 0; i < list.size(); ++i) {
				writeTitle(maxRowNo, (i == list.size() - 1) ? maxColumnNo : -1,
						startRow + 1, startColumn + col, (BodyTitle) list.get(i));
				col += getColumnSpan((BodyTitle) list.get(i));
			}
		} else if (maxRowNo > startRow) {
			Region region = new Region(startRow, (short) startColumn, maxRowNo,
					(short) Math.max(maxColumnNo, startColumn));
			sheet.addMergedRegion(region);
			applyStyleToRegion(region, titleStyle);
		}
	}

	/**
	 * Counts leaf titles: A{B, C{D, E}} spans 3 columns.
	 */
	private int getColumnSpan(BodyTitle title) {
		if (title.containsSubTitle()) {
			List list = title.getSubTitles();
			int count = 0;
			for (int i = 0; i < list.size(); ++i) {
				count += getColumnSpan((BodyTitle) list.get(i));
			}
			return count;
		} else {
			return 1;
		}
	}

	private int getColumnSpan(List title) {
		if (title == null || title.isEmpty()) {
			return 0;
		} else if (title.size() == 1) { // a single title spans its sub titles
			return getColumnSpan((BodyTitle) title.get(0));
		} else {
			return title.size();
		}
	}

	/**
	 * @param title
	 * @return 1 if there is no sub title, else the depth of the sub titles plus one
	 */
	private int getTitleDepth(BodyTitle title) {
		if (title.containsSubTitle()) {
			List list = title.getSubTitles();
			int max = 0;
			for (int i = 0; i < list.size(); ++i) {
				max = Math.max(max, getTitleDepth((BodyTitle) list.get(i)));
			}
			return max + 1;
		} else {
			return 1;
		}
	}

	private void writeVORows(int startRowNum, int maxColumnNo, HashMap map) {
		// Sorted Integer PY0 keys put the lines in ascending PY0 order, and the items in each line
		// are then ordered by X0.
		Object[] keys = map.keySet().toArray();
		Arrays.sort(keys);
		for (int i = 0; i < keys.length; ++i) {
			int rowNum = startRowNum + i;
			ArrayList row = (ArrayList) map.get(keys[i]);
			Collections.sort(row, new VOComparator());
			int size = row.size();

			for (int j = 0; j < size; ++j) {
				VOData vod = (VOData) row.get(j);

				// Each item gets maxColumnNo / size columns, or one column when there are too few
				// columns. Example: maxColumnNo 5 with 2 items gives a step of 2, so item 0 covers
				// columns 0 to 1 and item 1 covers 2 to 5, because the last item takes the
				// remainder.
				int column = j * ((maxColumnNo > size) ? maxColumnNo / size : 1);
				int nextColumn = ((j + 1) * ((maxColumnNo > size) ? maxColumnNo
						/ size : 1)) - 1;

				HSSFCell cell = createCell(rowNum, column, false);

				// merge the cells of this item
				int endColumn = (j == size - 1) ? maxColumnNo : Math.min(
						nextColumn, maxColumnNo - 1);
				Region region = new Region(rowNum, (short) column, rowNum,
						(short) endColumn);
				sheet.addMergedRegion(region);
				// A new font style is made for each item from its own font and alignment code.
				applyStyleToRegion(region, createFontStyle(vod.getIntAppendix(),
						vod.getFont()));

				// set value
				cell.setCellValue((vod.getVotype() == 1) ? vod
						.getInfo()
						: vod.getValue());
			}
		}
	}

	/**
	 * Groups VOData items by PY0; within a group, items keep the list's order until writeVORows
	 * sorts them.
	 */
	private HashMap groupByPY(List list) {
		HashMap map = new HashMap();

		int n = list.size();
		for (int i = 0; i < n; ++i) {
			VOData vod = (VOData) list.get(i);
			Integer py = Integer.valueOf(vod.getPY0());
			if (map.containsKey(py)) {
				((ArrayList) map.get(py)).add(vod);
			} else {
				ArrayList al = new ArrayList();
				al.add(vod);
				map.put(py, al);
			}
		}

		return map;
	}

	/**
	 * sum the map of (string, string) of collection
	 * 
	 * @return sum of all collection sizes
	 */
	private int sumSizes(HashMap sizeMap) {
		// The total of the per-position slot widths is the full column count of the report.
		int sum = 0;

		Iterator i = sizeMap.keySet().iterator();
		while (i.hasNext()) {
			sum += Integer.parseInt((String) sizeMap.get(i.next()));
		}

		return sum;
	}

	/**
	 * calculate max columns for each body which contains different count of
	 * titles
	 * 
	 * @return map(string of seq, string of max column size)
	 */
	private HashMap computeColumnSizes() {
		// Keys are body positions within a band, stored as strings, and each value is the widest
		// column count at that position across all bands, so bodies in the same position line up.
		HashMap sizeMap = new HashMap();

		List allBodies = reportModel.getBodies();
		for (int i = 0; i < allBodies.size(); ++i) {
			List oneRowBodies = (List) allBodies.get(i);

			int m = oneRowBodies.size();
			for (int j = 0; j < m; ++j) {
				String name = (String) oneRowBodies.get(j);
				int size = reportModel.getColumnCount(name);
				String jStr = String.valueOf(j);
				if (sizeMap.containsKey(jStr)) {
					int oldSize = Integer.parseInt((String) sizeMap.get(jStr));
					sizeMap.put(jStr, String.valueOf(Math.max(size, oldSize)));
				} else {
					sizeMap.put(jStr, String.valueOf(size));
				}
			}
		}

		return sizeMap;
	}

	/**
	 * Returns null on success, or the text of the first failure.
	 */
	private String writeWorkbook() {
		String errorMsg = null;
		if (workbook == null) {
			return "还没有创建工作簿!";
		}

		FileOutputStream excelOut = null;
		try {
			// an existing file that cannot be read is not overwritten
			if (readError != null) {
				throw readError;
			}
			excelOut = new FileOutputStream(saveFile);
			workbook.write(excelOut);
			excelOut.flush();
		} catch (IOException ex) {
			errorMsg = ex.toString();
		} catch (Exception ex) {
			errorMsg = ex.toString();
		} finally {
			// A failure while closing is returned in place of any earlier result.
			if (excelOut != null) {
				try {
					excelOut.close();
				} catch (Exception ex) {
					return ex.toString();
				}
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ex) {
					return ex.toString();
				}
			}
		}

		return errorMsg;
	}

	/**
	 * Returns null on cancel or when a directory is chosen. ".xls" is appended only when the name
	 * has no dot, so "report.txt" is returned unchanged and the caller then rejects it.
	 */
	protected static File showSaveFileDialog(File defaultFile) {
		JFileChooser fileChooser = new JFileChooser();

		fileChooser.setSelectedFile(defaultFile);
		fileChooser.setFileFilter(new ZCFileFilter(new String[] { "xls" }));
		final int result = fileChooser.showSaveDialog(null);
		File saveFile = null;
		if (result == JFileChooser.APPROVE_OPTION) {
			saveFile = fileChooser.getSelectedFile();
			if (saveFile.isDirectory()) {
				return null;
			}
			if (saveFile.getName().lastIndexOf(".") == -1) {
				saveFile = new File(saveFile.getAbsolutePath() + ".xls");
			}
		} else {
			return null;
		}

		return saveFile;
	}

	/**
	 * Does nothing when the model is null or the dialog is cancelled. The default file name comes
	 * from the info of the first header item.
	 */
	public static void saveModel2Excel(Component parent, ReportModel reportModel) {
		if (reportModel == null) {
			return;
		}

		File defaultFile = null;
		final List list = reportModel.getReportHeaderVOS();
		if (list != null && list.size() > 0) {
			final VOData vodata = (VOData) list.get(0);
			if (vodata != null) {
				defaultFile = new File(System.getProperty("user.home") + File.separator + "桌面" + File.separator + vodata.getInfo() + ".xls");
			}
		}
		final File saveFile = showSaveFileDialog(defaultFile);
		if (saveFile == null) {
			return;
		}

		// only Excel files are accepted
		if (!saveFile.getAbsolutePath().toUpperCase().endsWith("XLS")) {
			ZCFixPanel.showMessageDialog(parent, "提示", "必须是XLS格式的文件!");
			return;
		}

		if (saveFile.exists()) {
			// Choice 2 cancels and choice 0 passes the file to BaseUtil.coverExcelFile first. Any
			// other choice keeps the file, so the constructor reads it and the new rows are
			// appended below its last row.
			final int selected = BaseUtil.selectedType("覆  盖", "追  加", "取  消", "文件已存在，请选择保存方式：");
			if (selected == 2) {
				return;
			}
			if (selected == 0) {
				BaseUtil.coverExcelFile(saveFile);
			}
		}

		final ReportModelToExcel reportWriter = new ReportModelToExcel(saveFile, reportModel);
		final String result = reportWriter.saveReportModel();
		ZCFixPanel.showMessageDialog(parent, "提示", result == null ? "文件已成功保存!" : result);
	}

	/**
	 * Orders items by ascending X0, with null items first.
	 */
	public class VOComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			if (o1 == null && o2 == null) {
				return 0;
			} else if (o1 != null && (o2 == null
					|| ((VOData) o1).getX0() > ((VOData) o2).getX0())) {
				return 1;
			} else if (o2 != null && (o1 == null
					|| ((VOData) o2).getX0() > ((VOData) o1).getX0())) {
				return -1;
			}
			return 0;
		}
	}
}
