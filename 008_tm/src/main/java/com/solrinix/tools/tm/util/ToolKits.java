/*
 * Converts page setup between java.awt.print PageFormat and PageData, writes a numeric amount as
 * Chinese capital-money text, and splits such text by unit. The static block loads the unit
 * characters and digit glyphs from ResourceLoader's bundle, and toMoney builds its output from
 * them. PageData keeps page and imageable values in unrotated paper coordinates, so
 * updatePageDataWithPageFormat and getPageFormatWithPageData can be used as a round trip.
 */
package com.solrinix.tools.tm.util;

import com.solrinix.design.data.PageData;
import com.solrinix.tools.tm.ResourceLoader;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <b>描述</b><br>
 * 工具类集合。<br>
 *
 */
public class ToolKits {
    
    /**支持的数字<b>十进制</b>货币单位*/    
    private static  char[] currencyUnit;

    /**“元”字符*/
    private static  char yuan;

    /**“零”字符*/
    private static  char zero;

    /**“角”字符*/
    private static  char jiao;

    /**“分”字符*/
    private static  char fen;

    /**“整”字符*/
    private static  char zheng;

    /**大写数字，按数值0-9索引*/
    private static char[] capitalMoney;

    /** 初始化的时候，自动载入配置文件 */
    static {
        // Keys are read in order, so a MissingResourceException leaves the failing field and every
        // later one at its default (null array or zero char).
        try {
        	ResourceBundle rb = ResourceLoader.getBundle();
        	// These casts require the bundle to store char arrays, not strings, under these keys.
        	currencyUnit = (char[])rb.getObject("currencyUnit"); 
        	capitalMoney = (char[])rb.getObject("capitalMoney");
        	yuan =  rb.getString("yuan").charAt(0);
        	zero = rb.getString("zero").charAt(0);
        	jiao = rb.getString("jiao").charAt(0);
        	fen = rb.getString("fen").charAt(0);
        	zheng = rb.getString("zheng").charAt(0);

        } catch(MissingResourceException e) {
            // 资源缺失时忽略
        }
    }
    /** 构造方法私有 */

    private ToolKits(){}
    
   /**
    * 用 <code>PageFormat</code> 的参数更新 <code>PageData</code> 。<br>
    * @param pf <code>PageFormat</code>对象实例，作为更新的基准。
    * @param pd <code>PageData</code>对象实例，被更新的数据。
    * 
    */
	public static void updatePageDataWithPageFormat(PageFormat pf, PageData pd){
        // PageFormat reports sizes and imageable bounds in the rotated orientation, so for both
        // landscape cases width, height and x/y are swapped back into paper space.
        switch (pf.getOrientation()){
            case PageFormat.LANDSCAPE:
                pd.setPagewidth(pf.getHeight());
                pd.setPageheight(pf.getWidth());
                
                // 随着纸张旋转逆时针90度，尺寸变换和坐标变换如下所示
                pd.setImageablewidth(pf.getImageableHeight());
                pd.setImageableheight(pf.getImageableWidth());
                pd.setImageablex(pf.getImageableY());
                // This inverts the landscape mapping; e.g. pf width 792, imageable width 648 and
                // imageable x 72 give paper y = 792 - 648 - 72 = 72.
                pd.setImageabley(pf.getWidth() - pf.getImageableWidth() - pf.getImageableX());
                
                break;
            case PageFormat.PORTRAIT:
                pd.setPagewidth(pf.getWidth());
                pd.setPageheight(pf.getHeight());
                pd.setImageablewidth(pf.getImageableWidth());
                pd.setImageableheight(pf.getImageableHeight());
                pd.setImageablex(pf.getImageableX());
                pd.setImageabley(pf.getImageableY());
                break;
            case PageFormat.REVERSE_LANDSCAPE:
                // 随着纸张旋转顺时针90度
                pd.setPagewidth(pf.getHeight());
                pd.setPageheight(pf.getWidth());
                pd.setImageablewidth(pf.getImageableHeight());
                pd.setImageableheight(pf.getImageableWidth());
                // This mirrors the LANDSCAPE case, measuring x from the far edge of the rotated
                // height.
                pd.setImageablex(pf.getHeight() - pf.getImageableHeight() - pf.getImageableY());
                pd.setImageabley(pf.getImageableX());
                break;
            default:
            break;
        }
        pd.setPageorient(pf.getOrientation());
	}

	
	   /**
	    * 用 <code>PageData</code> 的参数生成 <code>PageFormat</code> 。<br>
	    * @param pd <code>PageData</code>对象实例，作为生成的基准。
	    * @return 新建的<code>PageFormat</code>对象实例。
	    * 
	    */
	public static PageFormat getPageFormatWithPageData(PageData pd) {
            PageFormat pf = new PageFormat();
            // The stored values are already in paper space, so they go straight into Paper; the
            // orientation set here re-applies the rotation.
            pf.setOrientation(pd.getPageorient());
                    
            Paper paper = new Paper();
            paper.setSize(pd.getPagewidth(), pd.getPageheight());
            paper.setImageableArea(pd.getImageablex(), pd.getImageabley(), 
                            pd.getImageablewidth(), pd.getImageableheight());
            pf.setPaper(paper);
            return pf;
    }


