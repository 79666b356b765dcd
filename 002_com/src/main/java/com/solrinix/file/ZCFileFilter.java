package com.solrinix.file;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * 文件过滤器，只显示特定类型的文件
 */

public class ZCFileFilter extends javax.swing.filechooser.FileFilter
		implements FilenameFilter, Serializable {

	private List filters = null;

	private String description = null;

	private boolean useExtensionsInDescription = true;

/**
 * 默认构造函数
 */
public ZCFileFilter() {
	this.filters = new ArrayList(1);
}

/**
 * 文件以 extension 结尾的才显示
 * 
 * @param extension 以 extension 结尾的才显示，不含分隔符 '.'，例如 "html"
 */
public ZCFileFilter(String extension) {
	this(extension, null);
}
/**
 * 文件以 extension 结尾的才显示
 * 
 * @param extension 以 extension 结尾的才显示，不含分隔符 '.'，例如 "html"
 * @param description
 *            说明
 */
public ZCFileFilter(String extension, String description) {
	this();
	if (extension != null)
		addExtension(extension);
	if (description != null)
		setDescription(description);
}

/**
 * 文件以 extensions 包含中的 任意一个 结尾 就显示此文件
 * @param aextensions 扩展名数组，不含分隔符 '.'，例如 { "rtf", "html", "java" }
 */
public ZCFileFilter(String[] aextensions) {
	this(aextensions, null);
}

/**
 *文件以 extensions 包含中的 任意一个 结尾 就显示此文件
 * @param aextensions 扩展名数组，不含分隔符 '.'，例如 { "rtf", "html", "java" }
 * @param description
 *            说明.
 */
public ZCFileFilter(String[] aextensions, String description) {
	this();
	// A null array throws NullPointerException; use the String constructor for a single extension.
	for (int i = 0; i < aextensions.length; i++) {
		addExtension(aextensions[i]);
	}
	if (description != null)
		setDescription(description);
}

/**
 * 判断 f 文件是否显示
 * @param f 文件
 * @return 是否显示
 */
public boolean accept(File f) {
	if (f == null) return false;
	// get extension
	String extension = getExtension(f);
	if (extension != null) {
		// Both stored extensions and getExtension results are lower case, so matching ignores
		// case: "Report.HTML" matches "html".
		return filters.indexOf(extension) < 0 ? false : true;
	}
	// getExtension returns null for directories, so directories always pass and the chooser can
	// still navigate; files without an extension are rejected.
	return f.isDirectory();
}

/**
 * 判断 filename 文件是否显示
 * 
 * @param dir 文件所在目录
 * @param filename 文件名
 * @return 是否显示文件
 */
public boolean accept(File dir, String filename) {
	if (dir == null) return false;
	if (filename == null)
		return false;
	// get extension
	String extension = getExtension(new File(dir, filename));
	if (extension != null) {
		return filters.indexOf(extension) < 0 ? false : true;
	}
	return new File(dir, filename).isDirectory();
}

/**
 * Return the extension portion of the file's name, in lower case.
 * 
 * @param f 文件
 * @return 扩展名（不含 '.'），目录或没有扩展名时返回 null
 * @see FileFilter#accept
 */
public static String getExtension(File f) {
	if (f.isDirectory()) {
		return null; // 肯定不需要，当滤出的文件中包含"."时可能出现意外结果.
	}
	String filename = f.getName();
	int i = filename.lastIndexOf('.');
	// A trailing dot gives no extension ("a." yields null), while a leading dot counts (".bashrc"
	// yields "bashrc").
	if (i >= 0 && i < filename.length() - 1) {
		return filename.substring(i + 1).toLowerCase();
	}
	return null;
}

/**
 * 的一个扩展添加到这个FileFilter
 * @param extension 扩展
 */
public void addExtension(String extension) {
	// Lower-cased here so accept can compare directly; a null extension throws
	// NullPointerException.
	filters.add(extension.toLowerCase());
}
public String getExtention() {
	if (filters == null || filters.isEmpty()) return null;
	// Returns the first extension added, or null when none was added.
	return (String)filters.get(0);
}
/**
 * Return the human readable description Example could be used mainly by file
 * chooser GUI,dialgos to show the description of the file extension we are
 * filtering on i.e if a user needed to choose which rich text documents he
 * would pick It can be seen that it is much easer to pick up the perfect file
 * format browsing with description rather than by file extesion
 * 
 */
public String getDescription() {
	String fullDescription;
	if (isExtensionListInDescription()) {
		// With no description the text is only the list, e.g. "(rtf, html)"; with "Text" and "txt"
		// it is "Text (txt)".
		fullDescription = description == null ? "(" : description + " (";
		// build the description from the extension list
		for (int i = 0; i < filters.size(); i++) {
			if (i > 0) {
				fullDescription += ", ";
			}
			fullDescription += filters.get(i);
		}
		fullDescription += ")";
	} else {
		// When the list is turned off this returns the description as set, which may be null.
		fullDescription = description;
	}
	return fullDescription;
}

/**
 * Set the description String
 * @param description 说明
 */
public void setDescription(String description) {
	this.description = description;
}

/**
 * Determine wether FileFilter.getDescription should contain the list of
 * extensions as well.
 *
 * @param b 是否包含扩展列表
 */
public void setExtensionListInDescription(boolean b) {
	useExtensionsInDescription = b;
}

/**
 * @return 是否显示扩展列表
 */
public boolean isExtensionListInDescription() {
	return useExtensionsInDescription;
}

@Override
public String toString() {
	return getDescription();
}

}
