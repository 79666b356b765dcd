package com.solrinix.swing;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 常用的对话框及按钮面板
 */
public class ZCFixPanel {

	private ZCFixPanel() {
	}

	/**
	 * 在parent之上显示模态的提示信息
	 * @param parent 父组件，可为null
	 * @param title 标题
	 * @param message 提示内容，可含换行
	 */
	public static void showMessageDialog(Component parent, String title, String message) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * 按顺序放置按钮的面板，不可见的按钮不占位置
	 * @param right true:靠右放置；false:居中
	 * @param buttons 按钮
	 * @return 按钮面板
	 */
	public static JPanel getButtonPane(boolean right, JButton[] buttons) {
		JPanel pane = new JPanel(new FlowLayout(right ? FlowLayout.RIGHT : FlowLayout.CENTER));
		for (int i = 0; buttons != null && i < buttons.length; i++) {
			if (buttons[i] != null) {
				pane.add(buttons[i]);
			}
		}
		return pane;
	}
}
