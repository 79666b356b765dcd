/*
 * Default English texts for the shared print preview and report defaults, plus the characters and
 * units used to write money amounts in Chinese capitals. Keys are looked up through
 * ResourceBundle, which falls back to this base bundle when a locale bundle lacks a key.
 */
package resource;

import java.util.ListResourceBundle;

/**
 * <p>Title: 报表、票据共用的国际化资源文件类,缺省语言英文资源</p>
 */

public class Pub extends ListResourceBundle {

  public Pub() {
    super();
  }
  protected Object[][] getContents() {
    return contents;
  }

  /**
   * Values need not be strings: currencyUnit and capitalMoney are char arrays read back with
   * getObject; "&c" and "&t" in the page number format are markers, not literal text.
   */
  private static final Object[][] contents = {
//---------------------------打印预览space---------------------
{"scale", "Scale"},
{"scaleToolTip", "Select or type a zoom (10%-500%)"},
{"cmdPageSetupText", "Page Setup"},
{"cmdPrintText", "Print"},
{"cmdCloseText", "Close"},
//---------------------------报表缺省值space---------------------
{"defaultPageNoFormat", "&c/&t"},
{"defaultFontName", "Dialog"},
//-------------大写金额(中文非zh_CN语言环境下ToolKits.toMoney使用)-------------
{"currencyUnit", new char[] {'亿', '仟', '佰', '拾', '万', '仟', '佰', '拾'}},
{"capitalMoney", new char[] {'零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖'}},
{"yuan", "元"},
{"zero", "零"},
{"jiao", "角"},
{"fen", "分"},
{"zheng", "整"}
};

}
