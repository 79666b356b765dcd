/*
 * Default English text for the report designer, used when no closer locale bundle applies. The
 * constructor chains a Pub bundle as parent, so any key not found in this table is looked up there
 * next. getContents hands ListResourceBundle a static table of key/value pairs covering menus,
 * toolbar tips, property dialogs and messages. Most values are plain strings, some hold HTML or
 * MessageFormat placeholders, and a few are string arrays for choice lists.
 */
package resource;

import java.util.ListResourceBundle;

/**
 * <p>Title: 报表设计器国际化资源文件类,缺省语言英文资源</p>
 */

public class Report extends ListResourceBundle {

  // 公共资源文件加入
  public Report() {
    super();
    // setParent is ResourceBundle's lookup chain: a getString or getObject miss here falls through
    // to this new Pub instance. Each Report instance creates its own parent.
    this.setParent(new Pub());
  }
  /**
   * ListResourceBundle reads this array to build its lookup map, so every key and value must be
   * non-null or loading fails with a NullPointerException.
   */
  protected Object[][] getContents() {
    return contents;
  }

  /**
   * Each row is {key, value}. "about" is HTML so a Swing label can render it centred, and
   * "deleteExistModel" takes the model name as argument {0} through MessageFormat. pageNoFormats,
   * availableHAlignments, availableLocations and pageNoLocations are String[] values, so they must
   * be read with getStringArray; getString on them throws ClassCastException. Their order and
   * length must stay matched with the Chinese bundle if callers pick entries by index.
   */
  private static final Object[][] contents = {
  {"about",
 "<HTML><BODY><p align=\"center\">"+
 "Example Tech<br>"+
 "Report Model Designer v 2.0<br>"+
 "2002 - 2003 <br>"+
"All Rights Reserved<br>"+"http://www.sample.example</p></BODY></HTML>"},
{"open", "Open"},
{"save", "Save"},
{"saveAs", "Save As"},
{"delete", "Delete"},
{"model", "Report Model "},
{"name", "Name"},
{"overrideExistModel", "The specified report model is exist，\nare you to override it?"},
{"deleteExistModel", "Are you sure to delete the model {0}?"},
{"modelNameCannotEmpty", "The model's name cannot be empty"},
{"modelNameTooLong", "The length of the model's name should be under 50 bytes"},
{"failToDelete", "Fail to delete your model"},
{"cannotDeleteOpenedModel", "Can't delete the opened Report model"},
//---------------------------主菜单space------------------
{"file", "File"},
{"edit", "Edit"},
{"view", "View"},
{"tools", "Tools"},
{"format", "Format"},
{"help", "Help"},
//---------------------------文件菜单space---------------------
{"file_new", "New"},
{"file_open", "Open ..."},
{"file_save", "Save"},
{"file_saveAs", "Save As ..."},
{"file_delete", "Delete ..."},
{"file_print", "Print ..."},
{"file_pageSetup", "Page Layout ..."},
{"file_exit", "Exit(X)"},
//---------------------------编辑菜单space---------------------
{"edit_copy", "Copy"},
{"edit_delete", "Delete"},
{"edit_paste", "Paste"},
{"edit_selectAll", "Select All"},
//---------------------------视图菜单space---------------------
{"view_preview", "Preview"},
//---------------------------工具菜单space---------------------
{"tools_cursor", "Cursor"},
{"tools_label", "Label"},
{"tools_text", "Text"},
{"tools_pageNo", "Page No."},
//--------------------------格式菜单space---------------------
{"format_alignLeft", "Align Left"},
{"format_alignRight", "Align Right"},
{"format_alignTop", "Align Top"},
{"format_alignBottom", "Align Bottom"},
{"format_equalWidth", "Equalize Width"},
{"format_equalHeight", "Equalize Height"},
{"format_equalWidthHeight", "Equalize Width and Height"},
{"help_about", "About ..."},
{"design_title","Report Model Designer"},
{"defaultModelName", "newReportModel"},
{"failToSave", "Fail to save your model"},
{"saveChanged", "Report model has been changed.\nTo save it?"},
//-----------------------工具条的提示space--------------------
{"file_new_tip", "create new Report model"},
{"file_open_tip", "open a Report model"},
{"file_save_tip", "save the current Report model"},
{"file_saveAs_tip", "save as a new name"},
//---------------------标签属性设置界面space------------------
{"labelProperty", "Setup Label Properties"},
{"titleProperty", "Title"},
{"labelTitleTooLong", "The length of Title should be under 100 bytes"},
{"defaultLabelTitle", "label"},
//--------------------页码设置space--------------------
{"pageNoFormats", new String[] {
"&c/&t","- &c -", "Print Date: &d","&s"}},
{"pageNoProperty", "Setup Properties"},
{"pageNoFormat", "Format"},
{"availableHAlignments", new String[] {
"Custom","Center", "Align left","Align Right"}},
{"availableLocations", new String[] {"Report Head","Report End"}},
{"pageNoLocations", new String[] {"Center Down", "Top Left", "Top Right", "Bottom Left", "Bottom Right"}},
//----------------------文本设置界面资源空间----------------------
{"textProperty", "Setup Text Properties"},
{"textRemark", "Remark"},
{"textName", "ID"},
{"remartTooLong", "The length of Remark should be under 100 bytes"},
{"textNameTooLong", "The length of ID should be under 20 bytes"},
{"defaultTextRemark","text"},
{"modelPreview","Preview"},
{"cmdExportText","Export to Excel"},
{"tip","tip"},
{"autoScale", "AutoScale"}
};

}
