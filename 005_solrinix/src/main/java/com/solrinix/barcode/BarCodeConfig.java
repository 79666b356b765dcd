/*
 * Holds a Code128 barcode's content, caption and caption font, and draws them into whatever area a
 * Graphics clip gives. The bars fill the clip height left over after the caption, and the caption
 * is centred under them.
 */
package com.solrinix.barcode;

import com.google.zxing.oned.Code128Writer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * 一维条码(Code128)的打印设置：条码内容、显示文本及其字体
 */
public class BarCodeConfig implements Serializable {

    private String code;        //条码内容
    private String codeText;    //条码下显示的文本
    /**
     * Used only when a caption is set.
     */
    private Font textFont = new Font("Dialog", Font.PLAIN, 10);

    /**
     * 生成一个缺省设置的新实例
     */
    public static BarCodeConfig createDefaultBarCodeConfig() {
        // Returns a new object each call, so callers never share one setting.
        return new BarCodeConfig();
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeText(String codeText) {
        this.codeText = codeText;
    }

    public void setTextFont(Font textFont) {
        this.textFont = textFont;
    }

    /**
     * 在g的剪切区域内绘制条码，文本居中画在条码下方；没有条码内容时不绘制
     */
    public void print(Graphics g) {
        if (code == null || code.length() == 0) {
            return;
        }
        Rectangle r = g.getClipBounds();
        // zxing gives one boolean per module, true meaning a black bar.
        boolean[] modules = new Code128Writer().encode(code);
        int textHeight = 0;
        FontMetrics fm = null;
        if (codeText != null && codeText.length() > 0) {
            g.setFont(textFont);
            fm = g.getFontMetrics();
            textHeight = fm.getHeight();
        }
        // Whole pixels per module: a 200-pixel clip and 70 modules give width 2 and an indent of
        // (200 - 140) / 2 = 30 on the left.
        int moduleWidth = Math.max(1, r.width / modules.length);
        int x = r.x + (r.width - moduleWidth * modules.length) / 2;
        // The caption's line height is taken from the bar area, but bars keep at least one pixel.
        int barHeight = Math.max(1, r.height - textHeight);
        g.setColor(Color.black);
        for (int i = 0; i < modules.length; i++) {
            if (modules[i]) {
                g.fillRect(x + i * moduleWidth, r.y, moduleWidth, barHeight);
            }
        }
        if (fm != null) {
            // y is the caption's baseline, one ascent below the bars' bottom.
            g.drawString(codeText, r.x + (r.width - fm.stringWidth(codeText)) / 2,
                    r.y + barHeight + fm.getAscent());
        }
    }
}
