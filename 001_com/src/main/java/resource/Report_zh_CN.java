/*
 * Simplified Chinese text for the report designer, picked up by ResourceBundle lookup for the
 * zh_CN locale through the _zh_CN suffix. The constructor chains Pub_zh_CN as parent for shared
 * keys. The table repeats the keys of the English Report bundle, adds menu mnemonics such as
 * "(F)", and also defines keys the English table lacks. Those extra keys cover barcode and image
 * objects, local save and restore, SQL generation and the custom page setup dialog. Outside this
 * locale those extra keys resolve only if the English bundle's parent chain supplies them;
 * otherwise lookup ends in MissingResourceException.
 */
package resource;

import java.util.ListResourceBundle;

/**
 * <p>Title: 报表设计器国际化资源文件类,中文资源</p>
 */

public class Report_zh_CN extends ListResourceBundle {

  // 公共资源文件加入
  public Report_zh_CN() {
    super();
    // Keys absent from this table fall through to this Pub_zh_CN instance, mirroring how the
    // English bundle falls back to Pub.
    this.setParent(new Pub_zh_CN());
  }
  protected Object[][] getContents() {
    // Returns the shared static table, so ListResourceBundle builds its map from the same array
    // for every instance.
    return contents;
  }

   /**
    * The string-array entries match the English bundle in length and order: pageNoFormats has 4
    * entries, availableHAlignments 4, availableLocations 2 and pageNoLocations 5. An index chosen
    * in one language therefore names the same option in the other. The page-number formats keep
    * the same &c, &t, &d and &s tokens as the English formats and only change the words around
    * them. "failToDelete" ends with a newline, unlike its English value. "horOverlap" and
    * "verOverlap" are the dialog's warnings when the opposite margins overlap.
    */
   private static final Object[][] contents = {
  {"about",
 "<HTML><BODY><p align=\"center\">"+
 "示例科技<br>"+
 "示例报表模板设计器2.0<br>"+
 "2002 - 2003<br>"+
"版权所有<br>"+"http://www.sample.example</p></BODY></HTML>"},
{"open", "打开"},
{"save", "保存"},
{"saveAs", "另存"},
{"delete", "删除"},
{"model", "报表模板"},
{"name", "名称"},
{"overrideExistModel", "此报表模板已存在，是否覆盖?"},
{"deleteExistModel", "是否真的要删除报表模板：{0}？"},
{"modelNameCannotEmpty", "报表模板名不可为空"},
{"modelNameTooLong", "报表模板名不可超过50个字节"},
{"failToDelete", "删除失败\n"},
{"cannotDeleteOpenedModel", "不能删除已经打开的报表模板"},
//---------------------------主菜单space------------------
{"file", "文件(F)"},
{"edit", "编辑(E)"},
{"view", "视图(V)"},
{"tools", "工具箱(T)"},
{"format", "格式(O)"},
{"help", "帮助(H)"},
//---------------------------文件菜单space---------------------
{"file_new", "新建(N)"},
{"file_open", "打开(O) ..."},
{"file_save", "保存(S)"},
{"file_saveAs", "另存为(A) ..."},
{"file_delete", "删除(D) ..."},
{"file_print", "打印(P) ..."},
{"file_pageSetup", "页面设置(L) ..."},
{"file_exit", "退出(X)"},
//---------------------------编辑菜单space---------------------
{"edit_copy", "复制"},
{"edit_delete", "删除"},
{"edit_paste", "粘贴"},
{"edit_selectAll", "全选"},
//---------------------------视图菜单space---------------------
{"view_preview", "打印预览"},
//---------------------------工具菜单space---------------------
{"tools_cursor", "鼠标"},
{"tools_label", "标签"},
{"tools_text", "文本"},
{"tools_barcode", "条码"},
{"tools_pageNo", "页码对象"},
{"tools_imgObject","图片对象"},
//--------------------------格式菜单space---------------------
{"format_alignLeft", "向左对齐"},
{"format_alignRight", "向右对齐"},
{"format_alignTop", "向上对齐"},
{"format_alignBottom", "向下对齐"},
{"format_equalWidth", "等宽"},
{"format_equalHeight", "等高"},
{"format_equalWidthHeight", "等宽等高"},
{"help_about", "关于 ..."},
{"design_title","示例报表模板设计器"},
{"defaultModelName","新报表模板"},
{"failToSave", "保存失败"},
{"saveChanged", "报表模板已改变，是否保存?"},
//-----------------------工具条的提示space--------------------
{"file_new_tip","新建"},
{"file_open_tip","打开"},
{"file_save_tip","保存"},
{"file_saveAs_tip","另存"},
//---------------------标签属性设置界面space------------------
{"labelProperty", "标签属性"},
{"titleProperty", "标题"},
{"labelTitleTooLong", "标题超长,不可超过100字节"},
{"defaultLabelTitle", "标签"},
//--------------------页码设置space--------------------
{"pageNoFormats", new String[] {
"第 &c 页 共 &t 页","-&c-", "打印日期：&d","&s"}},
{"pageNoProperty", "页码属性"},
{"pageNoFormat", "显示格式"},
{"availableHAlignments", new String[] {
"自定义","水平居中对齐", "向左对齐","向右对齐"}},
{"availableLocations", new String[] {"报表页眉","报表页尾"}},
{"pageNoLocations", new String[] {"下中对齐", "左上对齐", "右上对齐", "左下对齐", "右下对齐"}},
{"barCodeProperty",  "条码属性"},
{"barCodeRemark", "条码说明"},
{"barCodeName", "条码名称"},
{"barCodeRemartTooLong", "条码说明超长,不可超过100字节"},
{"barCodeNameTooLong", "条码名称超长,不可超过20字节"},
{"defaultBarCodeRemark", "条码"},
//----------------------文本设置界面资源空间----------------------
{"textProperty", "文本属性"},
{"textRemark", "文本说明"},
{"textName", "文本名称"},
{"remartTooLong", "文本说明超长,不可超过100字节"},
{"textNameTooLong", "文本名称超长,不可超过20字节"},
{"defaultTextRemark", "文本"},
{"modelPreview", "报表预览"},
{"cmdExportText", "导出到Excel"},
{"tip", "提示"},
{"autoScale", "自动调整"},
{"model_save_success", "模板已成功保存!"},
{"native_save", "本地保存..."},
{"native_open", "本地还原..."},
{"GenUpdateSql", "生成SQL语句..."}, 
{"file_customPageSetup", "自定义页面设置(T) ..."},
//---------------------自定义页面设置界面space------------------
{"customPageSetupTitle", "自定义页面设置"},
{"portrait","纵向"},
{"landscape","横向"},
{"direction","方向"},
{"measure","计量单位"},
{"paperSize","纸张大小"},
{"width","宽 度"},
{"height","高 度"},
{"margin","边 距"},
{"left","左"},
{"right","右"},
{"top","上"},
{"bottom","下"},
{"horOverlap","横向重叠，请重新调整左右边距"},
{"verOverlap","纵向重叠，请重新调整上下边距"},
{"cm","厘米"},
{"cmdImagelText", "图片设定"},
{"imageID", "图片名称"},
{"objectLocationLabel", "对象位置"},
{"objectAlignLabel", "对象放置方式"}
 };

}
