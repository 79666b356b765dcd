package com.solrinix.tools.sreport.data;

import java.awt.print.PageFormat;
import java.io.Serializable;

public class ReportPageConfig implements Serializable {
	public static final int A4_PORTRAIT = 0;				// 0、A4纵向打印
	public static final int A4_LANDSCAPE = 1;				// 1、A4横向
	public static final int LETTER_PORTRAIT = 2;		// 2、LETTER纵向打印
	public static final int LETTER_LANDSCAPE = 3;		// 3、LETTER横向打印
	public static final int A3_LANDSCAPE = 4;				// 4、A3横向打印
	public static final int A3_PORTTRAIT = 5;				// 5、A3纵向打印
	
	private double imageablex = 72.0d;				// 可打印区域X轴边距
	private double imageabley = 72.0d;				// 可打印区域Y轴边距
	private double pagewidth = 612.0d;				// 页面宽度
	private double pageheight = 792.0d;				// 页面高度
	/**
	 * Defaults describe Letter size in points (1/72 inch): 612 - 2*72 = 468 and 792 - 2*72 = 648.
	 */
	private double imageablewidth = 468.0d;		// 可打印宽度
	private double imageableheight = 648.0d;	// 可打印高度
	/**
	 * PageFormat.LANDSCAPE is 0 and PORTRAIT is 1, matching this note.
	 */
	private int pageorient = PageFormat.PORTRAIT;	// 0、横向打印 1、纵向打印

	/**
	 * 默认缺省构造方法
	 */
	public ReportPageConfig() {
		// The fields default to Letter, but this constructor switches to A4, giving an imageable
		// size of 595.2756 - 144 = 451.2756 by 841.8898 - 144 = 697.8898.
		this(A4_PORTRAIT,72.0d,72.0d);
	}
	

	/**
	 * 按照纸张类型构造
	 * @param type 纸张类型 
	 * @param imageablex X轴边距
	 * @param imageabley Y轴边距
	 */
	public ReportPageConfig(final int type, final double imageablex, final double imageabley) {
		//定义临时变量
		double _pagewidth = 0.0d;
		double _pageheight = 0.0d;
		int _pageorient = 0;
		
		// 根据纸张类型初始化pagesize
		switch (type) {
			// Width and height are always stored portrait-wise, with width less than height.
			// Landscape types only change pageorient, and the getAdapter methods swap the axes.
			case A4_PORTRAIT: 
				_pagewidth = 595.2756d;
				_pageheight = 841.8898d;
				_pageorient = PageFormat.PORTRAIT;
				break;
			case A4_LANDSCAPE: 
				_pagewidth = 595.2756d;
				_pageheight = 841.8898d;
				_pageorient = PageFormat.LANDSCAPE;
				break;
			case LETTER_PORTRAIT: 
				_pagewidth = 612.0d;
				_pageheight = 792.0d;
				_pageorient = PageFormat.PORTRAIT;
				break;
			case LETTER_LANDSCAPE: 
				_pagewidth = 612.0d;
				_pageheight = 792.0d;
				_pageorient = PageFormat.LANDSCAPE;
				break;
			case A3_LANDSCAPE: 
				_pagewidth = 842.1732d;
				_pageheight = 1191.1181d;
				_pageorient = PageFormat.LANDSCAPE;
				break;
			case A3_PORTTRAIT: 
				_pagewidth = 842.1732d;
				_pageheight = 1191.1181d;
				_pageorient = PageFormat.PORTRAIT;
				break;
			// An unknown type leaves width and height at 0 and orientation at 0, which is
			// PageFormat.LANDSCAPE, so the imageable size comes out negative.
			default: 
				break;
		}
		// The margin is taken off both sides of each axis.
		setAllAttr(
			imageablex, imageabley
			,_pagewidth, _pageheight
			,_pagewidth-2*imageablex,_pageheight-2*imageabley
			,_pageorient
		);

	}
	public ReportPageConfig(final int type) {
		this(type, 72.0d, 72.0d);
	}

	/** 
	 * 直接指定的构造函数
	 * @param imageablex
	 * @param imageabley
	 * @param pagewidth
	 * @param pageheight
	 * @param imageablewidth
	 * @param imageableheight
	 * @param pageorient
	 */
	public ReportPageConfig(
		final double imageablex, final double imageabley
		,final double pagewidth, final double pageheight
		,final double imageablewidth, final double imageableheight
		,final int pageorient
	){
		setAllAttr(
			imageablex, imageabley
			,pagewidth, pageheight
			,imageablewidth, imageableheight
			,pageorient
		);
	}
	
	/**
	 * 设置所有属性
	 * @param imageablex
	 * @param imageabley
	 * @param pagewidth
	 * @param pageheight
	 * @param imageablewidth
	 * @param imageableheight
	 * @param pageorient
	 */
	public void setAllAttr(
		final double imageablex, final double imageabley
		,final double pagewidth, final double pageheight
		,final double imageablewidth, final double imageableheight
		,final int pageorient
	){
		// Values are stored as given; no field is recomputed from the others, and the single
		// setters below behave the same way.
		this.imageablex = imageablex;
		this.imageabley = imageabley;
		this.pagewidth = pagewidth;
		this.pageheight = pageheight;
		this.imageablewidth = imageablewidth;
		this.imageableheight = imageableheight;
		this.pageorient = pageorient;
	}

