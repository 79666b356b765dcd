/*
 * Holds a ticket template's page setup as plain serializable values: paper size, imageable area,
 * orientation and design-grid settings. The defaults describe a portrait 612x792 sheet with a
 * 72-point margin on each side, which leaves a 468x648 area. The values are turned into a
 * PageFormat elsewhere; ToolKitsTest shows the stored portrait sizes rotating into landscape.
 */
package com.solrinix.design.data;

import java.awt.print.PageFormat;
import java.io.Serializable;

/**
 * 票据模板的页面设置：纸张、可打印区域(纵向纸张坐标，单位1/72英寸)、打印方向及设计网格
 */
public class PageData implements Serializable {

    private double imageablex = 72.0d;          // 可打印区域X轴边距
    private double imageabley = 72.0d;          // 可打印区域Y轴边距
    private double pagewidth = 612.0d;          // 页面宽度
    private double pageheight = 792.0d;         // 页面高度
    private double imageablewidth = 468.0d;     // 可打印宽度
    private double imageableheight = 648.0d;    // 可打印高度
    /**
     * Holds a PageFormat orientation constant; the default is PORTRAIT.
     */
    private int pageorient = PageFormat.PORTRAIT; // 0、横向打印 1、纵向打印
    private int gridmessure = 2;                // 网格计量单位
    private double gridhgap = 3.0d;             // 网格水平间距
    private double gridvgap = 3.0d;             // 网格垂直间距

    public PageData() {
    }

    /**
     * 按数据库中的字段顺序设置全部属性
     */
    public void setAllAttr(double imageablex, double imageabley, double pagewidth,
                           double pageheight, double imageablewidth, double imageableheight,
                           int pageorient, int gridmessure, double gridhgap, double gridvgap) {
        // Values are stored as given without checks, so callers must pass portrait paper values
        // even for a landscape page, as Tickets.ticket does by swapping them.
        this.imageablex = imageablex;
        this.imageabley = imageabley;
        this.pagewidth = pagewidth;
        this.pageheight = pageheight;
        this.imageablewidth = imageablewidth;
        this.imageableheight = imageableheight;
        this.pageorient = pageorient;
        this.gridmessure = gridmessure;
        this.gridhgap = gridhgap;
        this.gridvgap = gridvgap;
    }

    public double getImageablex() {
        return imageablex;
    }

    public void setImageablex(double imageablex) {
        this.imageablex = imageablex;
    }

    public double getImageabley() {
        return imageabley;
    }

    public void setImageabley(double imageabley) {
        this.imageabley = imageabley;
    }

    public double getPagewidth() {
        return pagewidth;
    }

    public void setPagewidth(double pagewidth) {
        this.pagewidth = pagewidth;
    }

    public double getPageheight() {
        return pageheight;
    }

    public void setPageheight(double pageheight) {
        this.pageheight = pageheight;
    }

    public double getImageablewidth() {
        return imageablewidth;
    }

    public void setImageablewidth(double imageablewidth) {
        this.imageablewidth = imageablewidth;
    }

    public double getImageableheight() {
        return imageableheight;
    }

    public void setImageableheight(double imageableheight) {
        this.imageableheight = imageableheight;
    }

    public int getPageorient() {
        return pageorient;
    }

    public void setPageorient(int pageorient) {
        this.pageorient = pageorient;
    }

    /**
     * The grid settings have getters only; after construction, setAllAttr is the only way to
     * change them.
     */
    public int getGridmessure() {
        return gridmessure;
    }

    public double getGridhgap() {
        return gridhgap;
    }

    public double getGridvgap() {
        return gridvgap;
    }
}
