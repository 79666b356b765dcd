/*
 * Simplified Chinese (zh_CN) bundle that overrides the base bundle's six keys and adds
 * money-related ones; keys missing here fall back to BasePub through the ResourceBundle parent
 * chain.
 */
package resource;

import java.util.ListResourceBundle;

public class BasePub_zh_CN extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        return content;
    }

    private final Object[][] content = {
            {"failToConnect", "网络不通"},
            {"cannotFindServlet", "无法找到服务程序{0}"},
            {"tip", "提示"},
            {"ZCFixPanel.sureDialogTitle", "操作确认"},
            {"defaultFontFamily", "宋体"},
            {"queryDialog.append", "附加本次结果"},
            {"currencyUnit", new char[]{'亿', '仟', '佰', '拾', '万', '仟', '佰', '拾'}},
            {"capitalMoney", new char[]{'零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖'}},
            {"yuan", "元"},
            {"jiao", "角"},
            {"fen", "分"},
            {"zero", "零"},
            {"zheng", "整"},
            {"invalidNumber", "无效数字 {1}"},
            {"cannotBeNegative", "不能为负值"}
    };
}
