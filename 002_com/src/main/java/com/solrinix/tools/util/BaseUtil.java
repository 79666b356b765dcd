package com.solrinix.tools.util;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * 通用的选择及文件处理方法
 */
public class BaseUtil {

	private BaseUtil() {
	}

	/**
	 * 模态的三选一对话框（屏幕居中）
	 * @param opt0 第一个按钮的文字
	 * @param opt1 第二个按钮的文字
	 * @param opt2 第三个按钮的文字（取消）
	 * @param prompt 提示
	 * @return 0、1、2 所按的按钮；关闭对话框时为2（取消）
	 */
	public static int selectedType(String opt0, String opt1, String opt2, String prompt) {
		Object[] options = {opt0, opt1, opt2};
		int ret = JOptionPane.showOptionDialog(null, prompt, UIManager.getString("OptionPane.titleText"),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		return ret == 0 || ret == 1 ? ret : 2;
	}

	/**
	 * 覆盖Excel文件：删除原文件，以便重新写入
	 * @param f 文件
	 * @return 文件已不存在时为true
	 */
	public static boolean coverExcelFile(File f) {
		return f == null || !f.exists() || f.delete();
	}
}
