/*
 * Holds one print template: its page settings and its printable items. The items are split into
 * column items of type 3, which carry a vector of row values, and all other items, such as text
 * (2), image bytes (30), image objects (31) and barcodes (32). Callers fill values by item name.
 * Each setter scans the whole list and updates every item whose type and name match, so duplicate
 * names all receive the value and an unknown name changes nothing. The print mode and the one-cell
 * flag are only stored and read back.
 */
package com.solrinix.tools.tm.data;

import com.google.zxing.common.BitMatrix;
import com.solrinix.barcode.BarCodeConfig;
import com.solrinix.design.data.PageData;
import com.solrinix.design.data.VOData;
import com.solrinix.tools.tm.gui.BarCodeVOData;
import com.solrinix.tools.tm.gui.ImageVOData;

import java.awt.Image;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 配置一个特定的打印模板,可以自定义设置
 * 1.打印模式：打印所有内容,只打印VALUE
 * 2.前列输出：所有列的内容在打印VALUE时在同一个单元格内
 * 3.各字段内容
 */
public final class TicketModel implements Serializable {
    private List cols = new ArrayList();//所有打印的列集合
    private List vods = new ArrayList();//所有非列的打印集合
    private PageData pageConfig;

    public static final int PRINT_VALUE = 1;//只打印VALUE
    public static final int PRINT_ALL = 2;//打印所有属性
    /**
     * Defaults to printing all attributes. setPrintModel accepts any int without checking it
     * against the two constants.
     */
    private int printModel = PRINT_ALL;

    private boolean printInOneCell = true;

    /**
     * Expects element 0 to be a PageData and element 1 a List of VOData. Any further elements are
     * ignored, and a wrong type fails with a ClassCastException.
     */
    public TicketModel(List dataFromDB) {
        pageConfig = (PageData) dataFromDB.get(0);

        List vos = (List) dataFromDB.get(1);
        for (int i = 0; i < vos.size(); i++) {
            VOData item = (VOData) vos.get(i);
            if (item.getVotype() == 3) {
                cols.add(item);//储存列表
            } else {
                vods.add(item);
            }
        }
    }

    /**
     * Both item lists start empty here, so every setter finds nothing to update until items are
     * added through getCols or getVods.
     */
    public TicketModel() {
        //创建一个默认的单据打印
        pageConfig = new PageData();
        pageConfig.setAllAttr(10, 10, 100, 100, 100, 100, 0, 0, 0, 0);

    }

    //设置文本值
    public void setTextData(String name, String value) {
        if (name == null)
            return;
        VOData item;
        for (int i = 0; i < vods.size(); i++) {
            item = (VOData) vods.get(i);
            // A null value is stored as an empty string, and any other value is trimmed first.
            if ((item.getVotype() == 2) && (name.equals(item.getName()))) //当前为文本域
                item.setValue(value == null ? "" : value.trim());
        }
    }

    //设置图片的值
    public void setImageValue(String name, byte[] pics) {
        if (name == null)
            return;
        VOData item;
        for (int i = 0; i < vods.size(); i++) {
            item = (VOData) vods.get(i);
            // The cast assumes every type-30 item is an ImageVOData.
            if ((item.getVotype() == 30) && (name.equals(item.getName()))) //当前为图像域
                ((ImageVOData) item).setPics(pics);
        }
    }

    //设置图片对象的值
    public void setImageObjectValue(String name, Image img) {
        // Unlike setTextData, a null image is ignored, so the item keeps its previous image.
        if ((name == null) || (img == null))
            return;
        VOData item;
        for (int i = 0; i < vods.size(); i++) {
            item = (VOData) vods.get(i);
            if ((item.getVotype() == 31) && (name.equals(item.getName()))) //当前为图像对象域
                ((ImageVOData) item).setImg(img);
        }
    }

    public void setBarCode(String barCodeName, String code) {
        // The code itself is also used as the text shown with the barcode.
        setBarCode(barCodeName, code, code);
    }

