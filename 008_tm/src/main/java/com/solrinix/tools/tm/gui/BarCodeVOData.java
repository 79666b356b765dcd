/*
 * Printable barcode item. It adds to the base item the encoded content, the text shown with it, a
 * code type, a barcode configuration and an optional prebuilt BitMatrix. TicketModel.setBarCode
 * finds type-32 items by name and fills either the content, text and configuration, or just the
 * matrix.
 */
package com.solrinix.tools.tm.gui;

import com.google.zxing.common.BitMatrix;
import com.solrinix.barcode.BarCodeConfig;
import com.solrinix.design.data.VOData;

public class BarCodeVOData extends VOData {

    private String code; //二维码内容
    private String codeText; //二维码显示的文本
    private int codeType = 0;//二维码类型
    private BarCodeConfig bcConf;

    private BitMatrix bitMatirx;

    public BarCodeVOData() {

    }

    public BarCodeVOData(int type, int x, int y, int w, int h, String info,
                         String name, String fname, int fsize, int fstyle, int intvalue,
                         int intapp, int px, int py) {
        // Passes true and zeros for the extra base arguments, whose meaning is defined in VOData.
        super(type, x, y, w, h, info, name, fname, fsize, fstyle, true,
                intvalue, intapp, 0, 0, px, py);
        // The code type is taken from intapp, which is also passed on to the base constructor.
        setCodeType(intapp);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeText() {
        return codeText;
    }

    public void setCodeText(String codeText) {
        this.codeText = codeText;
    }

    public BarCodeConfig getBcConf() {
        return bcConf;
    }

    public void setBcConf(BarCodeConfig bcConf) {
        this.bcConf = bcConf;
    }

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public BitMatrix getBitMatirx() {
        return bitMatirx;
    }

    public void setBitMatirx(BitMatrix bitMatirx) {
        this.bitMatirx = bitMatirx;
    }


}
