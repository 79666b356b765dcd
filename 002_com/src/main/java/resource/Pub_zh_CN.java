/*
 * Chinese texts for the same print preview and report default keys as the base bundle. The money
 * keys are not here, so lookups for them fall back to the base bundle through ResourceBundle's
 * parent chain.
 */
package resource;

import java.util.ListResourceBundle;

/**
 * <p>Title: 报表、票据共用的国际化资源文件类,中文资源</p>
 */

public class Pub_zh_CN extends ListResourceBundle {

  public Pub_zh_CN() {
    super();
  }
  protected Object[][] getContents() {
    return contents;
  }

  /**
   * Keys must match the base bundle exactly for the override to apply.
   */
  private static final Object[][] contents = {
//---------------------------打印预览space---------------------
{"scale", "显示比例"},
{"scaleToolTip", "选择或输入显示比例(10%-500%)"},
{"cmdPageSetupText", "页面设置(L)"},
{"cmdPrintText", "打印(P)"},
{"cmdCloseText", "关闭(C)"},
//---------------------------报表缺省值space---------------------
{"defaultPageNoFormat", "第 &c 页 共 &t 页"},
{"defaultFontName", "宋体"}
};

}
