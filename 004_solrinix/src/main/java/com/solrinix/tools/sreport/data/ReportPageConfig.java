/*
 * Describes a printed page in points: page size, printable origin, printable size and orientation.
 * Constructors that take a paper type store the upright paper size and take off the same margin on
 * both sides to get the printable area. The Adapter getters swap width with height and work out
 * the origin again for landscape, so callers receive sizes as they appear on the turned page. All
 * setters store their values without checks.
 */
package com.solrinix.tools.sreport.data;

import java.awt.print.PageFormat;
import java.io.Serializable;

/**
 * <p>
 * <strong>页面布局</strong>
 * </p>
 */
public class ReportPageConfig implements Serializable {

	/**
	 * Paper codes for the type constructors; any other code leaves the page and printable sizes
	 * derived from a width and height of 0.
	 */
	public static final int A4_PORTRAIT = 0; // A4纸-纵向
	public static final int A4_LANDSCAPE = 1; // A4纸-横向
	public static final int LETTER_PORTRAIT = 2; // Letter纸-纵向
	public static final int LETTER_LANDSCAPE = 3; // Letter纸-横向
	public static final int A3_LANDSCAPE = 4; // A3纸-横向
	public static final int A3_PORTTRAIT = 5; // A3纸-纵向

	/**
	 * 可以打印的X坐标
	 */
	private double imageablex = 72;
	/**
	 * 可以打印的Y坐标
	 */
	private double imageabley = 72;
	/**
	 * 页面实际宽度(点)
	 */
	private double pagewidth = 612;
	/**
	 * 页面实际高度(点)
	 */
	private double pageheight = 792;
	/**
	 * 可以打印的宽度(点)
	 */
	private double imageablewidth = 468;
	/**
	 * 可以打印的高度(点)
	 */
	private double imageableheight = 648;
	/**
	 * 页面显示方向(0:横向，1:纵向)
	 */
	private int pageorient = PageFormat.PORTRAIT;

	//记录串行化兼容性
	static final long serialVersionUID = 8651088889993130111L;
	
	/**
	 * 自动定上下左右的边距为72默认纵向
	 */
	public ReportPageConfig() {
		// A4 portrait with 72-point margins.
		this(A4_PORTRAIT, 72, 72);
	}

	/**
	 * 自动定上下左右的边距为72默认纵向(指定纸张类型)
	 * 
	 * @param type
	 *            纸张类型
	 */
	public ReportPageConfig(int type) {
		this(type, 72, 72);
	}

	/**
	 * 指定纸张类型、上下左右的边距
	 * 
	 * @param type
	 *            纸张类型,0:A4(纵向);1:A4(横向);2:LETTER(纵向);3:LETTER(横向);4:A3(横向);5:A3(纵向)
	 * @param imageablex
	 * @param imageabley
	 */
	public ReportPageConfig(
		int type,
		double imageablex,
		double imageabley) {
		double width = 0;
		double height = 0;
		// Kept as landscape when the type code matches no case.
		int orient = PageFormat.LANDSCAPE;

		switch (type) {
			case ReportPageConfig.A4_PORTRAIT :
			case ReportPageConfig.A4_LANDSCAPE :
				// 210mm * 297mm(A4)
				width = 595.2756;
				height = 841.8898;
				orient =
					(type == ReportPageConfig.A4_PORTRAIT)
						? PageFormat.PORTRAIT
						: PageFormat.LANDSCAPE;
				break;
			case ReportPageConfig.LETTER_PORTRAIT :
			case ReportPageConfig.LETTER_LANDSCAPE :
				// 8.5inch * 11inch(Letter)
				width = 8.5 * 72;
				height = 11 * 72;
				orient =
					(type == ReportPageConfig.LETTER_PORTRAIT)
						? PageFormat.PORTRAIT
						: PageFormat.LANDSCAPE;
						
				break;
			case ReportPageConfig.A3_PORTTRAIT :
			case ReportPageConfig.A3_LANDSCAPE :
				// A3
				width = 842.1732;
				height = 1191.1181;
				orient =
					(type == ReportPageConfig.A3_PORTTRAIT)
						? PageFormat.PORTRAIT
						: PageFormat.LANDSCAPE;
						
				break;
			default :
				break;
		}
		// Printable size is the page minus the margin on both sides: A4 portrait with 72-point
		// margins gives 451.2756 × 697.8898.
		setAllAttr(
			imageablex,
			imageabley,
			width,
			height,
			width - 2 * imageablex,
			height - 2 * imageabley,
			orient);
	}

	/**
	 * 指定页面各属性
	 * 
	 * @param ix
	 * @param iy
	 * @param pw
	 * @param ph
	 * @param iw
	 * @param ih
	 * @param po
	 */
	public ReportPageConfig(
		double ix,
		double iy,
		double pw,
		double ph,
		double iw,
		double ih,
		int po) {

		setAllAttr(ix, iy, pw, ph, iw, ih, po);
	}

	/**
	 * Sets all seven values at once and is shared by the constructors.
	 */
	public void setAllAttr(
		double ix,
		double iy,
		double pw,
		double ph,
		double iw,
		double ih,
		int po) {
		imageablex = ix;
		imageabley = iy;
		pagewidth = pw;
		pageheight = ph;
		imageablewidth = iw;
		imageableheight = ih;
		pageorient = po;
	}

