/*
 * Checks ToolKits' capital-amount text under a Chinese locale and the round trip from PageData to
 * PageFormat and back. The locale is switched once before any test uses ToolKits and restored
 * after all of them.
 */
package com.solrinix.tools.tm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.print.PageFormat;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.solrinix.design.data.PageData;

/**
 * 008的ToolKits。大写金额的字符取自资源resource.Ticket_zh_CN(在003中)，
 * 类初始化时按当时的默认语言载入，所以须先设为zh_CN。
 */
class ToolKitsTest {

    /**
     * Default locale found before the class ran; restore puts it back.
     */
    private static Locale old;

    @BeforeAll
    static void chinese() {
        old = Locale.getDefault();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
    }

    @AfterAll
    static void restore() {
        Locale.setDefault(old);
    }

    @Test
    void toMoneyWritesTheCapitalAmount() {
        assertEquals("壹仟贰佰叁拾肆元伍角零分整", ToolKits.toMoney("1234.5"));
        // The zero digits inside 10005 appear as a single zero character before the five.
        assertEquals("壹万零伍元零角零分整", ToolKits.toMoney("10005"));
        // A negative amount returns an error text instead of a conversion.
        assertEquals("不能为负值", ToolKits.toMoney("-1"));
    }

    @Test
    void toMoneyNamesTheInvalidNumber() {
        // Unparsable input returns a message followed by the input itself.
        assertEquals("无效数字 abc", ToolKits.toMoney("abc"));
    }

    @Test
    void pageFormatMapsBackToTheStoredPortraitPaper() {
        // 页面设置对话框的结果经此写回PageData(tm PrintPreview.pageSetup)；横向、四边距各不同
        PageData page = new PageData();
        // Portrait paper 200x300 with its area at (20,30), sized 170x250, printed landscape.
        page.setAllAttr(20, 30, 200, 300, 170, 250, PageFormat.LANDSCAPE, 2, 3, 3);
        PageFormat pf = ToolKits.getPageFormatWithPageData(page);
        // As landscape, PageFormat reports the paper's 300 height as its width and the stored x
        // margin 20 as its imageable y.
        assertEquals(300, pf.getWidth());
        assertEquals(20, pf.getImageableY());

        PageData back = new PageData();
        // Writing back must undo the rotation, so each stored value comes back exactly as set.
        ToolKits.updatePageDataWithPageFormat(pf, back);
        assertEquals(PageFormat.LANDSCAPE, back.getPageorient());
        assertEquals(200, back.getPagewidth());
        assertEquals(300, back.getPageheight());
        assertEquals(20, back.getImageablex());
        assertEquals(30, back.getImageabley());
        assertEquals(170, back.getImageablewidth());
        assertEquals(250, back.getImageableheight());
    }
}