    /**
     * 此方法只能在中文系统下使用，其他语言环境下原样返回输入。<br>
     * 
     * 将数字（字符型即阿拉伯）型金额转换为中文大写
     * 
     * @param digitString 需要转换的数字（字符型即阿拉伯）型金额
     * @return 中文大写字符串
     */    
    public static String toMoney(String digitString) {
        //首先判断当前语言环境是否为中文(中国大陆)
        if (!Locale.getDefault().getLanguage().equals(Locale.PRC.getLanguage())) {
            // Any "zh" locale passes this check, not only mainland China.
            return digitString;
        }
        //首先保存一个“整形”的格式化，防止金额超长后，用科学管理法，保持“E”表示，此类型中文不存在
        java.text.NumberFormat fmt = java.text.NumberFormat.getNumberInstance();
        //然后获取当前值的“double”值，这个值小数点保存两位
        //同时处理字符型转换为浮点型的异常
        double value;
        try {
           // parse reads from the start of the text and may stop early, so trailing non-numeric
           // characters are dropped rather than rejected.
           value = fmt.parse(digitString).doubleValue();
        } catch (java.text.ParseException e) {
            // The input string fills message argument 1; argument 0 is null.
            return java.text.MessageFormat.format(ResourceLoader.getString("invalidNumber"), new Object[] {null, digitString});
        }
        //如果当前值为负数，即给出提示
        if (value < 0) {
            return ResourceLoader.getString("cannotBeNegative");
        }

        //现在固定此类型的格式化字符模式
        fmt.setGroupingUsed(false);
        fmt.setMaximumFractionDigits(2);
        fmt.setMinimumFractionDigits(2); //至少保留两位小数
        // Grouping is off and two decimals are forced, e.g. "1234.5" becomes "1234.50", giving ds1
        // "1234" and ds2 "50"; this split assumes a one-character decimal separator.
        String st = fmt.format(value);
        int len = st.length();
        String ds1 = st.substring(0, len-3); //小数点前部分
        String ds2 = st.substring(len-2, len); //小数点后部分

        len = ds1.length();
        //重新定义ds1的“格式化”（中文表意）
        String sBase = new String(currencyUnit);
        int refLen = sBase.length();
        // currencyUnit is repeated until it is longer than the integer part, so every digit has a
        // unit.
        while (len >= refLen) {
            sBase += new String(currencyUnit);
            refLen = sBase.length();
        }

        //目前准备输入的模式位置
        StringBuffer retStr = new StringBuffer();
        // The last len-1 units plus yuan give exactly one unit per digit, with the final digit
        // aligned to yuan.
        String sRef = sBase.substring(refLen-len+1)+yuan; //将模式与“元”对齐

        //遍历准备输出的数字串，进行转换和个别处理
        boolean isZeroOn = false;
        for (int i=0; i<ds1.length(); i++) {
            int cIndex = ds1.charAt(i)-'0';
            // A zero digit writes nothing but sets a pending flag, so a run of zeros yields a
            // single zero char before the next nonzero digit; at a "万" position the unit is still
            // written.
            if (cIndex == 0) {
                if ("万".equals(sRef.substring(i, i+1))) {
                    retStr.append("万");    //至少要补入“万”
                    isZeroOn = false;
                } else {
                    isZeroOn = true;
                }
            } else {
                if (isZeroOn) {
                    retStr.append(zero);
                    isZeroOn = false;
                }
                retStr.append(capitalMoney[cIndex]).append(sRef.substring(i, i+1));
            }
        }

        //如果数字最后为0，必须显示为“元”（不能缺省）
        if (isZeroOn) {
            if (retStr.length() == 0) {
                retStr.append(zero);
            }
            retStr.append(yuan);
        }

        //处理最后的角和分
        retStr.append(capitalMoney[ds2.charAt(0)-'0']).append(jiao);
        retStr.append(capitalMoney[ds2.charAt(1)-'0']).append(fen);
        retStr.append(zheng);

        return retStr.toString();
    }
    
    /**
     * 将大写金额字符串按万、仟、佰、拾、元、角、分拆分为数组<br>
     * 
     * 需要注意的字符是：<br>
     *      1、单位后紧跟的“零”会被跳过。<br>
     *      2、“⊕”符号表示缺少对应的单位  <br>
     * 
     * @param money money 需要拆分的大写金额
     * @return 各单位对应的大写数字
     */
    public static String[] toMoneyList(String money) {
        // Units are searched in this fixed order, each cutting off the text before it as that
        // unit's digits.
        char[] ch = { '万', '仟', '佰', '拾', '元', '角', '分' };
        String[] mon = new String[ch.length];
        int index = -1;
        for (int i = 0; i < ch.length; i++) {
            index = money.indexOf(ch[i]);
            if (index != -1) {
                mon[i] = money.substring(0, index);
                money = money.substring(index + 1, money.length());
                // One zero after a unit is skipped so it is not read as the next unit's digits.
                if (money.startsWith("零"))
                    money = money.substring(1, money.length());

            } else {
                mon[i] = "\u2295"; //缺少该单位
            }
        }
        // After the first present unit, missing or empty slots get the filler value. E.g. "壹仟零伍元"
        // gives ⊕, 壹, filler, filler, 伍, filler, filler.
        boolean unitFound = false;
        for (int i = 0; i < mon.length; i++) {
            if (unitFound) {
                if (mon[i].equals("\u2295") || mon[i].equals(""))
                    mon[i] = "\u96f6";
            } else if (!mon[i].equals("\u2295")) {
                unitFound = true;
            }
        }
        return mon;
    }
}
