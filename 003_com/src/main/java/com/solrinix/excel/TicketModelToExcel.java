/*
 * Exports a TicketModel's laid-out elements into the first sheet of an .xls workbook by turning
 * element pixel positions into a grid of rows and columns. saveModel2Excel picks a default file
 * name from the topmost text element, asks for the target file and what to do if it exists, then
 * builds an instance whose constructor opens or creates the workbook, names the sheet and sets up
 * printing. saveReportModel collects horizontal and vertical line coordinates, sorts them into row
 * and column boundaries, writes each element's text into the matching cell, and then calls
 * writeFile to write the workbook back to the same file. If the file already held rows, new cells
 * start below them, so an export into an existing file appends.
 */
package com.solrinix.excel;

import com.solrinix.design.data.PageData;
import com.solrinix.design.data.VOData;
import com.solrinix.file.ZCFileFilter;
import com.solrinix.swing.ZCFixPanel;
import com.solrinix.tools.tm.data.TicketModel;
import com.solrinix.tools.util.BaseUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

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

public final class TicketModelToExcel {

	private File excelFile = null;
	private TicketModel ticketModel = null;
	private HSSFWorkbook workbook = null;
	private HSSFSheet sheet = null;
	private HSSFCellStyle defaultStyle = null;

	private FileInputStream inputStream = null;
	/**
	 * Set only when an existing file could not be parsed; saveReportModel then returns this text
	 * instead of writing, so a file that could not be read is not overwritten with an empty
	 * workbook.
	 */
	private String readError = null;
	/**
	 * First sheet row used for output: zero on an empty sheet, otherwise one past the last
	 * existing row, e.g. last row index 14 gives 15.
	 */
	private int startRow = 0;

	public TicketModelToExcel(File saveFile, TicketModel tm) {
		this.excelFile = saveFile;
		this.ticketModel = tm;
		// initSheet must run first, because it creates the workbook that initDefaultStyle uses.
		this.initSheet(saveFile.getName());
		this.initDefaultStyle();
	}

	/**
	 * 初始化工作表
	 */
	private void initSheet(String sheetName) {
		// Everything from the first dot is cut off, so "report.v2.xls" becomes the sheet name
		// "report".
		sheetName = sheetName.indexOf(".") == -1 ? sheetName : sheetName.substring(0, sheetName.indexOf("."));
		workbook = this.openWorkbook();
		sheet = this.getSheet(sheetName);
		startRow = sheet.getPhysicalNumberOfRows() == 0 ? 0 : (sheet.getLastRowNum() + 1);
		// Sheet 0 is renamed even when it came from an existing file.
		workbook.setSheetName(0, sheetName, HSSFWorkbook.ENCODING_UTF_16);
		PageData rpc = ticketModel.getPageConfig();
		HSSFPrintSetup hps = sheet.getPrintSetup();
		// Orientation follows the model's page configuration, while the paper size is always A4.
		hps.setLandscape(rpc.getPageorient() == PageFormat.LANDSCAPE);
		hps.setPaperSize(HSSFPrintSetup.A4_PAPERSIZE);
		sheet.setHorizontallyCenter(false);
		sheet.setVerticallyCenter(false);
	}

