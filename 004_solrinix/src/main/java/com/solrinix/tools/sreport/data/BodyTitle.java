/*
 * Builds a tree of report titles: each node has a caption, width, row count, alignment and
 * overflow mode, and gains children through addSubTitle. Only leaves contribute widths:
 * getSubWidth sums them up the tree, and getBottomTitles flattens the leaves in left-to-right
 * order. The parent sets the brother flag as siblings are appended.
 */
package com.solrinix.tools.sreport.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 报表标题.
 * */
public class BodyTitle implements Serializable {
    /**
     * item名称.
     * */
    private String caption;
    /**
     * 列宽.
     * */
    private int colWidth = 50;
    /**
     * 所占行数.
     * */
    private byte rowCnt = 1;
    // 对齐方式.
    public static final short LEFT = 2, CENTER = 0, RIGHT = 4, ALIGN_BY_DATA_ITEM = -1;
    /**
     * ALIGN_BY_DATA_ITEM (-1) is the default, and setAlign accepts only the four constants above.
     */
    private short align = ALIGN_BY_DATA_ITEM;
    /**
     * 子标题.
     * */
    private List subTitles = null;
    /**
     * Set to true by the parent's addSubTitle when a later sibling is appended after this node.
     */
    protected boolean brother = false;
    /**
     * The class version Unique ID for serialization interface.
     */
    static final long serialVersionUID = 8651288889990060531L;

    public BodyTitle() {
        super();
    }

    public BodyTitle(String caption) {
        super();
        setCaption(caption);
    }

    public BodyTitle(String caption, short align) {
        super();
        setCaption(caption);
        setAlign(align);
    }

    public BodyTitle(String caption, int width) {
        super();
        setCaption(caption);
        setColWidth(width);
    }

    /**
     * Delegates to the (String, short) constructor, so an invalid alignment throws before any
     * width is stored.
     */
    public BodyTitle(String caption, int width, short align) {
        this(caption, align);
        setColWidth(width);
    }

    public BodyTitle(String caption, int width, byte rowCnt) {
        super();
        setCaption(caption);
        setColWidth(width);
        setRowCnt(rowCnt);
    }

    /**
     * A null child is ignored and the node itself is rejected. The list is created on first use
     * with capacity 2.
     */
    public void addSubTitle(final BodyTitle item) {
        if (item == null)
            return;
        if (item == this)
            throw new IllegalArgumentException("sub item == this");
        if (this.subTitles == null) {
            this.subTitles = new ArrayList(2);
        }

        // Marks the current last child as having a following sibling, so after adding A, B and C
        // only A and B have brother true.
        if (this.subTitles.size() > 0)
            ((BodyTitle) this.subTitles.get(this.subTitles.size() - 1)).brother = true;
        this.subTitles.add(item);
    }

    /**
     * A leaf returns its own colWidth. A parent returns the sum over its leaves and ignores its
     * own colWidth: children of 50 and a node with leaves 30 and 40 give 120.
     */
    public int getSubWidth() {
        if (!containsSubTitle())
            return this.colWidth;

        int w = 0;
        for (int i = 0; i < subTitles.size(); i++)
            w += ((BodyTitle) this.subTitles.get(i)).getSubWidth();
        return w;
    }

    public List getSubTitles() {
        return subTitles;
    }

    /**
     * Depth-first collection of leaves. A node with no children yields a one-element list
     * containing itself.
     */
    public List getBottomTitles() {
        final List ret = new ArrayList();
        if (containsSubTitle()) {
            for (int i = 0; i < this.subTitles.size(); i++)
                ret.addAll(((BodyTitle) subTitles.get(i)).getBottomTitles());
            return ret;
        }
        ret.add(this);
        return ret;

    }

    public boolean containsSubTitle() {
        if (this.subTitles != null && subTitles.size() > 0)
            return true;
        return false;
    }

    public String getCaption() {
        return caption;
    }

    public int getColWidth() {
        return colWidth;
    }

    protected BodyTitle[] getBottomestTitles() {
        return (BodyTitle[]) getBottomTitles().toArray(new BodyTitle[0]);
    }

    public void setCaption(final String newCaption) {
        caption = newCaption;
    }

    /**
     * Values below 1 are ignored silently, so the previous width (50 by default) is kept.
     */
    public void setColWidth(int newColWidth) {
        if (newColWidth < 1)
            return;
        colWidth = newColWidth;
    }

    /**
     * Accepts 0 through 9, and anything else throws IllegalArgumentException with the value as its
     * message.
     */
    public void setRowCnt(byte newRowCnt) {
        if (newRowCnt < 0 || newRowCnt >= 10)
            throw new IllegalArgumentException(String.valueOf(newRowCnt));
        rowCnt = newRowCnt;
    }

    public byte getRowCnt() {
        return rowCnt;
    }

    public short getAlign() {
        return align;
    }

    public void setAlign(short align) {
        if (align != LEFT && align != CENTER && align != RIGHT && align != ALIGN_BY_DATA_ITEM)
            throw new IllegalArgumentException("Unrecognizable alignment");
        this.align = align;
    }

    public boolean isBrother() {
        return brother;
    }

    /**
     * 对付当真实栏位宽度>栏位显示宽度时的处理方式. 共有四种.详见常数表
     * */
    private byte processModeForLong = 1; // cut:0 ; decrease size: 1,default ;
    // keep: 2; wrap: 3
    public static final byte PROCESS_MODE_CUT = 0, PROCESS_MODE_DECREASE_FONT_SIZE = 1,
            PROCESS_MODE_KEEP = 2, PROCESS_MODE_WRAP = 3;

    public byte getProcessModeForLong() {
        return processModeForLong;
    }

    public void setProcessModeForLong(byte processModeForLong) {
        this.processModeForLong = processModeForLong;
    }

}//