	/**
	 * @return Returns the imageablex.
	 */
	public double getImageablex() {
		return imageablex;
	}

	/**
	 * @return Returns the imageabley.
	 */
	public double getImageabley() {
		return imageabley;
	}

	/**
	 * @return Returns the pagewidth.
	 */
	public double getPagewidth() {
		return pagewidth;
	}

	/**
	 * @return Returns the pageheight.
	 */
	public double getPageheight() {
		return pageheight;
	}

	/**
	 * @return Returns the imageablewidth.
	 */
	public double getImageablewidth() {
		return imageablewidth;
	}

	/**
	 * @return Returns the imageableheight.
	 */
	public double getImageableheight() {
		return imageableheight;
	}

	/**
	 * @return Returns the pageorient.
	 */
	public int getPageorient() {
		return pageorient;
	}

	/**
	 * @param newImageablex The imageablex to set.
	 */
	public void setImageablex(double newImageablex) {
		imageablex = newImageablex;
	}

	/**
	 * @param newImageabley The imageabley to set.
	 */
	public void setImageabley(double newImageabley) {
		imageabley = newImageabley;
	}

	/**
	 * @param newPagewidth The pagewidth to set.
	 */
	public void setPagewidth(double newPagewidth) {
		pagewidth = newPagewidth;
	}

	/**
	 * @param newPageheight The pageheight to set.
	 */
	public void setPageheight(double newPageheight) {
		pageheight = newPageheight;
	}

	/**
	 * @param newImageablewidth The imageablewidth to set.
	 */
	public void setImageablewidth(double newImageablewidth) {
		imageablewidth = newImageablewidth;
	}

	/**
	 * @param newImageableheight The imageableheight to set.
	 */
	public void setImageableheight(double newImageableheight) {
		imageableheight = newImageableheight;
	}

	/**
	 * @param newPageorient The pageorient to set.
	 */
	public void setPageorient(int newPageorient) {
		pageorient = newPageorient;
	}


	/**
	 * 根据页面方向取得真实的纸张宽度
	 * @return double 纸张宽度
	 */
	public double getAdapterPageWidth(){
		double ret = this.getPagewidth();
		// Any orientation other than LANDSCAPE or PORTRAIT, such as PageFormat.REVERSE_LANDSCAPE,
		// falls through to the unrotated value.
		switch(pageorient){
			case PageFormat.LANDSCAPE:
				ret = this.getPageheight();
				break;
			case PageFormat.PORTRAIT:
				ret = this.getPagewidth();
				break;
		}
		
		return ret;
	}
	
	/**
	 * 根据页面方向取得真实的纸张高度
	 * @return double 纸张高度
	 */
	public double getAdapterPageHeight(){
		double ret = this.getPageheight();
		switch(pageorient){
			case PageFormat.LANDSCAPE:
				ret = this.getPagewidth();
				break;
			case PageFormat.PORTRAIT:
				ret = this.getPageheight();
				break;
		}
		
		return ret;
	}
	
	/**
	 * 根据页面方向取得真实的可打印宽度
	 * @return double 可打印宽度
	 */
	public double getAdapterImageableWidth(){
		double ret = this.getImageablewidth();
		switch(pageorient){
			case PageFormat.LANDSCAPE:
				ret = this.getImageableheight();
				break;
			case PageFormat.PORTRAIT:
				ret = this.getImageablewidth();
				break;
		}
		
		return ret;
	}

	/**
	 * 根据页面方向取得真实的可打印高度
	 * @return double 可打印高度
	 */
	public double getAdapterImageableHeight(){
		double ret = this.getImageableheight();
		switch(pageorient){
			case PageFormat.LANDSCAPE:
				ret = this.getImageablewidth();
				break;
			case PageFormat.PORTRAIT:
				ret = this.getImageableheight();
				break;
		}
		
		return ret;
	}

	/**
	 * 根据页面方向取得真实的可打印边距X轴左边距
	 * @return double 可打印边距X轴左边距
	 */
	public double getAdapterImageablex(){
		double ret = this.getImageablex();
		switch(pageorient){
			case PageFormat.LANDSCAPE:
				// In landscape the left margin is the stored bottom margin; e.g. A4 with 72
				// margins: 841.8898 - 697.8898 - 72 = 72.
				ret = this.getPageheight() - this.getImageableheight() - this.getImageabley();
				break;
			case PageFormat.PORTRAIT:
				ret = this.getImageablex();
				break;
		}
		
		return ret;
	}

	/**
	 * 根据页面方向取得真实的可打印边距Y轴边距
	 * @return double 可打印边距Y轴边距
	 */
	public double getAdapterImageabley(){
		double ret = this.getImageabley();
		switch(pageorient){
			case PageFormat.LANDSCAPE:
				// In landscape the top margin is the stored left margin.
				ret = this.getImageablex();
				break;
			case PageFormat.PORTRAIT:
				ret = this.getImageabley();
				break;
		}
		
		return ret;
	}
}