    public void setBarCode(String barCodeName, String code,
                           String codeText) {
        setBarCode(barCodeName, code, codeText, BarCodeConfig
                .createDefaultBarCodeConfig());
    }

    public void setBarCode(String barCodeName, String code, String codeText,
                           BarCodeConfig bcConf) {
        if (barCodeName == null)
            return;
        // The name is trimmed here, while the text and image setters compare names exactly as
        // given.
        barCodeName = barCodeName.trim();
        VOData item;
        int n = vods.size();
        for (int i = 0; i < n; i++) {
            item = (VOData) vods.get(i);
            // The instanceof check skips type-32 items of another class instead of failing the
            // cast.
            if (item.getVotype() == 32 && item instanceof BarCodeVOData
                    && item.getName().equals(barCodeName)) {
                ((BarCodeVOData) item).setCode(code);
                ((BarCodeVOData) item).setCodeText(codeText);
                ((BarCodeVOData) item).setBcConf(bcConf);
            }
        }
    }

    public void setBarCode(String barCodeName, BitMatrix bitMatirx) {
        if (barCodeName == null)
            return;
        barCodeName = barCodeName.trim();
        VOData item;
        int n = vods.size();
        for (int i = 0; i < n; i++) {
            item = (VOData) vods.get(i);
            if (item.getVotype() == 32 && item instanceof BarCodeVOData
                    && item.getName().equals(barCodeName)) {
                ((BarCodeVOData) item).setBitMatirx(bitMatirx);
            }
        }
    }

    /**
     * 某特定列设置值
     *
     * @param name  列名
     * @param index 记录的序号
     * @param value 值
     */
    public void setColumnValue(String name, int index, String value) {
        // Unlike setTextData, a null value leaves the column untouched. The index should be zero
        // or more.
        if (name == null || value == null)
            return;
        VOData item;
        for (int i = 0; i < cols.size(); i++) {
            item = (VOData) cols.get(i);
            if ((item.getName().equals(name))) {
                Vector vecValue = item.getVecValue();
                if (vecValue.size() > index) {
                    vecValue.setElementAt(value, index);
                } else {
                    // Pads the gap with empty strings. For example, with 2 existing rows and index
                    // 5, "" is added at rows 2, 3 and 4, and the value is added at row 5.
                    int size = vecValue.size();
                    for (int j = size; j < index; j++) {
                        vecValue.addElement("");
                    }
                    vecValue.addElement(value);
                }

            }
        }
    }

    public void addColumnValue(String name, String value) {
        if (name == null || value == null)
            return;
        VOData item;
        for (int i = 0; i < cols.size(); i++) {
            item = (VOData) cols.get(i);
            if ((item.getName().equals(name))) {
                // Appends to the end of each matching column, whatever its current length.
                item.getVecValue().addElement(value);
            }
        }
    }

    public void addColumnValue(String name, List multi_value) {
        if (name == null || multi_value == null)
            return;
        for (int i = 0; i < multi_value.size(); i++) {
            // Each element is stored through its toString result.
            addColumnValue(name, multi_value.get(i).toString());
        }
    }

    public void clearColumnValue(String name) {
        VOData item;
        for (int i = 0; i < cols.size(); i++) {
            item = (VOData) cols.get(i);
            if ((item.getName().equals(name))) {
                // Installs a fresh empty vector, so a vector taken earlier from getVecValue is no
                // longer the item's data.
                item.setVecValue(new Vector(0));
            }
        }
    }

    public void setPrintModel(int model) {
        printModel = model;
    }

    public int getPrintModel() {
        return printModel;
    }

    //==========================属性变量的set与get========================
    public List getCols() {
        // Returns the live list, so changes made by the caller alter the model directly.
        return cols;
    }

    public List getVods() {
        return vods;
    }

    public PageData getPageConfig() {
        return pageConfig;
    }

    public boolean isPrintInOneCell() {
        return printInOneCell;
    }

    public void setPrintInOneCell(boolean printInOneCell) {
        this.printInOneCell = printInOneCell;
    }
}
