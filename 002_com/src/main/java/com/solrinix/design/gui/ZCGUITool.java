package com.solrinix.design.gui;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/**
 * 界面工具
 */
public class ZCGUITool {

	private ZCGUITool() {
	}

	/**
	 * 按屏幕可用区域（除去任务栏等）的比例得到尺寸
	 * @param wFactor 宽度比例
	 * @param hFactor 高度比例
	 * @return 尺寸
	 */
	public static Dimension getSizeWithScreen(double wFactor, double hFactor) {
		Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		return new Dimension((int) (r.width * wFactor), (int) (r.height * hFactor));
	}
}
