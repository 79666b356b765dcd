/*
 * Lets the user pick a target file in a Swing save dialog and writes a text string to it, with
 * each step able to abort and return null. The filter can supply a default extension, an existing
 * file needs a yes to be overwritten, and a write error is shown to the user rather than thrown.
 */
package com.solrinix.file;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * 文件工具
 */
public class FileUtil {

	private FileUtil() {
	}

	/**
	 * 选择文件并保存文本（平台缺省编码）
	 * @param parent 父组件
	 * @param filter 文件过滤器；为ZCFileFilter时，无扩展名的文件名补上其扩展名
	 * @param content 文本内容
	 * @return 保存的文件；取消或失败时为null
	 */
	public static File saveFile(Component parent, FileFilter filter, String content) {
		JFileChooser chooser = new JFileChooser();
		if (filter != null) {
			chooser.setFileFilter(filter);
		}
		// A cancelled dialog and an approved dialog with no selected file are both treated as a
		// cancel.
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
			return null;
		}
		File file = chooser.getSelectedFile();
		// With an extension of "txt", a typed name "report" becomes "report.txt"; a name that
		// already has an extension is left alone.
		if (filter instanceof ZCFileFilter && ((ZCFileFilter) filter).getExtention() != null
				&& ZCFileFilter.getExtension(file) == null) {
			file = new File(file.getPath() + "." + ((ZCFileFilter) filter).getExtention());
		}
		// The overwrite check runs on the final name, after any extension is added.
		if (file.exists() && JOptionPane.showConfirmDialog(parent, file.getPath() + " 已存在，是否覆盖？", "提示",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return null;
		}
		// Try-with-resources closes the writer on both paths; a null content writes an empty file.
		try (Writer out = new FileWriter(file)) {
			out.write(content == null ? "" : content);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(parent, "保存失败：" + e.getMessage(), "提示", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return file;
	}
}
