/*
 * One printable element of a report or ticket template: a type code, a box, a text position, font
 * data, spare numeric and string slots, and runtime data. Templates are built as lists of these
 * objects and filled at run time through value or vecValue; getPaintText and getFont give what is
 * drawn and the font it is drawn in. All state is plain fields, Serializable so whole templates
 * can be stored and sent.
 */
package com.solrinix.design.data;

import java.awt.Font;
import java.io.Serializable;
import java.util.Vector;

/**
 * 报表、票据模板中可绘制、可打印的对象
 * votype: 对象类型；x0,y0: 左上角；px0,py0: 文本打印位置(py0为基线)；
 * info: 说明文本；name: 对象标识；value/vecValue: 运行时数据
 */
public class VOData implements Serializable {

    /**
     * Type code; getPaintText treats 1 as a fixed label and any other type as a data field.
     */
    private int votype;
    private int x0;
    private int y0;
    /**
     * Text position kept apart from x0/y0, so the text can sit inside the box, for example 2
     * pixels in from the column's left edge in PrintExample.
     */
    private int px0;
    private int py0;
    private int width;
    private int height;
    private String name;
    private String info;
    private String fontName;
    private int fontSize;
    private int fontStyle;
    /**
     * Only stored here; unlike the other flags it is set only by the longest constructor or its
     * setter.
     */
    private boolean boolValue;      //超长截取
    private int intValue;
    /**
     * Spare numeric slots; their meaning depends on votype and is not read by this class.
     */
    private int intAppendix;
    private int intAppendix1;
    private int intAppendix2;
    private String appendix3;
    private String appendix4;
    private String appendix5;
    /**
     * Runtime text for non-label types; null until set.
     */
    private String value;           //运行时数据
    /**
     * Column data, starting empty rather than null; setVecValue may replace it, including with
     * null.
     */
    private Vector vecValue = new Vector(); //纵列数据

    /**
     * Leaves every int at 0, every string at null and vecValue empty, for setter-based filling.
     */
    public VOData() {
    }

    /**
     * Base constructor; every longer constructor chains to it, so fields it does not take stay at
     * defaults.
     */
    public VOData(int votype, int x0, int y0, int width, int height, String info,
                  String name, String fontName, int fontSize, int fontStyle) {
        this.votype = votype;
        this.x0 = x0;
        this.y0 = y0;
        this.width = width;
        this.height = height;
        this.info = info;
        this.name = name;
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.fontStyle = fontStyle;
    }

    /**
     * Adds intValue and intAppendix; px0 and py0 remain 0.
     */
    public VOData(int votype, int x0, int y0, int width, int height, String info,
                  String name, String fontName, int fontSize, int fontStyle,
                  int intValue, int intAppendix) {
        this(votype, x0, y0, width, height, info, name, fontName, fontSize, fontStyle);
        this.intValue = intValue;
        this.intAppendix = intAppendix;
    }

    /**
     * The form PrintExample uses: the base fields plus both int slots and the text position.
     */
    public VOData(int votype, int x0, int y0, int width, int height, String info,
                  String name, String fontName, int fontSize, int fontStyle,
                  int intValue, int intAppendix, int px0, int py0) {
        this(votype, x0, y0, width, height, info, name, fontName, fontSize, fontStyle,
                intValue, intAppendix);
        this.px0 = px0;
        this.py0 = py0;
    }

    /**
     * Only constructor that sets boolValue, intAppendix1 and intAppendix2; the rest is chained.
     */
    public VOData(int votype, int x0, int y0, int width, int height, String info,
                  String name, String fontName, int fontSize, int fontStyle,
                  boolean boolValue, int intValue, int intAppendix, int intAppendix1,
                  int intAppendix2, int px0, int py0) {
        this(votype, x0, y0, width, height, info, name, fontName, fontSize, fontStyle,
                intValue, intAppendix, px0, py0);
        this.boolValue = boolValue;
        this.intAppendix1 = intAppendix1;
        this.intAppendix2 = intAppendix2;
    }

    /**
     * 对象的打印字体
     */
    public Font getFont() {
        // Builds a new Font on each call from the three stored parts, so a setter change shows up
        // in the next call.
        return new Font(fontName, fontStyle, fontSize);
    }

    /**
     * 对象打印的文本：标签为说明文本，其它为设置的数据，未设置时为空串
     */
    public String getPaintText() {
        // For a type 1 label built with info "部门：" this returns that text; for a type 2 field it
        // returns value, or an empty string when no value has been set.
        String text = votype == 1 ? info : value;
        return text == null ? "" : text;
    }

    public int getVotype() {
        return votype;
    }

    public void setVotype(int votype) {
        this.votype = votype;
    }

    public int getX0() {
        return x0;
    }

    public void setX0(int x0) {
        this.x0 = x0;
    }

    public int getY0() {
        return y0;
    }

    public void setY0(int y0) {
        this.y0 = y0;
    }

    /**
     * Accessor names use PX0 and PY0 for the px0 and py0 fields.
     */
    public int getPX0() {
        return px0;
    }

    public void setPX0(int px0) {
        this.px0 = px0;
    }

    public int getPY0() {
        return py0;
    }

    public void setPY0(int py0) {
        this.py0 = py0;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public boolean getBoolValue() {
        return boolValue;
    }

    public void setBoolValue(boolean boolValue) {
        this.boolValue = boolValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public int getIntAppendix() {
        return intAppendix;
    }

    public void setIntAppendix(int intAppendix) {
        this.intAppendix = intAppendix;
    }

    public int getIntAppendix1() {
        return intAppendix1;
    }

    public void setIntAppendix1(int intAppendix1) {
        this.intAppendix1 = intAppendix1;
    }

    public int getIntAppendix2() {
        return intAppendix2;
    }

    public void setIntAppendix2(int intAppendix2) {
        this.intAppendix2 = intAppendix2;
    }

    public String getAppendix3() {
        return appendix3;
    }

    public void setAppendix3(String appendix3) {
        this.appendix3 = appendix3;
    }

    public String getAppendix4() {
        return appendix4;
    }

    public void setAppendix4(String appendix4) {
        this.appendix4 = appendix4;
    }

    public String getAppendix5() {
        return appendix5;
    }

    public void setAppendix5(String appendix5) {
        this.appendix5 = appendix5;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the held Vector itself, so adding to it changes this object's data.
     */
    public Vector getVecValue() {
        return vecValue;
    }

    public void setVecValue(Vector vecValue) {
        this.vecValue = vecValue;
    }
}
