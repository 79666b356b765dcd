package com.solrinix.tools.sreport.data;

import java.io.Serializable;

/**
 * 此类代表一栏数据对象在显示输出时的描述. 一般含输出栏位,输出对齐方式等等.
 */
public class RDataItem implements Serializable {
    /**
     * Same numbers as BodyTitle's LEFT, CENTER and RIGHT, so alignment values carry over between
     * titles and items.
     */
    public static final short ALIGN_LEFT = 2, ALIGN_CENTER = 0, ALIGN_RIGHT = 4;
    /**
     * 空数据,不显示任何东西.
     */
    public static final RDataItem EMPTY_ITEM = new RDataItem();
    /**
     * 数据项目,即要显示的内容.
     * */
    private String item = null;

    /**
     * 是否可以显示此RDataItem对象.
     */
    private boolean toShowItem = true;

    /**
     * 是否显示表格水平线.
     */
    private boolean toShowHLine = true;

    /**
     * 是否显示表格垂直线.
     */
    private boolean toShowVLine = true;

    /**
     * 是否可折行显示,默认为false.
     */
    private boolean toCut = false;

    /**
     * 所占列数.
     * */
    private int colSpan = 1;

    /**
     * 对齐方式.
     */
    private int align = ALIGN_LEFT;

    /**
     * The class version Unique ID for serialization interface.
     */
    static final long serialVersionUID = 8651288889997070103L;

    /**
     * Creates a new RDataItem object.
     */
    public RDataItem() {
        super();
    }

    /**
     * Creates a new RDataItem object.
     */
    public RDataItem(String item) {
        super();
        setShowItem(item);
    }

    /**
     * 构造函数.
     * */
    public RDataItem(String item, int align) {
        // Field initializers still apply here, so the colSpan is 1 and the lines are shown.
        setShowItem(item);
        setAlign(align);
    }

    /**
     * 构造函数.
     * */
    public RDataItem(String item, int colSpan, int align) {
        // setColSpan ignores values below 1, leaving the span at 1.
        setShowItem(item);
        setAlign(align);
        setColSpan(colSpan);
    }

    /**
     * Creates a new RDataItem object.
     */
    public RDataItem(String item, boolean isToShowHLine, boolean isToShowVLine) {
        this();
        setShowItem(item);
        setToShowHLine(isToShowHLine);
        setToShowVLine(isToShowVLine);
    }

    /**
     * Creates a new RDataItem object.
     */
    public RDataItem(
        String item,
        boolean isToShow,
        boolean isToShowHLine,
        boolean isToShowVLine,
        boolean isToCut,
        int align) {

        // Delegates with a colSpan of 1.
        this(item, isToShow, isToShowHLine, isToShowVLine, isToCut, 1, align);
    }

    /**
     * Creates a new RDataItem object.
     */
    public RDataItem(
        String item,
        boolean isToShow,
        boolean isToShowHLine,
        boolean isToShowVLine,
        boolean isToCut) {

        // Delegates with a colSpan of 1 and ALIGN_LEFT.
        this(item, isToShow, isToShowHLine, isToShowVLine, isToCut, 1, ALIGN_LEFT);
    }

    /**
     * Creates a new RDataItem object.
     */
    public RDataItem(String item, boolean isToShow) {
        this();
        setShowItem(item);
        setToShowItem(isToShow);
    }

    /**
     * Creates a new RDataItem object.
     */
    public RDataItem(
        String item,
        boolean isToShow,
        boolean isToShowHLine,
        boolean isToShowVLine,
        boolean isToCut,
        int colSpan,
        int align) {

        // The flags are assigned directly. Only colSpan goes through a setter, and that setter
        // rejects values below 1.
        this();
        setShowItem(item);
        this.toCut = isToCut;
        this.toShowHLine = isToShowHLine;
        this.toShowVLine = isToShowVLine;
        this.toShowItem = isToShow;
        setColSpan(colSpan);
        setAlign(align);
    }

    /**
     * 覆盖此方法,使输出字符串为实际显示值.
     */
    @Override
    public String toString() {
        // Returns the raw item, which can be null. GroupSubtotal builds group keys from this text,
        // so grouping compares displayed values.
        return getShowItem();
    }

    /**
     * 显示项目,即原始数据项目.
     * 
     * @return 显示项目,即原始数据项目
     */
    public String getShowItem() {
        return item;
    }

    /**
     * 是否可以显示此RDataItem对象.
     * 
     * @return 是否可以显示此RDataItem对象
     */
    public boolean isToShowItem() {
        return toShowItem;
    }

    /**
     * 是否显示表格水平线.
     * 
     * @return 是否显示表格水平线
     */
    public boolean isToShowHLine() {
        return toShowHLine;
    }

    /**
     * 是否显示表格垂直线.
     * 
     * @return 是否显示表格垂直线
     */
    public boolean isToShowVLine() {
        return toShowVLine;
    }

    /**
     * 是否可折行显示,默认为false.
     * 
     * @return 是否可折行显示,默认为false
     */
    public boolean isToCut() {
        return toCut;
    }

    /**
     * 显示项目,即原始数据项目.
     * 
     * @param newShowItem 显示项目,即原始数据项目
     */
    public void setShowItem(String newShowItem) {
        item = newShowItem;
    }

    /**
     * 是否可以显示此RDataItem对象.
     * 
     * @param newIsShowItem 是否可以显示此RDataItem对象
     */
    public void setToShowItem(boolean newIsShowItem) {
        // GroupSubtotal clears this on group columns of repeated rows, so only the first row of a
        // group shows them.
        toShowItem = newIsShowItem;
    }

    /**
     * 是否显示表格水平线.
     * 
     * @param newIsShowHLine 是否显示表格水平线
     */
    public void setToShowHLine(boolean newIsShowHLine) {
        toShowHLine = newIsShowHLine;
    }

    /**
     * 是否显示表格垂直线.
     * 
     * @param newIsShowVLine 是否显示表格垂直线
     */
    public void setToShowVLine(boolean newIsShowVLine) {
        toShowVLine = newIsShowVLine;
    }

    /**
     * 是否可折行显示.默认为false.
     * 
     * @param newIsCut 是否可折行显示. 默认为false.
     */
    public void setToCut(boolean newIsCut) {
        toCut = newIsCut;
    }

    /**
     * 设置占列数.
     * */
    public void setColSpan(int newColSpan) {
        // Zero or negative spans are ignored, and the previous span is kept.
        if (newColSpan > 0)
            colSpan = newColSpan;
    }

    /**
     * 获取占列数.
     * */
    public int getColSpan() {
        return colSpan;
    }

    /**
     * 设置对齐方式.
     * */
    public void setAlign(int newAlign) {
        // Not validated, unlike BodyTitle.setAlign, so any int is stored.
        align = newAlign;
    }

    /**
     * 获取对齐方式.
     * */
    public int getAlign() {
        return align;
    }

}//