	/**
	 * 打开Excel,如果不存在，则创建
	 */
	private HSSFWorkbook openWorkbook() {
		if (excelFile != null && excelFile.exists()) {// 文件已存在，则追加
			try {
				inputStream = new FileInputStream(excelFile);
				return new HSSFWorkbook(inputStream);
			} catch (Exception ex) {
				// On failure the error text is kept and control falls through to return an empty
				// workbook, which saveReportModel then refuses to save.
				ex.printStackTrace();
				readError = ex.toString();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception ex) {
					}
				}
			}
		}
		return new HSSFWorkbook();
	}

	/**
	 * 获取需要操作的工作表
	 * 
	 * @param sheetName
	 */
	private HSSFSheet getSheet(String sheetName) {
		HSSFSheet sheet = null;
		// The assignment inside the condition reuses the first existing sheet, and a new sheet is
		// created only when there is none.
		if (workbook.getNumberOfSheets() == 0 || (sheet = workbook.getSheetAt(0)) == null) {
			sheet = workbook.createSheet(sheetName);
		}
		return sheet;
	}

	/**
	 * 初始化默认样式
	 */
	private void initDefaultStyle() {
		this.defaultStyle = workbook.createCellStyle();
		this.defaultStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		this.defaultStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		this.defaultStyle.setWrapText(false);
	}

	/**
	 * 建立需要的样式
	 * 
	 * @param align
	 * @param javaFont
	 */
	private HSSFCellStyle createStyle(int align, Font javaFont) {
		// A new style and font are created on every call, so each written cell gets its own style
		// object.
		HSSFCellStyle style = workbook.createCellStyle();
		// Alignment code 0 means left, 2 means right, and any other value centres the text.
		style.setAlignment(align == 0 ? HSSFCellStyle.ALIGN_LEFT
				: (align == 2 ? HSSFCellStyle.ALIGN_RIGHT : HSSFCellStyle.ALIGN_CENTER));
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		HSSFFont font = workbook.createFont();
		font.setFontHeightInPoints((short) javaFont.getSize());
		font.setFontName(javaFont.getFontName());
		if ((Font.BOLD & javaFont.getStyle()) > 0) {
			font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		}
		style.setFont(font);
		return style;
	}

	/**
	 * 获取需要创建的单元格
	 * 
	 * @param rowIndex
	 * @param columnIndex
	 */
	private HSSFCell createCell(int rowIndex, int columnIndex) {
		HSSFRow row = sheet.getRow(rowIndex);
		if (row == null) {
			row = sheet.createRow(rowIndex);
		}
		// The cell at this column is always created anew, and UTF-16 encoding lets non-Latin text
		// be stored.
		HSSFCell cell = row.createCell((short) columnIndex);
		cell.setEncoding(HSSFCell.ENCODING_UTF_16);
		return cell;
	}

	/**
	 * 添加线条位置
	 * 
	 * @param vec
	 * @param val
	 */
	private void addLine(Vector vec, int val) {
		// Values of zero or less are ignored, as is any value within 2 of an existing entry. For
		// example, if the vector holds 100, then 98 to 102 are dropped and 103 is added.
		if (val > 0) {
			if (!vec.contains(new Integer(val)) && !vec.contains(new Integer(val - 1))
					&& !vec.contains(new Integer(val - 2)) && !vec.contains(new Integer(val + 1))
					&& !vec.contains(new Integer(val + 2)))
				vec.add(new Integer(val));
		}
	}

	/**
	 * 保存模板
	 */
	public String saveReportModel() {
		if (readError != null) {// 已有文件读不出，不能覆盖
			return readError;
		}
		// The element list is copied so that the removals below leave the model untouched; the
		// column list is used as it is.
		List tmVods = new Vector<VOData>(ticketModel.getVods()), tmCols = ticketModel.getCols();
		if (tmVods == null || tmVods.size() == 0) {
			return "\u6ca1\u6709\u9700\u8981\u4fdd\u5b58\u7684\u4fe1\u606f\uff01";
		}
		// Iterating backwards keeps indexes valid while removing; only types 10, 20, 1, 2 and 4
		// remain.
		for (int i = tmVods.size() - 1; i >= 0; i--) {
			int t = ((VOData) tmVods.get(i)).getVotype();
			if (t != 10 && t != 20 && t != 1 && t != 2 && t != 4) {
				tmVods.remove(i);
			}
		}
		// 以下为确定横线的坐标
		Vector hlines = new Vector(), vlines = new Vector();

		int maxHline = Integer.MAX_VALUE;
		int diffHline = 0;
		int colRows = 0;

		// The column with the most values fixes the table rows: one line at its y0, then one line
		// per value row, spaced by its height.
		if (tmCols != null && tmCols.size() > 0) {
			int longestCol = 0;
			for (int i = 0; i < tmCols.size(); i++) {
				VOData item = (VOData) tmCols.get(i);
				if (item.getVecValue() != null && item.getVecValue().size() > colRows) {
					colRows = item.getVecValue().size();
					longestCol = i;
				}
			}
			VOData item = (VOData) tmCols.get(longestCol);
			addLine(hlines, item.getY0());
			Vector vals = item.getVecValue();
			if (vals != null && vals.size() > 0) {
				int offsetH = item.getHeight();
				for (int i = 0; i < colRows; i++) {
					addLine(hlines, item.getY0() + offsetH * (i + 1));
					if (colRows > item.getIntValue() && i == item.getIntValue()) {
						maxHline = item.getY0() + offsetH * (i + 1);
					}
					if (colRows > item.getIntValue() && i == colRows - 1) {
						diffHline = (colRows - item.getIntValue()) * offsetH;
					}
				}
			}
		}

		// Becomes the leftmost x of any type 20 element; 9999 acts as the start value.
		int minVline = 9999;

		for (int i = 0; i < tmVods.size(); i++) {
			VOData item = (VOData) tmVods.get(i);
			// Type 20 gives a vertical line and type 10 a horizontal one. Any other type gives its
			// top and bottom edges, which are shifted by diffHline when they lie below maxHline.
			if (item.getVotype() == 20) {
				addLine(vlines, item.getX0());
				if (item.getX0() < minVline) {
					minVline = item.getX0();
				}
			} else if (item.getVotype() == 10) {
				int y = item.getY0();
				if (y > maxHline) {
					y += diffHline;
				}
				addLine(hlines, y);
			} else {
				if (item.getY0() > maxHline) {
					addLine(hlines, item.getY0() + diffHline);
					addLine(hlines, item.getY0() + item.getHeight() + diffHline);
				} else {
					addLine(hlines, item.getY0());
					addLine(hlines, item.getY0() + item.getHeight());
				}
			}
		}

		for (int i = vlines.size() - 1; i >= 0; i--) {
			if (((Integer) vlines.get(i)).intValue() < minVline) {
				vlines.remove(i);
			}
		}

		// Each missing axis ends the export with a message before any cell is written.
		if (hlines.size() == 0) {
			return "\u6ca1\u6709\u884c\u4fe1\u606f\uff01";
		}
		if (vlines.size() == 0) {
			return "\u6ca1\u6709\u5217\u4fe1\u606f\uff01";
		}

		Integer[] rows = new Integer[hlines.size()], cols = new Integer[vlines.size()];
		hlines.toArray(rows);
		vlines.toArray(cols);
		// 以上确定横线的时候，没有考虑表格不在顶部的情况，所以，必须排序
		Arrays.sort(rows);
		// 列的排序
		Arrays.sort(cols);
		// 合并可以分开的要素
		Vector all = new Vector(tmVods.size() + (tmCols == null ? 0 : tmCols.size()));

		// Line elements are left out here; only text elements and the table columns are placed
		// into cells.
		for (int i = 0; i < tmVods.size(); i++) {
			VOData item = (VOData) tmVods.get(i);
			if ((item.getVotype() != 10) && (item.getVotype() != 20))
				all.add(item);
		}
		if (tmCols != null && tmCols.size() > 0) {
			for (int i = 0; i < tmCols.size(); i++) {
				all.add(tmCols.get(i));
			}
		}
		// 以上为将所有需要操作的要素存入vector:
		Vector usedCells = new Vector();

		for (int i = 0; i < all.size(); i++) {
			VOData item = (VOData) all.get(i);
			Vector paint = new Vector();
			// A type 3 element gives a header at y0 and then colRows entries at y0+(j+1)*height,
			// filled with "" where it has fewer values.
			if (item.getVotype() == 3) {
				List values = item.getVecValue();

				int offsetH = item.getHeight();
				paint.add(new String[] { String.valueOf(item.getX0()), String.valueOf(item.getY0()),
						item.getInfo() });
				for (int j = 0; j < colRows; j++) {
					String value = j >= values.size() ? "" : (String) values.get(j);
					paint.add(new String[] { String.valueOf(item.getX0()),
							String.valueOf((j + 1) * offsetH + item.getY0()), value });
				}
			} else {
				// Type 1 shows its info and other types show their value; blank text gives no
				// point at all.
				String value = item.getVotype() == 1 ? item.getInfo() : item.getValue();
				if (value != null && value.trim().length() > 0) {
					paint.add(new String[] { String.valueOf(item.getX0()), String.valueOf(item.getY0()),
							value });
				}
			}

			// row and col are reset only per element, so within one element a point that matches
			// no boundary keeps the previous point's value.
			int row = -1, col = -1;
			for (int j = 0; j < paint.size(); j++) {
				String[] val = (String[]) paint.get(j);
				int x = Integer.parseInt(val[0]);
				// x is moved to the leftmost vertical line, so text left of the table lands in the
				// first column.
				if (x < minVline) {
					x = minVline;
				}
				int y = Integer.parseInt(val[1]);
				// Type 3 points are not shifted, because their y already counts the extra column
				// rows.
				if (item.getVotype() != 3 && y > maxHline) {
					y += diffHline;
				}
				String value = val[2];
				// The row is the first boundary at or below y. With rows [50, 70, 90] and y = 60,
				// row = 1.
				for (int k = 0; k < rows.length; k++) {
					if (rows[k].intValue() >= y) {
						row = k;
						break;
					}
				}
				// The column is the interval containing x. With cols [10, 100, 200] and x = 150,
				// col = 1. A type 3 point whose cell is taken moves one column right if that one
				// is free.
				for (int k = 0; k < cols.length; k++) {
					if (x >= cols[k].intValue()
							&& (k == (cols.length - 1) || (k != (cols.length - 1) && x < cols[k + 1].intValue()))) {
						if (item.getVotype() == 3
								&& usedCells.contains(String.valueOf(row) + "_" + k)) {
							if (!usedCells.contains(String.valueOf(row) + "_" + (k + 1))) {
								if (k < cols.length) {
									col = k + 1;
								}
							} else {
								col = k;
							}
						} else {
							col = k;
						}
						break;
					}
				}
				if (row >= 0 && col >= 0) {
					// 以下判断col或row的使用情况
					int cnt = 0;
					// Up to 11 steps look for a free cell, going down for type 3 and right
					// otherwise. The index is then clamped to the grid, which can still land on a
					// used cell.
					while (cnt <= 10 && usedCells.contains(String.valueOf(row) + "_" + col)) {
						if (item.getVotype() == 3) {
							row++;
						} else {
							col++;
						}
						cnt++;
					}
					if (row >= rows.length) {
						row = rows.length - 1;
					}
					if (col >= cols.length) {
						col = cols.length - 1;
					}
					// Rows are offset by startRow so appended output goes below existing content.
					HSSFCell cell = createCell(row + startRow, col);
					HSSFCellStyle style = createStyle(item.getIntAppendix(), item.getFont());
					if (item.getVotype() == 3) {
						style.setBorderTop(HSSFCellStyle.BORDER_THIN);
						style.setTopBorderColor(HSSFColor.BLACK.index);
						style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
						style.setBottomBorderColor(HSSFColor.BLACK.index);
						style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
						style.setLeftBorderColor(HSSFColor.BLACK.index);
						style.setBorderRight(HSSFCellStyle.BORDER_THIN);
						style.setRightBorderColor(HSSFColor.BLACK.index);
					}
					cell.setCellStyle(style);
					cell.setCellValue(value);
					usedCells.add(String.valueOf(row) + "_" + col);
				} else {
					// A point with no row or column is only printed to the console and not
					// written.
					System.out.println("\u6ca1\u6709\u5448\u73b0\u51fa\u6765\uff1avalue=" + value + ",x=" + x + ",y=" + y);
				}
			}
		}
		return writeFile();
	}

	/**
	 * 填充合并区域
	 * 
	 * @param region
	 * @param cs
	 */
	private void fillRegion(Region region, HSSFCellStyle cs) {
		for (int i = region.getRowFrom(); i <= region.getRowTo(); i++) {
			HSSFRow row = sheet.getRow(i);
			if (row == null) {
				row = sheet.createRow(i);
			}

			for (int j = region.getColumnFrom(); j <= region.getColumnTo(); j++) {
				HSSFCell cell = row.getCell((short) j);
				if (cell == null) {
					cell = row.createCell((short) j);
				}
				cell.setCellStyle(cs);
			}
		}
	}

	/**
	 * 将工作簿生成文件
	 */
	private String writeFile() {
		// Returns null on success and the exception text on failure. A failure while closing
		// returns from the finally block, and that message replaces the success result.
		FileOutputStream excelOut = null;
		if (workbook != null) {
			try {
				excelOut = new FileOutputStream(excelFile);
				workbook.write(excelOut);
				excelOut.flush();
				return null;
			} catch (IOException ex) {
				return ex.toString();
			} catch (Exception ex1) {
				return ex1.toString();
			} finally {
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
		} else {
			return "\u8fd8\u6ca1\u6709\u521b\u5efa\u5de5\u4f5c\u7c3f!";
		}
	}

	/**
	 * 显示保存文件选择对话框
	 * 
	 * @param f
	 */
	protected static File showSaveFileDialog(File f) {
		// The chooser opens with no parent component and filters for xls files.
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setSelectedFile(f);
		fileChooser.setFileFilter(new ZCFileFilter("xls"));
		int result = fileChooser.showSaveDialog(null);
		File saveFile = null;
		if (result == JFileChooser.APPROVE_OPTION) {
			saveFile = fileChooser.getSelectedFile();
			if (!saveFile.isDirectory()) {
				// A chosen name with no dot gets ".xls" added. Cancelling, or choosing a
				// directory, returns null.
				if (saveFile.getName().lastIndexOf(".") == -1) {
					saveFile = new File(saveFile.getAbsolutePath() + ".xls");
				}
				return saveFile;
			}
		}
		return null;
	}

	/**
	 * 通过Model保存Excel
	 * 
	 * @param parent
	 * @param tm
	 */
	public static void saveModel2Excel(Component parent, TicketModel tm) {
		if (tm == null) {
			return;
		}
		List vods = tm.getVods();
		int min = 9999;
		String name = null;
		int min2 = 9999;
		String name2 = null;
		// Among types 1 and 2, the topmost bold text becomes the name. Text not taken as bold,
		// because it is not bold or not above the current bold one, competes by y for the fallback
		// name2.
		for (int i = 0; i < vods.size(); i++) {
			VOData item = (VOData) vods.get(i);
			if (item.getVotype() == 1 || item.getVotype() == 2) {
				boolean bolded = false;
				if (item.getY0() < min) {
					Font f = item.getFont();
					int fontStyle = item.getFontStyle();
					if (f != null && (f.getStyle() & Font.BOLD) > 0) {
						bolded = true;
					} else if (fontStyle == Font.BOLD) {
						bolded = true;
					}
				}
				if (bolded) {
					name = (item.getVotype() == 1 ? item.getInfo() : item.getValue());
					min = (item.getY0());
				} else if (item.getY0() < min2) {
					name2 = (item.getVotype() == 1 ? item.getInfo() : item.getValue());
					min2 = (item.getY0());
				}
			}
		}

		// The default file sits in a fixed subfolder of the user's home directory. It is named by
		// name, then by name2, and otherwise by a fixed text.
		File defaultFile = new File(System.getProperty("user.home") + File.separator + "\u684c\u9762" + File.separator
				+ (name == null ? (name2 == null ? "\u5bfc\u51fa\u7ed3\u679c" : name2.trim()) : name.trim()) + ".xls");
		File saveFile = showSaveFileDialog(defaultFile);
		if (saveFile == null) {
			return;
		}
		// The check is case-insensitive, so ".XLS" and ".xls" both pass.
		if (!saveFile.getAbsolutePath().toUpperCase().endsWith("XLS")) {
			ZCFixPanel.showMessageDialog(parent, "\u63d0\u793a", "\u5fc5\u987b\u662fXLS\u683c\u5f0f\u7684\u6587\u4ef6!");
			return;
		} else {
			if (saveFile.exists()) {
				// Choice 2 cancels and choice 0 calls coverExcelFile. Any other choice leaves the
				// file alone, so the constructor reads it and the new cells are added below its
				// rows.
				int selected = BaseUtil.selectedType("\u8986  \u76d6", "\u8ffd  \u52a0", "\u53d6  \u6d88",
						"\u6587\u4ef6\u5df2\u5b58\u5728\uff0c\u8bf7\u9009\u62e9\u4fdd\u5b58\u65b9\u5f0f\uff1a");
				if (selected == 2) {
					return;
				} else if (selected == 0) {
					BaseUtil.coverExcelFile(saveFile);
				}
			}
		}
		TicketModelToExcel tm2e = new TicketModelToExcel(saveFile, tm);
		String res = tm2e.saveReportModel();
		// A null result from saveReportModel shows the success message; otherwise the returned
		// text is shown.
		ZCFixPanel.showMessageDialog(parent, "\u63d0\u793a", res == null ? "\u6587\u4ef6\u5df2\u6210\u529f\u4fdd\u5b58!" : res);
	}
}