	/**
	 * 获得可以打印的X坐标<br>
	 * 
	 * @return double
	 */
	public double getImageablex() {
		return imageablex;
	}

	/**
	 * 获得可以打印的Y坐标<br>
	 * 
	 * @return double
	 */
	public double getImageabley() {
		return imageabley;
	}

	/**
	 * 获得页面实际宽度(点)<br>
	 * 
	 * @return double
	 */
	public double getPagewidth() {
		return pagewidth;
	}

	/**
	 * 获得页面实际高度(点)<br>
	 * 
	 * @return double
	 */
	public double getPageheight() {
		return pageheight;
	}

	/**
	 * 获得可以打印的宽度(点)<br>
	 * 
	 * @return double
	 */
	public double getImageablewidth() {
		return imageablewidth;
	}

	/**
	 * 获得可以打印的高度(点)<br>
	 * 
	 * @return double
	 */
	public double getImageableheight() {
		return imageableheight;
	}

	/**
	 * 获得页面显示方向<br>
	 * 
	 * @return int
	 */
	public int getPageorient() {
		return pageorient;
	}

	/**
	 * 设置可以打印的X坐标<br>
	 * 
	 * @param newImageablex double
	 */
	public void setImageablex(double newImageablex) {
		imageablex = newImageablex;
	}

	/**
	 * 设置可以打印的Y坐标<br>
	 * 
	 * @param newImageabley double
	 */
	public void setImageabley(double newImageabley) {
		imageabley = newImageabley;
	}

	/**
	 * 设置页面实际宽度(点)<br>
	 * 
	 * @param newPagewidth double
	 */
	public void setPagewidth(double newPagewidth) {
		pagewidth = newPagewidth;
	}

	/**
	 * 设置页面实际高度(点)<br>
	 * 
	 * @param newPageheight double
	 */
	public void setPageheight(double newPageheight) {
		pageheight = newPageheight;
	}

	/**
	 * 设置可以打印的宽度(点)<br>
	 * 
	 * @param newImageablewidth double
	 */
	public void setImageablewidth(double newImageablewidth) {
		imageablewidth = newImageablewidth;
	}

	/**
	 * 设置可以打印的高度(点)<br>
	 * 
	 * @param newImageableheight double
	 */
	public void setImageableheight(double newImageableheight) {
		imageableheight = newImageableheight;
	}

	/**
	 * 设置页面显示方向<br>
	 * 
	 * @param newPageorient int
	 */
	public void setPageorient(int newPageorient) {
		pageorient = newPageorient;
	}

	/**
	 * 根据页面方向,计算得出页面宽度<br>
	 * 
	 * @return double
	 */
	public double getAdapterPageWidth() {
		// Landscape reports the stored height as the width, so A4 landscape gives 841.8898.
		switch (pageorient) {
			case PageFormat.LANDSCAPE :
				return getPageheight();
			case PageFormat.PORTRAIT :
				return getPagewidth();
			default :
				return getPagewidth();
		}
	}

	/**
	 * 根据页面方向,计算得出页面高度<br>
	 * 
	 * @return double
	 */
	public double getAdapterPageHeight() {
		switch (pageorient) {
			case PageFormat.LANDSCAPE :
				return getPagewidth();
			case PageFormat.PORTRAIT :
				return getPageheight();
			default :
				return getPageheight();
		}
	}

	/**
	 * 根据页面方向,计算得出正确的可以打印的宽度<br>
	 * 
	 * @return double
	 */
	public double getAdapterImageableWidth() {
		// ReportModel.autoAdjust scales columns to this value.
		switch (pageorient) {
			case PageFormat.LANDSCAPE :
				return getImageableheight();
			case PageFormat.PORTRAIT :
				return getImageablewidth();
			default :
				return getImageablewidth();
		}
	}

	/**
	 * 根据页面方向,计算得出正确的可以打印的高度<br>
	 * 
	 * @return double
	 */
	public double getAdapterImageableHeight() {
		switch (pageorient) {
			case PageFormat.LANDSCAPE :
				return getImageablewidth();
			case PageFormat.PORTRAIT :
				return getImageableheight();
			default :
				return getImageableheight();
		}
	}

	/**
	 * 根据页面方向,计算得出正确的可以打印的X坐标<br>
	 * 
	 * @return double
	 */
	public double getAdapterImageablex() {
		switch (pageorient) {
			case PageFormat.LANDSCAPE :
				// The landscape origin is what remains past the printable height and top offset:
				// for A4 landscape with 72-point margins, 841.8898 - 697.8898 - 72 = 72.
				return getPageheight() - getImageableheight() - getImageabley();
			case PageFormat.PORTRAIT :
				return getImageablex();
			default :
				return getImageablex();
		}
	}

	/**
	 * 根据页面方向,计算得出正确的可以打印的Y坐标<br>
	 * 
	 * @return double
	 */
	public double getAdapterImageabley() {
		switch (pageorient) {
			case PageFormat.LANDSCAPE :
				// Landscape uses the stored x offset as the y offset.
				return getImageablex();
			case PageFormat.PORTRAIT :
				return getImageabley();
			default :
				return getImageabley();
		}
	}


	/**
	 * 如果设置成true将自适应层数，不会设置preferred height，
	 * 如果设置为false且 report模型中指定了preferred height则按此高定义处理
	 */
	public boolean autoSetPreferredPageHeight = false;

}
